/*
 * Reports the total and available bytes of the data partition, using one StatFs shared by all
 * instances.
 */
package com.telbevio.sdk;

import android.os.Environment;
import android.os.StatFs;

final class StorageInfo {

	private final static StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

	public Long totalStorage;
	public Long freeStorage;
	public StorageInfo() {
		statFs.restat(Environment.getDataDirectory().getPath());
		// The counts are widened to long before multiplying, so 1000000 blocks of 4096 bytes give
		// 4096000000 without int overflow.
		long availableBlocks = statFs.getAvailableBlocks();
		long blockCount = statFs.getBlockCount();
		long blockSize = statFs.getBlockSize();

		this.totalStorage = blockCount * blockSize / 1l;
		this.freeStorage = availableBlocks * blockSize / 1l;
	}
}
