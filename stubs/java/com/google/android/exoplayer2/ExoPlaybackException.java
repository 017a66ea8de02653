/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2;

/**
 * A playback failure. The stand-in plays nothing that can fail this way.
 */
public final class ExoPlaybackException extends Exception {
}
