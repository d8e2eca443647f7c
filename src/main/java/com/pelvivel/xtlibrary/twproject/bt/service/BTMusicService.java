/*
 * Plays PCM audio that arrives over one local socket through a single AudioTrack, under text
 * commands read from a second socket. ControlThread reads newline-ended lines from "goc_control"
 * and passes each to control(), which opens the track in a given format, plays, stops, mutes or
 * unmutes it. DataThread reads raw bytes from "goc_data" and writes them to the track, starting
 * playback as data arrives. Each thread reconnects after its stream ends or fails, until its stop
 * method clears tAlive. Every method that touches audioTrack or the stored format holds the lock
 * on this object, which is how the two threads share them.
 */
package com.pelvivel.xtlibrary.twproject.bt.service;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BTMusicService {
    public static final String TAG = "BTMusicService";
    private AudioTrack audioTrack = null;

    /**
     * Format of the current track, and the format the no-argument openAudioTrack() uses when no
     * track exists yet; before any open command this is 44100 Hz, stereo, 16-bit.
     */
    private int rate = 44100;
    private int ch = 2;
    private int bits = 16;

    public interface IMusicService{
        void startMusicControlThread();
        void startMusicDataThread();
        void control(String msg);
    }
    private IMusicService iMusicService;
    public BTMusicService(IMusicService musicService){
        this.iMusicService = musicService;
    }

    /**
     * Keeps the current track if its format matches; otherwise it releases that track and builds a
     * streaming track on the music stream with twice the minimum buffer size. Holding the lock
     * keeps DataThread from writing to a track while it is being released.
     */
    private void openAudioTrack(int _rate, int _ch, int _bits) {
        Log.e(TAG, "_rate = " + _rate + " _ch = " + _ch + " _bits = " + _bits);

        synchronized (this) {
            if (audioTrack != null) {
                if ((rate == _rate) && (ch == _ch) && (bits == _bits)) {
                    Log.e(TAG, "openAudioTrack same");
                    return;
                } else {
                    audioTrack.release();
                    audioTrack = null;
                }
            }

            // Any channel count other than 2 is treated as mono, and any bit depth other than 16
            // as 8-bit PCM. The format is kept only once a track is built from it.
            int bufSize = AudioTrack.getMinBufferSize(_rate, (_ch == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, (_bits == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, _rate, (_ch == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, (_bits == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, bufSize * 2, AudioTrack.MODE_STREAM);
            audioTrack.setPlaybackRate(_rate);

            rate = _rate;
            ch = _ch;
            bits = _bits;
        }
    }

    /**
     * Builds a track only when none exists, reusing the last stored format, so play commands and
     * incoming data work even without an open command.
     */
    private void openAudioTrack() {
        synchronized (this) {
            if (audioTrack == null) {
                openAudioTrack(rate, ch, bits);
            }
        }
    }

    /**
     * Matches commands by prefix, so the trailing newline from ControlThread does not matter. Any
     * exception, such as a malformed hex field, is printed and the command is dropped. Ring start
     * and ring stop are accepted but change nothing.
     */
    public void control(String msg) {

        try {
            if (msg.startsWith("open")) {
                Log.e(TAG, "open " + msg);

                //open [32位采样率][32位通道数][32位采样位]\n
                if (msg.length() < 28) {
                    // Shorter messages cannot hold all three eight-digit fields (4 + 3 × 8 = 28
                    // characters), so they are ignored.
                    return;
                }

                // Each field is eight hex digits after the four-letter prefix, so
                // "open0000AC440000000200000010" gives rate 0xAC44 = 44100, ch 2 and bits 0x10 =
                // 16.
                int rate = Integer.parseInt(msg.substring(4, 12), 16);
                int ch = Integer.parseInt(msg.substring(12, 20), 16);
                int bits = Integer.parseInt(msg.substring(20, 28), 16);

                openAudioTrack(rate, ch, bits);
            } else if (msg.startsWith("play")) {
                openAudioTrack();
                play();
            } else if (msg.startsWith("stop")) {
                // Pausing first matters, because AudioTrack discards queued data on flush only
                // when it is not playing. The next data chunk starts playback again, since
                // DataThread calls play() for each one.
                pause();
                flush();
            } else if (msg.startsWith("ring start")) {
            } else if (msg.startsWith("ring stop")) {
            } else if (msg.startsWith("mute")) {
                mute(true);
            } else if (msg.startsWith("unmute")) {
                mute(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class ControlThread extends Thread {
        private boolean tAlive = false;
        private LocalSocket client;
        private LocalSocketAddress address;

        private InputStream inputStream;

        /**
         * Collects one command line of at most 128 bytes.
         */
        private byte[] buffer = new byte[128];
        private int byteCount = 0;

        public ControlThread() {
            address = new LocalSocketAddress("goc_control", LocalSocketAddress.Namespace.RESERVED);
        }

        @Override
        public void interrupt() {
            super.interrupt();
            try {
                client.shutdownInput();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void run() {
            try {
                // The outer loop reconnects: a failed connect or an ended stream closes the socket
                // and tries again at once while tAlive holds.
                while (tAlive) {
                    try {
                        client = new LocalSocket();
                        client.connect(address);

                        inputStream = client.getInputStream();

                        while (tAlive) {
                            int available = inputStream.available();

                            if (available < 0) {
                                Log.d(TAG, "ControlThread<0");
                                throw new IOException("");
                            } else {
                                // With nothing queued the first read waits for a byte. It gives
                                // -1 once the module closes the socket, and interrupt() shuts the
                                // input down so that stopControl() ends the wait too.
                                available = Math.max(available, 1);
                                for (int t = 0; t < available; ++t) {
                                    // Reads one byte at a time so every byte passes the newline
                                    // check, and never reads past a count that available()
                                    // reported.
                                    int read = inputStream.read(buffer, byteCount, 1);
                                    Log.d(TAG, "ControlThread read=" + read);
                                    if (read < 0) {
                                        throw new IOException("end of stream");
                                    }

                                    // A newline byte 0x0A ends a command. The string passed to
                                    // control() includes that newline and is decoded with the
                                    // platform default charset.
                                    if (buffer[byteCount++] == 0x0A) {
                                        Log.d(TAG, "ControlThread read = 1");
                                        try {
                                            String cmd = new String(buffer, 0, byteCount);
                                            Log.d(TAG, "ControlThread=" + cmd);
                                            control(cmd);
                                        } catch (Exception ignored) {
                                        }

                                        byteCount = 0;
                                    }

                                    // After 128 bytes with no newline, the partial command is
                                    // discarded so the next read stays inside the buffer.
                                    if (byteCount >= 128) {
                                        byteCount = 0;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "ControlThread.run");
                    } finally {
                        try {
                            client.close();
                        } catch (Exception ignored) {
                        }
                    }

                    Log.d(TAG, "ControlThread tAlive=" + tAlive);
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    private ControlThread mCThread = null;

    /**
     * Replaces any running control thread with a new one. tAlive is set before start() so that
     * run() enters its loop.
     */
    public void startControlThread() {
        Log.d(TAG, "+startControl");

        if (mCThread != null) {
            // The old thread sees tAlive cleared and its wait is interrupted, so it exits by
            // itself. This method does not wait for it.
            mCThread.tAlive = false;
            mCThread.interrupt();
            mCThread = null;
        }

        mCThread = new ControlThread();
        mCThread.tAlive = true;
        mCThread.start();

        Log.d(TAG, "-startControl");
    }

    /**
     * Does nothing when no thread runs. Otherwise it clears the reference so a later start creates
     * a new thread.
     */
    public void stopControl() {
        if (mCThread != null) {
            Log.d(TAG, "+stopControl");
            mCThread.tAlive = false;
            mCThread.interrupt();
            mCThread = null;
            Log.d(TAG, "-stopControl");
        }
    }

    private class DataThread extends Thread {
        private boolean tAlive = false;
        private LocalSocket client;
        private LocalSocketAddress address;

        private InputStream inputStream;

        /**
         * 12288 bytes, the most that one read hands to the track.
         */
        private byte[] buffer = new byte[10240 + 2048];

        public DataThread() {
            address = new LocalSocketAddress("goc_data", LocalSocketAddress.Namespace.RESERVED);
        }

        @Override
        public void interrupt() {
            super.interrupt();
            try {
                client.shutdownInput();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void run() {
            try {
                while (tAlive) {
                    try {
                        client = new LocalSocket();
                        client.connect(address);

                        inputStream = client.getInputStream();

                        while (tAlive) {
                            int available = inputStream.available();

                            if (available < 0) {
                                Log.d(TAG, "DataThread<0");
                                throw new IOException("");
                            } else {
                                // As in ControlThread, waits for data or the end of the stream.
                                available = Math.max(available, 1);
                                // Runs exactly once, so each pass of the inner while loop reads
                                // and plays one chunk.
                                do {
                                    // When more bytes are queued than fit, the read is capped at
                                    // the buffer size and the rest is read on the next pass.
                                    if (available > buffer.length) {
                                        available = buffer.length;
                                    }

                                    int read = inputStream.read(buffer, 0, available);
                                    if (read < 0) {
                                        throw new IOException("end of stream");
                                    }

                                    // Each chunk makes sure a track exists and is playing before
                                    // it is written, so audio that arrives after a stop command
                                    // resumes playback.
                                    openAudioTrack();
                                    play();
                                    write(buffer, 0, read);
                                } while (false);
                            }
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "DataThread.run");
                    } finally {
                        try {
                            client.close();
                        } catch (Exception ignored) {
                        }
                    }

                    Log.d(TAG, "DataThread tAlive=" + tAlive);
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    private DataThread mDThread = null;

    /**
     * Follows the same replacement rule as startControlThread, for the data socket.
     */
    public void startDataThread() {
        Log.d(TAG, "+startData");

        if (mDThread != null) {
            mDThread.tAlive = false;
            mDThread.interrupt();
            mDThread = null;
        }

        mDThread = new DataThread();
        mDThread.tAlive = true;
        mDThread.start();

        Log.d(TAG, "-startData");
    }

    public void stopData() {
        if (mDThread != null) {
            Log.d(TAG, "+stopData");
            mDThread.tAlive = false;
            mDThread.interrupt();
            mDThread = null;
            Log.d(TAG, "-stopData");
        }
    }

    /**
     * In streaming mode AudioTrack.write waits until the bytes are queued, and the lock is held
     * meanwhile, so control commands wait for it. With no track, the data is dropped.
     */
    private void write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        synchronized (this) {
            if (audioTrack != null) {
                audioTrack.write(audioData, offsetInBytes, sizeInBytes);
            }
        }
    }

    /**
     * Skips play() when the track is already playing, so DataThread can call this for every chunk.
     */
    private void play() {
        synchronized (this) {
            if ((audioTrack != null) && (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)) {
                audioTrack.play();
            }
        }
    }

    private void pause() {
        synchronized (this) {
            if ((audioTrack != null) && (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)) {
                audioTrack.pause();
            }
        }
    }

    private void flush() {
        synchronized (this) {
            if (audioTrack != null) {
                audioTrack.flush();
            }
        }
    }

    /**
     * Sets both channel gains to zero or to full. With no track, the command has no effect.
     */
    private void mute(boolean isMute) {
        synchronized (this) {
            if (audioTrack != null) {
                if (isMute) {
                    audioTrack.setStereoVolume(0.0f, 0.0f);
                } else {
                    audioTrack.setStereoVolume(1.0f, 1.0f);
                }
            }
        }
    }

}
