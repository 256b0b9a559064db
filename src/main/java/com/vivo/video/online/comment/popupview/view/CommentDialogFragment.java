/*
 * Dialog fragment that shows one video's comments and implements ICommentPopupView for a
 * CommentPopupViewController paired with a new CommentPopupViewDataManager. The video item travels
 * in the fragment arguments; initData hands it to the controller once and then calls start. The
 * show and list callbacks switch among the error view, state view, list and edit area. Clicks,
 * retries, load-more requests and deletions flow back to the controller. Those callbacks check
 * isActive first and only log when the fragment is not attached.
 */
package com.vivo.video.online.comment.popupview.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.LoadMoreWrapper;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.popupview.controller.CommentPopupViewController;
import com.vivo.video.online.comment.popupview.controller.ICommentPopupViewController;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewDataManager;
import com.vivo.video.online.comment.popupview.model.CommentPopupViewItem;
import com.vivo.video.online.comment.recyclerview.CommentRVAdapter;
import com.vivo.video.online.comment.recyclerview.SmallVideoCommentWrapper;
import com.vivo.video.online.comment.widget.SmallVideoCommentStateView;
import com.vivo.video.online.shortvideo.feeds.model.VideoFormat;
import com.vivo.video.online.smallvideo.detail.widget.SmallVideoCommentNetErrorView;

import java.util.List;
import java.util.Locale;

public class CommentDialogFragment extends BaseDialogFragment implements ICommentPopupView {

    private static final String TAG = "CommentDialogFragment";
    private static final String COMMENT_ITEM_KEY = "comment_item";
    private ImageView mCloseBtn;
    private TextView mCommentCountTv;
    private TextView mCommentEdit;
    private SmallVideoCommentNetErrorView mCommentErrorView;
    private SmallVideoCommentStateView mCommentStateView;
    private RecyclerView mCommentListView;
    private ViewGroup mEditArea;
    private SmallVideoCommentWrapper mAdapter;
    private ICommentPopupViewController mController;
    private OnCommentStateChangeListener mOnCommentStateChangeListener;
    private View mSpaceArea;

    public static CommentDialogFragment newInstance(@NonNull CommentPopupViewItem item) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(COMMENT_ITEM_KEY, item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces an existing fragment's arguments with a fresh bundle holding the new item. initData
     * reads the arguments only while mController is still null.
     */
    public static CommentDialogFragment upDateArguments(CommentDialogFragment fragment, @NonNull CommentPopupViewItem item) {
        Bundle args = new Bundle();
        args.putParcelable(COMMENT_ITEM_KEY, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.online_video_comment_list_view;
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mCommentCountTv = (TextView) findViewById(R.id.comment_count);
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mEditArea = (ViewGroup) findViewById(R.id.edit_area);
        mCommentEdit = (TextView) findViewById(R.id.comment_edit);
        mSpaceArea = findViewById(R.id.space_area);
        mCommentErrorView = (SmallVideoCommentNetErrorView) findViewById(R.id.comment_error);
        mCommentStateView = (SmallVideoCommentStateView) findViewById(R.id.comment_state_view);
        mCommentListView = (RecyclerView) findViewById(R.id.comment_list);

        Window window = getDialog().getWindow();
        if (window != null) {
            // SOFT_INPUT_ADJUST_NOTHING keeps the dialog window from resizing or panning when the
            // soft keyboard opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The controller is created once; later initData calls skip the argument lookup and only
        // call start again, keeping the same data manager. With no arguments or no item, the
        // controller's initData is skipped but start still runs.
        if (mController == null) {
            mController = new CommentPopupViewController(this, new CommentPopupViewDataManager());
            CommentPopupViewItem item = null;
            Bundle args = getArguments();
            if (args != null) {
                item = args.getParcelable(COMMENT_ITEM_KEY);
            }

            if (item != null) {
                mController.initData(item);
            }

            mController.start();
        } else {
            mController.start();
        }
    }

    @Override
    public void initView(CommentPopupViewItem item) {
        // The count is shortened by VideoFormat.formatCommentCnt and inserted as a string into the
        // count text resource.
        mCommentCountTv.setText(
                getResources().getString(R.string.online_video_comment_detail_view_count_text,
                        String.format(Locale.getDefault(), "%s", VideoFormat.formatCommentCnt(item.getCommentCount()))));

        mCloseBtn.setOnClickListener(this);
        mEditArea.setOnClickListener(this);
        mSpaceArea.setOnClickListener(this);

        mCommentErrorView.setOnRefreshListener(new IErrorPageView.OnRefreshListener() {
            @Override
            public void onRefreshBtnClick() {
                mController.onRetryBtnClick();
            }
        });

        // A forbidComment of 0 shows the input hint and enables the edit area; any other value
        // shows the forbidden text and disables it.
        mCommentEdit.setText(item.getForbidComment() == 0 ?
                R.string.online_video_comment_text_hint :
                R.string.online_video_comment_forbidden_text);
        mEditArea.setEnabled(item.getForbidComment() == 0);

        mCommentListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // On a successful delete, the host listener hears first, then the controller updates the
        // model. The adapter row is removed last, and only if the fragment is still attached. A
        // failed delete changes nothing.
        mAdapter = new SmallVideoCommentWrapper(getActivity(), item.getVideoId(), new CommentRVAdapter.OnCommentDeleteListener() {
            @Override
            public void onDeleteSuccess(int position, Comments entity) {

                if (mOnCommentStateChangeListener != null) {
                    mOnCommentStateChangeListener.onCommentDelete();
                }

                mController.deleteUserComment(position);

                if (!isActive()) {
                    BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
                } else {
                    mAdapter.removeData(position);
                }
            }

            @Override
            public void onDeleteFail(int position, Comments entity) {

            }
        });

        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mController.onLoadMoreRequest();
            }
        });

        mCommentListView.setAdapter(mAdapter);
    }

