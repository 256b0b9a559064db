package com.vivo.video.baselibrary.ui.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标题栏的顶级接口
 */
public interface ITitleView {
    /**
     * 绑定此标题栏所到 viewGroup 上
     */
    void attachTo(ViewGroup viewGroup);

    /**
     * 返回此标题栏的根布局
     */
    @NonNull
    View getView();

    /**
     * 返回主TextView
     */
    @Nullable
    TextView getMainTextView();

    /**
     * 返回左侧主View
     */
    @Nullable
    View getLeftView();


    /**
     * 返回右侧主View
     */
    @Nullable
    View getRightView();
}
