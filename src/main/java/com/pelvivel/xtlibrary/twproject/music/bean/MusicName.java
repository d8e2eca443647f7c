/*
 * Pairs a display name with a file path; TWMusic builds these for folders and audio files, and
 * CollectionUtils keys favourites by the path.
 */
package com.pelvivel.xtlibrary.twproject.music.bean;

/**
 * One row of a list: a folder or an audio file, shown by name and opened by path.
 */
public class MusicName {
    public String mName;
    public String mPath;

    public MusicName(String name, String path) {
        mName = name;
        mPath = path;
    }

    /**
     * Used for the rows of the favourites list, which are all collected; the flag is not kept.
     */
    public MusicName(String name, String path, boolean collected) {
        this(name, path);
    }
}
