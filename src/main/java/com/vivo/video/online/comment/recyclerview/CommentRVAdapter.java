/*
 * Binds each comment in a video's comment list and lets the signed-in user delete their own
 * comments. A single item delegate fills avatar, nickname, expandable content and time, and
 * tapping into the content opens a detail dialog holding just that comment. When the comment's
 * openId matches the current account, a delete button opens a confirm dialog. Confirming starts a
 * delete request whose callbacks show a toast, notify the OnCommentDeleteListener and send a
 * report event. The videoSource value picks the report events: 1 and 2 each have their own codes,
 * and any other value sends none.
 */
package com.vivo.video.online.comment.recyclerview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.model.DataSource;
import com.vivo.video.baselibrary.model.SimpleNetRepository;
import com.vivo.video.baselibrary.ui.dialog.VideoPinkStyleDialog;
import com.vivo.video.baselibrary.ui.view.CircleImageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.BaseViewHolder;
import com.vivo.video.baselibrary.ui.view.recyclerview.ItemViewDelegate;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.model.CommentDeleteNetDataSource;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.network.input.CommentDeleteInput;
import com.vivo.video.online.comment.widget.CommentDeleteDialog;
import com.vivo.video.online.comment.widget.CommentDetailDialog;
import com.vivo.video.online.model.DateHelper;
import com.vivo.video.online.widget.ExtendTextView;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.shortvideo.VideoReportBean;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 评论列表RecyclerView适配器
 */
public class CommentRVAdapter extends MultiItemTypeAdapter {

    /**
     * 评论删除监听
     */
    public interface OnCommentDeleteListener {
        /**
         * 评论删除成功
         *
         * @param position 位置
         * @param comments 评论
         */
        void onDeleteSuccess(int position, Comments comments);

        /**
         * 评论删除失败
         *
         * @param position 位置
         * @param comments 评论
         */
        void onDeleteFail(int position, Comments comments);

    }

