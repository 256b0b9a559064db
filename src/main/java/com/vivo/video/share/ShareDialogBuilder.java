package com.vivo.video.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.share.ReportShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bottom share panel as a grid of fixed actions taken from a static list; each click
 * dismisses the panel, logs a report event and then runs the action. Actions either start a share
 * activity with the title, URL, picture path and a scaled screenshot, copy the URL, or hand the
 * data back through ShowMoreShareListener. When the data still waits for a screenshot, the builder
 * registers as its listener and holds the clicked item until onScreenshotReady. build must run
 * before any click, because the click handler dismisses mDialog.
 */
class ShareDialogBuilder implements AdapterView.OnItemClickListener, ShareData.OnScreenshotReadyListener {

    interface ShowMoreShareListener {
        void showMoreShareDialog(ShareData shareData);
    }

    /**
     * Static and shared by every builder; its order is both the grid order and the position used
     * for reports and lookups, and 8 is only the initial capacity.
     */
    private static final List< ActionItem > mItems = new ArrayList<>(8);

    private final ShareData mData;
    private final Context mContext;
    private final ShowMoreShareListener mShowMoreShareListener;

    /**
     * Item clicked while the screenshot was still missing; run and cleared by onScreenshotReady.
     */
    private ActionItem mClickedItem;

    private ShareDialog mDialog;

    static {
        // Indexes 0 to 6: WeChat friend, WeChat timeline, QQ, Qzone, Weibo, copy link, more apps.
        mItems.add(new ActionItem(R.id.share_wx, R.string.share_wx,
                R.drawable.share_icon_wx, "com.tencent.mm.ui.tools.ShareImgUI",
                ShareWXFriendActivity.class));

        mItems.add(new ActionItem(R.id.share_wx_timeline,
                R.string.share_wx_timeline, R.drawable.share_icon_wx_timeline,
                "com.tencent.mm.ui.tools.ShareImgUI",
                ShareWXTimelineActivity.class));

        mItems.add(new ActionItem(R.id.share_qq, R.string.share_qq, R.drawable.share_icon_qq,
                "com.tencent.mobileqq.activity.JumpActivity", ShareQQFriendActivity.class));

        mItems.add(new ActionItem(R.id.share_qzone, R.string.share_qzone,
                R.drawable.share_icon_qzone, "com.tencent.mobileqq.activity.JumpActivity",
                ShareQzoneActivity.class));

        mItems.add(new ActionItem(R.id.share_weibo, R.string.share_weibo,
                R.drawable.share_icon_weibo, "com.sina.weibo.composerinde.ComposerDispatchActivity",
                ShareWeiboActivity.class));

        // Copy and more carry no target class; shareToItem branches on their action ids instead of
        // starting an activity.
        mItems.add(new ActionItem(R.id.share_copy, R.string.share_copy_url,
                R.drawable.share_icon_copy, "copy", null));

        // More opens the list of the other apps through mShowMoreShareListener.
        mItems.add(new ActionItem(R.id.share_more, R.string.share_more,
                R.drawable.share_icon_more, "more", null));
   }

    ShareDialogBuilder(Context context, ShareData data, ShowMoreShareListener l) {
        mContext = context;
        mData = data;
        mShowMoreShareListener = l;
        // Registers only while a screenshot is pending; otherwise clicks share at once with
        // whatever screenshot is already set.
        if (mData.mWaitingForScreenshot) {
            mData.setOnBitmapReadyListener(this);
        }
    }

    /**
     * Linear scan over the static list using TextUtils.equals, which also treats two nulls as
     * equal; for example "copy" matches the copy entry and returns true, while an unlisted name
     * returns false.
     */
    static boolean containsActivity(String activityName) {
        for (ActionItem item : mItems) {
            if (TextUtils.equals(item.mActivityName, activityName)) {
                return true;
            }
        }
        return false;
    }

    public Dialog build() {
        LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(
                mContext).inflate(R.layout.share_dialog, null);

        GridView shareItems = (GridView) shareLayout.findViewById(R.id.share_dialog_key);
        // Both branches load the same selector drawable; night mode reads it through the
        // application context's resources instead of this context's.
        if (mData.mNeedsNightMode) {
            shareItems.setSelector(mContext.getApplicationContext().getResources().getDrawable(R.drawable.share_item_effect));
        } else {
            shareItems.setSelector(mContext.getResources().getDrawable(R.drawable.share_item_effect));
        }
        // The adapter and the click listener both index mItems by grid position, which keeps the
        // shown cell and the run action in step.
        shareItems.setAdapter(new ShareAdapter());
        shareItems.setOnItemClickListener(this);

        mDialog = new ShareDialog(mContext, shareLayout, mData.mNeedsNightMode);
        return mDialog;
    }

