/*
 * Shows the device's local videos in a RecyclerView fed by a cursor-backed LocalTabAdapter, with
 * header rows from mData placed ahead of the cursor rows and a sticky title that appears while
 * scrolling. Taps open the player, and long presses open a menu whose listener routes to delete,
 * share, rename or detail dialogs. mCurrentLocalVideoBean holds the video that single-item actions
 * work on, while mIsDeleteAll tells the shared delete dialog whether to act on that video or on
 * every checked row. Edit mode adds a bottom bar, inflated on first use, for selecting and
 * deleting many rows at once. Resume and pause times are turned into a duration report.
 */
package com.vivo.video.local.home;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.ui.dialog.BottomEditDialog;
import com.vivo.video.baselibrary.ui.fragment.BaseTabFragment;
import com.vivo.video.baselibrary.ui.view.SwipeMenuLayout;
import com.vivo.video.baselibrary.utils.FileUtils;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.ToastUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.call.DeleteAsyncTask;
import com.vivo.video.local.call.ScrollStickyShowListener;
import com.vivo.video.local.common.list.VideoListAdapter;
import com.vivo.video.local.common.list.VideoListViewBean;
import com.vivo.video.local.dialog.DeleteDialog;
import com.vivo.video.local.dialog.DetailInfoDialog;
import com.vivo.video.local.dialog.LongPressMenuDialog;
import com.vivo.video.local.dialog.RenameDialog;
import com.vivo.video.local.folder.LocalSelectDownloadActivity;
import com.vivo.video.local.folder.LocalSelectRecordActivity;
import com.vivo.video.local.localplayer.LocalMovieViewActivity;
import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.model.LocalVideoModel;
import com.vivo.video.local.search.LocalSearchActivity;
import com.vivo.video.player.floating.FloatingWindowVideoManager;
import com.vivo.video.player.utils.VideoSharedPreferencesUtil;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.bean.ReportDurationBean;
import com.vivo.video.sdk.report.inhouse.mine.bean.ReportDeleteBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalVideoTabFragment extends BaseTabFragment implements View.OnClickListener,
        VideoListAdapter.OnItemClickListener, BottomEditDialog.ChildrenListener,
        LocalTabAdapter.OnFoldItemClickListener {
    private static final String TAG = "LocalVideoTabFragment";
    /**
     * Passed to ScrollStickyShowListener along with the layout manager, which together decide when
     * mStickyTitle becomes visible.
     */
    private static final int STICKY_POSITION = 2;
    private TextView mStickyEditTv;
    private TextView mTvCount;
    private View mPopView;
    private FragmentManager mChildFragmentManager;
    private LongPressMenuDialog mLongPressMenuDialog;
    private SwipeMenuLayout mSwipeMenuLayout;
    /**
     * Set by onItemDelete and onItemLongClickListener; the delete, share, rename and detail
     * actions all read it, so it must be set before any of their dialogs is shown.
     */
    private LocalVideoBean mCurrentLocalVideoBean;
    private DeleteDialog mDeleteDialog;
    private RenameDialog mRenameDialog;
    private DetailInfoDialog mDetailInfoDialog;
    private LocalTabAdapter mAdapter;
    private RelativeLayout mStickyTitle;

    /**
     * Replaced by setupHeaderData before the adapter receives it; its size is the offset between
     * adapter positions and cursor rows.
     */
    private List<VideoListViewBean> mData = new ArrayList<>();

    private BottomEditDialog mBottomEditDialog;
    /**
     * True for a bulk delete of checked rows, false for a single video; showDeleteDialog and the
     * confirm handler both branch on it.
     */
    private boolean mIsDeleteAll;
    /**
     * Kept so onDestroy can forward the lifecycle event to the running delete task.
     */
    private DeleteAsyncTask mDeleteAsyncTask;
    private View mEmptyView;
    private ViewStub mEmptyStub;

    private RecyclerView mRecyclerView;


    public static LocalVideoTabFragment newInstance() {
        LocalVideoTabFragment fragment = new LocalVideoTabFragment();
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.local_fragment_tab;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        mChildFragmentManager = getChildFragmentManager();
        mStickyTitle = (RelativeLayout) findViewById(R.id.local_layout_sticky_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.local_rv);
        initEmptyView();
        initStickLayout();
        initRecyclerView();
        initListener();

    }

    /**
     * Opens a separate cursor only to count videos and shows the list when there are any, then
     * closes it at once; the empty-view stub is not inflated here but later by showEmptyView.
     */
    private void initEmptyView() {
        mEmptyStub = (ViewStub) findViewById(R.id.view_stub_empty);
        Cursor cursor = LocalVideoModel.getInstance().getVideoCursor();
        if (cursor != null && cursor.getCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        FileUtils.close(cursor);
    }

    private void initStickLayout() {
        mStickyEditTv = (TextView) mStickyTitle.findViewById(R.id.local_tv_edit);
        mTvCount = (TextView) mStickyTitle.findViewById(R.id.tv_count);
        // Stays hidden until ScrollStickyShowListener reveals it on scroll.
        mStickyTitle.setVisibility(View.INVISIBLE);
        mStickyEditTv.setOnClickListener(v -> toggleSelectMode());
    }

    private void initRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Without an item animator, notify calls redraw rows without RecyclerView's default change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(
                new ScrollStickyShowListener(mStickyTitle, mLinearLayoutManager, STICKY_POSITION));
        // Must run before setHeadData below so the adapter gets the freshly built header list.
        setupHeaderData();
        // The adapter starts with a null cursor, which is why onContentChanged and showEmptyView
        // treat null as zero rows.
        mAdapter = new LocalTabAdapter(getActivity(), null, new VideoListAdapter.EditModeListener() {
            @Override
            public void onEditClicked() {
                toggleSelectMode();
            }

            @Override
            public void onItemCheckStateChanged() {
                updateEditState();
            }

            @Override
            public void onContentChanged() {
                // For example, a cursor with 5 rows puts 5 into the video_count string; a null
                // cursor shows 0 and then lets showEmptyView switch to the empty view.
                int count = mAdapter.getCursor() == null ? 0 : mAdapter.getCursor().getCount();
                mTvCount.setText(String.format(ResourceUtils.getString(R.string.video_count), count));
                showEmptyView();
            }

            @Override
            public void onItemDelete(LocalVideoBean localVideoBean) {
                ReportFacade.onTraceDelayEvent("005|005|01|051", null);//打开单个视频删除弹窗
                mIsDeleteAll = false;
                mCurrentLocalVideoBean = localVideoBean;
                showDeleteDialog();
            }
        });
        mAdapter.setSearchBarListener(() -> {
            showSearchPage();
        });
        mAdapter.setHeadData(mData);
        mAdapter.initLoader();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showSearchPage() {
        ReportFacade.onTraceJumpDelayEvent("005|003|01|051", null);//点击搜索框
        Intent intent = new Intent(getContext(), LocalSearchActivity.class);
        startActivity(intent);

    }

    @Override
    public boolean onBackPressed() {
        boolean isBlocked = false;
        if ((mAdapter).isEditMode()) {
            toggleSelectMode();
            isBlocked = true;
        } else {
            isBlocked = super.onBackPressed();
        }
        return isBlocked;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's cursor is closed with the view so it does not outlive the list it feeds.
        FileUtils.close(mAdapter.getCursor());
    }

    private void toggleSelectMode() {
        (mAdapter).setIsEditMode(!(mAdapter).isEditMode());
        if ((mAdapter).isEditMode()) {
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        } else {
            mAdapter.notifyItemRemoved(mAdapter.getItemCount());
        }
        updateEditState();
    }

    private void updateEditState() {
        // Must come first: showOrHidPop and flushBottomCollection both use mBottomEditDialog,
        // which initPop creates on first call.
        initPop();
        if ((mAdapter).isEditMode()) {
            ReportFacade.onTraceJumpDelayEvent("005|004|01|051", null);//打开视频编辑页面
            mStickyEditTv.setText(R.string.local_cancel);
            showOrHidPop(true);
        } else {
            showOrHidPop(false);
            mStickyEditTv.setText(R.string.local_edit);
            ((mAdapter)).setCheckStateMapAll(false);
        }
        flushBottomCollection();
    }

    /**
     * Builds a new list on each call, one header bean per view type code passed as it stands.
     */
    void setupHeaderData() {
        mData = new ArrayList<>();
        mData.add(new VideoListViewBean(4099));
        mData.add(new VideoListViewBean(4097));
        mData.add(new VideoListViewBean(4098));
    }

    private void initListener() {
        (mAdapter).setOnItemClickListener(this);
        mAdapter.setOnFoldItemClickListener(this);

    }

    @Override
    public void onFoldItemClickListener(int pos) {
        // Position 1 opens the record picker and 2 the download picker; any other position does
        // nothing.
        if (pos == 1) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LocalSelectRecordActivity.class);
            startActivity(intent);
        } else if (pos == 2) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LocalSelectDownloadActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onItemClickListener(int pos) {
        ReportFacade.onTraceJumpDelayEvent("005|002|01|051", null);
        // Adapter positions include the header rows, so they are subtracted to reach the cursor
        // row; with 3 headers, position 5 maps to cursor row 2.
        int position = pos - mAdapter.getHeadDataSize();
        mAdapter.getCursor().moveToPosition(position);
        int mOnItemClickVideoId = mAdapter.getCursor()
                .getInt(mAdapter.getCursor().getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        // The file may have been removed since the cursor was loaded, so existence is checked by
        // id before launching the player.
        if (!LocalVideoModel.getInstance().isVideoExist(mOnItemClickVideoId, getContext())) {
            ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
            return;
        }
        Intent intent = new Intent();
        // When a floating player is showing, its state is recorded in preferences and the window
        // is hidden before the full-screen player opens the same content URI, e.g. id 42 becomes
        // EXTERNAL_CONTENT_URI/42.
        if (FloatingWindowVideoManager.getInstance().isFloatingWindowVideoShowing()) {
            VideoSharedPreferencesUtil.setMovieViewActivityType(true);
            VideoSharedPreferencesUtil.setRecentVideoId(mOnItemClickVideoId);
            FloatingWindowVideoManager.getInstance().hideFloatingWindowVideo(true);
            intent.setClass(getActivity(), LocalMovieViewActivity.class);
            intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mOnItemClickVideoId));
            startActivity(intent);
        } else {
            intent.setClass(getActivity(), LocalMovieViewActivity.class);
            intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mOnItemClickVideoId));
            startActivity(intent);
        }
    }


    @Override
    public void onItemLongClickListener(int pos, View view) {
        ReportFacade.onTraceJumpDelayEvent("005|002|13|051", null);
        // Kept so the menu's onDismiss can re-enable or block swiping on this row.
        mSwipeMenuLayout = (SwipeMenuLayout) view;
        // The menu dialog and its listener are created once and reused for later long presses.
        if (mLongPressMenuDialog == null) {
            mLongPressMenuDialog = new LongPressMenuDialog();
            mLongPressMenuDialog.setOnMenuItemClickListener(menuItemClickListener);
        }

        // Moves the shared adapter cursor past the header rows, then reads the row into
        // mCurrentLocalVideoBean for the menu actions.
        mAdapter.getCursor().moveToPosition(pos - mData.size());
        mCurrentLocalVideoBean = LocalVideoModel.getInstance().getVideo(mAdapter.getCursor());
        mLongPressMenuDialog.setVideoTitle(mCurrentLocalVideoBean.name);
        mLongPressMenuDialog.show(mChildFragmentManager);
    }


    /**
     * Every action first dismisses the menu and then works on mCurrentLocalVideoBean.
     */
    LongPressMenuDialog.MenuItemClickListener menuItemClickListener = new LongPressMenuDialog.MenuItemClickListener() {
        @Override
        public void onMenuDeleteClicked() {
            ReportFacade.onTraceDelayEvent("032|001|01|051", null);
            mLongPressMenuDialog.dismiss();
            mIsDeleteAll = false;
            // A menu delete is always a single-video delete, so the dialog title uses the current
            // video's name.
            showDeleteDialog();
        }

        @Override
        public void onMenuShareClicked() {
            ReportFacade.onTraceJumpDelayEvent("032|002|01|051", null);
            mLongPressMenuDialog.dismiss();
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            // The MIME type comes from the video itself and the stream is its MediaStore content
            // URI built from its id.
            share_intent.setType(mCurrentLocalVideoBean.videoType);//此处可发送多种文件
            share_intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                  mCurrentLocalVideoBean.id));
            // When no app can handle ACTION_SEND, the chooser launch throws and a toast is shown
            // instead.
            try {
                startActivity(Intent.createChooser(share_intent, getString(R.string
                                                                                   .videoplayer_videoplayer_listviewlongclickdialog_share)));
            } catch (ActivityNotFoundException ex) {
                ToastUtils.show(R.string.videoplayer_videoplayer_errorNotAvailableAppForSending);
            }
        }

        @Override
        public void onMenuRenameClicked() {
            ReportFacade.onTraceDelayEvent("032|003|01|051", null);
            mLongPressMenuDialog.dismiss();
            // A new rename dialog is built on each use, unlike the detail dialog, which is created
            // once and reused.
            mRenameDialog = new RenameDialog();
            mRenameDialog.setLocalVideoBean(mCurrentLocalVideoBean);
            mRenameDialog.setOnRenameDialogListener(mRenameDialogListener);
            mRenameDialog.show(mChildFragmentManager);
        }

        @Override
        public void onMenuDetailClicked() {
            ReportFacade.onTraceDelayEvent("032|004|01|051", null);
            mLongPressMenuDialog.dismiss();
            if (mDetailInfoDialog == null) {
                mDetailInfoDialog = new DetailInfoDialog();
            }
            mDetailInfoDialog.setVideoBean(mCurrentLocalVideoBean);
            mDetailInfoDialog.show(mChildFragmentManager);
        }

        @Override
        public void onDismiss() {
            // Swiping on the long-pressed row is allowed again only when the list is not in edit
            // mode.
            mSwipeMenuLayout.setSwipeEnable(!((mAdapter)).isEditMode());
        }
    };


    /**
     * The collection stub is inflated only once, with a non-null mPopView marking that it is done,
     * because a ViewStub leaves the hierarchy after inflating.
     */
    private void initPop() {
        if (mPopView == null) {
            ViewStub collectStub = (ViewStub) findViewById(R.id.view_stub_collection);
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
        // Select-all or select-none from the bottom bar, followed by a refresh of its counts.
        mAdapter.setCheckStateMapAll(isSelectAll);
        flushBottomCollection();
    }

    private void flushBottomCollection() {
        // Passes checked and total counts, e.g. 2 of 10, so the bar can update its labels; needs
        // initPop and a loaded cursor first.
        mBottomEditDialog.flushEditBar(mAdapter.getCheckedCount(), mAdapter.getCursor().getCount());
    }

    @Override
    public void onDeleteAllChecked() {
        mIsDeleteAll = true;
        int deleteCount = mAdapter.getCheckedCount();
        if (deleteCount == 0) {
            ToastUtils.show(R.string.confirm_delete_info_none);
        } else {
            ReportFacade.onTraceDelayEvent("028|001|01|051", new ReportDeleteBean(deleteCount));
            showDeleteDialog();
        }
    }

    private void deleteWithUpdate(HashMap<Integer, Integer> mapDeleteVideos) {
        // A new task is made for each bulk delete and replaces the field, so onDestroy reaches
        // only the latest one.
        mDeleteAsyncTask = new DeleteAsyncTask(mAdapter, mBottomEditDialog);
        mDeleteAsyncTask.execute(mapDeleteVideos);
    }


    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog();
            mDeleteDialog.setDeleteDialogListener(mDeleteDialogListener);
        }
        String titleStr;
        // Bulk deletes show the checked count, e.g. 3 in confirm_delete_info_some; single deletes
        // show the video's name.
        if (mIsDeleteAll) {
            titleStr = String.format(ResourceUtils.getString(R.string.confirm_delete_info_some),
                                     mAdapter.getCheckedCount());
        } else {
            titleStr = String.format(ResourceUtils.getString(R.string.confirm_delete_info), mCurrentLocalVideoBean.name);
        }
        mDeleteDialog.setVideoTitle(titleStr);
        mDeleteDialog.show(mChildFragmentManager);
    }

    private DeleteDialog.DeleteDialogListener mDeleteDialogListener = new DeleteDialog.DeleteDialogListener() {
        @Override
        public void onDeleteDialogConfirm() {
            // Checked positions are mapped to videos, using the header count as offset, before
            // toggleSelectMode runs, because leaving edit mode clears every check state.
            if (mIsDeleteAll) {
                HashMap<Integer, Integer> mapDeleteVideos = LocalVideoModel.getInstance()
                        .filterDeleteVideos(mAdapter.getCursor(),
                                            mAdapter.getCheckStateMap(), mData.size());
                toggleSelectMode();
                mAdapter.mIsShowAnimation = false;
                deleteWithUpdate(mapDeleteVideos);
            } else {
                // A single delete checks that the file still exists by path and then deletes it by
                // id without waiting.
                if (!LocalVideoModel.getInstance().isVideoExist(mCurrentLocalVideoBean.path)) {
                    ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
                } else {
                    LocalVideoModel.getInstance().deleteOneVideoAsync(mCurrentLocalVideoBean.id);
                }
            }
            // The dialog is dismissed on both the bulk and the single path.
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
            // Invalid input leaves the dialog open; otherwise it closes before the checks, so the
            // early returns below just leave the name unchanged.
            if (mRenameDialog.isInputLegal()) {
                mRenameDialog.dismiss();
                if (!LocalVideoModel.getInstance().isVideoExist(mCurrentLocalVideoBean.path)) {
                    ToastUtils.show(R.string.videoplayer_videoplayer_toast_videonotexist_text);
                } else {
                    // The new name is built with the video's type so it can be compared with the
                    // stored name; an equal name does nothing, and a name that is already taken
                    // shows a toast.
                    String newName = LocalVideoModel.getInstance().getNewNameWithType(mCurrentLocalVideoBean,
                                     mRenameDialog.getNewName());
                    if (newName.equals(mCurrentLocalVideoBean.name)) {
                        BBKLog.i(TAG, "name is same ....no need new ");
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delete task is set only after a bulk delete, hence the null check.
        if (mDeleteAsyncTask != null) {
            mDeleteAsyncTask.onDestroy();
        }
    }

    private void showEmptyView() {
        // With no rows, the empty stub is inflated once and shown while the list is hidden;
        // otherwise the list is shown and any empty view is hidden.
        if (mAdapter.getCursor() == null || mAdapter.getCursor().getCount() == 0) {
            if (mEmptyView == null) {
                mEmptyStub.inflate();
                mEmptyView = findViewById(R.id.re_empty);
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set on each real resume and read on the next real pause.
     */
    private long mReportTimeStart;

    @Override
    protected void onReallyResume() {
        super.onReallyResume();
        mReportTimeStart = System.currentTimeMillis();//上报用
    }

    @Override
    protected void onReallyPause() {
        super.onReallyPause();
        // The reported duration is pause time minus resume time, e.g. resume at 1000 ms and pause
        // at 61000 ms gives 60000 ms.
        long mReportTimeEnd = System.currentTimeMillis();
        ReportFacade.onTraceDelayEvent("005|001|02|051", new ReportDurationBean(mReportTimeEnd - mReportTimeStart));
    }

}