    /**
     * context must be a FragmentActivity, since both dialogs are shown through its support
     * fragment manager after a cast. videoId goes into the delete request and the report beans,
     * and listner may be null.
     */
    public CommentRVAdapter(final Context context, final String videoId, final int videoSource,
            final OnCommentDeleteListener listner) {
        super(context);
        final String smallVideoId = videoId;
        // This is the only delegate and isForViewType is always true, so every row uses the
        // comment item layout.
        addItemViewDelegate(55, new ItemViewDelegate<Comments>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.short_video_comment_item;
            }

            @Override
            public boolean isForViewType(Comments item, int position) {
                return true;
            }

            /**
             * 子类必须重载的绑定数据到 view 中
             */
            @Override
            public void convert(final BaseViewHolder holder, final Comments comments,
                    final int position) {
                CircleImageView userIcon = holder.getView(R.id.user_icon);
                TextView nickName = holder.getView(R.id.user_nickname);
                final ExtendTextView comentComent = holder.getView(R.id.comment_content);
                TextView commentTime = holder.getView(R.id.comment_time);
                final TextView delete = holder.getView(R.id.delete_tv);

                // When the content view fires this listener, a CommentDetailDialog opens with a
                // one-element list holding this row's comment, and then a jump event is reported
                // for source 1 or 2.
                comentComent.setListener(() -> {
                    CommentDetailDialog detailDialog = new CommentDetailDialog();
                    List<Comments> commentslist = new LinkedList<>();
                    commentslist.add(comments);
                    detailDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                            commentslist);
                    if (1 == videoSource) {
                        ReportFacade.onTraceJumpDelayEvent("008|020|01|051",
                                new VideoReportBean(smallVideoId));
                    } else if (2 == videoSource) {
                        ReportFacade.onTraceJumpDelayEvent("011|012|01|051",
                                new VideoReportBean(smallVideoId));
                    }
                });
                comentComent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 消费长按事件，不再交给父控件处理
                        return true;
                    }
                });

                // Delete is offered only when both openIds are non-empty and equal. An empty
                // openId on either side hides the button, so another user's comment never shows
                // it.
                if (!TextUtils.isEmpty(comments.getOpenId()) && !TextUtils.isEmpty(
                        AccountFacade.getAccountInfo().openId) && AccountFacade.getAccountInfo()
                        .openId.equals(comments.getOpenId())) {
                    delete.setVisibility(View.VISIBLE);
                    // position and comments are captured at bind time, so the callbacks below
                    // report the row as it was when it was last bound.
                    delete.setOnClickListener(view -> {
                        final CommentDeleteDialog dialog = new CommentDeleteDialog();
                        dialog.setOnDialogClickListener(new VideoPinkStyleDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // A new repository is built on each confirm. The request input
                                // carries videoId, videoSource and the comment id.
                                SimpleNetRepository repository = SimpleNetRepository.
                                        newInstance(new CommentDeleteNetDataSource());
                                repository.load(new DataSource.LoadCallback() {
                                    @Override
                                    public void onLoaded(Object o) {
                                        ToastUtils.show(
                                                ResourceUtils.getString(R.string.comment_delete_success));
                                        // The listener is told after the toast. The adapter's own
                                        // data is not changed here, so any removal of the row is
                                        // left to the listener.
                                        if (null != listner) {
                                            listner.onDeleteSuccess(position, comments);
                                        }
                                        // The report bean's second field records the outcome: "0"
                                        // on success here and "1" in the failure branch below. For
                                        // example, a failed delete from source 2 sends the
                                        // source-2 event with "1".
                                        if (1 == videoSource) {
                                            ReportFacade.onTraceDelayEvent("008|019|65|051",
                                                    new VideoReportBean(smallVideoId,
                                                            String.valueOf(0)));
                                        } else if (2 == videoSource) {
                                            ReportFacade.onTraceDelayEvent("011|011|65|051",
                                                    new VideoReportBean(smallVideoId,
                                                            String.valueOf(0)));
                                        }
                                    }

                                    // The failure path mirrors success: a toast, then onDeleteFail
                                    // with the same captured position and comment, then the
                                    // failure report.
                                    @Override
                                    public void onDataNotAvailable(NetException rxThrowable) {
                                        ToastUtils.show(
                                                ResourceUtils.getString(R.string.comment_delete_fail));
                                        if (null != listner) {
                                            listner.onDeleteFail(position, comments);
                                        }
                                        if (1 == videoSource) {
                                            ReportFacade.onTraceDelayEvent("008|019|65|051",
                                                    new VideoReportBean(smallVideoId,
                                                            String.valueOf(1)));
                                        } else if (2 == videoSource) {
                                            ReportFacade.onTraceDelayEvent("011|011|65|051",
                                                    new VideoReportBean(smallVideoId,
                                                            String.valueOf(1)));
                                        }
                                    }

                                }, 1, new CommentDeleteInput(videoId, videoSource, comments
                                        .getCommentId()));
                                // The confirm dialog closes as soon as load returns, without
                                // waiting for either callback.
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                // Cancel only closes the dialog, and no request is made.
                                dialog.dismiss();
                            }
                        });
                        dialog.show(((FragmentActivity) context).getSupportFragmentManager());
                    });
                } else {
                    // Rows are recycled, so the button must be hidden again when a holder that
                    // showed it is rebound to someone else's comment.
                    delete.setVisibility(View.GONE);
                }

                // As in the detail adapter, user info must be present because it is dereferenced
                // without a check.
                ImageLoader.getInstance().displayImage(context, comments.getUserInfo().getAvatar(),
                        userIcon, AccountFacade.getAvatarImageLoadOption());
                nickName.setText(comments.getUserInfo().getNickName());
                comentComent.setExtendText(comments.getContent());
                commentTime.setText(DateHelper.format(new Date(comments.getCommentTime())));
            }
        });
    }

}
