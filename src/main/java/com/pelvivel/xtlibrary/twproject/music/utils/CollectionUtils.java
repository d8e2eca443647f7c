/*
 * Reads, edits and stores the favourites list. Callers keep an ArrayList<MusicName> in memory,
 * change it with the add and remove methods, and store it with saveCollectionMusicList;
 * getCollectionMusicList refills it from that preference. Paths are the keys: adding a path
 * already collected does nothing, and removing drops every row with that path.
 */
package com.pelvivel.xtlibrary.twproject.music.utils;

import android.content.Context;

import com.pelvivel.xtlibrary.twproject.music.bean.MusicName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Favourite songs, kept in the app's preferences as one JSON array of {name, path}, in the order
 * they were added. A path is collected at most once.
 */
public class CollectionUtils {
    private static final String PREFS_NAME = "CollectionUtils";
    private static final String KEY = "collection";

    /**
     * Replaces the content of list with the stored favourites; an empty or unreadable store gives an
     * empty list.
     */
    public static void getCollectionMusicList(Context context, ArrayList<MusicName> list) {
        list.clear();
        String json = SPUtils.getStringPref(context, PREFS_NAME, KEY);
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing name reads as the empty string, but a missing path throws, and the
                // catch below then empties the whole list instead of keeping the rows read so far.
                list.add(new MusicName(item.optString("name"), item.getString("path")));
            }
        } catch (JSONException e) {
            list.clear();
        }
    }

    public static void saveCollectionMusicList(Context context, ArrayList<MusicName> list) {
        JSONArray array = new JSONArray();
        try {
            for (MusicName music : list) {
                // A null name leaves the key out of the object, and the read above turns that into
                // an empty name.
                array.put(new JSONObject().put("name", music.mName).put("path", music.mPath));
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the store keeps its previous content.
            return;
        }
        SPUtils.setStringPref(context, PREFS_NAME, KEY, array.toString());
    }

    public static void addMusicToCollectionList(MusicName music, ArrayList<MusicName> list) {
        if (!itBeenCollected(null, music.mPath, list)) {
            list.add(music);
        }
    }

    public static void removeMusicFromCollectionList(String path, ArrayList<MusicName> list) {
        Iterator<MusicName> it = list.iterator();
        while (it.hasNext()) {
            // Scanning goes on after a match, so every row with the path is removed.
            if (it.next().mPath.equals(path)) {
                it.remove();
            }
        }
    }

    /**
     * @return whether path is in list; context is not needed, list being current
     */
    public static boolean itBeenCollected(Context context, String path, ArrayList<MusicName> list) {
        for (MusicName music : list) {
            if (music.mPath.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
