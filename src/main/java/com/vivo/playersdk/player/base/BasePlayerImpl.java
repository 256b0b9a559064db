/*
 * Shared base for concrete players: it keeps listener registrations, turns engine events raised by
 * subclasses into callbacks, and runs optional once-a-second network traffic sampling. Two
 * listener styles coexist. Single IMediaPlayer-style listeners are held through weak references
 * and called synchronously by the notify* methods, while the IPlayerListener observers in a set
 * have their callbacks posted to the main-thread Handler by the on* methods. openPlay can resolve
 * redirects before handing the parameters to the subclass's doOpenPlay. reportCMD(OPEN) stamps an
 * open time that the first later onStateChanged(STARTED) uses to report the load time once.
 */
package com.vivo.playersdk.player.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.common.LogEx;
import com.vivo.playersdk.common.ProxyInfo;
import com.vivo.playersdk.common.TrafficStatsUtil;
import com.vivo.playersdk.common.UrlRedirectUtil;
import com.vivo.playersdk.common.report.ReporterHelper;
import com.vivo.playersdk.model.PlayerParams;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Media播放器抽象类
 */

public abstract class BasePlayerImpl implements IMediaPlayer {

    // region tag
    private static final String TAG = "BasePlayerImpl";
    // endregion
    // region member variable
    protected PlayerViewListener playerViewListener;
    /**
     * The copy-on-write set lets observers be added or removed while a loop iterates over it, and
     * it ignores duplicate registrations.
     */
    private final CopyOnWriteArraySet<IPlayerListener> listeners = new CopyOnWriteArraySet<>();
    protected String mVideoTitle = "";
    /**
     * Bound to the main looper, so observer callbacks and the traffic sampler run on the main
     * thread whatever thread raised the event.
     */
    private Handler mUIHandler;
    /**
     * The weak references keep the player from holding these listeners alive; a listener that has
     * been collected is skipped silently.
     */
    private WeakReference<OnPreparedListener> mOnPreparedListenerReference;
    private WeakReference<IMediaPlayer.OnCompletionListener> mOnCompletionListenerReference;
    private WeakReference<IMediaPlayer.OnBufferingUpdateListener> mOnBufferingUpdateListenerReference;
    private WeakReference<IMediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListenerReference;
    private WeakReference<IMediaPlayer.OnVideoSizeChangedListener> mOnVideoSizeChangedListenerReference;
    private WeakReference<IMediaPlayer.OnErrorListener> mOnErrorListenerReference;
    private WeakReference<IMediaPlayer.OnInfoListener> mOnInfoListenerReference;
    private TrafficStatsUtil mTrafficStatsUtil;
    /**
     * Set by reportCMD(OPEN) and consumed by onStateChanged(STARTED); zero means no start report
     * is pending.
     */
    private long mVideoOpenTime = 0;
    protected String mPlayUrl = "";
    protected ProxyInfo mProxyInfo;
    /**
     * 上次统计时的接收流量(B)
     */
    private long mOldKB = 0;
    /**
     * 是否正在记录流量的标记
     */
    private boolean mIsTrafficStaticing = false;
    /**
     * 是否需要记录当前播放器的流量
     */
    private boolean mIsNeedTrafficStaticing = false;
    /**
     * 最近缓冲速度
     */
    private long mRecentBuffeingSpeed = 0;
    /**
     * 计算网速的时间间隔1000ms
     */
    private final Runnable mUpdateBufferingSpeed = new Runnable() {

        @Override
        public void run() {
            // The sampler re-posts itself every second while sampling is on; see
            // updateBufferingSpeed.
            updateBufferingSpeed();
        }
    };

    // endregion

    // region constructor
    public BasePlayerImpl(Context context){
        mUIHandler = new Handler(context.getMainLooper());
        mTrafficStatsUtil = new TrafficStatsUtil(context);
        mProxyInfo = new ProxyInfo();
    }
    // endregion
    // region properties
    @Override
    public String getPlayingVideoTitle(){
        return mVideoTitle;
    }

