/*
 * Shows the first-run guide as a swipeable set of pages with a row of dots below. All pages are
 * inflated up front into mItemViews, and an inner PagerAdapter hands these same views to the
 * ViewPager. Page changes move the single enabled dot, tracked by mCurrentIndex. The skip button
 * and the enter button on the last page both clear the new-user flag, open HomeActivity and close
 * this screen.
 */
package com.vivo.video.app.splash;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.app.GlobalConfig;
import com.vivo.video.app.R;
import com.vivo.video.app.home.HomeActivity;
import com.vivo.video.baselibrary.ui.activity.BaseActivity;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.other.ReportGuideBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 引导页
 **/

public class GuideActivity extends BaseActivity {
    /**
     * Each entry is a layout inflated into one page; the array length also sets how many dots are
     * read from ll_dot.
     */
    private static final int[] GUIDE_IMAGES = {
        R.layout.guide_view_1,
        R.layout.guide_view_2,
        R.layout.guide_view_3
    };

    private ViewPager mViewPager;
    private List<View> mItemViews;
    private TextView mEnterMainTv;
    private GuideViewPagerAdapter mAdapter;
    private TextView mSkipTv;
    private ImageView[] mBottomDots;
    /**
     * Zero-based index of the page whose dot is enabled; reported plus one when the user skips.
     */
    private int mCurrentIndex;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // 轮播图初始化
        mItemViews = new ArrayList<>();
        for (int i=0; i<GUIDE_IMAGES.length; i++) {
            // Inflated without a parent, because the adapter adds each view to the pager later.
            View view = LayoutInflater.from(this).inflate(GUIDE_IMAGES[i], null);
            // Only the last page has the enter button, so it is looked up on that page only.
            if (i == GUIDE_IMAGES.length - 1) {
                mEnterMainTv = view.findViewById(R.id.tv_enter_main);
                mEnterMainTv.setOnClickListener(v -> enterMainActivity());
            }
            mItemViews.add(view);
        }
        mViewPager = findViewById(R.id.vp_guide);
        mAdapter = new GuideViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        mSkipTv = findViewById(R.id.tv_skip);
        mSkipTv.setOnClickListener(v -> {
            ReportFacade.onTraceJumpDelayEvent("020|002|01|051", new ReportGuideBean(mCurrentIndex + 1));//此时的index从0开始，所以加1
            enterMainActivity();
        });

        // 底部小点初始化
        initDots();

        // Reports that the guide screen was shown.
        ReportFacade.onTraceDelayEvent("020|001|02|051");
    }

    /**
     * Requires ll_dot to hold at least as many ImageView children as there are pages; getChildAt
     * returns null past the end.
     */
    private void initDots() {
        LinearLayout dotLayout = findViewById(R.id.ll_dot);

        mBottomDots = new ImageView[GUIDE_IMAGES.length];

        for(int i=0; i<GUIDE_IMAGES.length; i++){
            mBottomDots[i] = (ImageView)dotLayout.getChildAt(i);
            mBottomDots[i].setEnabled(false);
        }

        mCurrentIndex = 0;
        mBottomDots[mCurrentIndex].setEnabled(true);
    }

    // 设置当前的小点的位置
    private void setCurDot(int positon){
        // Re-selecting the current page returns early; otherwise the same dot would be enabled and
        // then disabled, leaving no dot lit.
        if (positon < 0 || positon > GUIDE_IMAGES.length || mCurrentIndex == positon) {
            return;
        }

        // The new dot is enabled before the old one is disabled; moving from page 0 to page 2
        // lights dot 2 and then turns off dot 0.
        mBottomDots[positon].setEnabled(true);
        mBottomDots[mCurrentIndex].setEnabled(false);

        mCurrentIndex = positon;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurDot(position);
        }
    }

    private class GuideViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Returns 0 until the page list has been built.
            return mItemViews != null ? mItemViews.size() : 0;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same prebuilt view that instantiateItem added, so pages are reused
            // rather than inflated again.
            container.removeView(mItemViews.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches them.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(mItemViews.get(position), 0);
            return mItemViews.get(position);
        }
    }

    private void enterMainActivity() {
        // Clearing the new-user flag makes SplashActivity route to HomeActivity instead of this
        // guide on later launches.
        GlobalConfig.clearNewUser();
        final Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back from home does not return here.
        finish();
    }
}
