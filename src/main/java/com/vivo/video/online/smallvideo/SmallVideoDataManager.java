/*
 * Keeps one shared in-memory list of small videos and loads it through two CommonModel instances:
 * one for refresh (mode 2) and load-more (mode 1), and one for the first "prev" load, which tries
 * mode 0 and falls back to a mode 2 net load. Refresh and prev requests push their request id on a
 * stack, isRefreshing is true while the stack is non-empty, and each finished request pops one id.
 * After every replace or append, an index of the type-1 entries is rebuilt. Load results and
 * per-item edits (play url, like, comment count) go to registered listeners while the listener
 * list is locked.
 */
package com.vivo.video.online.smallvideo;

import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.config.OnlineConfig;
import com.vivo.video.online.shortvideo.feeds.model.CommonRepository;
import com.vivo.video.online.smallvideo.network.input.VideoListInput;
import com.vivo.video.online.smallvideo.tab.model.SmallVideoLocalDataSource;
import com.vivo.video.online.smallvideo.tab.model.SmallVideoNetDataSource;
import com.vivo.video.online.storage.OnlineLocalSource;
import com.vivo.video.online.storage.OnlineStorage;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.smallvideo.ReportSmallVideoRefreshBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 小视频数据缓存、加载以及更新、状态变更等维护的类
 */
public class SmallVideoDataManager {

    /**
     * Shared-preferences key in OnlineStorage. It is written only when a mode 2 load (refresh or
     * prev fallback) returns a non-empty list.
     */
    public static final String SMALL_VIDEO_LAST_REFRESH_TIME_KEY = "SMALL_VIDEO_LAST_REFRESH_TIME";

    /**
     * Values for the from argument of refreshData and loadMoreData. refreshData only reacts to 1;
     * loadMoreData sends a different report event for 0 and for 1.
     */
    public static final int LOAD_FROM_TAB = 0;
    public static final int LOAD_FROM_DETAIL = 1;
    /**
     * loadType sent to listeners: PREV for every mPrevLoadModel result, REFRESH for mode 2 and
     * MORE for mode 1 of mLoadModel.
     */
    public static final int LOAD_TYPE_PREV = 0;
    public static final int LOAD_TYPE_REFRESH = 1;
    public static final int LOAD_TYPE_MORE = 2;

    public static final String TAG = "SmallVideoDataManager";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SmallVideoDataManager mInstance = null;

    /**
     * Ids of refresh/prev requests still pending. refreshData and prevLoadData pop and cancel the
     * top id before pushing their own, and onRefreshingEnd pops one id per finished request.
     */
    private Stack<Integer> mRefreshingRequestIdStack = new Stack<>();
    /**
     * The one list that all loads replace or append to. getSmallVideoList returns this same
     * reference, so callers see later changes.
     */
    private List<OnlineVideo> mSmallVideoList;
    /**
     * One input object reused for every net load; only its refresh count is changed between calls.
     */
    private VideoListInput mLoadInput;
    private OnlineLocalSource mOnlineLocalSource;
    private Contract.IModel<VideoListInput> mLoadModel;
    private Contract.IModel<VideoListInput> mPrevLoadModel;
    /**
     * Stack top captured when the prev load falls back to the net. A later refresh or prev load
     * changes the top, and isPrevFallbackCurrent then makes the fallback result be ignored.
     */
    private Integer mPrevFallbackRequestId;
    private int mCurrentPosition = 0;
    private boolean mIsChangeNextTip = true;
    /**
     * Blocks overlapping loadMoreData calls until a mode 1 callback clears it.
     */
    private boolean mIsLoading = false;
    /**
     * 记录每个position在filter list中的位置，类型不为1的position填-1
     */
    private List<Integer> mFilterPositionList = new ArrayList<>();
    /**
     * Also the lock object for register, unregister and every notify method.
     */
    private final ArrayList<SmallVideoDataChangeListener> mSmallVideoDataChangeListenerList = new ArrayList<>();

