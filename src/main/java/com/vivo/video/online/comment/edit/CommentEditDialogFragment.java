/*
 * Bottom-anchored, full-width dialog that writes and sends a comment for one video. newInstance
 * stores the video id and type in the arguments bundle, and initData reads them back. initData
 * relies on the views found in initContentView. Every edit updates the send button and saves the
 * text as a draft, and opening the dialog restores that video's draft. A send click posts through
 * mAddCommentModel, whose callbacks clear or keep the text, reset mIsSending and notify the
 * OnSendStateChangeListener.
 */
package com.vivo.video.online.comment.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.model.SimpleNetRepository;
import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.baselibrary.utils.NetworkUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.R;
import com.vivo.video.online.comment.draftbox.CommentDraftBoxManager;
import com.vivo.video.online.comment.edit.model.CommentAddNetDataSource;
import com.vivo.video.online.comment.edit.model.CommentAddResult;
import com.vivo.video.online.comment.network.input.CommentAddInput;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportContentBean;

public class CommentEditDialogFragment extends BaseDialogFragment {
    private static final String TAG = "CommentEditDialogFg";

    private static final String VIDEO_ID_KEY = "video_id";
    private static final String VIDEO_TYPE_KEY = "video_type";

    /**
     * Used by the send-button check. onTextChanged repeats the same limit as the literal 500.
     */
    private static final int INPUT_TEXT_MAX_LEN = 500;

    private EditText mCommentEditText;
    private TextView mSendBtn;
    private View mSpaceArea;

    private OnSendStateChangeListener mOnSendStateChangeListener;

    private String mVideoId;
    private int mVideoType;

    /**
     * Set when a send starts and cleared in both onSuccess and onFail, so taps while a request is
     * in flight are ignored.
     */
    private boolean mIsSending = false;
    /**
     * Length before the latest edit. It lets the over-limit toast fire only when the text crosses
     * from 500 or fewer characters to more.
     */
    private int mBeforeTextLen;
    /**
     * Text captured at send time, so onSendSucceed reports what was sent even though the field is
     * cleared first.
     */
    private String mCommentSend;

    public static CommentEditDialogFragment newInstance(@NonNull String videoId, int videoType) {
        CommentEditDialogFragment commentEditDialogFragment = new CommentEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_ID_KEY, videoId);
        bundle.putInt(VIDEO_TYPE_KEY, videoType);

        commentEditDialogFragment.setArguments(bundle);

