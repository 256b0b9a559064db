/*
 * Receives download percentages and integer status codes from a download task.
 */
package com.vivo.upgradelibrary.download;

public interface ProgressCallback {
    void onProgress(int progress);
}
