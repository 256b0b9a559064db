/*
 * Shows one fragment at a time in a container by hiding the others instead of replacing them. The
 * constructor reuses fragments the FragmentManager restored under tags "0" to "n-1", falls back to
 * the supplied ones, then adds and shows the default tab. switchFragment adds the target on first
 * use, pauses a visible outgoing fragment, and shows or hides every tab in one transaction.
 */
package com.vivo.video.app.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Tab管理，管理传入的Fragment(发现，小视频，本地视频，个人页面)，并且管理各Tab的切换和选中显示。
 */
public class HomeFragmentTabAdapter {
    private static final String TAG = "HomeFragmentTabAdapter";
    private FragmentActivity mFragmentActivity;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Index into mFragments of the shown tab; updated after the switch transaction is committed.
     */
    private int mCurrentTab = 0;
    private int mFragmentContentId;

    public HomeFragmentTabAdapter(FragmentActivity fragmentActivity, int id, List<Fragment> list, int defaultIndex) {
        mFragmentActivity = fragmentActivity;
        mFragmentContentId = id;
        FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mCurrentTab = defaultIndex;

        // 优先复用FragmentManager中已恢复的Fragment
        for (int i = 0; i < list.size(); i++) {
            // Tags are the tab indexes as strings, so a fragment restored after recreation is
            // found again instead of being duplicated.
            Fragment fragment = fm.findFragmentByTag(String.valueOf(i));
            if (fragment == null) {
                mFragments.add(list.get(i));
            } else {
                mFragments.add(fragment);
            }
        }
        //mCurrentTab 添加到最上层
        Fragment fragment = mFragments.get(mCurrentTab);
        if (!fragment.isAdded()) {
            ft.add(mFragmentContentId, fragment, String.valueOf(mCurrentTab));
        }
        showTab(ft, mCurrentTab);
        // Allowing state loss avoids an exception if the activity has already saved its state.
        ft.commitAllowingStateLoss();
    }

    private void showTab(FragmentTransaction transaction, int selectedIndex) {
        // Each fragment's user-visible hint is set alongside show or hide, so only the selected
        // one reports true.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == selectedIndex) {
                fragment.setUserVisibleHint(true);
                transaction.show(fragment);
            } else {
                fragment.setUserVisibleHint(false);
                transaction.hide(fragment);
            }
        }
    }

    public boolean switchFragment(int index) {
        // The index must be within the list size, or get throws.
        Fragment to = mFragments.get(index);
        boolean result = false;
        if (to != null) {
            FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment from = getCurrentFragment();
            // The outgoing fragment is paused directly only while it is visible.
            if (from != null && from.isVisible()) {
                to.setUserVisibleHint(false);
                from.onPause();
            }
            // An already-added fragment is just resumed; a new one is added under its index tag.
            if (to.isAdded()) {
                to.onResume();
            } else {
                //在add之前再做一次判断是否已经添加过，如果添加过则remove
                Fragment toFragment = fm.findFragmentByTag(String.valueOf(index));
                // Removes any fragment already holding this tag, so the tag stays unique in the
                // container.
                if (toFragment != null) {
                    ft.remove(toFragment);
                }
                ft.add(mFragmentContentId, to, String.valueOf(index));
            }
            // Show and hide for all tabs go in the same transaction as the add or remove.
            showTab(ft, index);
            ft.commitAllowingStateLoss();
            mCurrentTab = index;
            result = true;
        }
        // True after committing; false only when the list holds null at the index.
        return result;
    }

    public Fragment getCurrentFragment() {
        return mFragments.get(mCurrentTab);
    }

    public int getCurrentFragmentIndex() {
        return mCurrentTab;
    }
}
