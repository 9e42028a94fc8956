/*
 * Reports whether short-video initialization succeeded, as a single boolean flag.
 */
package com.valrorel.sdk.shortvideo.api;

public interface ShortVideoInitCallback {
    void InitComplete(boolean success);
}
