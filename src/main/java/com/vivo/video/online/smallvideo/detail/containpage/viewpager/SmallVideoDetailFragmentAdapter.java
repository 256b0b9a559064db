/*
 * Supplies one SmallVideoDetailFragment per entry of a list it shares by reference with the
 * activity, so the count and contents follow that list after notifyDataSetChanged. getItemPosition
 * returns the same caller-chosen value for every fragment. POSITION_UNCHANGED keeps existing
 * pages, while POSITION_NONE, set before a notify, makes the pager recreate all of them.
 */
package com.vivo.video.online.smallvideo.detail.containpage.viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.vivo.video.online.smallvideo.detail.detailpage.model.SmallVideoDetailPageItem;
import com.vivo.video.online.smallvideo.detail.detailpage.view.SmallVideoDetailFragment;

import java.util.List;

/**
 * 小视频详情页FragmentAdapter
 *
 */
public class SmallVideoDetailFragmentAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private List<SmallVideoDetailPageItem> mSmallVideoList;

    /**
     * Starts as UNCHANGED and changes only through setPositionType.
     */
    private int mPositionType = PagerAdapter.POSITION_UNCHANGED;

    public SmallVideoDetailFragmentAdapter(Context context, FragmentManager fm, List<SmallVideoDetailPageItem> smallVideoList) {
        super(fm);
        this.mContext = context;
        this.mSmallVideoList = smallVideoList;
    }

    @Override
    public Fragment getItem(int position) {
        SmallVideoDetailPageItem item = mSmallVideoList.get(position);
        // Writes to the shared item itself before it is handed to the new fragment.
        item.setFrom(0);
        return SmallVideoDetailFragment.newInstance(item);
    }

    @Override
    public int getCount() {
        return mSmallVideoList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The object is ignored, so every page gets the same answer.
        return mPositionType;
    }


    public void setPositionType(int type) {
        mPositionType = type;
    }
}
