/*
 * Outcomes of one download attempt; NET_FAILED is the only state that triggers another try.
 */
package com.vivo.upgradelibrary.download;

enum DownloadState {
    START, SD_LOW_SIZE, CANCEL_TASK, DONE, NET_FAILED;
}
