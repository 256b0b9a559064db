/*
 * Shows one short video's detail page: the player, like, comment and share controls, and a list
 * with recommended videos above the comments. Arguments written by newInstance are read in
 * getIntentData, views are bound in initContentView, and initData either loads the video detail
 * first and then runs again, or builds the list sections and starts the first recommend and
 * comment loads. Those first loads share mRequestIds (pending requests) and mFailedModels
 * (failures). showContent and onErrorRefresh read both to pick the refresh, content or error page.
 * Next, previous and recommend clicks reuse this same fragment through reset and turnToDetail,
 * with ShortVideoPlayController holding the videos played before.
 */
package com.vivo.video.online.shortvideo.detail.view;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.event.ReloadEvent;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.SimpleNetRepository;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.baselibrary.ui.fragment.BaseFragment;
import com.vivo.video.baselibrary.ui.view.net.NetErrorPageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.edit.CommentEditDialogFragment;
import com.vivo.video.online.comment.model.CommentQueryNetDataSource;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.model.RecommendVideoNetDataSource;
import com.vivo.video.online.comment.network.input.CommentQueryInput;
import com.vivo.video.online.comment.network.input.RecommendVideoInput;
import com.vivo.video.online.comment.recyclerview.CommentRVAdapter;
import com.vivo.video.online.comment.recyclerview.ShortVideoCommentWrapper;
import com.vivo.video.online.like.event.LikeCountChangeEvent;
import com.vivo.video.online.mine.MineBizUtils;
import com.vivo.video.online.shortvideo.detail.controller.IShortVideoDetailPageController;
import com.vivo.video.online.shortvideo.detail.controller.ShortVideoDetailPageController;
import com.vivo.video.online.shortvideo.detail.controller.ShortVideoPlayController;
import com.vivo.video.online.shortvideo.detail.event.ShortVideoDetailPlayControlEvent;
import com.vivo.video.online.shortvideo.detail.event.ShortVideoDetailPlayInfoEvent;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageDataManager;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailPageItem;
import com.vivo.video.online.shortvideo.detail.model.ShortVideoDetailRepository;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.shortvideo.feeds.recyclerview.CommonExposeAdapter;
import com.vivo.video.online.shortvideo.feeds.recyclerview.IExposeListener;
import com.vivo.video.online.shortvideo.feeds.recyclerview.ShortVideoItemViewDelegate;
import com.vivo.video.online.shortvideo.network.input.ShortVideoDetailInput;
import com.vivo.video.online.shortvideo.player.NewShortVideoDetailControlView;
import com.vivo.video.online.shortvideo.player.ShortVideoDetailPlayReportHandler;
import com.vivo.video.online.shortvideo.utils.ShortVideoBeanConvertUtil;
import com.vivo.video.online.storage.OnlineLocalSource;
import com.vivo.video.online.storage.OnlineVideo;
import com.vivo.video.online.widget.ShortVideoLikeIcon;
import com.vivo.video.online.widget.recyclerview.RecommendViewWrapper;
import com.vivo.video.online.widget.recyclerview.SectionRVWrapper;
import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.model.IPlayerRetryModel;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;
import com.vivo.video.sdk.report.inhouse.bean.ReportExposeBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.BackBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.RecommendBean;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoReportBean;
import com.vivo.video.share.ControllerShare;
import com.vivo.video.share.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the page view for ShortVideoDetailPageController and as the exposure listener for the
 * recommend items, and is subscribed to EventBus between initContentView and onDestroyView.
 */
public class ShortVideoDetailFragment extends BaseFragment implements IShortVideoDetailPageView, IExposeListener<OnlineVideo>  {

    private static final String TAG = "ShortVideoDetailFg";
    public static final String SHORT_VIDEO_DETAIL_ARGS_KEY = "detail_args_key";
    public static final String SHORT_VIDEO_DETAIL_AUTO_POPUP_KEY = "detail_auto_popup_key";
    public static final String SHORT_VIDEO_DETAIL_FINISH_KEY = "detail_auto_finish_key";
    public static final String SHORT_VIDEO_DETAIL_TURN_COMMENT_KEY = "detail_auto_trun_comment_key";
    public static final String SHORT_VIDEO_DETAIL_FULLSCREEN_KEY = "detail_enter_fullscreen_key";
    public static final String SHORT_VIDEO_IS_BACK_TO_HOME_KEY = "detail_is_back_to_home_key";
    /**
     * FINISH_FRAGMENT makes the back button slide the page out and pop the back stack, and allows
     * swipe back; FINISH_ACTIVITY finishes the host activity instead.
     */
    public static final int FINISH_FRAGMENT = 0;
    public static final int FINISH_ACTIVITY = 1;

    /**
     * Enter and exit animation durations in milliseconds, as passed to
     * ViewPropertyAnimator.setDuration; RECOMMEND_PRE_MAX_COUNT is how many recommendations show
     * before the footer must be clicked to show the rest.
     */
    public static final int GO_IN_ANIMATE_DURATION = 375;
    public static final int RECOMMEND_PRE_MAX_COUNT = 8;
    public static final int GO_BACK_ANIMATE_DURATION = 250;

    /**
     * Source of the page, stored on the page item by newInstance; pages opened from inside this
     * fragment are marked FROM_DETAIL by turnToDetail.
     */
    public static final int FROM_FEED = 0;
    public static final int FROM_HISTORY = 1;
    public static final int FROM_LIKE = 2;
    public static final int FROM_OTHER = 3;
    public static final int FROM_LOCAL = 4;
    public static final int FROM_DETAIL = 5;

    @IntDef({FROM_FEED, FROM_HISTORY, FROM_LIKE, FROM_OTHER, FROM_LOCAL, FROM_DETAIL})
    public @interface ShortVideoFromType {
    }

