/*
 * Default error page that inflates its own layout, caches the logo, tip texts, retry button and
 * report link, and sends their clicks to retry() or report() by view id. retry() forwards to the
 * registered OnRefreshListener, and networkErrorOrNot switches the texts and image between a
 * load-failure and a network-error presentation.
 */
package com.vivo.video.baselibrary.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.R;
import com.vivo.video.baselibrary.ui.view.IErrorPageView;

/**
 * APP全局错误界面
 *
 */
public class DefaultErrorPageView extends LinearLayout implements View.OnClickListener, IErrorPageView {

    private TextView mDiscussErrorTv;
    private TextView mButtonTv;
    private TextView mMainTipsTv;
    private TextView mSubTipsTv;
    private ImageView mLogoIv;
    private Context mContext;
    private boolean mRefresh = false;
    private OnRefreshListener mOnRefreshBtnClickListener;

    public DefaultErrorPageView(Context context) {
        this(context, null);
    }

    public DefaultErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below search this view's own subtree.
        View view = View.inflate(mContext, R.layout.lib_default_error_page, this);
        mLogoIv = (ImageView) view.findViewById(R.id.lib_iv_error_logo);
        mButtonTv = (TextView) view.findViewById(R.id.lib_tv_retry);
        mDiscussErrorTv = (TextView) view.findViewById(R.id.lib_tv_report);
        mMainTipsTv = (TextView) view.findViewById(R.id.lib_tv_main_tips);
        mSubTipsTv = (TextView) view.findViewById(R.id.lib_tv_sub_tips);

        mButtonTv.setOnClickListener(this);
        mDiscussErrorTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the branch is by view id.
        int id = v.getId();
        if (id == R.id.lib_tv_report) {
            report();
        } else if (id == R.id.lib_tv_retry) {
            retry();
        }
    }

    @Override
    public void retry() {
       // With no listener registered, a retry click does nothing.
       if (mOnRefreshBtnClickListener != null) {
           mOnRefreshBtnClickListener.onRefreshBtnClick();
       }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshBtnClickListener = listener;
    }

    @Override
    public View getView() {
        // The page is its own root view, so it can be added directly to a container.
        return this;
    }

    @Override
    public void report() {

    }

    /**
     * @param errorCode 判断无网络and加载失败
     */
    @Override
    public void networkErrorOrNot(int errorCode) {
        // Example: errorCode 500 gives the load-failure look with the report link shown; 0 or -1
        // gives the network-error look with the link removed via GONE. Both keep the same retry
        // label.
        if (errorCode > 0) {
            //加载失败
            mDiscussErrorTv.setVisibility(View.VISIBLE);
            mLogoIv.setBackgroundResource(R.drawable.lib_icon_error_information_none);
            mMainTipsTv.setText(mContext.getString(R.string.lib_no_data_error));
            mSubTipsTv.setText(mContext.getString(R.string.lib_no_data_try_again));
            mButtonTv.setText(getResources().getString(R.string.lib_try_again));
            mRefresh = true;
        } else {
            //网络异常
            mDiscussErrorTv.setVisibility(View.GONE);
            mLogoIv.setBackgroundResource(R.drawable.lib_icon_error_wifi);
            mMainTipsTv.setText(mContext.getString(R.string.lib_network_error_big_hint));
            mSubTipsTv.setText(mContext.getString(R.string.lib_network_error_small_hint));
            mButtonTv.setText(getResources().getString(R.string.lib_try_again));
            mRefresh = false;
        }
    }
}
