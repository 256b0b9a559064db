/*
 * Coordinates the data behind one small-video detail page: the page item, its like state and the
 * user's new comments. loadDetailPageInfo asks a repository-backed model for the video, and an
 * anonymous view stores the result in the page item and forwards it to the load listener. Like
 * requests go to a like data model that calls back into onSet and onCancel, which adjust the
 * item's like flag and count, notify the like listener and push the change to the shared list
 * manager or to local storage depending on the item's from value. The page item must be set before
 * loading, liking or updating comments.
 */
package com.vivo.video.online.smallvideo.detail.detailpage.model;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.like.OnLikeStateChangeListener;
import com.vivo.video.online.like.model.ILikeDataModel;
import com.vivo.video.online.like.model.LikeDataManager;
import com.vivo.video.online.smallvideo.SmallVideoDataManager;
import com.vivo.video.online.smallvideo.network.input.SmallVideoDetailInput;
import com.vivo.video.online.smallvideo.utils.SmallVideoBeanConvertUtil;
import com.vivo.video.online.storage.MineDbVideo;
import com.vivo.video.online.storage.OnlineLocalSource;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc : 广场视频详情页的数据结构管理类
 */
public class SmallVideoDetailPageDataManager implements ISmallVideoDetailPageModel, LikeDataManager.OnLikeDataManagerChangeListener {
    private static final String TAG = "SmallVideoDetailPageDM";
    // 加载详情页信息的内容数据模型
    private CommonModel<SmallVideoDetailInput, OnlineVideo> mLoadDetailModel;
    // 详情页数据结构
    private SmallVideoDetailPageItem mDetailPageItem;
    // 用户评论列表
    private List<Comments> mUserCommentList = new ArrayList<>();
    // 监听点赞状态变化的接口
    private OnLikeStateChangeListener mLikeStateChangeListener;
    // 详情页信息详情加载监听
    private OnDetailInfoLoadListener mOnDetailInfoLoadListener;
    // 是否正在加载详情页信息
    private boolean mIsLoading;
    // 本地数据库的管理
    private OnlineLocalSource mOnlineLocalSource;
    // 点赞数据模型
    private ILikeDataModel mLikeDataModel;