    /**
     * Created in getIntentData, so it is never null once the page is set up, even when no
     * arguments were given.
     */
    private IShortVideoDetailPageController mController;
    /**
     * Only created when the page item arrives without an OnlineVideo, so onErrorRefresh finds it
     * in mFailedModels only after such a load failed.
     */
    private CommonModel<ShortVideoDetailInput, OnlineVideo> mLoadDetailModel;
    private CommonModel mCommentModel;
    private CommonModel mRecommendModel;
    private RecommendVideoInput mVideoInput;
    private CommentQueryInput mQueryInput;
    private NewShortVideoDetailControlView mVideoControlView;
    private ShortVideoDetailPageItem mPageItem;
    private ShortVideoLikeIcon mLikeIcon;
    private TextView mLikeCount;
    private TextView mCommentCount;
    private TextView mCommentEdit;
    private ImageView mCommentEditIcon;
    private ImageView mCommentBtn;
    private ImageView mShareBtn;
    private ImageView mBackBtn;
    private NetErrorPageView mNetErrorPageView;
    private ViewGroup mCommentArea;
    private View mRefreshView;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private SectionRVWrapper mSectionRVWrapper;
    private RecommendViewWrapper mRecommendViewWrapper;
    private ShortVideoCommentWrapper mCommentWrapper;
    /**
     * Screen offset the player starts from in the enter animation; {0, 0} means the page appears
     * without animating.
     */
    private int[] mInitLocation = {0, 0};
    private int mFinishMode = FINISH_FRAGMENT;
    /**
     * Recommendations from the last successful first-page load; only the first
     * RECOMMEND_PRE_MAX_COUNT are shown at first, and item 0 is what playNext plays.
     */
    private List<OnlineVideo> mVideos = new ArrayList<>();
    /**
     * Models whose detail load or first-page list load failed; load-more failures never land here.
     */
    private List<CommonModel> mFailedModels = new ArrayList<>();
    /**
     * Request id to model for the first-page recommend and comment loads still pending; each
     * callback removes its own entry, and showContent does nothing until it is empty.
     */
    private SparseArray<CommonModel> mRequestIds = new SparseArray<>();
    /**
     * Set from the arguments and cleared once the list has scrolled to the comments, so the jump
     * happens only once.
     */
    private boolean mTurnToComment = false;
    private boolean mFullscreenWhenEnter = false;
    private boolean mIsBackToHomeWhenFinish = false;
    /**
     * Start of the visible period, set in onStart and reported and zeroed in onStop; 0 means there
     * is nothing to report.
     */
    private long mStartTime;

    /**
     * Each shorter overload fills the missing flags with false and the finish mode with
     * FINISH_FRAGMENT, ending in the eight-argument version.
     */
    public static ShortVideoDetailFragment newInstance(ShortVideoDetailPageItem pageItem, int[] location,
            @ShortVideoFromType int from) {
        return newInstance(pageItem, location, from, false);
    }

    public static ShortVideoDetailFragment newInstance(ShortVideoDetailPageItem pageItem, int[] location,
            @ShortVideoFromType int from, boolean turnComment) {
        return newInstance(pageItem, location, from, turnComment, false);
    }

    public static ShortVideoDetailFragment newInstance(ShortVideoDetailPageItem pageItem, int[] location,
            @ShortVideoFromType int from, boolean turnComment, boolean autoPopup) {
        return newInstance(pageItem, location, from, turnComment, autoPopup, FINISH_FRAGMENT);
    }

    public static ShortVideoDetailFragment newInstance(ShortVideoDetailPageItem pageItem, int[] location,
            @ShortVideoFromType int from, boolean turnComment, boolean autoPopup, int finishMode) {
        return newInstance(pageItem, location, from, turnComment, autoPopup, finishMode, false);
    }

    public static ShortVideoDetailFragment newInstance(ShortVideoDetailPageItem pageItem, int[] location,
            @ShortVideoFromType int from, boolean turnComment, boolean autoPopup, int finishMode, boolean isFullScreen) {
        return newInstance(pageItem, location, from, turnComment, autoPopup, finishMode, isFullScreen, false);
    }

    /**
     * Writes location and from into the given page item itself before parceling it, so pageItem
     * must not be null.
     */
    public static ShortVideoDetailFragment newInstance(ShortVideoDetailPageItem pageItem, int[] location,
            @ShortVideoFromType int from, boolean turnComment, boolean autoPopup, int finishMode, boolean isFullScreen, boolean isBackToHomeWhenFinish) {
        ShortVideoDetailFragment fragment = new ShortVideoDetailFragment();
        Bundle bundle = new Bundle();
        pageItem.setLocation(location);
        pageItem.setFrom(from);
        bundle.putParcelable(SHORT_VIDEO_DETAIL_ARGS_KEY, pageItem);
        bundle.putBoolean(SHORT_VIDEO_DETAIL_AUTO_POPUP_KEY, autoPopup);
        bundle.putInt(SHORT_VIDEO_DETAIL_FINISH_KEY, finishMode);
        bundle.putBoolean(SHORT_VIDEO_DETAIL_TURN_COMMENT_KEY, turnComment);
        bundle.putBoolean(SHORT_VIDEO_DETAIL_FULLSCREEN_KEY, isFullScreen);
        bundle.putBoolean(SHORT_VIDEO_IS_BACK_TO_HOME_KEY, isBackToHomeWhenFinish);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.short_video_detail_fragment;
    }

