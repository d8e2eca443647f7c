/*
 * Wraps the music channel of TWUtil as one shared, reference-counted instance and holds the
 * player's state: the volume, play-list and favourites records, the play order, and the playing
 * file with its position. Volumes are scanned into Records: loadVolume lists the folders that hold
 * audio, loadFile lists the audio files of one folder. toRPlaylist turns the play list into a play
 * order, sequential or shuffled. saveData and getData keep the playing file, row, position and
 * modes in a six-line file so a later run resumes there.
 */
package com.pelvivel.xtlibrary.twproject.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.music.bean.MusicName;
import com.pelvivel.xtlibrary.twproject.music.bean.Record;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

/**
 * Music TWUtil, opened reference-counted like TWAT and TWRadio. It holds the music lists and the
 * play state that MusicModel reads.
 */
public class TWMusic extends TWUtil {

    private static final TWMusic mTW = new TWMusic();
    /**
     * Number of open() calls not yet closed; the TWUtil opens at the first and closes at the last.
     */
    private static int mCount = 0;

    private static final int REQUEST_SOURCE = 0x9E11;
    private static final int REQUEST_SERVICE = 0x9E00;
    private static final int MEDIA = 0x9F01;
    /** Source and service 3 is the music player; 0x80 releases it. */
    public static final int ACTIVITY_RESUME = 0x03;
    public static final int ACTIVITY_PAUSE = 0x83;

    private static final String INAND = "/mnt/sdcard/iNand";
    /**
     * File, folder, row, position, shuffle and repeat, one a line, as the radio keeps its names
     * under /data/tw.
     */
    private static final String DATA = "/data/tw/music";
    private static final String[] AUDIO = {".aac", ".ape", ".flac", ".m4a", ".mp3", ".ogg", ".wav",
            ".wma"};

    /** True when volumes are mounted under /mnt/, false under /storage/. */
    public boolean mSDKINTis4 = false;
    public MediaPlayer mMediaPlayer;
    /** The file playing and its folder. */
    public String mCurrentAPath = null;
    public String mCurrentPath = null;
    /** Row of the file playing in the play list. */
    public int mCurrentIndex = 0;
    /** Position of mCurrentIndex in mRPlaylist. */
    public int mCurrentRIndex = 0;
    /** Position in the file playing, in ms. */
    public int mCurrentPos = 0;
    /** 1 plays the list in random order. */
    public int mShuffle = 0;
    /** 0 stops at the end of the list, 1 repeats the list, 2 repeats the file. */
    public int mRepeat = 1;
    /** Play order: rows of mPlaylistRecord. */
    public int[] mRPlaylist;
    /** The source the MCU last reported. */
    public int mSource = 0;
    /** Tags and cover of the file playing. */
    public String ArtistName, AlbumName, TrackName;
    public Bitmap mAlbumArt;
    public final ArrayList<MusicName> mLikeMusic = new ArrayList<>();

    public final Record mPlaylistRecord = new Record("Playlist", 0, 0, null);
    /** Shown while no SD or USB volume is mounted. */
    public final Record mSDRecord = new Record("SD", 1, 0, null);
    public final Record mUSBRecord = new Record("USB", 2, 0, null);
    public final Record mMediaRecord = new Record(INAND, 3, 0, null);
    public final Record mLikeRecord = new Record("Favourites", 4, 0, null);
    /** One record a mounted volume, named by its path. */
    public final ArrayList<Record> mSDRecordArrayList = new ArrayList<>();
    public final ArrayList<Record> mUSBRecordArrayList = new ArrayList<>();
    public int mSDRecordLevel = 0;
    public int mUSBRecordLevel = 0;
    /** The list shown. */
    public Record mCList = mPlaylistRecord;

    private int mService = 0;

    private TWMusic() {
    }

    public static TWMusic open() {
        if (mCount++ == 0) {
            // Nonzero means the open failed; the count is rolled back so the next open() retries.
            if (mTW.open(new short[]{0x0301, (short) 0x9E03, (short) 0x9E1F}) != 0) {
                mCount--;
                return null;
            }
            // Started once, on the first open; later calls only raise the count.
            mTW.start();
        }
        return mTW;
    }

    @Override
    public void close() {
        // Extra close() calls at a count of 0 do nothing.
        if (mCount > 0 && --mCount == 0) {
            stop();
            super.close();
        }
    }

