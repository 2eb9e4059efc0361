/*
 * Returns the bytes free to apps on the data directory's file system, as StatFs block size times
 * available blocks, through one shared instance.
 */
package com.fenvaro.videolibrary.utils;

import android.os.Environment;
import android.os.StatFs;

public final class StorageUtils {

    public static final StorageUtils INSTANCE = new StorageUtils();

    private StorageUtils() {
    }

    public final long availableBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }
}