    /**
     * Restores what newInstance stored; missing keys fall back to false and FINISH_FRAGMENT.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        boolean autoPopUp = false;
        Bundle bundle = getArguments();

        if (bundle != null) {
            mPageItem = bundle.getParcelable(SHORT_VIDEO_DETAIL_ARGS_KEY);
            autoPopUp = bundle.getBoolean(SHORT_VIDEO_DETAIL_AUTO_POPUP_KEY, false);
            mFinishMode = bundle.getInt(SHORT_VIDEO_DETAIL_FINISH_KEY, FINISH_FRAGMENT);
            mTurnToComment = bundle.getBoolean(SHORT_VIDEO_DETAIL_TURN_COMMENT_KEY, false);
            mFullscreenWhenEnter = bundle.getBoolean(SHORT_VIDEO_DETAIL_FULLSCREEN_KEY, false);
            mIsBackToHomeWhenFinish = bundle.getBoolean(SHORT_VIDEO_IS_BACK_TO_HOME_KEY, false);
        } else {
            BBKLog.w(TAG, "Bundle is null.");
        }
        // The controller is built whether or not a page item arrived, but it is only given data
        // when there is one.
        mController = new ShortVideoDetailPageController(this, new ShortVideoDetailPageDataManager());
        if (mPageItem != null) {
            mController.initData(mPageItem);
            mController.setAutoPopCommentEditView(autoPopUp);
            // goIn, called from initContentView, animates from this location.
            mInitLocation = mPageItem.getLocation();
        }

    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mVideoControlView = findViewById(R.id.video_controller_view);
        mCommentCount = findViewById(R.id.comment_count);
        mLikeCount = findViewById(R.id.like_count);
        mCommentEdit = findViewById(R.id.comment_edit);
        mCommentArea = findViewById(R.id.video_comment_area);
        mCommentEditIcon = findViewById(R.id.comment_edit_icon);
        mCommentBtn = findViewById(R.id.comment_count_icon);
        mShareBtn = findViewById(R.id.share_count_icon);
        mBackBtn = findViewById(R.id.back);
        mRecyclerView = findViewById(R.id.related_recommending);
        mNetErrorPageView = findViewById(R.id.error_page);
        // Set before the detail loads, so the retry reaches onErrorRefresh after a failed detail too.
        mNetErrorPageView.setOnRefreshListener(this::onErrorRefresh);
        mRefreshView = findViewById(R.id.refresh_page);
        mRootView = findViewById(R.id.content);
        mLikeIcon = findViewById(R.id.like_count_icon);
        // Shows the liked state passed in before any detail has loaded; initView sets it again
        // from the loaded video.
        mLikeIcon.setLikedFocus(mPageItem.getLoadLiked() == 1);
        goIn(true);
        // Opens the fullscreen player on the host activity's support fragment manager right away
        // when the caller asked for it.
        if (mFullscreenWhenEnter) {
            FragmentActivity activity = (FragmentActivity) getContext();
            if(activity != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                ShortVideoDetailFullscreenFragment.switchToFullScreen(fm, mPageItem.getOnlineVideo(), true);
            }
        }
        // Like changes update the count text and are reported; the report carries "0" when the
        // event state is 1 and "1" otherwise.
        mLikeIcon.setDataListener(new ShortVideoItemViewDelegate.IDataListener() {
            @Override
            public void onLikeCountChange(LikeCountChangeEvent event) {
                onLikeCountDetailChange(event);
                ReportFacade.onTraceDelayEvent("008|014|01|051",
                        new VideoReportBean(event.getVideoId(), String.valueOf(String.valueOf(event.getState() == 1 ? 0 : 1))));
            }
        });
        // Paired with unregister in onDestroyView, so play control events only arrive while the
        // view exists.
        EventBus.getDefault().register(this);
        // The refresh page stays until showContent or showErrorPage decides the outcome.
        showRefreshPage();
    }

    @Override
    public void onExpose(OnlineVideo data, int position) {
        ReportFacade.onTraceImmediateEvent("008|015|02|051",
                new ReportExposeBean(position, mPageItem.getOnlineVideo().getVideoId(),
                        data.getStartReportTime(), data.getShowTime(), data.getVideoId()));
    }

    @Subscribe
    public void onShortVideoDetailPlayControlEvent(ShortVideoDetailPlayControlEvent event) {
        switch (event.control) {
            case 1:
                playBefore();
                break;
            case 2:
                playNext();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mPageItem.getOnlineVideo() == null) {
            mLoadDetailModel = new CommonModel<>(new Contract.IView<OnlineVideo>() {
                @Override
                public void setLoading(boolean active, int loadMode) {

                }

                // mLoadDetailModel对应的View是否激活着
                @Override
                public boolean isActive() {
                    return isFragmentActive();
                }

                @Override
                public void onSuccess(OnlineVideo data, int loadMode) {
                    // A null result is treated as a failure without an exception, which takes the
                    // generic branch of onFail and records the model as failed.
                    if (data == null) {
                        onFail(loadMode, null);
                        return;
                    }
                    // Drops a failure recorded by an earlier try so showContent can show the page.
                    mFailedModels.remove(mLoadDetailModel);
                    // Copies the liked flag from the page item onto the loaded video, so initView
                    // shows the same like state the caller passed.
                    data.setUserLiked(mPageItem.getLoadLiked());
                    mPageItem.setOnlineVideo(data);
                    initData();
                }

                @Override
                public void onFail(int loadMode, NetException exception) {
                    // 10007: the video is no longer available
                    if (exception != null && exception.getErrorCode() == 10007) {
                        ToastUtils.showCenter(R.string.online_video_load_video_invalid);
                        // The list and player are hidden and a placeholder is inflated; the back
                        // button is wired here because initView, which normally does it, never
                        // runs for this video.
                        mRecyclerView.setVisibility(View.GONE);
                        mVideoControlView.setVisibility(View.GONE);
                        ViewStub deletedStub = findViewById(R.id.invaild_play_area);
                        deletedStub.setVisibility(View.VISIBLE);
                        mBackBtn.setOnClickListener(ShortVideoDetailFragment.this);
                        mCommentEdit.setText(R.string.online_video_comment_text_hint);
                        ViewGroup bottomArea = findViewById(R.id.video_bottom_area);
                        bottomArea.setAlpha(0.33f);
                        // Liking is switched off, but tapping an icon that still shows liked
                        // cancels that like for the loaded id.
                        mLikeIcon.setLikeable(false);
                        mLikeIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mLikeIcon.isLike()) {
                                    mLikeIcon.focusCancel(mPageItem.getLoadVideoId(), 1);
                                    mLikeIcon.setLikedFocus(false);
                                }
                            }
                        });
                        // No request is pending and no failure is recorded here, so showContent
                        // reveals the page with the placeholder.
                        showContent();
                    } else {
                        // With only this model failed, showContent falls to its last branch and
                        // shows the error page, whose retry reloads the detail through
                        // onErrorRefresh.
                        mFailedModels.add(mLoadDetailModel);
                        showContent();
                    }
                }
            }, ShortVideoDetailRepository.newInstance());
            // onErrorRefresh repeats this exact call to retry.
            mLoadDetailModel.load(new ShortVideoDetailInput(mPageItem.getLoadVideoId(), null), 1);
        } else {
            mController.start();
            // The comment section gets a delete listener and onErrorRefresh as its retry action.
            mCommentWrapper = new ShortVideoCommentWrapper(getActivity(), mPageItem, new CommentRVAdapter.OnCommentDeleteListener() {
                @Override
                public void onDeleteSuccess(int location, Comments data) {
                    // A deleted comment lowers the stored count, the text, the local record and
                    // the list, then posts a ReloadEvent for this video id.
                    int count = mPageItem.getOnlineVideo().getCommentCount() - 1;
                    mPageItem.getOnlineVideo().setCommentCount(count);
                    mCommentCount.setText(VideoFormat.formatCommentCnt(count));
                    new OnlineLocalSource().refreshCommentInfo(null, mPageItem.getOnlineVideo().getVideoId(), count);
                    mSectionRVWrapper.removeData(mCommentWrapper, location);
                    EventBus.getDefault().post(new ReloadEvent(2, mPageItem.getOnlineVideo().getVideoId()));
                }

                @Override
                public void onDeleteFail(int location, Comments data) {

                }
            }, this::onErrorRefresh);
            // The recommend section is added before the comment section, so recommendations sit
            // above the comments and findRealPostition(mCommentWrapper, 0) lands after them.
            mRecommendViewWrapper = new RecommendViewWrapper(getActivity(), mPageItem, this);
            mSectionRVWrapper = new SectionRVWrapper(getActivity());
            mSectionRVWrapper.addAdapter(mRecommendViewWrapper);
            mSectionRVWrapper.addAdapter(mCommentWrapper);
            // Footer click expands the recommend list beyond the first RECOMMEND_PRE_MAX_COUNT items
            mRecommendViewWrapper.setOnFooterClickListner(view -> {
                // Runs only while exactly RECOMMEND_PRE_MAX_COUNT are shown; with 12 videos, one
                // click adds items 8 to 11 and drops the footer, and the real count of 12 keeps
                // later clicks from adding again.
                if(mVideos != null && mVideos.size() > RECOMMEND_PRE_MAX_COUNT) {
                    if(mRecommendViewWrapper.getRealCount() == RECOMMEND_PRE_MAX_COUNT) {
                        mRecommendViewWrapper.removeFooterDelegate();
                        mSectionRVWrapper.addData(mRecommendViewWrapper, mVideos.subList(RECOMMEND_PRE_MAX_COUNT, mVideos.size()));
                    }
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mSectionRVWrapper);
            // Load mode -1 is the first page, started below with its id kept in mRequestIds; mode
            // 1 is a load-more started by the list footer, which is never tracked.
            mCommentModel = new CommonModel<>(new Contract.IView<List<Comments>>() {
                @Override
                public void setLoading(boolean active, int cacheMode) {

                }

                @Override
                public boolean isActive() {
                    return isFragmentActive();
                }

                @Override
                public void onSuccess(List<Comments> commentsList, int loadMode) {
                    // A first-page answer clears its pending id and any old failure before
                    // showContent, so the page can leave the refresh state.
                    if (loadMode == -1) {
                        removeRequestId(mCommentModel);
                        if (mFailedModels.contains(mCommentModel)) {
                            mFailedModels.remove(mCommentModel);
                        }
                        showContent();
                    }
                    if (commentsList == null || commentsList.size() == 0) {
                        BBKLog.d(TAG, "mCommentModel : data == null || data.size() == 0");
                        // An empty first page shows default view state 1 when the video forbids
                        // comments (value above 0) and 2 otherwise; an empty load-more only ends
                        // the footer.
                        if (loadMode == -1) {
                            if (mPageItem.getOnlineVideo().getForbidComment() > 0) {
                                mCommentWrapper.setDefaultViewState(1);
                            } else {
                                mCommentWrapper.setDefaultViewState(2);
                            }
                            mSectionRVWrapper.notifyDataSetChanged(mCommentWrapper);
                        } else {
                            mCommentWrapper.setNoMoreData(ResourceUtils.getString(R.string.online_video_comment_no_more_data));
                        }

                    } else {
                        // The footer is only finished here; the rows go in once, through the
                        // section wrapper.
                        mCommentWrapper.setLoadMoreFinished(null, ResourceUtils.getString(R.string.load_more_footer_success));
                        mSectionRVWrapper.addData(mCommentWrapper, commentsList);
                    }
                }

                @Override
                public void onFail(int loadMode, NetException exception) {
                    // The contains check keeps a repeated first-page failure from being listed
                    // twice; with only comments failed, showContent still shows the page with the
                    // comment section in error state 3.
                    if (loadMode == -1) {
                        if (! mFailedModels.contains(mCommentModel)) {
                            mFailedModels.add(mCommentModel);
                        }
                        removeRequestId(mCommentModel);
                        showContent();
                    } else {
                        // A failed load-more changes only the footer and leaves the page state
                        // alone.
                        mCommentWrapper.setLoadMoreFailed(ResourceUtils.getString(R.string.online_video_comment_load_error));
                    }
                }
            }, SimpleNetRepository.newInstance(new CommentQueryNetDataSource()));

            // Same first-page and load-more modes as the comment model, filling the recommend
            // section.
            mRecommendModel = new CommonModel<>(new Contract.IView<List<OnlineVideo>>() {
                @Override
                public void setLoading(boolean active, int cacheMode) {

                }

                @Override
                public boolean isActive() {
                    return isFragmentActive();
                }

                @Override
                public void onSuccess(List<OnlineVideo> videos, int loadMode) {
                    if (loadMode == -1) {
                        removeRequestId(mRecommendModel);
                        if (mFailedModels.contains(mRecommendModel)) {
                            mFailedModels.remove(mRecommendModel);
                        }
                        showContent();
                    }
                    // With 5 videos, all 5 show and the footer is removed; with 12, only the first
                    // 8 show and the footer stays for the rest.
                    if (videos != null && videos.size() != 0) {
                        mVideos = videos;
                        if (videos.size() > RECOMMEND_PRE_MAX_COUNT) {
                            mSectionRVWrapper.addData(mRecommendViewWrapper, videos.subList(0, RECOMMEND_PRE_MAX_COUNT));
                        } else {
                            mRecommendViewWrapper.removeFooterDelegate();
                            mSectionRVWrapper.addData(mRecommendViewWrapper, videos);
                        }
                        mRecommendViewWrapper.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<OnlineVideo>() {
                            @Override
                            public void onItemClick(View v, BaseViewHolder holder, OnlineVideo o, int itemPosition) {
                                // Only rows of view type 54 open a video. The current id is read
                                // before turnToDetail replaces mPageItem, so the report still
                                // names the video being left.
                                if (holder.getItemViewType() == 54) {
                                    String currentVideoId = mPageItem.getOnlineVideo().getVideoId();
                                    reset();
                                    ShortVideoDetailPageItem newPageItem = new ShortVideoDetailPageItem();
                                    newPageItem.setOnlineVideo(o);
                                    turnToDetail(newPageItem);
                                    ReportFacade.onTraceJumpImmediateEvent("008|015|01|051",
                                            new RecommendBean(String.valueOf(itemPosition), currentVideoId,
                                                    o.getVideoId()));
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFail(int loadMode, NetException exception) {
                    // Only first-page failures are recorded, yet showContent runs either way so
                    // the page state is decided once nothing is pending.
                    if (loadMode == -1) {
                        removeRequestId(mRecommendModel);
                        mFailedModels.add(mRecommendModel);
                    }
                    showContent();
                }
            }, SimpleNetRepository.newInstance(new RecommendVideoNetDataSource()));

            mQueryInput = new CommentQueryInput(mPageItem != null ? mPageItem.getOnlineVideo().getVideoId() : null, 1);
            mVideoInput = new RecommendVideoInput(mPageItem.getOnlineVideo().getVideoId());
            // Each loadList returns a request id, stored so reset and onErrorRefresh can cancel it
            // and showContent can wait for it.
            mRequestIds.put(mRecommendModel.loadList(getActivity(), mVideoInput, -1), mRecommendModel);
            mRequestIds.put(mCommentModel.loadList(getActivity(), mQueryInput, -1), mCommentModel);

            // Load-more requests pass no activity and are not added to mRequestIds, so they
            // neither hold back showContent nor get cancelled by reset.
            mCommentWrapper.setOnLoadMoreListener(() -> mCommentModel.loadList(mQueryInput, 1));

            // The previous button only appears when ShortVideoPlayController holds an earlier
            // video; the next button always appears.
            boolean hasPlay = ShortVideoPlayController.getInstance().size() > 0;
            mVideoControlView.setShowPrevButton(hasPlay, v -> playBefore());
            mVideoControlView.setShowNextButton(true, v -> playNext());
        }
    }

    /**
     * The count text changes for a count of zero or more; a negative count leaves the old text.
     */
    public void onLikeCountDetailChange(LikeCountChangeEvent event) {
        // The ReloadEvent is posted for every like change, whatever the count.
        EventBus.getDefault().post(new ReloadEvent(2, getVideoId()));
        if (event.getCount() >= 0) {
            mLikeCount.setText(VideoFormat.formatLikedCnt(event.getCount()));
        }
    }

