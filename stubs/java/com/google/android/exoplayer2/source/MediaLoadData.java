/*
 * Stand-in for ExoPlayer 2, which no registry here serves: a plain player that opens media without
 * decoding it. Only the members that the SDK calls.
 */
package com.google.android.exoplayer2.source;

/**
 * What was being loaded; the stand-in loads whole files only, so it carries nothing more.
 */
public final class MediaLoadData { }