        return commentEditDialogFragment;
    }

    public CommentEditDialogFragment() {
        mBeforeTextLen = 0;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.online_video_comment_edit_view;
    }

    @Override
    protected void initContentView() {
        super.initContentView();

        mCommentEditText = (EditText) findViewById(R.id.edit_text);
        mSendBtn = (TextView) findViewById(R.id.send_btn);
        mSpaceArea = findViewById(R.id.space_area);

        // Starts disabled because the field starts empty; afterTextChanged enables it once there
        // is text.
        mSendBtn.setEnabled(false);

        Window window = getDialog().getWindow();
        if (window != null) {
            // Shows the keyboard when the dialog opens and pans the window so the input stays
            // visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoId = bundle.getString(VIDEO_ID_KEY);
            mVideoType = bundle.getInt(VIDEO_TYPE_KEY);
        }

        mSpaceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mBeforeTextLen = s.length();
                BBKLog.i(TAG, "BeforeTextChanged, text length is " + mBeforeTextLen);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BBKLog.i(TAG, "OnTextChanged, text length is " + s.length());
                // Example: at 500 characters, typing one more gives before 500 and now 501, so the
                // toast shows. Typing again gives before 501, so it stays silent.
                if (s.length() > 500 && mBeforeTextLen <= 500) {
                    ToastUtils.show(R.string.online_video_comment_over_input_toast);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is untrimmed, so spaces alone enable the button; the click handler trims
                // and shows the no-data toast. The draft save after this empties the whole draft
                // box once the text is blank.
                mSendBtn.setEnabled((s.toString().length() > 0) &&
                        (s.toString().length() <= INPUT_TEXT_MAX_LEN));

                //把正在编辑的草稿保存起来
                CommentDraftBoxManager.getInstance().insertDraft(mVideoId, s.toString());
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1 and 2 each send a different trace event, and other types send none. The
                // event fires before the network check, so it is sent even when the send is
                // blocked.
                if (mVideoType == 1) {
                    ReportFacade.onTraceDelayEvent("008|018|01|051", new ReportContentBean(mVideoId));
                } else if (mVideoType == 2) {
                    ReportFacade.onTraceDelayEvent("011|010|01|051", new ReportContentBean(mVideoId));
                }

                if (NetworkUtils.isConnected()) {
                    String comment = mCommentEditText.getText().toString();
                    // Only the emptiness check is trimmed; the untrimmed text is what gets sent.
                    if (comment.trim().length() > 0) {
                        if(!mIsSending) {
                            mIsSending = true;
                            mCommentSend = comment;
                            if (mOnSendStateChangeListener != null) {
                                mOnSendStateChangeListener.onSendStart(mVideoId, mCommentSend);
                            }
                            mAddCommentModel.load(new CommentAddInput(mVideoId, mVideoType, mCommentSend),
                                            1);
                        }
                    } else {
                        ToastUtils.show(R.string.online_video_comment_send_no_data_toast);;
                    }
                } else {
                    ToastUtils.show(R.string.online_lib_network_error);
                }
            }
        });

        // setText fires the watcher added above, so restoring a draft also re-saves it and enables
        // the send button, and the cursor is moved to the end.
        if (CommentDraftBoxManager.getInstance().hasDraft(mVideoId)) {
            String draft = CommentDraftBoxManager.getInstance().getDraft(mVideoId);
            if (draft != null) {
                mCommentEditText.setText(draft);
                mCommentEditText.setSelection(draft.length());
            }
        } else {
            //清空草稿箱的内容, 保证同一时间草稿箱只保存一条草稿.
            CommentDraftBoxManager.getInstance().clearDraft();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that implements the listener is picked up on attach; a later
        // setOnSendStateChangeListener call replaces it.
        if (context instanceof OnSendStateChangeListener) {
            mOnSendStateChangeListener = (OnSendStateChangeListener)context;
        }
    }

    public void setOnSendStateChangeListener(@NonNull OnSendStateChangeListener listener) {
        mOnSendStateChangeListener = listener;
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }

    @Override
    protected boolean isWidthMatchScreen() {
        return true;
    }

    //评论发送状态变化的接口
    public interface OnSendStateChangeListener {
        void onSendStart(String videoId, String comment);
        void onSendSucceed(String videoId, String comment, int commentId, long pcursor);
        void onSendFailed(String videoId, int errorCode);
    }

    //评论发送Model
    private CommonModel<CommentAddInput, CommentAddResult> mAddCommentModel = new CommonModel<>(new Contract.IView<CommentAddResult>() {
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void setLoading(boolean active, int loadingType) {
            //todo nothing
        }

        @Override
        public void onSuccess(CommentAddResult sendResult, int loadingType) {
            //得到当前最新评价的ID和pcursor;
            ToastUtils.show(R.string.online_video_comment_send_succeed);
            //清空正在编辑的内容
            mCommentEditText.setText("");
            // The setText("") above has already fired the watcher, disabling send and emptying the
            // draft box, before the listener hears of success.
            if (mOnSendStateChangeListener != null) {
                mOnSendStateChangeListener.onSendSucceed(mVideoId, mCommentSend, sendResult.getCommentId(), sendResult.getPcursor());
            }
            mIsSending = false;
        }

        @Override
        public void onFail(int loadingType, NetException exception) {
            // 10009 notifies the account layer that login expired, 10010 and 10008 show their own
            // toasts (the latter long), and any other code shows the generic failure toast. The
            // text is kept so the user can retry.
            switch (exception.getErrorCode()) {
                case 10009:
                    //没有登入
                    AccountFacade.notifyLoginExpired();
                    break;
                case 10010:
                    //敏感词
                    ToastUtils.show(R.string.online_video_comment_forbidden_text);
                    break;
                case 10008:
                    //发表频率限制
                    ToastUtils.showLong(R.string.online_video_comment_send_frequency);
                    break;
                default:
                    ToastUtils.show(R.string.online_video_comment_send_failed);
                    break;
            }
            if (mOnSendStateChangeListener != null) {
                mOnSendStateChangeListener.onSendFailed(mVideoId, exception.getErrorCode());
            }
            // Cleared after the listener runs, so a new send can start only once the failure has
            // been delivered.
            mIsSending = false;
        }
    }, SimpleNetRepository.newInstance(new CommentAddNetDataSource()));
}