    private void removeRequestId(CommonModel model) {
        // Looks the entry up by the model object, since the callback does not know its own request
        // id; -1 means reset or onErrorRefresh already dropped it.
        int index = mRequestIds.indexOfValue(model);
        if (index != -1) {
            mRequestIds.remove(mRequestIds.keyAt(index));
        }
    }

    /**
     * Every model here reports this as its view's isActive state.
     */
    private boolean isFragmentActive() {
        return !this.isDetached() && this.isAdded();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void sendMsgSuccess(Comments data, long pCursor) {
        int count = mPageItem.getOnlineVideo().getCommentCount() + 1;
        mPageItem.getOnlineVideo().setCommentCount(count);
        mCommentCount.setText(VideoFormat.formatCommentCnt(count));
        new OnlineLocalSource().refreshCommentInfo(null, mPageItem.getOnlineVideo().getVideoId(), count);
        EventBus.getDefault().post(new ReloadEvent(2, mPageItem.getOnlineVideo().getVideoId()));
        mSectionRVWrapper.addData(mCommentWrapper, 0, data);
        // A cursor of 0 takes the one returned with the sent comment, so later load-more pages
        // start from it; a cursor already set is kept.
        if (mQueryInput.getPcursor() == 0) {
            mQueryInput.setPcursor(pCursor);
        }
        turnToCommentFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            ReportFacade.onTraceJumpDelayEvent("008|008|58|051",
                    new BackBean(getVideoId(), 2, mVideoControlView.isPlayComlete() ? 1 : 0));
            if (mFinishMode == FINISH_FRAGMENT) {
                goBack(true);
            } else if (mFinishMode == FINISH_ACTIVITY) {
                Activity activity = getActivity();
                if (activity != null) {
                    if (mIsBackToHomeWhenFinish)
                        startHomePage(activity);
                    activity.finish();
                }
            }
        } else if (v.getId() == R.id.comment_count_icon) {
            // Scrolls the list first, then lets the controller handle the click.
            turnToComment();
            mController.onCommentBtnClick();
            ReportFacade.onTraceJumpDelayEvent("008|017|01|051", new VideoReportBean(getVideoId()));
        } else if (v.getId() == R.id.share_count_icon) {
            showShareDialog();
            mController.onShareBtnClick();
            ReportFacade.onTraceJumpDelayEvent("008|016|01|051", new VideoReportBean(getVideoId()));
        } else if (v.getId() == R.id.video_comment_area) {
            // This area is disabled in initView when the video forbids comments, so those clicks
            // do not arrive here.
            mController.onCommentEditAreaClick();
        }
    }

