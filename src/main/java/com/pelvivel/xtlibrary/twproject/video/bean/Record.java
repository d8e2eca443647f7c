/*
 * Holds one level of a browsable list as an array of rows. mPrev links it to its parent level, and
 * mNext caches one child level, so going back down to the same row reuses it. mLength counts all
 * rows and mCLength the playable ones; copyLName and clearRecord always set both together with the
 * rows.
 */
package com.pelvivel.xtlibrary.twproject.video.bean;

/**
 * One level of a list. mIndex tells the list: 0 play list, 1 SD, 2 USB, 3 iNand. Level 0 of a
 * volume lists its folders and level 1 the video files of one folder; below level 0 the view shows
 * a back row first, so row i + 1 is mLName[i].
 */
public class Record {
    /**
     * The volume path for a volume's level 0, the folder name below it.
     */
    public String mName;
    public int mIndex;
    public int mLevel;
    public Record mPrev;
    public LName[] mLName = new LName[0];
    public int mLength;
    /**
     * Rows that are playable files: 0 for a list of folders.
     */
    public int mCLength;
    /**
     * The child list opened last, kept so that reopening it does not read the disk again.
     */
    private Record mNext;

    public Record(String name, int index, int level, Record prev) {
        mName = name;
        mIndex = index;
        mLevel = level;
        mPrev = prev;
    }

    /**
     * @return the cached child list of row i, or null if that row was not the last one opened
     */
    public Record getNext(int i) {
        // The cache is matched by name only: the child's mName must equal row i's name. An i
        // outside mLName throws ArrayIndexOutOfBoundsException.
        if (mNext != null && mNext.mName.equals(mLName[i].mName)) {
            return mNext;
        }
        return null;
    }

    public void setNext(Record r) {
        mNext = r;
    }

    /**
     * Takes the rows of r, all of them playable files, as this list's rows.
     */
    public void copyLName(Record r) {
        // Cloning the array keeps later replacement of r's array from reaching this one, though
        // the LName objects themselves are shared.
        mLName = r.mLName.clone();
        mLength = r.mLength;
        mCLength = r.mLength;
    }

    public void clearRecord() {
        mLName = new LName[0];
        mLength = 0;
        mCLength = 0;
        // Dropping mNext makes getNext return null until a child is set again, so child lists are
        // read afresh after a reload.
        mNext = null;
    }
}
