/*
 * Dialog fragment that lists a batch of comments. The caller passes the list through show(), which
 * stores it before the base class shows the fragment. initContentView wires the list and the space
 * area, and initData builds the adapter and loads the stored list. Tapping the space area, or the
 * adapter's callback, dismisses the dialog, and dismissal first empties the adapter.
 */
package com.vivo.video.online.comment.widget;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.recyclerview.CommentDetailWrapper;

import java.util.List;

/**
 * 评论详情弹窗
 */
public class CommentDetailDialog extends BaseDialogFragment {
    private View mSpaceView;
    private RecyclerView mRecyclerView;
    private CommentDetailWrapper mAdapter;
    // 评论数据
    private List<Comments> mComments;

    @Override
    protected int getContentLayout() {
        return R.layout.short_video_comment_detail_dialog;
    }

    @Override
    protected void initData() {
        super.initData();
        // The click listener handed to the adapter only dismisses this dialog, so any view the
        // adapter binds it to closes the detail list.
        mAdapter = new CommentDetailWrapper(getContext(), v -> dismiss());
        mRecyclerView.setAdapter(mAdapter);
        // A null list leaves the adapter empty; only show(FragmentManager, List) sets it.
        if (mComments != null) {
            mAdapter.notifyDataSetChanged(mComments);
            // Scrolling is posted so that it runs after the pending layout of the new items,
            // leaving the first comment at the top.
            mRecyclerView.post(() -> mRecyclerView.scrollToPosition(0));
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mSpaceView = findViewById(R.id.space_area);
        mRecyclerView = (RecyclerView) findViewById(R.id.comment_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSpaceView.setOnClickListener(view -> dismiss());
    }

    /**
     * Stores the list before calling super.show, so it is already set when initData reads it; the
     * fragment tag is empty.
     */
    public void show(FragmentManager fragmentManager, List<Comments> comments) {
        this.mComments = comments;
        super.show(fragmentManager, "");
    }

    @Override
    public void dismiss() {
        mAdapter.clearData();
        super.dismiss();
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
}
