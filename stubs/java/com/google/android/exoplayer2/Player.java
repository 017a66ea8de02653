/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2;

/**
 * Unlike ExoPlayer's Player, this declares no methods.
 */
public interface Player {
    /**
     * The player has its media and can play it.
     */
    int STATE_READY = 3;

    /**
     * The player has played its media to the end.
     */
    int STATE_ENDED = 4;
}
