/*
 * Supplies the title and body strings for the confirmation dialog that asks before clearing the
 * cache; the layout and buttons come from VideoPinkStyleDialog.
 */
package com.vivo.video.app.setting;

import com.vivo.video.app.R;
import com.vivo.video.baselibrary.ui.dialog.VideoPinkStyleDialog;
import com.vivo.video.baselibrary.utils.ResourceUtils;

/**
 * @Desc 缓存确认框
 **/
public class CacheConfirmDialog extends VideoPinkStyleDialog {
    @Override
    protected String onProviderTitleText() {
        return ResourceUtils.getString(R.string.dialog_title_tip);
    }

    @Override
    protected String onProviderContentText() {
        return ResourceUtils.getString(R.string.confirm_clear_cache);
    }
}
