/*
 * Keeps one shared TWUtil connection for video, counted by open and close, together with the lists
 * and play state the video code reads. loadVolume builds the rows for a volume's folders that hold
 * videos, and loadFile builds the rows for one folder's video files. toRPlaylist turns the filled
 * play list into a play order. saveData and getData carry the folder, row and position across runs
 * in one file, and getData refills an empty play list from it.
 */
package com.pelvivel.xtlibrary.twproject.video.utils;

import android.tw.john.TWUtil;

import com.pelvivel.xtlibrary.twproject.video.bean.LName;
import com.pelvivel.xtlibrary.twproject.video.bean.Record;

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
 * Video TWUtil, opened reference-counted like TWAT and TWRadio. It holds the video lists and the
 * play state the video models share; the fields read as TWVideo.x are static.
 */
public class TWVideo extends TWUtil {

    /**
     * The only instance, since the constructor is private; every successful open() returns it.
     */
    private static final TWVideo mTW = new TWVideo();
    /**
     * Counts open() calls not yet matched by close(). The connection opens on the step up from 0
     * and closes on the step back down to 0.
     */
    private static int mCount = 0;

    private static final int REQUEST_SOURCE = 0x9E11;
    private static final int MEDIA = 0x9F01;
    /** Source 9 is the video player; 0x80 releases it. */
    private static final int ACTIVITY_RESUME = 0x09;
    private static final int ACTIVITY_PAUSE = 0x89;

    private static final String INAND = "/mnt/sdcard/iNand";
    /** Path, index and position, one a line, as the radio keeps its names under /data/tw. */
    private static final String DATA = "/data/tw/video";
    /**
     * Compared against the lower-cased file name, so upper-case extensions match too.
     */
    private static final String[] VIDEO = {".3gp", ".avi", ".flv", ".m4v", ".mkv", ".mov", ".mp4",
            ".mpeg", ".mpg", ".rm", ".rmvb", ".ts", ".vob", ".webm", ".wmv"};

    /** True when volumes are mounted under /mnt/, false under /storage/. */
    public static boolean mSDKINTis4 = false;
    /** Folder of the file playing; the play list holds its files. */
    public static String mCurrentPath = null;
    /** The file playing. */
    public static String mCurrentAPath = null;
    /** Row of the file playing in the play list. */
    public static int mCurrentIndex = 0;
    /** Position of mCurrentIndex in mRPlaylist. */
    public static int mCurrentRIndex = 0;
    /** Position in the file playing, in ms. */
    public static int mCurrentPos = 0;
    /** 0 stops at the end of the list, 1 repeats the list, 2 repeats the file. */
    public static int mRepeat = 1;

    public MediaView mMediaPlayer;
    public boolean mBrake = false;
    public int mSource = 0;
    /** 1 plays the list in random order. */
    public int mShuffle = 0;
    /** Play order: rows of mPlaylistRecord. */
    public int[] mRPlaylist;

    /**
     * Filled by loadFile with the files of mCurrentPath; toRPlaylist reads its mCLength.
     */
    public final Record mPlaylistRecord = new Record("Playlist", 0, 0, null);
    /** Shown while no SD or USB volume is mounted. */
    public final Record mSDRecord = new Record("SD", 1, 0, null);
    public final Record mUSBRecord = new Record("USB", 2, 0, null);
    public final Record mMediaRecord = new Record(INAND, 3, 0, null);
    /** One record a mounted volume, named by its path. */
    public final ArrayList<Record> mSDRecordArrayList = new ArrayList<>();
    public final ArrayList<Record> mUSBRecordArrayList = new ArrayList<>();
    public int mSDRecordLevel = 0;
    public int mUSBRecordLevel = 0;
    /** The list shown. */
    public Record mCList = mPlaylistRecord;

    private TWVideo() {
    }

