/*
 * Gives BaseErrorPageView the default error layout and finds the retry view in it by id;
 * getRetryButton returns null if the layout lacks that id.
 */
package com.vivo.video.baselibrary.ui.view.net;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.video.baselibrary.R;

/**
 * The "network error, try again" page of the online pages.
 */
public class NetErrorPageView extends BaseErrorPageView {

    public NetErrorPageView(Context context) {
        super(context);
    }

    public NetErrorPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_default_error_page;
    }

    @Override
    public View getRetryButton() {
        return findViewById(R.id.lib_tv_retry);
    }
}