    @Override
    public void openPlay(final PlayerParams playerParams) {
        // The flag is recorded before either branch runs, so maybeStartTrafficStatics, which
        // follows doOpenPlay on both paths, already sees it.
        mIsNeedTrafficStaticing = playerParams.isOpenTrafficStat();
        // With redirect on, opening is deferred: doOpenPlay runs only from the listener callback
        // once resolution finishes, and resolution uses the proxy set through setProxy.
        if (playerParams.isSupportUrlRedirect()) {
            UrlRedirectUtil redirectUtil = new UrlRedirectUtil(new UrlRedirectUtil.UrlRedirectListener() {
                @Override
                public void onUrlRedirected(String url) {
                    // 获取重定向后URL成功，其中包括正常url
                    if (!TextUtils.isEmpty(url)) {
                        playerParams.setPlayUrl(url);
                        doOpenPlay(playerParams);
                        maybeStartTrafficStatics();
                    } else {
                        onError(10012, "UrlRedirect Fail");
                        notifyOnError(10012, 10012);
                    }
                }
            },mProxyInfo);
            redirectUtil.getUrlAfterRedirection(playerParams.getPlayUrl());
        } else {
            doOpenPlay(playerParams);
            maybeStartTrafficStatics();
        }
    }

    @Override
    public long getRecentBufferingSpeed() {
        return mRecentBuffeingSpeed;
    }
    // endregion

    // region pulic
    public void setPlayerViewListener(PlayerViewListener playViewListener) {
        this.playerViewListener = playViewListener;
    }

    @Override
    public void addPlayListener(IPlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removePlayListener(IPlayerListener listener) {
        listeners.remove(listener);
    }


    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Each call replaces the previous registration. Passing null yields a reference whose
        // get() returns null, which the notify methods treat the same as having no listener.
        this.mOnPreparedListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.mOnCompletionListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        this.mOnBufferingUpdateListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.mOnVideoSizeChangedListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.mOnErrorListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.mOnInfoListenerReference = new WeakReference<>(listener);
    }

    @Override
    public void setSuspendBuffering(boolean suspendBuffering){

    }

    @Override
    public boolean getSuspendBuffering(){

        // These defaults report no suspended buffering, background buffering allowed, media cache
        // off and 0% buffered; the setters ignore their arguments unless a subclass overrides
        // them.
        return false;
    }

    @Override
    public void setAllowContinueBuffering(boolean allowBuffering) {

    }

    @Override
    public boolean isAllowContinueBuffering() {

        return true;
    }

    @Override
    public void setEnableMediaCache(boolean enable) {

    }

    @Override
    public boolean getEnableMediaCache() {

        return false;
    }

    @Override
    public void setProxy(Map<String, String> proxyInfo) {

        // mProxyInfo is handed to the redirect resolver in openPlay, so the proxy must be set
        // before openPlay for it to apply there.
        mProxyInfo.setProxy(proxyInfo);
    }

    @Override
    public int getCurrentBuffedPercent() {

        return 0;
    }

    /**
     * The weak references are cleared rather than replaced, so the notify* methods still pass
     * their null checks but find no listener. The view listener and all observers are dropped too.
     * Traffic sampling is not stopped here.
     */
    public void resetListeners(){
        LogEx.i(TAG,"resetListeners called");
        if(null != mOnPreparedListenerReference){
            mOnPreparedListenerReference.clear();
        }
        if(null != mOnCompletionListenerReference){
            mOnCompletionListenerReference.clear();
        }
        if(null != mOnBufferingUpdateListenerReference){
            mOnBufferingUpdateListenerReference.clear();
        }
        if(null != mOnSeekCompleteListenerReference){
            mOnSeekCompleteListenerReference.clear();
        }
        if(null != mOnVideoSizeChangedListenerReference){
            mOnVideoSizeChangedListenerReference.clear();
        }
        if(null != mOnErrorListenerReference){
            mOnErrorListenerReference.clear();
        }
        if(null != mOnInfoListenerReference){
            mOnInfoListenerReference.clear();
        }
        this.playerViewListener = null;
        listeners.clear();
    }

    // endregion

    // region protected
    /**
     * 播放器实现类的特有实现方法
     * @param playerParams
     */
    protected abstract void doOpenPlay(PlayerParams playerParams);

