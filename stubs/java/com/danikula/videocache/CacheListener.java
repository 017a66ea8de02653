/*
 * Stand-in for AndroidVideoCache, which no registry here serves. Only the members that the SDK
 * calls.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