    private void shareToItem(ActionItem item) {
        // Targets that start an activity; copy and more are handled by the later branches, and any
        // other id does nothing.
        if (item.mActionId == R.id.share_wx ||
                item.mActionId == R.id.share_wx_timeline ||
                item.mActionId == R.id.share_qq ||
                item.mActionId == R.id.share_qzone ||
                item.mActionId == R.id.share_weibo ||
                item.mActionId == R.id.share_mms) {

            Intent intent = new Intent();
            if (item.mActionId == R.id.share_mms) {
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setType(mData.mIsSharePic ? "image/*" : "text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mData.mUrl);
                intent.setClassName("com.android.mms", item.mActivityName);
            } else {
                // The screenshot is scaled to 200 by 200 pixels with filtering whatever its aspect
                // ratio; without a screenshot no ShareBitmap extra is added.
                Bitmap magazineThumbBitmap = null;
                if (mData.mScreenshot != null) {
                    magazineThumbBitmap = Bitmap.createScaledBitmap(mData.mScreenshot, 200, 200, true);
                }

                // Explicit intent to the item's share activity class, which receives the share
                // fields as extras.
                intent.setClass(mContext, item.mTargetClass);
                intent.putExtra("ShareTitle", mData.mTitle);
                intent.putExtra("ShareUrl", mData.mUrl);
                intent.putExtra("SharePicPath", mData.mPicPath);
                intent.putExtra("IsSharePic", mData.mIsSharePic);
                if (magazineThumbBitmap != null) {
                    intent.putExtra("ShareBitmap", magazineThumbBitmap);
                }

                // A failure to start the activity is printed and swallowed, so it does not
                // propagate out of the click.
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (item.mActionId == R.id.share_copy) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The URL replaces the current clipboard text, and a short toast then confirms the
            // copy.
            cmb.setText(mData.mUrl);
            Toast.makeText(mContext, R.string.share_dialog_toast, Toast.LENGTH_SHORT).show();
        } else if (item.mActionId == R.id.share_more) {
            // Precondition: the listener must be non-null, since the more item calls it without a
            // check.
            mShowMoreShareListener.showMoreShareDialog(mData);
        }
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        // Dismisses first, so the panel closes even when the action is deferred until a screenshot
        // arrives.
        mDialog.dismiss();
        // The report position is the index plus one, so Weibo (index 4) is 5 and copy is 6. For
        // example, QQ at index 2 is reported as 3.
        int reportPosition = position + 1;
        // Reported before the action runs, so deferred or failing shares are counted as well.
        ReportFacade.onTraceJumpDelayEvent("023|001|01|051", new ReportShareBean(mData.id, reportPosition));

        // Defers only while a screenshot is pending and still absent; a later deferred click would
        // replace an earlier one, so only the last one runs.
        if (mData.mWaitingForScreenshot && mData.mScreenshot == null) {
            mClickedItem = mItems.get(position);
        } else {
            shareToItem(mItems.get(position));
        }
    }

    @Override
    public void onScreenshotReady() {
        // Runs the deferred item once and clears it, so a further screenshot callback does
        // nothing; with no deferred click nothing happens.
        if (mClickedItem != null) {
            shareToItem(mClickedItem);
            mClickedItem = null;
        }
    }

    /**
     * One grid entry: the view id used as action id, label and icon resources, an activity name
     * tag and the class to start.
     */
    private static class ActionItem {

        private int mActionId;
        private int mLabelResId;
        private int mIconResId;
        private String mActivityName;
        private Class mTargetClass;

        ActionItem(int id, int title, int icon, String activityName,
                   Class targetClass) {
            mActionId = id;
            mLabelResId = title;
            mIconResId = icon;
            mActivityName = activityName;
            mTargetClass = targetClass;
        }
    }

    /**
     * Bottom-sheet dialog: full width, content height, no decor padding, cancellable by back press
     * or an outside touch.
     */
    private static class ShareDialog extends Dialog {
        private TextView mTvTitle;
        private TextView mTvCancel;

        private Context mContext;

        private Boolean mIsNightMode;

        private ShareDialog(Context context, View view, Boolean isNightMode) {
            super(context, R.style.BottomDialogStyle);
            mContext = context;
            mIsNightMode = isNightMode;

            setCancelable(true);
            setCanceledOnTouchOutside(true);
            initView(view);
            initWindow();
        }

        private void initWindow() {
            Window window = getWindow();
            // When getWindow returns null the dialog keeps its default layout.
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
            }
        }

        public void initView(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
            mTvCancel = (TextView) view.findViewById(R.id.cancel);
            mTvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });

            setContentView(view);
        }
    }

    /**
     * Inner class reading the shared static list; getItemId returns the position, which
     * onItemClick also uses as the list index.
     */
    private class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            // Reuses a recycled cell when given one and inflates only when convertView is null;
            // label and icon are reset each time, so a recycled cell shows the right item.
            if (rowView == null) {
                rowView = LayoutInflater.from(mContext).inflate(
                        R.layout.share_dialog_item, null);
            }

            ActionItem item = mItems.get(position);
            ImageView image = (ImageView) rowView.findViewById(R.id.ItemImage);
            TextView text = (TextView) rowView.findViewById(R.id.ItemText);
            text.setText(item.mLabelResId);
            image.setImageResource(item.mIconResId);

            return rowView;
        }
    }
}
