/*
 * Pairs the name shown for a list row with the file-system path it opens.
 */
package com.pelvivel.xtlibrary.twproject.video.bean;

/**
 * One row of a list: a folder or a video file, shown by name and opened by path.
 */
public class LName {
    public String mName;
    public String mPath;

    public LName(String name, String path) {
        mName = name;
        mPath = path;
    }
}
