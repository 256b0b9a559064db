/*
 * Pager adapter that shows one FeedsFragment per Category and uses the category's value as the tab
 * title. Fragments are cached by position in a SparseArray and reused by getItem. Pages coming
 * into view are shown, and pages leaving view are hidden, through separate fragment transactions
 * run after the base class has done its own work.
 */
package com.vivo.video.online.shortvideo.category;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vivo.video.online.shortvideo.feeds.FeedsFragment;
import com.vivo.video.online.storage.Category;

import java.util.List;

public class CategoryFragmentAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<Category> mCategoryList;
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    private FragmentManager mManager;


    public CategoryFragmentAdapter(Context context, FragmentManager fm, List<Category> feedsTypes) {
        super(fm);
        mContext = context;
        mCategoryList = feedsTypes;
        mManager = fm;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Category feedsType = mCategoryList.get(position);
        String typeName = feedsType.getValue();
        return typeName;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The cache is keyed only by position, so the fragment built for a position is returned
        // for it even if the category at that position later changes.
        if (mFragments.get(position) == null) {
            fragment = FeedsFragment.newInstance(mCategoryList.get(position), position);
            mFragments.put(position, fragment);
        } else {
            fragment = mFragments.get(position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mManager.beginTransaction().show(fragment).commit();

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mManager.beginTransaction().hide(mFragments.get(position)).commit();
    }
}
