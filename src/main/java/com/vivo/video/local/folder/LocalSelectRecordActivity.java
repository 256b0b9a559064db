/*
 * Lists local videos chosen by a file-path LIKE filter, loaded through the folder adapter's cursor
 * loader. The screen offers an edit mode for multi-select delete, swipe-to-delete, and a
 * long-press menu for delete, rename, details and share. initCursorParameters must fill selection
 * and args before initRecyclerView starts the loader, and initListener needs the adapter that
 * initRecyclerView creates. The menus, the delete dialog and the rename dialog share the current
 * video bean and the delete-all flag, and that flag decides between a batch delete of checked rows
 * and a single delete. Subclasses swap the title, filter and report codes.
 */
package com.vivo.video.local.folder;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.baselibrary.ui.dialog.BottomEditDialog;
import com.vivo.video.baselibrary.ui.view.ITitleView;
import com.vivo.video.baselibrary.ui.view.SwipeMenuLayout;
import com.vivo.video.baselibrary.utils.FileUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.call.DeleteAsyncTask;
import com.vivo.video.local.common.list.VideoListAdapter;
import com.vivo.video.local.common.list.VideoListViewBean;
import com.vivo.video.local.dialog.DeleteDialog;
import com.vivo.video.local.dialog.DetailInfoDialog;
import com.vivo.video.local.dialog.LocalTitleView;
import com.vivo.video.local.dialog.LongPressMenuDialog;
import com.vivo.video.local.dialog.RenameDialog;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;
import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.model.LocalVideoModel;
import com.vivo.video.local.util.LocalVideoUtil;
import com.vivo.video.player.floating.FloatingWindowVideoManager;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;
import com.vivo.video.sdk.report.inhouse.mine.bean.ReportDeleteBean;
import com.vivo.video.sdk.report.inhouse.other.SingleReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalSelectRecordActivity extends BaseActivity implements VideoListAdapter.OnItemClickListener,
        BottomEditDialog.ChildrenListener {
    private static final String TAG = "LocalSelectRecordActivity";
    /**
     * Created in initRecyclerView, so every member that uses it requires initContentView to have
     * run first.
     */
    protected LocalFolderAdapter mAdapter;
    /**
     * The video that the latest long-press or swipe-delete picked; single delete, rename, details
     * and share all act on it.
     */
    private LocalVideoBean mCurrentLocalVideoBean;
    private DeleteDialog mDeleteDialog;
    private View mPopView;
    private DeleteAsyncTask mDeleteAsyncTask;
    private BottomEditDialog mBottomEditDialog;
    private RecyclerView mRecyclerView;
    private ViewStub mEmptyStub;
    private View mEmptyView;
    private DetailInfoDialog mDetailInfoDialog;
    private RenameDialog mRenameDialog;
    private FragmentManager mChildFragmentManager;
    /**
     * Tells the delete dialog what to act on: true means the checked rows of edit mode, false
     * means the single current video.
     */
    private boolean mIsDeleteAll;
    /**
     * Header items shown before cursor rows; its size is the offset from an adapter position to a
     * cursor row.
     */
    private List<VideoListViewBean> mData = new ArrayList<>();
    private LongPressMenuDialog mLongPressMenuDialog;
    protected ImageButton mTitleLeftView;
    protected TextView mTitleRightView;
    /**
     * The long-pressed row, whose swipe is re-enabled on menu dismiss only outside edit mode.
     */
    private SwipeMenuLayout mSwipeMenuLayout;
    /**
     * Loader filter and its arguments, both null (no filter) unless initCursorParameters sets
     * them.
     */
    protected String selection = null;
    protected String[] args = null;
    protected String keyword = null;
    /**
     * Set on every resume so that onPause can report the time spent on screen since then.
     */
    private long mReportTimeStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SingleReportUtils.reportLaunchSource(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Long-press menu actions; each reads mCurrentLocalVideoBean, which onItemLongClickListener
     * sets before showing the menu.
     */
    LongPressMenuDialog.MenuItemClickListener menuItemClickListener = new LongPressMenuDialog.MenuItemClickListener() {
        @Override
        public void onMenuDeleteClicked() {
            mLongPressMenuDialog.dismiss();
            mIsDeleteAll = false;
            showDeleteDialog();
        }

        @Override
        public void onMenuRenameClicked() {
            mLongPressMenuDialog.dismiss();
            // A new rename dialog is built on every use, while the detail dialog below is created
            // once and reused.
            mRenameDialog = new RenameDialog();
            mRenameDialog.setOnRenameDialogListener(mRenameDialogListener);
            mRenameDialog.setLocalVideoBean(mCurrentLocalVideoBean);
            mRenameDialog.show(mChildFragmentManager);
        }

        @Override
        public void onMenuDetailClicked() {
            mLongPressMenuDialog.dismiss();
            if (mDetailInfoDialog == null) {
                mDetailInfoDialog = new DetailInfoDialog();
            }
            mDetailInfoDialog.setVideoBean(mCurrentLocalVideoBean);
            mDetailInfoDialog.show(mChildFragmentManager);
        }

        @Override
        public void onDismiss() {
            mSwipeMenuLayout.setSwipeEnable(!mAdapter.isEditMode());
        }

        @Override
        public void onMenuShareClicked() {
            mLongPressMenuDialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(mCurrentLocalVideoBean.videoType);
            // Shares a media-store content URI built from the video id, with the MIME type taken
            // from the bean.
            intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCurrentLocalVideoBean.id));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.videoplayer_videoplayer_listviewlongclickdialog_share)));
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(R.string.videoplayer_videoplayer_errorNotAvailableAppForSending);
            }
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.local_record_fragment_tab;
    }

    /**
     * A subclass returning false keeps the edit button hidden even when the list has rows.
     */
    protected boolean isShowEdit() {
        return true;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mChildFragmentManager = getSupportFragmentManager();

        // The empty stub is found first because the adapter's content-change callback can inflate
        // it once the loader delivers.
        initEmptyView();
        initRecyclerView();
        initTitleViewLayout();
        // Must follow initRecyclerView, which creates the adapter this registers on.
        initListener();
    }

    private void initEmptyView() {
        mEmptyStub = findViewById(R.id.view_stub_empty);
    }

    protected void initTitleViewLayout() {
        mTitleRightView = (TextView) mTitleView.getRightView();
        mTitleRightView.setOnClickListener(v -> toggleSelectMode());

        mTitleRightView.setTextColor(ResourceUtils.getColor(R.color.local_video_delete_cancel_gray));

        mTitleLeftView = (ImageButton) mTitleView.getLeftView();
        // The back button goes straight to the base back handling, skipping this class's edit-mode
        // and back-stack steps.
        mTitleLeftView.setOnClickListener(mTitleBackBtnOnClickListener);
    }


    @Override
    protected ITitleView getTitleView() {
        // Stores the new title view in mTitleView, which initTitleViewLayout and showEmptyView
        // read later.
        mTitleView = new LocalTitleView(this);
        return mTitleView;
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.local_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 消除Item添加时的闪烁
        mRecyclerView.setItemAnimator(null);
        // The header list and the filter must both be ready before the adapter is built and its
        // loader started.
        setupHeaderData();
        initCursorParameters();
        // The cursor starts null; initLoader supplies it once loading completes.
        mAdapter = new LocalFolderAdapter(mActivity, null, new VideoListAdapter.EditModeListener() {
            @Override
            public void onEditClicked() {
                toggleSelectMode();
            }

            @Override
            public void onItemCheckStateChanged() {
                updateEditState();
            }

            @Override
            public void onItemDelete(LocalVideoBean videoBean) {
                reportSlideDeleteClick();
                mIsDeleteAll = false;
                mCurrentLocalVideoBean = videoBean;
                showDeleteDialog();
            }

            @Override
            public void onContentChanged() {
                // Switches between the empty view and the list each time the loaded content
                // changes.
                showEmptyView();
            }
        });
        mAdapter.setHeadData(mData);
        mAdapter.initLoader(LocalVideoUtil.findVideoProjection(), selection, args);

        mRecyclerView.setAdapter(mAdapter);
    }

    protected void initCursorParameters() {
        keyword = LocalVideoUtil.getRecordVideoPathSegment();
        if (!StringUtils.isNullOrEmpty(keyword)) {
            // Keeps only rows whose file path contains the record segment, matched anywhere
            // through the surrounding percent signs.
            selection = String.format("%s LIKE ?", MediaStore.Video.Media.DATA);
            args = new String[]{"%" + keyword + "%"};
        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and stays on the screen.
        if (mAdapter.isEditMode()) {
            toggleSelectMode();
        } else {
            int count = mChildFragmentManager.getBackStackEntryCount();
            // Pops one fragment back-stack entry if there is one, then still passes back to the
            // base handling.
            if (count > 0) {
                mChildFragmentManager.popBackStack();
            }
            super.onBackPressed();
        }
    }

    private void toggleSelectMode() {
        // The count read after the flip already reflects the new mode, which is why the insert
        // uses count - 1 and the remove uses count. Per the existing comments, entering edit mode
        // with 5 video rows gives 6 and an insert at 5, and leaving gives 5 and a remove at 5.
        mAdapter.setIsEditMode(!mAdapter.isEditMode());
        if (mAdapter.isEditMode()) {
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);   // EmptyView期间的动画，插入空白View
        } else {
            mAdapter.notifyItemRemoved(mAdapter.getItemCount());    // EmptyView期间的动画，移除空白View
        }
        // Also called on every check change, so while in edit mode each check change sends the
        // edit-click report again.
        updateEditState();
    }

    private void updateEditState() {
        // The bottom bar must exist before it is shown, hidden or refreshed.
        initPop();
        if (mAdapter.isEditMode()) {
            reportEditClick();
            mTitleRightView.setText(R.string.local_cancel);     // 切换title的显示
            showOrHidPop(true);       // 切换弹出栏的显示和隐藏
        } else {
            showOrHidPop(false);
            mTitleRightView.setText(R.string.local_edit);       // 切换title的显示
            // Leaving edit mode clears every check, so a later edit session starts with nothing
            // selected.
            mAdapter.setCheckStateMapAll(false);
        }
        flushBottomCollection(); //刷新底部收藏栏信息
    }

    void setupHeaderData() {
        // Empty by default, so the position offset is zero unless this is changed.
        mData = new ArrayList<>();
    }

    protected View.OnClickListener mTitleBackBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Calls the base class's onBackPressed directly, bypassing this class's override.
            LocalSelectRecordActivity.super.onBackPressed();
        }
    };

    protected void initListener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClickListener(int pos) {
        reportItemClick();
        // Subtracts the header items to reach the cursor row; with no headers, position 3 reads
        // row 3.
        int position = pos - mAdapter.getHeadDataSize();
        mAdapter.getCursor().moveToPosition(position);
        int mOnItemClickVideoId = mAdapter.getCursor().getInt(mAdapter.getCursor().getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));

        // The file may have been removed since the cursor loaded, so its existence is checked by
        // id before playing.
        if (!LocalVideoModel.getInstance().isVideoExist(mOnItemClickVideoId, this)) {
            ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
        } else {
            Intent intent = new Intent();
            // If a floating-window video is playing, the clicked id is saved to preferences and
            // the window is hidden. Both branches then launch the same player intent.
            if (FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing()) {
                BBKLog.e(TAG, "   onItemClickListener hideFloatingWindowVideo ");
                VideoSharedPreferencesUtil.setMovieViewActivityType(true);
                VideoSharedPreferencesUtil.setRecentVideoId(mOnItemClickVideoId);
                FloatingWindowVideoManager.getInstance().hideFloatingWindowVideo(true);
                intent.setClass(this, LocalMovieViewActivity.class);
                intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mOnItemClickVideoId));
                startActivity(intent);
            } else {
                intent.setClass(this, LocalMovieViewActivity.class);
                intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mOnItemClickVideoId));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClickListener(int pos, View view) {
        reportItemLongClick();
        // The cast requires every long-pressed item view to be a SwipeMenuLayout; any other view
        // throws ClassCastException.
        mSwipeMenuLayout = (SwipeMenuLayout) view;
        if (mLongPressMenuDialog == null) {
            mLongPressMenuDialog = new LongPressMenuDialog();
            mLongPressMenuDialog.setOnMenuItemClickListener(menuItemClickListener);
        }
        // Moves to the cursor row behind the pressed position by skipping header items, then
        // builds the bean the menu acts on.
        mAdapter.getCursor().moveToPosition(pos - mData.size());
        mCurrentLocalVideoBean = LocalVideoModel.getInstance().getVideo(mAdapter.getCursor());
        mLongPressMenuDialog.setVideoTitle(mCurrentLocalVideoBean.name);
        mLongPressMenuDialog.show(mChildFragmentManager);
    }

    private void initPop() {
        // A ViewStub can inflate only once, so the null check keeps inflation and the bottom bar's
        // setup to the first call.
        if (mPopView == null) {
            ViewStub collectStub = findViewById(R.id.view_stub_collection);
            collectStub.inflate();
            mPopView = findViewById(R.id.collection_view);
            mBottomEditDialog = new BottomEditDialog(mPopView);
            mBottomEditDialog.setEditStyle(R.color.video_lib_pink_color, R.color.bottom_delete_normal);
            mBottomEditDialog.setOnChildrenClickListener(this);
        }

    }

    private void showOrHidPop(boolean show) {
        mBottomEditDialog.showNormalView(show);
    }

    @Override
    public void onSelectStateChanged(boolean isSelectAll) {
        // Select-all or deselect-all from the bottom bar applies to every row, then the counts are
        // refreshed.
        mAdapter.setCheckStateMapAll(isSelectAll);
        flushBottomCollection();
    }

    private void flushBottomCollection() {
        // Shows the checked count against the total number of cursor rows.
        mBottomEditDialog.flushEditBar(mAdapter.getCheckedCount(), mAdapter.getCursor().getCount());
    }


    @Override
    public void onDeleteAllChecked() {
        mIsDeleteAll = true;
        int deleteCount = mAdapter.getCheckedCount();
        // With nothing checked, only a toast is shown; otherwise the count is reported and the
        // dialog asks for confirmation.
        if (deleteCount == 0) {
            ToastUtils.show(R.string.confirm_delete_info_none);
        } else {
            reportEditDeleteClick(deleteCount);
            showDeleteDialog();
        }

    }

    private DeleteDialog.DeleteDialogListener mDeleteDialogListener = new DeleteDialog.DeleteDialogListener() {
        @Override
        public void onDeleteDialogConfirm() {
            if (mIsDeleteAll) {
                // Must run before toggleSelectMode, which clears every check through
                // setCheckStateMapAll(false). The header count is passed along with the cursor and
                // check map.
                HashMap<Integer, Integer> deleteMap = LocalVideoModel.getInstance().filterDeleteVideos(mAdapter.getCursor(),
                        mAdapter.getCheckStateMap(), mData.size());
                toggleSelectMode();
                mAdapter.mIsShowAnimation = false;
                deleteWithUpdate(deleteMap);
            } else {
                // Single delete checks by path that the file still exists, then deletes
                // asynchronously by id.
                if (!LocalVideoModel.getInstance().isVideoExist(mCurrentLocalVideoBean.path)) {
                    ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
                } else {
                    LocalVideoModel.getInstance().deleteOneVideoAsync(mCurrentLocalVideoBean.id);
                }
            }
            // Reached on every confirm path, so the dialog always closes after confirming.
            mDeleteDialog.dismiss();
        }

        @Override
        public void onDeleteDialogCancel() {
            mDeleteDialog.dismiss();
        }
    };


    private RenameDialog.RenameDialogListener mRenameDialogListener = new RenameDialog.RenameDialogListener() {
        @Override
        public void onRenameDialogConfirm() {
            // With illegal input the dialog stays open and nothing happens.
            if (mRenameDialog.isInputLegal()) {
                mRenameDialog.dismiss();
                if (!LocalVideoModel.getInstance().isVideoExist(mCurrentLocalVideoBean.path)) {
                    ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
                } else {
                    // As on the Local tab: the type is kept, and a name another video has is refused.
                    String newName = LocalVideoModel.getInstance().getNewNameWithType(mCurrentLocalVideoBean,
                            mRenameDialog.getNewName());
                    // An unchanged name returns without writing anything.
                    if (newName.equals(mCurrentLocalVideoBean.name)) {
                        return;
                    } else if (LocalVideoModel.getInstance().isVideoNameExist(newName)) {
                        ToastUtils.show(R.string.local_video_name_has_exist);
                        return;
                    }
                    LocalVideoModel.getInstance().updateVideoName(mCurrentLocalVideoBean, newName);
                }
            }
        }

        @Override
        public void onRenameDialogCancel() {
            mRenameDialog.dismiss();
        }
    };

    private void deleteWithUpdate(HashMap<Integer, Integer> deleteMap) {
        // Each batch delete makes a new task, and only the latest is kept for onDestroy to stop.
        mDeleteAsyncTask = new DeleteAsyncTask(mAdapter, mBottomEditDialog);
        mDeleteAsyncTask.execute(deleteMap);
    }

    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog();
            mDeleteDialog.setDeleteDialogListener(mDeleteDialogListener);
        }
        // The batch text shows the checked count; the single text shows the current video's name.
        String str = mIsDeleteAll
                ? String.format(ResourceUtils.getString(R.string.confirm_delete_info_some), mAdapter.getCheckedCount())
                : String.format(ResourceUtils.getString(R.string.confirm_delete_info), mCurrentLocalVideoBean.name);
        mDeleteDialog.setVideoTitle(str);
        mDeleteDialog.show(mChildFragmentManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the latest delete task if one was started, then closes the adapter's cursor.
        if (mDeleteAsyncTask != null) {
            mDeleteAsyncTask.onDestroy();
        }

        FileUtils.close(mAdapter.getCursor());
    }

    @Override
    public void finish() {
        // 传递列表中视频进度的变化信息
        LocalVideoUtil.setUpdateListItemStaus(mAdapter.mIsVideoProgressChanged);
        super.finish();
    }

    @Override
    protected int getTitleResId() {
        return R.string.videoplayer_videoplayer_listview_headview_recordvideo_text;
    }

    private void showEmptyView() {
        // The list counts as empty when the cursor is null or has no rows.
        if (mAdapter.getCursor() == null || mAdapter.getCursor().getCount() == 0) {
            // 显示空栏
            if (mEmptyView == null) {
                // Inflated only on the first empty state; the title text it hides then stays
                // hidden.
                mEmptyStub.inflate();
                mEmptyView = findViewById(R.id.re_empty);
                // 空栏情况下需要隐藏标题
                findViewById(R.id.local_tv_title).setVisibility(View.GONE);
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // 隐藏编辑按钮
            if (mTitleView != null && mTitleView.getRightView() != null) {
                mTitleView.getRightView().setVisibility(View.GONE);
            }
        } else {
            if (mEmptyView != null) {
                // 隐藏空栏
                mEmptyView.setVisibility(View.GONE);
            }
            // 显示视频列表
            mRecyclerView.setVisibility(View.VISIBLE);
            // 显示编辑按钮
            if (isShowEdit() && mTitleView != null && mTitleView.getRightView() != null) {
                // The edit button comes back only when isShowEdit allows it.
                mTitleView.getRightView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportTimeStart = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Reports the time from the last resume to this pause, and only when the leave code is
        // non-empty.
        if (!TextUtils.isEmpty(getReportLeaveString())) {
            long reportTimeEnd = System.currentTimeMillis();
            ReportFacade.onTraceDelayEvent(getReportLeaveString(), new ReportDurationBean(reportTimeEnd - mReportTimeStart));
        }
        super.onPause();
    }

    private void reportEditClick() {
        // Each report helper fires only for a non-empty code, so a subclass can turn a report off
        // by returning null or "".
        if (!TextUtils.isEmpty(getReportEditClickString())) {
            ReportFacade.onTraceJumpDelayEvent(getReportEditClickString(), null);
        }
    }

    /**
     * Event codes are passed to ReportFacade unchanged; subclasses override them to report under
     * their own codes.
     */
    protected String getReportEditClickString() {
        return "025|002|01|051";
    }

    private void reportItemClick() {
        if (!TextUtils.isEmpty(getReportItemClickString())) {
            ReportFacade.onTraceJumpDelayEvent(getReportItemClickString(), null);
        }
    }

    protected String getReportItemClickString() {
        return "025|003|01|051";
    }

    private void reportItemLongClick() {
        if (!TextUtils.isEmpty(getReportItemLongClickString())) {
            ReportFacade.onTraceJumpDelayEvent(getReportItemLongClickString(), null);
        }
    }

    protected String getReportItemLongClickString() {
        return "025|003|13|051";
    }

    private void reportEditDeleteClick(int deleteCount) {
        if (!TextUtils.isEmpty(getReportEditDeleteClickString())) {
            ReportFacade.onTraceDelayEvent(getReportEditDeleteClickString(), new ReportDeleteBean(deleteCount));
        }
    }

    protected String getReportEditDeleteClickString() {
        return "029|001|01|051";
    }

    private void reportSlideDeleteClick() {
        if (!TextUtils.isEmpty(getReportSlideDeleteClickString())) {
            ReportFacade.onTraceDelayEvent(getReportSlideDeleteClickString(), null);
        }
    }

    protected String getReportSlideDeleteClickString() {
        return "025|004|01|051";
    }

    protected String getReportLeaveString() {
        return "025|001|02|051";
    }
}
