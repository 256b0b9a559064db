/*
 * Stand-in for ExoPlayer 2 (r2.5 API with the player SDK's own additions), which no registry
 * serves; playback is handed on to android.media.MediaPlayer.
 * Counts transfers; while suspended it holds every transfer that reports to it.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    private boolean mSuspendTransfer;

    public synchronized void setSuspendTransfer(boolean suspendTransfer) {
        mSuspendTransfer = suspendTransfer;
        notifyAll();
    }

    public synchronized boolean getSuspendTransfer() {
        return mSuspendTransfer;
    }

    @Override
    public synchronized void onBytesTransferred(int bytes) {
        while (mSuspendTransfer) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