    protected final void notifyOnPrepared() {
        if (mOnPreparedListenerReference == null) {
            return;
        }
        OnPreparedListener listener = mOnPreparedListenerReference.get();
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    protected final  void notifyOnCompletion() {
        if (mOnCompletionListenerReference != null) {
            IMediaPlayer.OnCompletionListener listener = mOnCompletionListenerReference.get();
            if (listener != null) {
                listener.onCompletion(this);
            }
        }

        // Completion ends sampling: updateBufferingSpeed sees the flag cleared on its next run and
        // stops re-posting itself.
        mIsTrafficStaticing = false;
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListenerReference == null) {
            return;
        }
        IMediaPlayer.OnBufferingUpdateListener listener = mOnBufferingUpdateListenerReference.get();
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListenerReference == null) {
            return;
        }
        OnSeekCompleteListener listener = mOnSeekCompleteListenerReference.get();
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    protected final void notifyOnVideoSizeChanged(int width , int height) {
        if (mOnVideoSizeChangedListenerReference == null) {
            return;
        }
        OnVideoSizeChangedListener listener = mOnVideoSizeChangedListenerReference.get();
        if (listener != null) {
            listener.onVideoSizeChanged(this,width,height);
        }
    }

    /**
     * Returns false when no listener is registered or it has been collected, and otherwise the
     * listener's own result. Sampling stops in both cases.
     */
    protected final boolean notifyOnError(int what , int extra) {
        boolean retValue = false;
        if (mOnErrorListenerReference != null) {
            OnErrorListener listener = mOnErrorListenerReference.get();
            if (listener != null) {
                retValue = listener.onError(this,what,extra);
            }
        }
        mIsTrafficStaticing = false;
        return retValue;
    }

    /**
     * Returns false when no listener is registered or it has been collected.
     */
    protected final boolean notifyOnInfo(int what , int extra) {
        if (mOnInfoListenerReference == null){
            return false;
        }
        boolean retValue = false;
        OnInfoListener listener = mOnInfoListenerReference.get();
        if (listener != null) {
            retValue = listener.onInfo(this,what,extra);
        }
        return retValue;
    }

