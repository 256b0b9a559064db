/*
 * Supplies the title bar for the web page screen. It inflates its layout into the given parent and
 * looks up the title text, back button and more button by id. attachTo must run before any getter,
 * since all of them read mRoot.
 */
package com.vivo.video.baselibrary.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.ITitleView;

public class WebViewTitleView implements ITitleView {

    private Context mContext;
    private View mRoot;

    public WebViewTitleView(Context context) {
        mContext = context;
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent itself.
        // mRoot is therefore the parent, and the getters search all of its children.
        mRoot = View.inflate(mContext, R.layout.lib_webview_title_bar, parent);
    }

    @Override
    @NonNull
    public View getView() {
        return mRoot;
    }

    @Override
    @Nullable
    public TextView getMainTextView() {
        return mRoot.findViewById(R.id.lib_webview_title);
    }

    @Override
    @Nullable
    public View getLeftView() {
        return mRoot.findViewById(R.id.lib_webview_back_btn);
    }

    @Override
    @Nullable
    public View getRightView() {
        return mRoot.findViewById(R.id.lib_webview_more_btn);
    }
}
