package com.baidu.pcs;

/**
 * Stand-in for the cloud SDK, which no registry serves: hears of an upload's progress.
 */
public interface BaiduPCSStatusListener
{
	void onProgress(long bytes, long total);

	long progressInterval();
}
