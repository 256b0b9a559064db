/*
 * Supplies a screen's title bar through the ITitleView contract. attachTo inflates the
 * mine_title_view layout into the parent, and each getter then looks its view up by id, so
 * attachTo must run before any getter. There is no right view.
 */
package com.vivo.video.mine.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.view.ITitleView;
import com.vivo.video.mine.R;

public class MineTitleView implements ITitleView {

	private Context mContext;
	private View mRoot;

	public MineTitleView(Context context) {
		this.mContext = context;
	}

	@Override
	public void attachTo(ViewGroup parent) {
		// With a non-null parent, the layout is attached to it and the parent itself is returned,
		// so lookups search the parent's whole subtree.
		mRoot = View.inflate(mContext, R.layout.mine_title_view, parent);
	}

	@NonNull
	@Override
	public View getView() {
		return mRoot.findViewById(R.id.title_view);
	}

	@Nullable
	@Override
	public TextView getMainTextView() {
		return (TextView) mRoot.findViewById(R.id.tv_header_title);
	}

	@Nullable
	@Override
	public View getLeftView() {
		return mRoot.findViewById(R.id.tv_select);
	}

	@Nullable
	@Override
	public View getRightView() {
		return null;
	}
}