    @Override
    public void showLoadingView() {
        // Callbacks can arrive after the fragment has left its host; view and resource access is
        // then skipped and the call is only logged.
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            mCommentErrorView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.GONE);
            mEditArea.setVisibility(View.VISIBLE);
            mCommentStateView.setVisibility(View.VISIBLE);
            mCommentStateView.setViewState(0);
        }
    }

    @Override
    public void showNetErrorView() {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            // The network error view also hides the edit area, whereas the loading and no-data
            // views keep it visible.
            mCommentErrorView.setVisibility(View.VISIBLE);
            mCommentStateView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.GONE);
            mEditArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoDataView() {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            mCommentErrorView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.GONE);
            mEditArea.setVisibility(View.VISIBLE);
            mCommentStateView.setVisibility(View.VISIBLE);
            mCommentStateView.setViewState(2);
        }
    }

    @Override
    public void showForbidView() {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            // Unlike the no-data view, the forbid view hides the edit area too.
            mCommentErrorView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.GONE);
            mEditArea.setVisibility(View.GONE);
            mCommentStateView.setVisibility(View.VISIBLE);
            mCommentStateView
                    .setViewState(1);
        }
    }

    @Override
    public void showLoadMoreFailed() {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            // Both load-more outcomes only pass a message to the adapter wrapper and leave panel
            // visibility unchanged.
            mAdapter.setLoadMoreFailed(getResources().getString(R.string.online_video_comment_load_error));
        }
    }

    @Override
    public void showLoadNoMore() {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            mAdapter.setLoadMoreFinished(null, getResources().getString(R.string.online_video_comment_no_more_data));
        }
    }

    @Override
    public void refreshCommentList(List<Comments> comments) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            // Making the list and edit area visible lets a delivered list replace an earlier error
            // or state view.
            mCommentErrorView.setVisibility(View.GONE);
            mCommentStateView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.VISIBLE);
            mEditArea.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged(comments);
        }
    }

    @Override
    public void loadMoreCommentList(List<Comments> comments) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            // A page is appended through setLoadMoreFinished with no message; showLoadNoMore
            // passes null comments with a message instead.
            mAdapter.setLoadMoreFinished(comments, null);
        }
    }

    @Override
    public void upDateUserComment(Comments comment) {
        if (!isActive()) {
            BBKLog.i(TAG, "Fragment is not active, isAdd = " + isAdded() + " ,isDetach = " + isDetached());
        } else {
            // A newly posted comment is dropped when the fragment is detached or the controller
            // was never created.
            if (mController != null) {
                mController.upDateUserComment(comment);
            }
        }
    }

    @Override
    public void upDateCommentCount(int count) {
        // Skipped silently when detached, since getResources needs an attached fragment.
        if (isActive()) {
            mCommentCountTv.setText(
                    getResources().getString(R.string.online_video_comment_detail_view_count_text,
                            String.format(Locale.getDefault(), "%s", VideoFormat.formatCommentCnt(count))));
        }
    }

    @Override
    public void onClick(View v) {
        // The close button and the space area both dismiss; the edit area notifies the host
        // listener before the controller.
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() ==  R.id.edit_area) {
            if (mOnCommentStateChangeListener != null) {
                mOnCommentStateChangeListener.onEditAreaClick();
            }
            mController.onEditAreaClick();
        } else if (v.getId() == R.id.space_area) {
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that implements the interface replaces whatever listener the field held
        // before attach.
        if (context instanceof OnCommentStateChangeListener) {
            mOnCommentStateChangeListener = (OnCommentStateChangeListener) context;
        }
    }

    /**
     * onEditAreaClick fires on every edit area click and onCommentDelete on each successful
     * deletion, each before the controller is told.
     */
    public interface OnCommentStateChangeListener {
        void onEditAreaClick();
        void onCommentDelete();
    }

    public void setOnCommentStateChangeListener(@NonNull OnCommentStateChangeListener listener) {
        mOnCommentStateChangeListener = listener;
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }

    @Override
    protected boolean isWidthMatchScreen() {
        return true;
    }

    @Override
    protected int getTransitionAnimation() {
        return R.style.CommentDialogFragmentAnimStyle;
    }

    /**
     * Guards view and resource access in callbacks that may run after the dialog is gone.
     */
    private boolean isActive() {
        return isAdded() && !isDetached();
    }
}
