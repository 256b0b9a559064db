/*
 * Full-width fragment placed at the bottom that shows the details of one local video: thumbnail,
 * name, path, modification time, size, type and resolution. Pass the bean through setVideoBean
 * before initContentView runs, because that method first finds every view and then fills them all
 * from mLocalVideoBean. A null bean leaves the views as the layout defines them. Each detail line
 * formats a string resource with one value, and the single 'know' button dismisses the dialog.
 */
package com.vivo.video.local.dialog;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.ui.dialog.BaseDialogFragment;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.TimeUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.model.LocalVideoBean;
import com.vivo.video.local.util.SizeFormatUtils;

public class DetailInfoDialog extends BaseDialogFragment {

    private static final String FRAGMENT_TAG_DETAIL = "fragment_tag_detail";
    private ImageView mImgIcon;
    private TextView mTvVideoName;
    private TextView mTvVideoLocation;
    private TextView mTvVideoSize;
    private TextView mTvVideoType;
    private TextView mTvVideoUpdateTime;
    private TextView mTvVideoResolution;

    /**
     * Package-private bean read by initContentView; if it is null, no details are filled in.
     */
    LocalVideoBean mLocalVideoBean;

    @Override
    protected int getContentLayout() {
        return R.layout.local_dialog_fragment_detail;
    }

    @Override
    protected void initContentView() {
        mImgIcon = (ImageView) mRootLayout.findViewById(R.id.img_icon);
        mTvVideoName = (TextView) mRootLayout.findViewById(R.id.tv_video_name);
        mTvVideoLocation = (TextView) mRootLayout.findViewById(R.id.tv_video_location);
        mTvVideoSize = (TextView) mRootLayout.findViewById(R.id.tv_video_size);
        mTvVideoType = (TextView) mRootLayout.findViewById(R.id.tv_video_type);
        mTvVideoUpdateTime = (TextView) mRootLayout.findViewById(R.id.tv_video_update_time);
        mTvVideoResolution = (TextView) mRootLayout.findViewById(R.id.tv_video_resolution);

        // Must come after all lookups above, since showVideoInfo writes into each of those views.
        showVideoInfo(mLocalVideoBean);

        setOnClickListener(new int[] {R.id.tv_know});
    }

    @Override
    protected boolean isAtBottom() {
        return true;
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, FRAGMENT_TAG_DETAIL);
    }

    @Override
    protected boolean isWidthMatchScreen() {
        return true;
    }

    public void setVideoBean(LocalVideoBean localVideoBean) {
        this.mLocalVideoBean = localVideoBean;

    }

    /**
     * Public, but it depends on the views found by initContentView, so calling it earlier with a
     * non-null bean would hit null fields.
     */
    public void showVideoInfo(LocalVideoBean videoBean) {
        if (videoBean != null) {
            // The video's file path is the image source for the thumbnail.
            ImageLoader.getInstance()
                    .displayImage(getContext(), videoBean.path, mImgIcon);
            mTvVideoName.setText(videoBean.name);
            mTvVideoLocation.setText(formatStr(R.string.video_detail_location, videoBean.path));
            // date is read as seconds and scaled to milliseconds; the 1000L literal forces long
            // arithmetic, so a value such as 1500000000 becomes 1500000000000 instead of
            // overflowing an int.
            String updateTime =
                    TimeUtils.getFormatTime("yyyy-MM-dd HH:mm:ss", videoBean.date * 1000L);
            mTvVideoUpdateTime.setText(formatStr(R.string.video_detail_update_time, updateTime));
            mTvVideoSize.setText(
                    formatStr(R.string.video_detail_size, SizeFormatUtils.formatLocalSize(videoBean.size)));
            mTvVideoType.setText(formatStr(R.string.video_detail_type, videoBean.videoType));
            mTvVideoResolution.setText(formatStr(R.string.video_detail_resolution, videoBean.resolution));

        }
    }

    /**
     * Loads the resource text and fills its format specifiers from o in order; surplus values are
     * ignored by String.format, while a specifier with no matching value throws.
     */
    private String formatStr(@StringRes int stringId, Object... o) {
        return String.format(ResourceUtils.getString(stringId), o);
    }

    @Override
    public void onClick(View v) {
        // Only the 'know' button dismisses; other taps do nothing here.
        if (matchId(v, R.id.tv_know)) {
            dismiss();
        }
    }
}
