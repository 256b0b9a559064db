/*
 * Title bar that inflates a layout into a given parent and then looks up its header, title and
 * back views by id on every getter call, so attachTo must run before any getter.
 */
package com.vivo.video.baselibrary.ui.view.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.ITitleView;

/**
 * APP全局标题栏
 *
 */
public class DefaultTitleView implements ITitleView {
    private Context mContext;
    private View mRoot;

    public DefaultTitleView(Context context) {
        mContext = context;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        // With a non-null parent, View.inflate returns that parent, so mRoot is viewGroup itself
        // and the later lookups search all of it.
        mRoot = View.inflate(mContext, R.layout.lib_default_title_bar, viewGroup);
    }

    @Override
    @NonNull
    public View getView() {
        return mRoot.findViewById(R.id.lib_rl_header_with_bar);
    }

    @Override
    @Nullable
    public TextView getMainTextView() {
        return (TextView) mRoot.findViewById(R.id.lib_tv_header_title);
    }

    @Override
    @Nullable
    public View getLeftView() {
        return mRoot.findViewById(R.id.lib_tv_back);
    }

    @Override
    @Nullable
    public View getRightView() {
        // No right view is provided; callers get null.
        return null;
    }
}