    public void requestSource(boolean resume) {
        write(REQUEST_SOURCE, 0xc0, resume ? ACTIVITY_RESUME : ACTIVITY_PAUSE);
    }

    public void requestService(int activity) {
        // Kept, so getService returns the last value requested.
        mService = activity;
        write(REQUEST_SERVICE, activity);
    }

    public int getService() {
        return mService;
    }

    /**
     * Track info for the MCU: obj holds the track number, the track count, the elapsed time
     * (hours << 16 | minutes << 8 | seconds) and the percent played.
     */
    public void media(int type, int index, int total, int time, int percent) {
        // For example, 1:02:03 elapsed packs to 65536 + 512 + 3 = 66051.
        write(MEDIA, type, 0, new int[]{index, total, time, percent});
    }

    /** Scans the iNand and every mounted volume again. */
    public void initRecord() {
        loadVolume(mMediaRecord, INAND);
        for (Record r : mSDRecordArrayList) {
            loadVolume(r, r.mName);
        }
        for (Record r : mUSBRecordArrayList) {
            loadVolume(r, r.mName);
        }
    }

    public void addRecordSD(String volume) {
        addRecord(mSDRecordArrayList, 1, volume);
    }

    public void removeRecordSD(String volume) {
        removeRecord(mSDRecordArrayList, volume, mSDRecord);
    }

    public void addRecordUSB(String volume) {
        addRecord(mUSBRecordArrayList, 2, volume);
    }

    public void removeRecordUSB(String volume) {
        removeRecord(mUSBRecordArrayList, volume, mUSBRecord);
    }

    private void addRecord(ArrayList<Record> records, int index, String volume) {
        Record r = null;
        // Looks for a record already made for this volume, so a volume mounted again is rescanned
        // instead of listed twice.
        for (Record x : records) {
            if (x.mName.equals(volume)) {
                r = x;
            }
        }
        if (r == null) {
            r = new Record(volume, index, 0, null);
            records.add(r);
        }
        loadVolume(r, volume);
    }

    /**
     * Drops the volume's record; a list shown from it gives way to the empty one of its kind.
     */
    private void removeRecord(ArrayList<Record> records, String volume, Record empty) {
        // Climbs mPrev to the volume record at the top of the shown list, to tell whether the
        // shown list lies inside the removed volume.
        Record top = mCList;
        while (top.mPrev != null) {
            top = top.mPrev;
        }
        for (Iterator<Record> i = records.iterator(); i.hasNext(); ) {
            Record r = i.next();
            if (r.mName.equals(volume)) {
                i.remove();
                if (r == top) {
                    // The kind's placeholder, such as mSDRecord, replaces a list whose files are
                    // gone.
                    mCList = empty;
                }
            }
        }
    }

    /**
     * Fills r with a row for every folder of the volume that holds audio files, the volume itself
     * included. A row is named by its path from the volume's parent, e.g. "iNand/Music".
     */
    public void loadVolume(Record r, String volume) {
        File root = new File(volume);
        ArrayList<MusicName> folders = new ArrayList<>();
        // start is the index just past the parent's path: for /mnt/sdcard/iNand the parent
        // /mnt/sdcard has 11 characters, so start is 12 and /mnt/sdcard/iNand/Music becomes
        // iNand/Music.
        addFolders(root, root.getParent().length() + 1, folders);
        // Cleared after the scan, which also drops the cached child; mCLength stays 0 because
        // these rows are folders.
        r.clearRecord();
        r.mLName = folders.toArray(new MusicName[0]);
        r.mLength = r.mLName.length;
    }