    protected void onBufferingUpdate(final int percent) {
        LogEx.d(TAG,"onBufferingUpdate,percent:" + percent);
        // Each observer gets its own posted runnable, so observers are called after this method
        // returns, in the set's iteration order.
        for (final IPlayerListener listener : listeners) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBufferingUpdate(percent);
                }
            });
        }
    }

    protected void onStateChanged(final Constants.PlayerState state) {
        LogEx.d(TAG,"onStateChanged:" + state);
        // The first STARTED after an OPEN command is turned into BEGIN_PLAY, delivered 200 ms
        // later, and the load time is reported. Once mVideoOpenTime is back at 0, later STARTED
        // events take the else branch and are forwarded unchanged.
        if (Constants.PlayerState.STARTED == state && mVideoOpenTime != 0){
            for (final IPlayerListener listener : listeners) {
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(Constants.PlayerState.BEGIN_PLAY);
                    }
                },200);
            }
            long preparedTime = System.currentTimeMillis();
            long loadTime = preparedTime - mVideoOpenTime;
            // Only loads under 30 s are reported. Example: OPEN at t=1000 ms and STARTED at t=3500
            // ms give a loadTime of 2500, reported with the duration in whole seconds.
            if (loadTime < 30 * 1000) {
                try {
                    int duration = (int) (getDuration() / 1000);
                    String format = getVideoFormat();
                    LogEx.d(TAG, "load time：" + loadTime + ", duration：" + duration + ", format：" + format);
                    ReporterHelper.sendPlayBegin(duration, format, (int) loadTime, mPlayUrl);
                } catch (Exception e) {
                    LogEx.e(TAG,"report play begin wrong",e);
                }
            }
            // The timestamp is cleared even when the report is skipped, so each OPEN yields at
            // most one BEGIN_PLAY.
            mVideoOpenTime = 0;
        } else {
            if (state == Constants.PlayerState.STARTED){
                // This restarts sampling if a completion, error or release had stopped it; it does
                // nothing unless openPlay enabled statistics.
                maybeStartTrafficStatics();
            }

            for (final IPlayerListener listener : listeners) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(state);
                    }
                });
            }
        }
    }

    protected void onError(final int errorCode, final String errorMsg) {
        LogEx.d(TAG,"onError,errorCode:" + errorCode + ",errorMsg:" + errorMsg);
        // The report goes out before the observers are notified; an exception from it is logged
        // and does not block them. Unlike notifyOnError, this does not stop sampling.
        try {
            int duration = (int)(getDuration() / 1000);
            String format = getVideoFormat();
            ReporterHelper.sendPlayError(duration, format, mPlayUrl, errorCode, errorMsg);
        } catch (Exception e) {
            LogEx.e(TAG, "report play error wrong", e);
        }
        for (final IPlayerListener listener : listeners) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(errorCode, errorMsg);
                }
            });
        }
    }

    protected void onReleased() {
        LogEx.d(TAG,"onReleased");
        for (final IPlayerListener listener : listeners) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run(){
                    listener.onReleased();
                }
            });
        }

        // Clearing the flag lets the pending sampler run finish without scheduling another.
        mIsTrafficStaticing = false;
    }

    protected void onPlayingVideoSizeChanged(final int videoWidth, final int videoHeight) {
        LogEx.d(TAG,"onPlayingVideoSizeChanged,width:" + videoWidth + ",height:" + videoHeight);

        for (final IPlayerListener listener : listeners) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoSizeChanged(videoWidth, videoHeight);
                }
            });
        }
    }

    protected void onTrackChanged(final int trackIndex){
        LogEx.d(TAG,"onTrackChanged");
        for (final IPlayerListener listener : listeners) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTrackChanged(trackIndex);
                }
            });
        }
    }

    protected void parseTitle(PlayerParams playerParams){

        // A null or empty title falls back to the URL, and a null PlayerParams keeps the previous
        // title.
        if (playerParams != null) {
            mVideoTitle = playerParams.getTitle();
            if (TextUtils.isEmpty(mVideoTitle)) {
                mVideoTitle = playerParams.getPlayUrl();
            }
        }
    }

    protected void reportCMD(final Constants.PlayCMD command) {
        if (Constants.PlayCMD.OPEN == command){
            // Only OPEN stamps the time used for load-time reporting; every command, OPEN
            // included, is forwarded to the observers.
            mVideoOpenTime = System.currentTimeMillis();
        }
        for (final IPlayerListener listener : listeners) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCmd(command);
                }
            });
        }
    }

    /**
     * 如果未开启则开启实时流量统计
     */
    protected void maybeStartTrafficStatics(){
        // Only one sampling loop can run: the flag blocks restarts, and removeCallbacks drops any
        // stale queued run before a fresh one is posted.
        if (!mIsTrafficStaticing && mIsNeedTrafficStaticing) {
            mUIHandler.removeCallbacks(mUpdateBufferingSpeed);
            // Resetting the baseline to 0 makes the first sample record only a starting byte
            // count.
            mOldKB = 0;
            mUIHandler.post(mUpdateBufferingSpeed);
            mIsTrafficStaticing = true;
        }
    }

    public abstract String getVideoFormat();

    // endregion

    // region private
    /**
     * 获取与视频播放相关的流量的统计
     */
    private void updateBufferingSpeed() {
        // 获取当前的流量
        long newKB = mTrafficStatsUtil.getUidRxBytes();
        // 显示相应的网速流量
        final long change = newKB - mOldKB;
        // change is the number of bytes this app's uid received since the previous sample, about
        // bytes per second given the one-second period. Example: readings of 5000000 and then
        // 5300000 give 300000.
        mRecentBuffeingSpeed = change;
        // The first sample after a start has no baseline, so observers are notified only from the
        // second sample on.
        if (mOldKB > 0) {
            LogEx.i(TAG, "buffering speed: " + mRecentBuffeingSpeed + "B/s");

            for (final IPlayerListener listener : listeners) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBufferingSpeedUpdate(change);
                    }
                });
            }
        }
        mOldKB = newKB;
        // 延时发送消息
        mUIHandler.removeCallbacks(mUpdateBufferingSpeed);
        // Once completion, an error or release clears the flag, the loop ends after this run.
        if (mIsTrafficStaticing) {
            mUIHandler.postDelayed(mUpdateBufferingSpeed, 1000);
        }
    }
    // endregion

    // region 内部接口
    public interface PlayerViewListener {
        /**
         * The view listener is set directly and cleared by resetListeners; nothing in this class
         * invokes it.
         */
        void onVideoSizeChanged(int width, int height,int aspectRatio,float pixelWidthHeightRatio);
    }

    // endregion
}
