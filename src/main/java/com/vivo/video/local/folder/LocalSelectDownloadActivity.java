/*
 * Reuses the record-video screen with its own title and report event codes. It inverts the
 * parent's cursor filter, so files whose path contains the record-video path segment are left out
 * instead of kept.
 */
package com.vivo.video.local.folder;

import android.provider.MediaStore;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.StringUtils;
import com.vivo.video.local.R;
import com.vivo.video.local.util.LocalVideoUtil;

public class LocalSelectDownloadActivity extends LocalSelectRecordActivity {

    private static final String TAG = "LocalSelectDownloadActivity";

    @Override
    protected int getTitleResId() {
        return R.string.local_fold_download_text_1;
    }

    @Override
    protected void initCursorParameters() {
        keyword = LocalVideoUtil.getRecordVideoPathSegment();
        // With a null or empty segment, selection and args keep their null defaults and the loader
        // lists every video.
        if (!StringUtils.isNullOrEmpty(keyword)) {
            selection = String.format("%s NOT LIKE ?", MediaStore.Video.Media.DATA);
            // Percent signs on both sides let LIKE match the segment anywhere in the path; a
            // segment "abc" becomes "%abc%".
            args = new String[]{"%" + keyword + "%"};
            BBKLog.i(TAG, "selection =" + selection + "   keyword= " + keyword);
        }
    }

    /**
     * Event codes are handed unchanged to the parent's report helpers, which skip a code only when
     * it is null or empty.
     */
    @Override
    protected String getReportEditClickString() {
        return "026|002|01|051";
    }

    @Override
    protected String getReportItemClickString() {
        return "026|003|01|051";
    }

    @Override
    protected String getReportItemLongClickString() {
        return "026|003|13|051";
    }

    @Override
    protected String getReportEditDeleteClickString() {
        return "030|001|01|051";
    }

    @Override
    protected String getReportSlideDeleteClickString() {
        return "031|001|01|051";
    }

    @Override
    protected String getReportLeaveString() {
        return "026|001|02|051";
    }
}