    /**
     * 记录上次加载的时间，超过一个时间间隔，刷新计数恢复成1
     */
    private long mLastRefreshTime = 0;

    /**
     * Position arguments are indexes into the full mSmallVideoList, not filter positions.
     */
    public interface SmallVideoDataChangeListener {
        void onDataChanged(List<OnlineVideo> dataList, @SmallVideoLoadType int loadType);

        void onFailed(@SmallVideoLoadType int type);

        void onNoDataChanged(@SmallVideoLoadType int loadType);

        void onPlayUrlUpdated(int position, OnlineVideo smallVideo);

        void onLikeStateUpdated(int position, int state, int count);

        void onCommentCountUpdated(int position, int count);
    }

    public @interface SmallVideoLoadType {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static SmallVideoDataManager getInstance() {
        if (mInstance == null){
            synchronized (SmallVideoDataManager.class) {
                if (mInstance == null) {
                    mInstance = new SmallVideoDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 取消刷新操作
     * @param owner 发起请求的Activity
     * @return true 已取消，false 未取消
     */
    @UiThread
    public boolean cancelRequest(FragmentActivity owner) {
        // Returns true only when an id was popped from the stack and passed to
        // EasyNet.cancelRequest.
        boolean result = false;
        if (isRefreshing()) {
            if (!mRefreshingRequestIdStack.empty()) {
                BBKLog.d(TAG, "Try to cancel the request: " + mRefreshingRequestIdStack.peek());
                EasyNet.cancelRequest(owner, mRefreshingRequestIdStack.pop());
                result = true;
            } else {
                BBKLog.d(TAG, "Try to cancel the request false, isRefreshing true");
            }
        } else {
            BBKLog.d(TAG, "Try to cancel the request false, isRefreshing false");
        }
        return result;
    }

    private SmallVideoDataManager() {
        init();
    }

    private void init() {
        mSmallVideoList = new ArrayList<>();
        mLoadInput = new VideoListInput(1);
        mOnlineLocalSource = new OnlineLocalSource();
        // Callbacks for mLoadModel. Mode 1 comes from loadMoreData and appends; mode 2 comes from
        // refreshData and replaces the list.
        mLoadModel = new CommonModel<>(new Contract.IView<List<OnlineVideo>>() {
            @Override
            public void setLoading(boolean active, int mode) {

            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onSuccess(List<OnlineVideo> list, int mode) {
                if (1 == mode) {
                    if (list.size() > 0) {
                        mSmallVideoList.addAll(list);
                        upDateFilterPosition();
                        // The flag is cleared before listeners are told, so a listener may start
                        // the next loadMoreData at once.
                        setIsLoading(false);
                        // Only the new page is passed; a listener that needs the whole list reads
                        // getSmallVideoList.
                        notifyOnDataChanged(list, LOAD_TYPE_MORE);
                    } else {
                        setIsLoading(false);
                        notifyOnNoDataChanged(LOAD_TYPE_MORE);
                    }
                } else if (2 == mode) {
                    if (list.size() > 0) {
                        mSmallVideoList.clear();
                        mSmallVideoList.addAll(list);
                        upDateFilterPosition();
                        // The id is popped before the notify, so isRefreshing is already false
                        // inside listener callbacks.
                        onRefreshingEnd();

                        OnlineStorage.getInstance().sp().putLong(SMALL_VIDEO_LAST_REFRESH_TIME_KEY, System.currentTimeMillis());
                        notifyOnDataChanged(list, LOAD_TYPE_REFRESH);
                    } else {
                        onRefreshingEnd();
                        notifyOnNoDataChanged(LOAD_TYPE_REFRESH);
                    }
                }
            }

            @Override
            public void onFail(int mode, NetException e) {
                // Modes other than 1 and 2 are ignored here, so the loading flag and the stack
                // stay as they are.
                if (1 == mode) {
                    setIsLoading(false);
                    notifyOnFailed(LOAD_TYPE_MORE);
                } else if (2 == mode) {
                    onRefreshingEnd();
                    notifyOnFailed(LOAD_TYPE_REFRESH);
                }
            }
        }, CommonRepository.getInstance(SmallVideoLocalDataSource.getInstance(), SmallVideoNetDataSource.getInstance()));
        // Callbacks for mPrevLoadModel. Mode 0 is the request started by prevLoadData. Mode 2 is
        // the net fallback started here when mode 0 fails or comes back empty.
        mPrevLoadModel = new CommonModel<>(new Contract.IView<List<OnlineVideo>>() {
            @Override
            public void setLoading(boolean active, int mode) {

            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onSuccess(List<OnlineVideo> list, int mode) {
                if (2 == mode) {
                    BBKLog.i(TAG, "Load cache failed, load net succeed, size = " + list.size());
                    // If the stack top changed after the fallback began, the result is dropped
                    // without popping, so the newer request's id stays on the stack.
                    if (!isPrevFallbackCurrent()) {
                        BBKLog.d(TAG, "Drop outdated prev load result.");
                        return;
                    }
                    if (list.size() > 0) {
                        mSmallVideoList.clear();
                        mSmallVideoList.addAll(list);
                        upDateFilterPosition();
                        onRefreshingEnd();
                        OnlineStorage.getInstance().sp().putLong(SMALL_VIDEO_LAST_REFRESH_TIME_KEY, System.currentTimeMillis());
                        notifyOnDataChanged(list, LOAD_TYPE_PREV);
                    } else {
                        onRefreshingEnd();
                        notifyOnNoDataChanged(LOAD_TYPE_PREV);
                    }
                } else if (0 == mode) {
                    // A non-empty mode 0 result replaces the list. It does not write the refresh
                    // time key, unlike the mode 2 paths.
                    BBKLog.i(TAG, "Load cache succeed, size = " + list.size());
                    if (list.size() > 0) {
                        mSmallVideoList.clear();
                        mSmallVideoList.addAll(list);
                        upDateFilterPosition();
                        onRefreshingEnd();
                        notifyOnDataChanged(list, LOAD_TYPE_PREV);
                    } else {
                        // Empty mode 0 result: remember the current top id, then start the net
                        // load with the two-argument loadList. Its key is not pushed, so the prev
                        // request's id stays on the stack until this fallback ends and pops it.
                        mPrevFallbackRequestId = mRefreshingRequestIdStack.empty() ? null : mRefreshingRequestIdStack.peek();
                        // The count is reset to 1 and the time is stamped, so a refreshData within
                        // the interval then sends 2.
                        mLoadInput.setRefreshCount(1);
                        mLastRefreshTime = System.currentTimeMillis();
                        mPrevLoadModel.loadList(mLoadInput, 2);

                        ReportFacade.onTraceDelayEvent("004|002|29|051",
                                new ReportSmallVideoRefreshBean(0));
                    }
                }
            }

            @Override
            public void onFail(int mode, NetException e) {
                if (2 == mode) {
                    BBKLog.i(TAG, "Load cache failed, load net failed.");
                    if (!isPrevFallbackCurrent()) {
                        BBKLog.d(TAG, "Drop outdated prev load result.");
                        return;
                    }
                    onRefreshingEnd();
                    notifyOnFailed(LOAD_TYPE_PREV);
                } else if (0 == mode) {
                    BBKLog.i(TAG, "Load cache failed, start load net.");
                    // Same fallback as the empty mode 0 result above: capture the top id, reset
                    // the count, and load mode 2 from the net.
                    mPrevFallbackRequestId = mRefreshingRequestIdStack.empty() ? null : mRefreshingRequestIdStack.peek();
                    mLoadInput.setRefreshCount(1);
                    mLastRefreshTime = System.currentTimeMillis();
                    mPrevLoadModel.loadList(mLoadInput, 2);

                    ReportFacade.onTraceDelayEvent("004|002|29|051",
                            new ReportSmallVideoRefreshBean(0));
                }
            }
        }, CommonRepository.getInstance(SmallVideoLocalDataSource.getInstance(), SmallVideoNetDataSource.getInstance()));
    }

    public boolean isChangeNextTip() {
        return mIsChangeNextTip;
    }

    public void setChangeNextTip(boolean isChangeNextTip) {
        mIsChangeNextTip = isChangeNextTip;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    /**
     * Rebuilds the index. Example: types [1, 2, 1, 1] give [0, -1, 1, 2]. It must run after every
     * change to mSmallVideoList, or getFilterPositionFromList reads stale values.
     */
    private void upDateFilterPosition() {
        mFilterPositionList.clear();
        int count = 0;
        for (int i = 0; i < mSmallVideoList.size(); i++) {
            OnlineVideo smallVideo = mSmallVideoList.get(i);
            if (smallVideo.getType() == 1) {
                mFilterPositionList.add(count);
                count++;
            } else {
                mFilterPositionList.add(-1);
            }
        }
    }

    /**
     * 将position转换为只计类型为1的条目时的位置
     */
    public int getFilterPosition(int position) {
        if (position >= mSmallVideoList.size()) {
            BBKLog.i(TAG, "Out of boundary. position = " + position + " ; Size = " + mSmallVideoList.size());
            return -1;
        }

        int filterPosition = 0;
        for (int i = 0; i < position; i++) {
            OnlineVideo smallVideo = mSmallVideoList.get(i);
            if (smallVideo.getType() == 1) {
                filterPosition++;
            }
        }

        BBKLog.i(TAG, "Position in detail page is " + filterPosition);
        return filterPosition;
    }

    /**
     * Reads the index built by upDateFilterPosition, so it gives -1 both for non-type-1 entries
     * and for out-of-range positions. A negative position makes List.get throw.
     */
    public int getFilterPositionFromList(int position) {
        if (position >= mFilterPositionList.size()) {
            BBKLog.i(TAG, "Out of boundary. position = " + position + " ; Filter size = " + mFilterPositionList.size());
            return -1;
        }

        int filterPosition = mFilterPositionList.get(position);
        BBKLog.i(TAG, "Position in detail page is " + filterPosition);
        return filterPosition;
    }

    /**
     * Only type-1 entries can match, and the first match wins. videoId must be non-null because
     * equals is called on it.
     */
    public int getPosition(String videoId) {
        for (int j = 0; j < mSmallVideoList.size(); j++) {
            OnlineVideo smallVideo = mSmallVideoList.get(j);
            if (smallVideo.getType() == 1) {
                if (videoId.equals(smallVideo.getVideoId())) {
                    BBKLog.i(TAG, "Position in list page is " + j);
                    return j;
                }
            }
        }
        return -1;
    }

    public List<OnlineVideo> getSmallVideoList() {
        return mSmallVideoList;
    }

    public boolean isRefreshing() {
        return mRefreshingRequestIdStack != null && mRefreshingRequestIdStack.size() > 0;
    }

    @UiThread
    public void prevLoadData(FragmentActivity owner) {
        // Only one refresh or prev request is kept live: the previous one is cancelled and its id
        // popped before the new id is pushed.
        if (!mRefreshingRequestIdStack.empty()) {
            BBKLog.d(TAG, "Cancel the last unfinished request: " + mRefreshingRequestIdStack.peek());
            EasyNet.cancelRequest(owner, mRefreshingRequestIdStack.pop());
        }

        // Mode 0 with a null input. The returned key is what cancelRequest and
        // isPrevFallbackCurrent later compare or pop.
        int key = mPrevLoadModel.loadList(owner, null, 0);
        BBKLog.d(TAG, "Start prev load: " + key);
        mRefreshingRequestIdStack.push(key);
    }

    /**
     * @param from 0 来自tab页面(LOAD_FROM_TAB)
     *             1 来自详情页面(LOAD_FROM_DETAIL)
     */
    @UiThread
    public void refreshData(FragmentActivity owner, int from) {
        if (!mRefreshingRequestIdStack.empty()) {
            BBKLog.d(TAG, "Cancel the last unfinished request: " + mRefreshingRequestIdStack.peek());
            EasyNet.cancelRequest(owner, mRefreshingRequestIdStack.pop());
        }
        if (from == 1) {
            ReportFacade.onTraceDelayEvent("011|002|29|051",
                    new ReportSmallVideoRefreshBean(0));
        }
        if (System.currentTimeMillis() - mLastRefreshTime > OnlineConfig.getAdsRefreshCountResetInterval()) {
            mLoadInput.setRefreshCount(1);
        } else {
            mLoadInput.setRefreshCount(mLoadInput.getRefreshCount() + 1);
        }
        mLastRefreshTime = System.currentTimeMillis();
        int key = mLoadModel.loadList(owner, mLoadInput, 2);
        BBKLog.d(TAG, "Start refreshing: " + key + "; refresh count = " + mLoadInput.getRefreshCount());
        mRefreshingRequestIdStack.push(key);
    }

    /**
     * @param from 0 来自tab页面(LOAD_FROM_TAB)
     *             1 来自详情页面(LOAD_FROM_DETAIL)
     */
    @UiThread
    public void loadMoreData(FragmentActivity owner, int from) {
        // Calls made while a load-more is pending do nothing. The key is not put on the stack, so
        // cancelRequest and isRefreshing do not see load-more requests.
        if (!mIsLoading) {
            setIsLoading(true);
            if (from == 0) {
                ReportFacade.onTraceDelayEvent("004|002|29|051",
                        new ReportSmallVideoRefreshBean(3));
            } else if (from == 1) {
                ReportFacade.onTraceDelayEvent("011|002|29|051",
                        new ReportSmallVideoRefreshBean(3));
            }
            // Same refresh-count rule as refreshData, shared through mLoadInput and
            // mLastRefreshTime.
            if (System.currentTimeMillis() - mLastRefreshTime > OnlineConfig.getAdsRefreshCountResetInterval()) {
                mLoadInput.setRefreshCount(1);
            } else {
                mLoadInput.setRefreshCount(mLoadInput.getRefreshCount() + 1);
            }
            mLastRefreshTime = System.currentTimeMillis();
            int key = mLoadModel.loadList(owner, mLoadInput, 1);
            BBKLog.d(TAG, "Start loading: " + key + "; refresh count = " + mLoadInput.getRefreshCount());
        }
    }

    private void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
        BBKLog.d(TAG, "Set loading is " + isLoading);
    }

    /**
     * True only when a fallback id was recorded and it is still the top of the stack.
     */
    private boolean isPrevFallbackCurrent() {
        return mPrevFallbackRequestId != null && !mRefreshingRequestIdStack.empty()
                && mPrevFallbackRequestId.equals(mRefreshingRequestIdStack.peek());
    }

    /**
     * Pops one id per finished refresh or prev request. It only logs a warning when the stack is
     * already empty, e.g. after cancelRequest popped that id.
     */
    private void onRefreshingEnd() {
        if (!mRefreshingRequestIdStack.empty()) {
            BBKLog.d(TAG, "Finish refreshing: " + mRefreshingRequestIdStack.pop());
        } else {
            BBKLog.w(TAG, "No request id in stack.");
        }
    }

    /**
     * Finds the stored entry by video id among type-1 items and copies the timeout and play urls
     * into it. Listeners receive the incoming object, not the stored one.
     */
    public void upDatePlayUrl(OnlineVideo smallVideo) {
        int position = getPosition(smallVideo.getVideoId());
        if (position == -1) {
            BBKLog.i(TAG, "Get position failed by video id.");
            return;
        }
        OnlineVideo oldSmallVideo = getSmallVideoList().get(position);
        oldSmallVideo.setTimeout(smallVideo.getTimeout());
        oldSmallVideo.setPlayUrls(smallVideo.getPlayUrls());
        notifyOnPlayUrlUpdated(position, smallVideo);
    }

    /**
     * position indexes mSmallVideoList directly, so an out-of-range value makes List.get throw.
     * The order is: in-memory entry, then listeners, then OnlineLocalSource.
     */
    public void upDateLikeState(int position, int userLiked, int likeCount) {
        OnlineVideo smallVideo = getSmallVideoList().get(position);
        smallVideo.setUserLiked(userLiked);
        smallVideo.setLikedCount(likeCount);
        notifyOnLikeStateUpdated(position, userLiked, likeCount);
        mOnlineLocalSource.refreshLikeInfo(null, smallVideo.getVideoId(), likeCount, userLiked);
    }

    /**
     * Same order as upDateLikeState: update the entry, notify listeners, then persist through
     * OnlineLocalSource.
     */
    public void upDateCommentCount(int position, int commentCount) {
        OnlineVideo smallVideo = getSmallVideoList().get(position);
        smallVideo.setCommentCount(commentCount);
        notifyCommentCountUpdated(position, commentCount);
        mOnlineLocalSource.refreshCommentInfo(null, smallVideo.getVideoId(), commentCount);
    }

    /**
     * Listeners are called in registration order while the list is locked. The notify methods
     * below follow the same pattern.
     */
    private void notifyOnDataChanged(List<OnlineVideo> dataList, @SmallVideoLoadType int loadType) {
        synchronized (mSmallVideoDataChangeListenerList) {
            for (SmallVideoDataChangeListener listener : mSmallVideoDataChangeListenerList) {
                listener.onDataChanged(dataList, loadType);
            }
        }
    }

    private void notifyOnFailed(@SmallVideoLoadType int loadType) {
        synchronized (mSmallVideoDataChangeListenerList) {
            for (SmallVideoDataChangeListener listener : mSmallVideoDataChangeListenerList) {
                listener.onFailed(loadType);
            }
        }
    }

    private void notifyOnNoDataChanged(@SmallVideoLoadType int loadType) {
        synchronized (mSmallVideoDataChangeListenerList) {
            for (SmallVideoDataChangeListener listener : mSmallVideoDataChangeListenerList) {
                listener.onNoDataChanged(loadType);
            }
        }
    }

    private void notifyOnPlayUrlUpdated(int position, OnlineVideo smallVideo) {
        synchronized (mSmallVideoDataChangeListenerList) {
            for (SmallVideoDataChangeListener listener : mSmallVideoDataChangeListenerList) {
                listener.onPlayUrlUpdated(position, smallVideo);
            }
        }
    }

    private void notifyOnLikeStateUpdated(int position, int userLiked, int likeCount) {
        synchronized (mSmallVideoDataChangeListenerList) {
            for (SmallVideoDataChangeListener listener : mSmallVideoDataChangeListenerList) {
                listener.onLikeStateUpdated(position, userLiked, likeCount);
            }
        }
    }

    private void notifyCommentCountUpdated(int position, int commentCount) {
        synchronized (mSmallVideoDataChangeListenerList) {
            for (SmallVideoDataChangeListener listener : mSmallVideoDataChangeListenerList) {
                listener.onCommentCountUpdated(position, commentCount);
            }
        }
    }

    /**
     * 注册监听器用于接收来自SmallVideoDataManager管理的数据变化
     */
    public void registerSmallVideoDataChangeListener(SmallVideoDataChangeListener listener) {
        if (listener != null) {
            synchronized (mSmallVideoDataChangeListenerList) {
                if (!mSmallVideoDataChangeListenerList.contains(listener)) {
                    mSmallVideoDataChangeListenerList.add(listener);
                }
            }
        }
    }

    /**
     * 解除注册
     */
    public void unregisterSmallVideoDataChangeListener(SmallVideoDataChangeListener listener) {
        if (listener != null) {
            synchronized (mSmallVideoDataChangeListenerList) {
                mSmallVideoDataChangeListenerList.remove(listener);
            }
        }
    }
}