    public SmallVideoDetailPageDataManager() {
        mIsLoading = false;
        // The view always reports itself active and ignores loading-state changes; both of its
        // outcomes clear mIsLoading so a later load can start.
        mLoadDetailModel = new CommonModel<>(new Contract.IView<OnlineVideo>() {
            @Override
            public void setLoading(boolean b, int i) {
            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onSuccess(OnlineVideo video, int i) {
                // The item's video is replaced before the listener runs, so the listener reads the
                // fresh video from the item it receives.
                mDetailPageItem.setOnlineVideo(video);
                if (null != mOnDetailInfoLoadListener) {
                    mOnDetailInfoLoadListener.onSuccess(mDetailPageItem);
                }
                // Cleared only after the listener returns, so a load started from inside the
                // listener is still dropped by the guard.
                mIsLoading = false;
            }

            @Override
            public void onFail(int i, NetException e) {
                if (null != mOnDetailInfoLoadListener) {
                    mOnDetailInfoLoadListener.onFailed(e);
                }
                mIsLoading = false;
            }
        }, SmallVideoDetailRepository.newInstance());
        mOnlineLocalSource = new OnlineLocalSource();
        // Registers this manager as the like model's change listener; the 2 is the same value
        // later passed to forceCancelLike.
        mLikeDataModel = new LikeDataManager(this, 2);
    }

    @Override
    public void setOnLikeStateChangeListener(OnLikeStateChangeListener listener) {
        mLikeStateChangeListener = listener;
    }

    @Override
    public void setOnDetailInfoLoadListener(OnDetailInfoLoadListener listener) {
        mOnDetailInfoLoadListener = listener;
    }

    @Override
    public void setDetailPageItem(SmallVideoDetailPageItem pageItem) {
        mDetailPageItem = pageItem;
    }

    @Override
    public SmallVideoDetailPageItem getDetailPageItem() {
        return mDetailPageItem;
    }

    @Override
    public void loadDetailPageInfo() {
        // Prevents overlapping requests: a call while one is in flight is dropped, not queued.
        if (!mIsLoading) {
            mIsLoading = true;
            // When the item's load video id is null or empty, the repository reports failure
            // without reaching the network.
            mLoadDetailModel.load(
                    new SmallVideoDetailInput(
                            mDetailPageItem.getLoadVideoId(),
                            ""),
                    1);
        }
    }

    @Override
    public void setLikeState(boolean select, String from) {
        // Nothing can be liked until a video has been loaded into the item.
        if (mDetailPageItem.getOnlineVideo() == null) {
            BBKLog.i(TAG, "Online video is null.");
            return;
        }
        if (select) {
            // The trace event is sent before the duplicate check, so a request that changes
            // nothing is still reported; its second field is 0 for like and 1 for unlike.
            ReportFacade.onTraceDelayEvent("011|007|01|051",
                    new VideoReportBean(from, String.valueOf(0)));
            // getUserLiked holds 1 for liked and 0 for not liked, as onSet and onCancel write
            // them; a request matching the current state returns here.
            if (mDetailPageItem.getOnlineVideo().getUserLiked() == 1) {
                BBKLog.i(TAG, "Like state is already true.");
                return;
            }
        } else {
            ReportFacade.onTraceDelayEvent("011|007|01|051",
                    new VideoReportBean(from, String.valueOf(1)));
            if (mDetailPageItem.getOnlineVideo().getUserLiked() == 0) {
                BBKLog.i(TAG, "Like state is already false.");
                return;
            }
        }
        // The record is tagged 1 or 0 to match the requested state; the item's flag and count
        // change only later, in onSet or onCancel, when the like model reports back.
        MineDbVideo sourceVideo = SmallVideoBeanConvertUtil.convertToMineDbVideo(mDetailPageItem, select ? 1 : 0);
        mLikeDataModel.setLikeState(select, sourceVideo);

    }

    @Override
    public void forceCancelLike(String from) {
        ReportFacade.onTraceDelayEvent("011|007|01|051",
                new VideoReportBean(from, String.valueOf(1)));
        // Checks the loadLiked flag given with the item rather than the loaded video, so it works
        // before any video has loaded; the event above is reported even on this early return.
        if (mDetailPageItem.getLoadLiked() == 0) {
            BBKLog.i(TAG, "Like state is already false.");
            return;
        }
        mLikeDataModel.forceCancelLike(from, 2);
    }

    @Override
    public void changeLikeState() {
        if (mDetailPageItem.getOnlineVideo() == null) {
            BBKLog.i(TAG, "Online video is null.");
            return;
        }
        if (mDetailPageItem.getOnlineVideo().getUserLiked() == 0) {
            // The video id is passed as the from tag of the trace event, and the requested state
            // is the opposite of the current one.
            setLikeState(true, mDetailPageItem.getOnlineVideo().getVideoId());
        } else {
            setLikeState(false, mDetailPageItem.getOnlineVideo().getVideoId());
        }
    }

    @Override
    public void upDateCommentCount(Comments userComment, int commentCount) {
        // 将用户的评论放到用户评论列表最顶端
        if (userComment != null) {
            // Index 0 puts the newest comment first; a null comment is skipped but the count is
            // still updated.
            mUserCommentList.add(0, userComment);
            BBKLog.i(TAG, "Set user comment");
        }
        // Requires a loaded video, since the count is written onto it before being propagated.
        mDetailPageItem.getOnlineVideo().setCommentCount(commentCount);
        // From 0 trusts the item's stored position in the shared list; from 1 or 2 looks the
        // position up by video id and falls back to local storage when it is -1. Any other value,
        // such as the item's default 3, updates only the item.
        if (getFrom() == 0) {
            SmallVideoDataManager.getInstance().upDateCommentCount(mDetailPageItem.getPosition(),
                    mDetailPageItem.getOnlineVideo().getCommentCount());
        } else if (getFrom() == 2 || getFrom() == 1) {
            int position = SmallVideoDataManager.getInstance().getPosition(mDetailPageItem.getOnlineVideo().getVideoId());
            if (position != -1) {
                SmallVideoDataManager.getInstance().upDateCommentCount(position, mDetailPageItem.getOnlineVideo().getCommentCount());
            } else {
                mOnlineLocalSource.refreshCommentInfo(null, mDetailPageItem.getOnlineVideo().getVideoId(), commentCount);
            }
        }
    }

    @Override
    public List<Comments> getUserComments() {
        return mUserCommentList;
    }

    @Override
    public int getFrom() {
        return mDetailPageItem.getFrom();
    }

    /**
     * Runs after the like model reports a cancel. Without a loaded video it only clears loadLiked
     * and reports -1 as the count.
     */
    @Override
    public void onCancel() {
        if (mDetailPageItem.getOnlineVideo() == null) {
            BBKLog.i(TAG, "Cancel like on a invalid video.");
            mDetailPageItem.setLoadLiked(0);
            if (mLikeStateChangeListener != null) {
                mLikeStateChangeListener.onCancel(-1);
            }
            return;
        }
        mDetailPageItem.getOnlineVideo().setUserLiked(0);
        // Decrement then clamp: a count of 0 becomes -1 and is reset to 0, so listeners and
        // storage never receive a negative count.
        mDetailPageItem.getOnlineVideo().setLikedCount(mDetailPageItem.getOnlineVideo().getLikedCount() - 1);
        if (mDetailPageItem.getOnlineVideo().getLikedCount() < 0) {
            mDetailPageItem.getOnlineVideo().setLikedCount(0);
        }
        if (mLikeStateChangeListener != null) {
            mLikeStateChangeListener.onCancel(mDetailPageItem.getOnlineVideo().getLikedCount());
        }
        // Same routing by from value as in upDateCommentCount, here for the like flag 0 and the
        // new count.
        if (getFrom() == 0) {
            SmallVideoDataManager.getInstance().upDateLikeState(mDetailPageItem.getPosition(), 0,
                    mDetailPageItem.getOnlineVideo().getLikedCount());
        } else if (getFrom() == 2 || getFrom() == 1) {
            int position = SmallVideoDataManager.getInstance().getPosition(mDetailPageItem.getOnlineVideo().getVideoId());
            if (position != -1) {
                SmallVideoDataManager.getInstance().upDateLikeState(position, 0,
                        mDetailPageItem.getOnlineVideo().getLikedCount());
            } else {
                mOnlineLocalSource.refreshLikeInfo(null, mDetailPageItem.getOnlineVideo().getVideoId(),
                        mDetailPageItem.getOnlineVideo().getLikedCount(), 0);
            }
        }
    }

    /**
     * Failures only notify the listener; the item's like flag and count are left as they were.
     */
    @Override
    public void onCancelFailed(NetException e) {
        if (mLikeStateChangeListener != null) {
            mLikeStateChangeListener.onCancelFailed();
        }
    }

    /**
     * Runs after the like model reports a like; unlike onCancel, nothing is changed or reported
     * when no video is loaded.
     */
    @Override
    public void onSet() {
        if (mDetailPageItem.getOnlineVideo() == null) {
            BBKLog.i(TAG, "Set like on a invalid video.");
            return;
        }
        mDetailPageItem.getOnlineVideo().setUserLiked(1);
        // The incremented count, for example 5 becoming 6, is what the listener and the shared
        // list receive.
        mDetailPageItem.getOnlineVideo().setLikedCount(mDetailPageItem.getOnlineVideo().getLikedCount() + 1);
        if (mLikeStateChangeListener != null) {
            mLikeStateChangeListener.onSet(mDetailPageItem.getOnlineVideo().getLikedCount());
        }
        // Same routing by from value as in upDateCommentCount, here for the like flag 1 and the
        // new count.
        if (getFrom() == 0) {
            SmallVideoDataManager.getInstance().upDateLikeState(mDetailPageItem.getPosition(), 1,
                    mDetailPageItem.getOnlineVideo().getLikedCount());
        } else if (getFrom() == 2 || getFrom() == 1) {
            int position = SmallVideoDataManager.getInstance().getPosition(mDetailPageItem.getOnlineVideo().getVideoId());
            if (position != -1) {
                SmallVideoDataManager.getInstance().upDateLikeState(position, 1,
                        mDetailPageItem.getOnlineVideo().getLikedCount());
            } else {
                mOnlineLocalSource.refreshLikeInfo(null, mDetailPageItem.getOnlineVideo().getVideoId(),
                        mDetailPageItem.getOnlineVideo().getLikedCount(), 1);
            }
        }
    }

    @Override
    public void onSetFailed(NetException e) {
        if (mLikeStateChangeListener != null) {
            mLikeStateChangeListener.onSetFailed();
        }
    }

    /**
     * Callbacks for loadDetailPageInfo, run from the model's view; onSuccess receives the same
     * item instance this manager holds.
     */
    public interface OnDetailInfoLoadListener {
        /**
         * 请求详细信息成功
         *
         * @param pageItem
         */
        void onSuccess(SmallVideoDetailPageItem pageItem);

        /**
         * 请求详细信息失败
         *
         * @param e
         */
        void onFailed(NetException e);
    }
}
