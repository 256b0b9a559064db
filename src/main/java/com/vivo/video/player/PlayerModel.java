/*
 * Holds the play list and current index for a player, and refreshes the current item's URL through
 * a pluggable retry model. fillData replaces the list and resets the index to -1, and getCurrent,
 * getNext and getPrevious move through the list. needRetry, retryGetUrl and resetRetry limit URL
 * refetches per item to MAX_RETRY_TIME, and isUrlAvailable checks the item's expiry time.
 */
package com.vivo.video.player;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.player.model.IPlayerRetryModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerModel {
    private static final String TAG = "PlayerModel";
    /**
     * With a value of 1, needRetry is true only while the current item's retryCount is 0, so each
     * item gets one refetch until resetRetry runs.
     */
    private static final int MAX_RETRY_TIME = 1;
    private List<PlayerBean> mPlayList = new ArrayList<>();
    /**
     * -1 means no item is picked yet; the first getCurrent or getNext moves it to 0.
     */
    private int mPlayIndex = -1;

    private IPlayerRetryModel mRetryModel;

    public void fillData(PlayerBean bean) {
        resetData();
        mPlayList.add(bean);
    }

    public void setRetryUrlModel(IPlayerRetryModel retryUrlModel) {
        mRetryModel = retryUrlModel;
    }

    public void resetRetry() {
        PlayerBean bean = getCurrent();
        if (bean != null) {
            bean.retryCount = 0;
        }
    }

    /**
     * Returns false when offline or when the list is empty, whatever the retry count.
     */
    public boolean needRetry() {
        if (!NetworkUtils.isConnected()) {
            return false;
        }

        PlayerBean bean = getCurrent();

        if (bean == null) {
            BBKLog.d(TAG, "Need retry: false");
        } else {
            BBKLog.d(TAG, "Need retry: " + (bean.retryCount < MAX_RETRY_TIME));
            return bean.retryCount < MAX_RETRY_TIME;
        }

        return false;
    }

    public void retryGetUrl(OnPlayUrlLoadListener listener) {

        if (listener == null) {
            BBKLog.d(TAG, "Listener is null, retry failed.");
            return;
        }

        // This method and getUrlFromNet both go through retry, so a call to either one uses up the
        // same retry count.
        retry(listener);
    }

    public void getUrlFromNet(OnPlayUrlLoadListener listener) {

        if (listener == null) {
            BBKLog.d(TAG, "Listener is null, retry failed.");
            return;
        }

        retry(listener);
    }

    private void retry(@NonNull OnPlayUrlLoadListener listener) {

        PlayerBean bean = getCurrent();

        if (bean == null || mRetryModel == null) {
            listener.onFailed();
            return;
        }
        // The count goes up before the request starts, so a request that fails or never answers
        // still uses up the attempt.
        bean.retryCount++;
        BBKLog.d(TAG, "Start retry: " + bean.retryCount);
        mRetryModel.start(bean, new IPlayerRetryModel.IRetryListener() {
            @Override
            public void onSuccess(PlayerBean newBean) {
                // Only the expiry time and the URI are copied into the bean already in the list,
                // so its other fields stay as they were.
                bean.urlAvailableTime = newBean.urlAvailableTime;
                bean.videoUri = newBean.videoUri;
                BBKLog.d(TAG, "Get new url, succeed " + bean.urlAvailableTime);
                listener.onSucceed();
            }

            @Override
            public void onFail() {
                BBKLog.d(TAG, "Net err, retry failed.");
                listener.onFailed();
            }
        });
    }

    /**
     * 当前播放地址是否过期
     *
     * @return true: 可用, false: 过期不可用
     */
    public boolean isUrlAvailable() {
        PlayerBean bean = getCurrent();
        if (bean == null) {
            return false;
        }
        // Zero means no expiry is set, so the URL counts as usable. Any other value is compared
        // with the clock: a time 1000 ms ahead stays usable until the clock passes it.
        if (bean.urlAvailableTime == 0) {
            return true;
        }
        return System.currentTimeMillis() < bean.urlAvailableTime;
    }

    public boolean hasPrevious() {
        // True only from index 1 on; index 0 or -1 gives false.
        return mPlayIndex > 0 && mPlayList.size() > 1;
    }

    public boolean hasNext() {
        // False at the last item. For example, with size 3 and index 2 it returns false.
        return ((mPlayIndex == -1) && mPlayList.size() >= 1) || (mPlayList.size() > 1
                && mPlayList.size() - 1 > mPlayIndex);
    }

    public void fillData(List<PlayerBean> dataList) {
        resetData();
        mPlayList.addAll(dataList);
    }

    public PlayerBean getPrevious() {
        // From index 1 this returns item 0 and moves the index to 0.
        if (mPlayIndex == 1) {
            return mPlayList.get(--mPlayIndex);
        }
        // Callers must check hasPrevious first, because the index is decremented before the read.
        return mPlayList.get(--mPlayIndex);
    }

    public PlayerBean getNext() {
        // 已到末尾时返回最后一项
        if (mPlayList.size() - 1 <= mPlayIndex) {
            return mPlayList.get(mPlayList.size() - 1);
        }
        // The index is incremented before the read, so the first call from -1 returns item 0.
        return mPlayList.get(++mPlayIndex);
    }

    public PlayerBean getCurrent() {
        if (mPlayList.size() == 0) {
            return null;
        }
        // This read also moves the index from -1 to 0 through getNext. For a one-item list,
        // hasNext is true before the call and false after it.
        if (mPlayIndex == -1) {
            return getNext();
        }
        return mPlayList.get(mPlayIndex);
    }

    private void resetData() {
        mPlayList.clear();
        mPlayIndex = -1;
    }

    public interface OnPlayUrlLoadListener {
        void onSucceed();

        void onFailed();
    }
}