    private void addFolders(File dir, int start, ArrayList<MusicName> folders) {
        // null for a path that is not a readable folder, which is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorted so the rows come in path order, with each folder before its subfolders.
        Arrays.sort(files);
        // A folder with no audio of its own gets no row, but its subfolders are still searched.
        if (audios(files).length > 0) {
            folders.add(new MusicName(dir.getPath().substring(start), dir.getPath()));
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addFolders(f, start, folders);
            }
        }
    }

    /**
     * Fills r with the audio files of the folder path, all of them playable. The context is not
     * needed to read the folder.
     */
    public void loadFile(Context context, Record r, String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            // A missing folder gives an empty list instead of failing.
            files = new File[0];
        }
        Arrays.sort(files);
        r.clearRecord();
        r.mLName = audios(files);
        r.mLength = r.mLName.length;
        r.mCLength = r.mLength;
    }

    private static MusicName[] audios(File[] files) {
        ArrayList<MusicName> audios = new ArrayList<>();
        for (File f : files) {
            // Lower-cased so that .MP3 matches .mp3; the row keeps the original name.
            String name = f.getName().toLowerCase();
            for (String ext : AUDIO) {
                // isFile keeps out folders whose name ends like an audio file.
                if (f.isFile() && name.endsWith(ext)) {
                    audios.add(new MusicName(f.getName(), f.getPath()));
                    // One matching extension is enough; the break keeps a file from being added
                    // twice.
                    break;
                }
            }
        }
        return audios.toArray(new MusicName[0]);
    }

    /**
     * Builds the play order over the playable rows of the play list and points mCurrentRIndex at
     * row index: in row order, or with mShuffle 1 in random order with index first.
     */
    public void toRPlaylist(int index) {
        // Only the playable rows, mCLength of them, take part.
        int length = mPlaylistRecord.mCLength;
        int[] playlist = new int[length];
        for (int i = 0; i < length; i++) {
            playlist[i] = i;
        }
        // Without shuffle the order is the identity, so the position of the row equals the row.
        mCurrentRIndex = index;
        if (mShuffle == 1) {
            Random random = new Random();
            // A Fisher–Yates shuffle over every position.
            for (int i = length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int t = playlist[i];
                playlist[i] = playlist[j];
                playlist[j] = t;
            }
            // index is swapped with the first entry so play starts at the chosen row: index 2 in
            // [3, 2, 0, 1] gives [2, 3, 0, 1].
            for (int i = 0; i < length; i++) {
                if (playlist[i] == index) {
                    playlist[i] = playlist[0];
                    playlist[0] = index;
                }
            }
            mCurrentRIndex = 0;
        }
        mRPlaylist = playlist;
    }

    /** Keeps the file, folder, row, position and play mode for the next run. */
    public void saveData() {
        // FileWriter replaces the file; the six lines are in the order getData reads them.
        try (FileWriter writer = new FileWriter(DATA)) {
            writer.write(line(mCurrentAPath) + line(mCurrentPath) + mCurrentIndex + "\n" + mCurrentPos
                    + "\n" + mShuffle + "\n" + mRepeat + "\n");
        } catch (IOException e) {
            // A failed write deletes the file, so getData doesn't read a partly written one.
            new File(DATA).delete();
        }
    }

    /** null is kept as an empty line. */
    private static String line(String s) {
        return (s == null ? "" : s) + "\n";
    }

    /**
     * Reads what saveData kept. A run whose play list is still empty rebuilds it from the kept
     * file's folder, at the kept file's row, and keeps that row.
     */
    public void getData() {
        try (BufferedReader reader = new BufferedReader(new FileReader(DATA))) {
            String path = reader.readLine();
            String folder = reader.readLine();
            // A missing line gives readLine null and Integer.parseInt throws, so a short file goes
            // straight to the catch.
            int index = Integer.parseInt(reader.readLine());
            int pos = Integer.parseInt(reader.readLine());
            int shuffle = Integer.parseInt(reader.readLine());
            int repeat = Integer.parseInt(reader.readLine());
            // The fields change only after all six lines have parsed, so a broken file leaves the
            // state untouched.
            mCurrentAPath = path.isEmpty() ? null : path;
            mCurrentPath = folder.isEmpty() ? null : folder;
            mCurrentIndex = index;
            mCurrentPos = pos;
            mShuffle = shuffle;
            mRepeat = repeat;
            if (mPlaylistRecord.mLength == 0 && mCurrentPath != null) {
                loadFile(null, mPlaylistRecord, new File(mCurrentAPath).getParent());
                // Finds the kept file's row in the rebuilt list; if the file is gone, the kept row
                // stays.
                for (int i = 0; i < mPlaylistRecord.mLength; i++) {
                    if (mPlaylistRecord.mLName[i].mPath.equals(mCurrentAPath)) {
                        mCurrentIndex = i;
                    }
                }
                toRPlaylist(mCurrentIndex);
                // Written back, so the file holds the row found in the rebuilt list.
                saveData();
            }
        } catch (Exception e) {
            // Nothing kept yet, or not readable: the state stays as it is.
        }
    }
}