    private void startHomePage(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("home_default_tab", 0);
        // Routes to the home page through PageRouter before the caller finishes the activity.
        PageRouter.resolve(activity, RouterConstants.HOME_PAGE);
    }

    public String getVideoId() {
        // Falls back to the id to load while the detail has not arrived yet.
        return mPageItem.getOnlineVideo() != null ? mPageItem.getOnlineVideo().getVideoId() : mPageItem.getLoadVideoId();
    }

    @Override
    public void initView(ShortVideoDetailPageItem pageItem) {
        if (mPageItem.getOnlineVideo() == null) {
            BBKLog.e(TAG, "initView getOnlineVideo == null");
            return;
        }
        mLikeIcon.setLiked(mPageItem.getOnlineVideo().getUserLiked() == 1, mPageItem.getOnlineVideo());
        mCommentCount.setText(VideoFormat.formatCommentCnt(pageItem.getOnlineVideo().getCommentCount()));
        mLikeCount.setText(VideoFormat.formatLikedCnt(pageItem.getOnlineVideo().getLikedCount()));
        PlayerBean playerBean = ShortVideoBeanConvertUtil.convertToPlayerBean(pageItem.getOnlineVideo());
        mCommentArea.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        // A forbidComment of 0 keeps the input hint, the enabled area and the edit icon; any other
        // value shows the forbidden text, disables the area and hides the icon.
        mCommentEdit.setText(pageItem.getOnlineVideo().getForbidComment() == 0 ?
                R.string.online_video_comment_text_hint : R.string.online_video_comment_forbidden_text);
        mCommentArea.setEnabled(pageItem.getOnlineVideo().getForbidComment() == 0);
        mCommentEditIcon.setVisibility(pageItem.getOnlineVideo().getForbidComment() == 0 ? View.VISIBLE : View.GONE);
        mVideoControlView.setVideoBean(mPageItem.getOnlineVideo());
        mVideoControlView.startPlayWithData(playerBean, false);
        // Each video that starts playing here is added to the viewing history with its liked
        // state.
        MineBizUtils.addOneHistory(ShortVideoBeanConvertUtil.convertToMineDbVideo(mPageItem.getOnlineVideo(),
                mPageItem.getOnlineVideo().getUserLiked()));
        mVideoControlView.setReportHandler(new ShortVideoDetailPlayReportHandler(playerBean, mPageItem.getOnlineVideo().categoryId));
        // Reloads the video detail to obtain fresh play urls when playback needs a retry
        mVideoControlView.setRetryUrlModel(new IPlayerRetryModel() {
            @Override
            public void start(PlayerBean playerBean, final IRetryListener listener) {
                if (playerBean == null || listener == null) {
                    return;
                }
                // Reloads the detail by video id and partner id; on success only the timeout and
                // play urls of the current video are replaced before the player gets the new bean.
                ShortVideoDetailInput mParams = new ShortVideoDetailInput(playerBean.videoId, playerBean.partnerVideoId);
                ShortVideoDetailRepository.newInstance().load(new DataSource.LoadCallback<OnlineVideo>() {
                    @Override
                    public void onLoaded(OnlineVideo data) {
                        mPageItem.getOnlineVideo().setTimeout(data.getTimeout());
                        mPageItem.getOnlineVideo().setPlayUrls(data.getPlayUrls());
                        listener.onSuccess(ShortVideoBeanConvertUtil.convertToPlayerBean(data));
                    }

                    @Override
                    public void onDataNotAvailable(NetException exception) {
                        listener.onFail();
                    }
                }, 1, mParams);
            }
        });

    }

