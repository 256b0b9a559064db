/*
 * Title bar for ITitleView that inflates its layout into a parent. It then serves the title root,
 * the header text and the left and right views by looking them up in that tree. attachTo must run
 * before any getter, because each getter searches mRoot, which stays null until then.
 */
package com.vivo.video.local.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.view.ITitleView;
import com.vivo.video.local.R;

public class LocalTitleView implements ITitleView {

    private View mRoot;
    private Context mContext;

    public LocalTitleView(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // View.inflate with a non-null parent attaches the layout and returns that parent, so
        // mRoot is the parent itself and each getter searches the whole parent tree.
        this.mRoot = View.inflate(mContext, R.layout.local_title_view, parent);
    }

    @NonNull
    @Override
    public View getView() {
        // Marked NonNull, yet it returns whatever findViewById finds under mRoot for this id.
        return this.mRoot.findViewById(R.id.title_view);
    }

    @Nullable
    @Override
    public TextView getMainTextView() {
        return (TextView) this.mRoot.findViewById(R.id.tv_header_title);
    }

    @Nullable
    @Override
    public View getLeftView() {
        return this.mRoot.findViewById(R.id.tv_select);
    }

    @Nullable
    @Override
    public View getRightView() {
        return this.mRoot.findViewById(R.id.tv_edit);
    }
}
