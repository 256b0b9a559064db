/*
 * Callbacks through which a download reports its start, progress, outcome and failures.
 */
package com.vivo.upgradelibrary.download;

public interface DownloadListener
{
	void onDownloadStart();

	void onDownloadDone(String result);

	void onStorageLow(long roomSize);

	void onNetworkFailed();

	void onDownloadCancelled();

	void onProgressUpdate(float progress);
}