    @Override
    public void showCommentEditView(CommentEditDialogFragment view) {
        view.show(getChildFragmentManager(), "edit_dialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

    public void playNext() {
        // With no recommendations the listeners get a null page item, meaning nothing was
        // switched.
        if (mVideos.size() == 0) {
            ToastUtils.show(R.string.short_video_no_recoment);
            EventBus.getDefault().post(new ShortVideoDetailPlayInfoEvent(null));
        } else {
            ReportFacade.onTraceDelayEvent("008|009|01|051",
                    new VideoReportBean(mPageItem.getOnlineVideo().getVideoId()));
            ShortVideoDetailPageItem newPageItem = new ShortVideoDetailPageItem();
            // The next video is read before reset, because reset empties mVideos.
            newPageItem.setOnlineVideo(mVideos.get(0));
            reset();
            // The page being left goes onto the play stack so playBefore can come back to it.
            ShortVideoPlayController.getInstance().add(mPageItem);
            turnToDetail(newPageItem);
            EventBus.getDefault().post(new ShortVideoDetailPlayInfoEvent(newPageItem));
        }
    }

    public void playBefore() {
        // Reads the last pushed page and removes it only after reset, then shows it in this same
        // fragment.
        ShortVideoDetailPageItem pageItem = ShortVideoPlayController.getInstance().getTop();
        if (pageItem == null) {
            ToastUtils.show(R.string.short_video_no_recoment_pre);
            EventBus.getDefault().post(new ShortVideoDetailPlayInfoEvent(null));
        } else {
            ReportFacade.onTraceDelayEvent("008|010|01|051",
                    new VideoReportBean(mPageItem.getOnlineVideo().getVideoId()));
            reset();
            ShortVideoPlayController.getInstance().clearTop();
            turnToDetail(pageItem);
            EventBus.getDefault().post(new ShortVideoDetailPlayInfoEvent(pageItem));
        }
    }

    private void reset() {
        // Cancels only the tracked first-page loads; a running load-more is left alone.
        for (int i = 0; i < mRequestIds.size(); i++) {
            EasyNet.cancelRequest(getActivity(), mRequestIds.keyAt(i));
        }
        mRequestIds.clear();
        mVideos.clear();
        mFailedModels.clear();
    }

    private void turnToDetail(ShortVideoDetailPageItem pageItem) {
        // Reuses this fragment for the new video: marked FROM_DETAIL, no comment popup, then
        // initData runs again. Items built from a loaded video skip the detail load there.
        mPageItem = pageItem;
        if (pageItem != null) {
            pageItem.setFrom(FROM_DETAIL);
            mController.initData(pageItem);
            mController.setAutoPopCommentEditView(false);
            // Stored but not animated, since goIn only runs from initContentView.
            mInitLocation = pageItem.getLocation();
        }
        initData();
    }

    @Override
    protected boolean canSwipeBack() {
        return mFinishMode == FINISH_FRAGMENT;
    }

    @Override
    public void onContentViewSwipedBack() {
        super.onContentViewSwipedBack();
        ReportFacade.onTraceJumpDelayEvent("008|008|58|051",
                new BackBean(mPageItem.getOnlineVideo().getVideoId(), 3, mVideoControlView.isPlayComlete() ? 1 : 0));
    }

    private void goIn(boolean animate) {
        // With the {0, 0} location nothing animates and onGoInAnimateEnd is never sent to the
        // controller.
        if (animate) {
            if (mInitLocation[0] == 0 && mInitLocation[1] == 0) {
                BBKLog.i(TAG, "Not need animate.");
            } else {
                mRootLayout.setAlpha(0);
                mVideoControlView.setTranslationX(mInitLocation[0]);
                mVideoControlView.setTranslationY(mInitLocation[1]);
                // The animations start from a posted message, after the rest of initContentView
                // has run.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ViewPropertyAnimator rootAnimator = mRootLayout.animate();
                        rootAnimator.cancel();
                        rootAnimator.alpha(1f);
                        rootAnimator.setDuration(GO_IN_ANIMATE_DURATION);
                        rootAnimator.setInterpolator(new DecelerateInterpolator());
                        rootAnimator.start();
                        ViewPropertyAnimator animator = mVideoControlView.animate();
                        animator.cancel();
                        animator.translationX(0);
                        animator.translationY(0);
                        animator.setDuration(GO_IN_ANIMATE_DURATION);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();
                        // The controller is told once the player reaches its place, after the 375
                        // ms slide.
                        animator.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mController.onGoInAnimateEnd();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) { }

                            @Override
                            public void onAnimationRepeat(Animator animation) { }
                        });
                    }
                });
            }
        }
    }

    private void goBack(boolean animate) {
        // Captured once so the end callback pops the same activity's back stack.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (! animate) {
            activity.getSupportFragmentManager().popBackStack();
            return;
        }
        ViewPropertyAnimator animator = mRootLayout.animate();
        animator.cancel();
        mRootLayout.setTranslationX(0);
        // Slides the whole page right by its own width over 250 ms, then pops the back stack when
        // the slide ends.
        animator.translationX(mRootLayout.getWidth());
        animator.setDuration(GO_BACK_ANIMATE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.getSupportFragmentManager().popBackStack();
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animator.start();
    }

    /**
     * Pending requests are cancelled first and the refresh page shows. If both list loads failed,
     * both reload. If only comments failed, comments reload. A failed detail or a lone recommend
     * failure is reloaded too.
     */
    @Override
    protected void onErrorRefresh() {
        // Offline, only a toast shows and the error page stays as it is.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.online_lib_network_error);
            return;
        }
        if (mRequestIds.size() > 0) {
            for (int i = 0; i < mRequestIds.size(); i++) {
                EasyNet.cancelRequest(getActivity(), mRequestIds.keyAt(i));
            }
            mRequestIds.clear();
        }
        showRefreshPage();
        // A detail reload runs alone, since the list models are only created after the detail
        // arrives.
        if (mFailedModels.contains(mLoadDetailModel)) {
            mFailedModels.remove(mLoadDetailModel);
            mLoadDetailModel.load(new ShortVideoDetailInput(mPageItem.getLoadVideoId(), null), 1);
        }
        // For example, with recommend and comments both failed, both reload here; with only
        // comments failed, the next check reloads them; with only recommend failed, the last check
        // does.
        if (mFailedModels.size() == 2) {
            if (mFailedModels.contains(mRecommendModel)) {
                mFailedModels.remove(mRecommendModel);
                mRequestIds.put(mRecommendModel.loadList(getActivity(), mVideoInput, -1), mRecommendModel);
            }
            if (mFailedModels.contains(mCommentModel)) {
                mFailedModels.remove(mCommentModel);
                mRequestIds.put(mCommentModel.loadList(getActivity(), mQueryInput, -1), mCommentModel);
            }
        }
        if (mFailedModels.size() == 1 && mFailedModels.contains(mCommentModel)) {
            mFailedModels.remove(mCommentModel);
            mRequestIds.put(mCommentModel.loadList(getActivity(), mQueryInput, -1), mCommentModel);
        }
        // A recommend failure still recorded at this point is reloaded.
        if (mFailedModels.contains(mRecommendModel)) {
            mFailedModels.remove(mRecommendModel);
            mRequestIds.put(mRecommendModel.loadList(getActivity(), mVideoInput, -1), mRecommendModel);
        }
    }

    @Override
    protected void showContent() {
        // Only decide the page state once no request is pending
        if (mRequestIds.size() == 0) {
            if (mFailedModels.size() == 0) {
                mRefreshView.setVisibility(View.GONE);
                mNetErrorPageView.setVisibility(View.GONE);
                mRootView.setVisibility(View.VISIBLE);
                if (mTurnToComment) {
                    mRootView.post(this::turnToCommentFocus);
                    mTurnToComment = false;
                }
            } else if (mFailedModels.contains(mCommentModel) && mFailedModels.size() == 1) {
                mRefreshView.setVisibility(View.GONE);
                mNetErrorPageView.setVisibility(View.GONE);
                mRootView.setVisibility(View.VISIBLE);
                if (mTurnToComment) {
                    mHandler.post(this::turnToCommentFocus);
                    mTurnToComment = false;
                }
                mHandler.post(() -> {
                    mCommentWrapper.setDefaultViewState(3);
                    mSectionRVWrapper.notifyDataSetChanged(mCommentWrapper);
                });
            } else {
                showErrorPage(0);
            }
        }
    }

    private void turnToComment() {
        // If the first comment row is already on screen, the list goes back to the top; otherwise
        // it scrolls so that row sits just below the offset, so repeated taps switch between the
        // two.
        mHandler.post(() -> {
            LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (lm != null) {
                int commentPos = mSectionRVWrapper.findRealPostition(mCommentWrapper, 0);
                int mLastPos = lm.findLastVisibleItemPosition();
                if (mLastPos >= commentPos) {
                    lm.scrollToPositionWithOffset(0, 0);
                } else {
                    lm.scrollToPositionWithOffset(commentPos,
                            - ResourceUtils.dp2pxById(R.dimen.short_video_detail_offset));
                    mTurnToComment = false;
                }
            }
        });
    }

    private void turnToCommentFocus() {
        // Always scrolls to the first comment row, whatever is visible, and clears the pending
        // jump.
        mHandler.post(() -> {
            LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (lm != null) {
                int commentPos = mSectionRVWrapper.findRealPostition(mCommentWrapper, 0);
                lm.scrollToPositionWithOffset(commentPos,
                        - ResourceUtils.dp2pxById(R.dimen.short_video_detail_offset));
                mTurnToComment = false;
            }
        });
    }

    private void showShareDialog() {
        // The screenshot is the player's cover bitmap; title and share url come from the loaded
        // video, so the detail must be loaded.
        if (mPageItem != null) {
            ControllerShare controllerShare = new ControllerShare(getContext());
            ShareData data = new ShareData();
            data.id = getVideoId();
            if (mVideoControlView != null) {
                data.mScreenshot = mVideoControlView.getCoverBitmap();
            }
            data.mTitle = mPageItem.getOnlineVideo().getTitle();
            data.mUrl = mPageItem.getOnlineVideo().getShareUrl();
            controllerShare.showShareDialog(data);
        }
    }

    @Override
    protected void showErrorPage(int errorCode) {
        if (mRequestIds.size() == 0) {
            mRootView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mNetErrorPageView.setVisibility(View.VISIBLE);
        }
    }

    protected void showRefreshPage() {
        // Shown unconditionally, hiding both the content and the error page.
        mRootView.setVisibility(View.GONE);
        mNetErrorPageView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShortVideoPlayController.getInstance().clear();
        reset();
        mVideoControlView.controller().release();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mRecommendViewWrapper != null && mRecommendViewWrapper.getInnerAdapter() != null ) {
            ((CommonExposeAdapter) mRecommendViewWrapper.getInnerAdapter()).setExposeListener(this);
        }
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mRecommendViewWrapper != null && mRecommendViewWrapper.getInnerAdapter() != null ) {
            ((CommonExposeAdapter) mRecommendViewWrapper.getInnerAdapter()).stopExpose();
            ((CommonExposeAdapter) mRecommendViewWrapper.getInnerAdapter()).setExposeListener(null);
        }
        if (mStartTime != 0) {
            ReportFacade.onTraceDelayEvent("008|001|02|051",
                    new ReportDurationBean(System.currentTimeMillis() - mStartTime));
            mStartTime = 0;
        }
    }

    @Override
    public boolean onBackPressed() {
        ReportFacade.onTraceJumpDelayEvent("008|008|58|051",
                new BackBean(mPageItem.getOnlineVideo() != null ? mPageItem.getOnlineVideo().getVideoId() : mPageItem.getLoadVideoId(),
                        1, mVideoControlView.isPlayComlete() ? 1 : 0));
        return super.onBackPressed();
    }
}
