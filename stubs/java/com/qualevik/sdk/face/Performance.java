/*
 * Stand-in for the vendor face library's device-performance probe (com.qualevik.sdk.face), which
 * can't be had: it reports the processor count as its score, the memory the system says is
 * available, and the hardware name.
 */
package com.qualevik.sdk.face;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class Performance {

    private final Context context;

    public Performance(Context context) {
        this.context = context;
    }

    public int getScore() {
        return Runtime.getRuntime().availableProcessors();
    }

    public long getAvailableMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public String getChipset() {
        return Build.HARDWARE;
    }
}
