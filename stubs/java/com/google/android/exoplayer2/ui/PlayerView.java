/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * A plain view where the video would show; the stand-in draws no video and no controls.
 */
public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseController(boolean useController) { }

    /**
     * Empty here, while ExoPlayer's PlayerView attaches the player's video and controls.
     */
    public void setPlayer(Player player) { }

    public void onResume() { }

    public void onPause() { }
}
