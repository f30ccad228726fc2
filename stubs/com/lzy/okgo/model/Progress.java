/*
 * Holds sizes and fraction only, without OkGo's speed and status fields.
 */
package com.lzy.okgo.model;

/** Stand-in for OkGo's transfer progress: bytes done, bytes expected (-1 unknown), fraction 0..1. */
public class Progress {
    public final long currentSize;
    public final long totalSize;
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? Math.min(1f, (float) currentSize / totalSize) : 0f;
    }

    @Override
    public String toString() {
        return "Progress{" + currentSize + "/" + totalSize + ", fraction=" + fraction + "}";
    }
}
