/*
 * Extends VideoView so its volume can be set from outside. The prepared listener stores each new
 * MediaPlayer and applies mVolume to it, while setVolume updates mVolume and pushes it to any
 * stored player.
 */
package com.pelvivel.xtlibrary.twproject.video.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A VideoView whose volume can be set. The volume is applied to the player of each video once it
 * is prepared, and at once to the player of the current one.
 */
public class MediaView extends VideoView {
    private MediaPlayer mPlayer;
    /**
     * Full volume until setVolume is called; left and right always get the same value.
     */
    private float mVolume = 1.0f;

    public MediaView(Context context) {
        super(context);
        // VideoView keeps a single prepared listener, so another setOnPreparedListener call on
        // this view would replace this one and stop new players getting the volume.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer = mp;
                mp.setVolume(mVolume, mVolume);
            }
        });
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            try {
                mPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // That player is released; the next one gets the volume when prepared.
                mPlayer = null;
            }
        }
    }
}