    public static TWVideo open(boolean isSdkintL) {
        // Stored on every call, even when the connection is already open.
        mSDKINTis4 = isSdkintL;
        // Post-increment, so only a caller finding the count at 0 opens and starts the connection;
        // later callers just get the same instance.
        if (mCount++ == 0) {
            // Nonzero means the open failed; the count is rolled back so the next open() retries.
            if (mTW.open(new short[]{0x0201, 0x0205, 0x0301, (short) 0x9E09, (short) 0x9E1C,
                    (short) 0x9E1F}) != 0) {
                mCount--;
                return null;
            }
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

    /**
     * Track info for the MCU: obj holds the track number, the track count, the elapsed time
     * (hours << 16 | minutes << 8 | seconds) and the percent played.
     */
    public void media(int type, int index, int total, int time, int percent) {
        // Example: an elapsed 1:02:05 is passed as time (1 << 16) | (2 << 8) | 5 = 66053.
        write(MEDIA, type, 0, new int[]{index, total, time, percent});
    }

    /** Scans the iNand and every mounted volume again. */
    public void initRecord() {
        // Each SD and USB record is rescanned from the volume path it is named after.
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
        // The loop does not stop at a match, so with duplicate names the last one is taken. With
        // none, a new level-0 record of this index is appended. Either way the volume is scanned
        // again, so adding a known volume refreshes it.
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
        // Walks up to the level-0 record of the list shown. A folder level opened inside the
        // removed volume is then replaced by the empty record too.
        Record top = mCList;
        while (top.mPrev != null) {
            top = top.mPrev;
        }
        // Removing through the iterator avoids ConcurrentModificationException, and every record
        // with that name goes.
        for (Iterator<Record> i = records.iterator(); i.hasNext(); ) {
            Record r = i.next();
            if (r.mName.equals(volume)) {
                i.remove();
                if (r == top) {
                    mCList = empty;
                }
            }
        }
    }

    /**
     * Fills r with a row for every folder of the volume that holds video files, the volume itself
     * included. A row is named by its path from the volume's parent, e.g. "iNand/Movies".
     */
    public void loadVolume(Record r, String volume) {
        File root = new File(volume);
        ArrayList<LName> folders = new ArrayList<>();
        // start is where the name below the volume's parent begins. For /mnt/sdcard/iNand the
        // parent /mnt/sdcard has 11 characters, so start is 12 and /mnt/sdcard/iNand/Movies
        // becomes iNand/Movies. The volume needs a parent, since getParent() is null for a root.
        addFolders(root, root.getParent().length() + 1, folders);
        // Clearing first leaves mCLength at 0 and drops the cached child, because these rows are
        // folders, not playable files.
        r.clearRecord();
        r.mLName = folders.toArray(new LName[0]);
        r.mLength = r.mLName.length;
    }

    private void addFolders(File dir, int start, ArrayList<LName> folders) {
        File[] files = dir.listFiles();
        // listFiles gives null for a non-directory or unreadable folder; that folder and
        // everything below it are skipped.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        // A folder gets a row only for video files directly inside it. Its subfolders are searched
        // either way, after its own row, so a parent comes before its children.
        if (videos(files).length > 0) {
            folders.add(new LName(dir.getPath().substring(start), dir.getPath()));
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addFolders(f, start, folders);
            }
        }
    }

    /** Fills r with the video files of the folder path, all of them playable. */
    public void loadFile(Record r, String path) {
        File[] files = new File(path).listFiles();
        // A missing or unreadable folder yields an empty list, not an error.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        r.clearRecord();
        r.mLName = videos(files);
        r.mLength = r.mLName.length;
        r.mCLength = r.mLength;
    }

    private static LName[] videos(File[] files) {
        ArrayList<LName> videos = new ArrayList<>();
        for (File f : files) {
            String name = f.getName().toLowerCase();
            for (String ext : VIDEO) {
                // isFile leaves out directories whose names end like a video file.
                if (f.isFile() && name.endsWith(ext)) {
                    videos.add(new LName(f.getName(), f.getPath()));
                    break;
                }
            }
        }
        return videos.toArray(new LName[0]);
    }

    /**
     * Builds the play order over the play list starting at row index: in row order, or with
     * mShuffle 1 in random order with index first.
     */
    public void toRPlaylist(int index) {
        // mCLength, not mLength, so only playable rows enter the order.
        int length = mPlaylistRecord.mCLength;
        int[] playlist = new int[length];
        for (int i = 0; i < length; i++) {
            playlist[i] = i;
        }
        // Without shuffle the order is 0..length-1, so the play position equals the row index.
        mCurrentRIndex = index;
        if (mShuffle == 1) {
            Random random = new Random();
            // Fisher-Yates shuffle: each position swaps with a random one at or below it, so every
            // order is equally likely.
            for (int i = length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int t = playlist[i];
                playlist[i] = playlist[j];
                playlist[j] = t;
            }
            // Swaps index into position 0 so play starts at the chosen row. Example: order 2,0,3,1
            // with index 3 becomes 3,0,2,1. An index not in the order leaves the shuffle as is.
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

    /** Keeps the folder, row and position playing for the next run. */
    public void saveData() {
        // Nothing is written before a folder has played, so a file kept earlier survives.
        if (mCurrentPath == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(DATA)) {
            writer.write(mCurrentPath + "\n" + mCurrentIndex + "\n" + mCurrentPos + "\n");
        } catch (IOException e) {
            // Removing the file after a failed write keeps getData from reading a partial one.
            new File(DATA).delete();
        }
    }

    /**
     * Reads what saveData kept. A run whose play list is still empty rebuilds it from the kept
     * folder.
     */
    public void getData() {
        try (BufferedReader reader = new BufferedReader(new FileReader(DATA))) {
            String path = reader.readLine();
            // A missing line gives a null to parseInt, which throws. All three values are read
            // before any field is set, so a bad file changes nothing.
            int index = Integer.parseInt(reader.readLine());
            int pos = Integer.parseInt(reader.readLine());
            mCurrentPath = path;
            mCurrentIndex = index;
            mCurrentPos = pos;
            // Rebuilding only when empty keeps an already loaded play list and its play order.
            if (mPlaylistRecord.mLength == 0) {
                loadFile(mPlaylistRecord, path);
                toRPlaylist(index);
            }
        } catch (Exception e) {
            // Nothing kept yet, or not readable: the state stays as it is.
        }
    }
}
