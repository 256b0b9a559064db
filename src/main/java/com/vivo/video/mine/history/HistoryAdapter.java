/*
 * Shows viewing-history entries in a RecyclerView, split into Today, Yesterday, Within-a-week and
 * Earlier sections with a title row above each. The constructor rewrites the caller's list in
 * place so that title beans sit among the HistoryBean items, and it records each title's index in
 * mTimeIntervalPositionMap. getItemViewType picks the row type from each entry's class, and the
 * holders bind from it. In edit mode, clicking an item toggles its check state and keeps
 * mCheckedCount in step; outside edit mode, a click opens the video.
 */
package com.vivo.video.mine.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.TimeUtils;
import com.vivo.video.mine.R;
import com.vivo.video.mine.beans.TimeIntervalBean;
import com.vivo.video.mine.common.RatioImageViewHolder;
import com.vivo.video.mine.jump.JumpToOnlineUtils;
import com.vivo.video.mine.model.Video;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.sdk.report.ReportFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HistoryAdapter extends MultiItemTypeAdapter {
    private static final int MARGIN_2 = ResourceUtils.dp2px(2f);

    private static final int MARGIN_16 = ResourceUtils.dp2px(16f);

    /**
     * One header bean per section, reused for every insertion so that the contains check in
     * addTimeInterval can find it again.
     */
    private final TimeIntervalBean mTimeIntervalBeanToday;

    private final TimeIntervalBean mTimeIntervalBeanYesterday;

    private final TimeIntervalBean mTimeIntervalBeanWeek;

    private final TimeIntervalBean mTimeIntervalBeanEarlier;

    /**
     * Holds HistoryBean and TimeIntervalBean entries mixed together in display order; it is the
     * same list object that was passed to the constructor.
     */
    public List mData;

    private final LayoutInflater mInflater;

    /**
     * Number of checked HistoryBean items; it changes on item clicks, on setCheckStateMapAll and
     * during addSomeHistoryWithTitle.
     */
    private int mCheckedCount;

    protected boolean mIsEditMode = false;

    private Context mContext;

    private EditModeListener mEditModeListener;

    /**
     * Maps a section type to its title's index in mData, in the order the titles were inserted,
     * which is also ascending index order.
     */
    public LinkedHashMap<String, Integer> mTimeIntervalPositionMap = new LinkedHashMap<>();

    public HistoryAdapter(Context context, List data) {
        super(context);
        mContext = context;
        mData = data;
        mTimeIntervalBeanToday = getTimeIntervalBean(TimeIntervalBean.Constant.TODAY);
        mTimeIntervalBeanYesterday = getTimeIntervalBean(TimeIntervalBean.Constant.YESTERDAY);
        mTimeIntervalBeanWeek = getTimeIntervalBean(TimeIntervalBean.Constant.WITHIN_A_WEEK);
        mTimeIntervalBeanEarlier = getTimeIntervalBean(TimeIntervalBean.Constant.EARLIER);
        // Runs while mData and the caller's list are the same object, so mData ends up holding the
        // entries with titles added.
        sortAllData(data);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setEditModeListener(EditModeListener modeListener) {
        this.mEditModeListener = modeListener;
    }

    private TimeIntervalBean getTimeIntervalBean(String type) {
        TimeIntervalBean timeIntervalBean = new TimeIntervalBean();
        timeIntervalBean.setType(type);
        return timeIntervalBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ViewTypeConstant.TITLE:
                holder = new TitleViewHolder(mInflater
                    .inflate(R.layout.mine_history_sticky_layout, parent, false));
                break;
            case ViewTypeConstant.HISTORY:
                holder = new HistoryHolder(mInflater
                    .inflate(R.layout.mine_list_history_item, parent, false));
                break;
            // getItemViewType never returns EMPTY, so this branch is reached only if a caller asks
            // for that type directly.
            case ViewTypeConstant.EMPTY:
                holder = new HistoryHolder(mInflater
                    .inflate(R.layout.collection_bottom_dialog_ui, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only title and history rows are bound; any other type gets no data.
        switch (getItemViewType(position)) {
            case ViewTypeConstant.TITLE:
                ((TitleViewHolder) holder).setData((TimeIntervalBean) mData.get(position));
                break;
            case ViewTypeConstant.HISTORY:
                ((HistoryHolder) holder).setData((HistoryBean) mData.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
            if (item instanceof HistoryBean) {
                return ViewTypeConstant.HISTORY;
            } else if (item instanceof TimeIntervalBean) {
                return ViewTypeConstant.TITLE;
            }
        // Returned for entries that are neither beans, and onCreateViewHolder then gets no holder
        // for it.
        return -1;
    }

    /**
     * 添加时间头并有序
     */
    public void sortAllData(List list) {
        // Builds into a separate list first, because clearing the source before the loop would
        // leave nothing to copy.
        List newData = new ArrayList<>();
        addSomeHistoryWithTitle(list, newData);
        list.clear();
        list.addAll(newData);
    }

    /**
     * 用于获取头部位置
     */
    public LinkedHashMap<String, Integer> getTimeIntervalPosition() {
        return mTimeIntervalPositionMap;
    }

    public void addSomeHistoryWithTitle(List srcData, List desData) {
        // No sorting happens here: a title goes in just before the first item of its bucket, so
        // items stay grouped only if srcData is already ordered by time. For example, times today,
        // today, yesterday give [Today, h1, h2, Yesterday, h3] and record Today at 0 and Yesterday
        // at 3.
        for (Object item : srcData) {
            if (item instanceof HistoryBean) {
                HistoryBean historyBean = (HistoryBean) item;
                // The bounds are checked from the oldest up, so each time falls into the first
                // bucket whose lower bound it is below.
                if (historyBean.getTime() < TimeUtils.getWeekZeroPoint()) {
                    addTimeInterval(desData, mTimeIntervalBeanEarlier);
                } else if (historyBean.getTime() < TimeUtils.getYesterdayZeroPoint()) {
                    addTimeInterval(desData, mTimeIntervalBeanWeek);
                } else if (historyBean.getTime() < TimeUtils.getDateTodayZeroPoint()) {
                    addTimeInterval(desData, mTimeIntervalBeanYesterday);
                } else if (historyBean.getTime() >= TimeUtils.getDateTodayZeroPoint()) {
                    addTimeInterval(desData, mTimeIntervalBeanToday);
                }
                // New items copy the current all-checked state, so they join a full selection
                // already checked.
                historyBean.setChecked(isAllChecked());
                if (isAllChecked()) {
                    mCheckedCount++;
                }
                desData.add(historyBean);
            }
        }
    }

    /**
     * 去重添加时间间隔
     */
    private void addTimeInterval(List newData, TimeIntervalBean timeIntervalBean) {
        // Each title is added once, and its index is taken right after the add, so it is the
        // title's final place in desData.
        if (!newData.contains(timeIntervalBean)) {
            newData.add(timeIntervalBean);
            mTimeIntervalPositionMap.put(timeIntervalBean.getType(), newData
                .indexOf(timeIntervalBean));
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        // Forces a full rebind so each item's checkbox visibility follows the new mode.
        notifyDataSetChanged();
    }

    public void setCheckStateMapAll(boolean isChecked) {
        for (Object item : mData) {
            if (item instanceof HistoryBean) {
                ((HistoryBean) item).setChecked(isChecked);
            }
        }
        // Treats every entry that is not a recorded title as a history item; for example, 5
        // entries with 2 titles give a count of 3.
        mCheckedCount = isChecked ? mData.size() - mTimeIntervalPositionMap.size() : 0;
    }

    public int getCheckedCount() {
        return mCheckedCount;
    }

    public boolean isAllChecked() {
        // The zero check keeps a list with only titles, or with no entries, from counting as all
        // checked.
        return mCheckedCount != 0 && mCheckedCount + mTimeIntervalPositionMap.size() == mData.size();
    }

    public List<HistoryBean> getCheckedHistoryBean() {
        List<HistoryBean> checkedHistoryBeans = new ArrayList<>();
        for (Object item : mData) {
            if (item instanceof HistoryBean) {
                HistoryBean historyBean = (HistoryBean) item;
                if (historyBean.isChecked()) {
                    checkedHistoryBeans.add(historyBean);
                }
            }
        }
        return checkedHistoryBeans;
    }

    public List getMData() {
        return mData;
    }

    class HistoryHolder extends RatioImageViewHolder {
        private final CheckBox mCb;

        private final TextView mTvDuration;

        private final ImageView mImgIcon;

        private final TextView mTvName;

        private final RecyclerView.LayoutParams mLayoutParams;

        HistoryBean mHistoryBean;

        public HistoryHolder(View itemView) {
            super(itemView);
            mCb = (CheckBox) itemView.findViewById(R.id.cb);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            mImgIcon = (ImageView) itemView.findViewById(R.id.img_video_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_video_name);
            mLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            itemView.setOnClickListener(v -> {
                    itemClicked();
                });
            
        }

        /**
         * In edit mode the checkbox, the count and the bean are updated together, and the listener
         * runs after all three match; otherwise a click reports an event and opens the bound
         * video.
         */
        private void itemClicked() {
            if (isEditMode()) {
                mCb.setChecked(!mCb.isChecked());
                mCheckedCount += mCb.isChecked() ? 1 : -1;
                mHistoryBean.setChecked(mCb.isChecked());
                if (mEditModeListener != null) {
                    mEditModeListener.onItemCheckStateChanged();
                }
            } else {
                ReportFacade.onTraceJumpDelayEvent("013|002|01|051", null);
                JumpToOnlineUtils.jump(mHistoryBean, mContext, 1);
            }
        }

        public void setData(HistoryBean historyBean) {
            boolean isEvenPo = isEvenPosition(historyBean);
            // Margins alternate within each section: for a title at 3, the item at 4 is an odd
            // offset and gets start 16dp and end 2dp, while the item at 5 gets start 2dp and end
            // 16dp.
            mLayoutParams.setMarginEnd(isEvenPo ? MARGIN_16 : MARGIN_2);
            mLayoutParams.setMarginStart(isEvenPo ? MARGIN_2 : MARGIN_16);
            itemView.setLayoutParams(mLayoutParams);
            mHistoryBean = historyBean;
            mTvName.setText(mHistoryBean.getTitle());
            List<Video.Cover> covers = mHistoryBean.getCovers();
            if (covers != null && covers.size() > 0) {
                showBitmapWithSize16to9(covers.get(0).getUrl(), mImgIcon);
            }
            // Both the check state and the checkbox visibility are set on every bind, because
            // holders are reused between rows.
            mCb.setChecked(historyBean.isChecked());
            mCb.setVisibility(isEditMode() ? View.VISIBLE : View.INVISIBLE);
            mTvDuration.setText(TimeUtils.getShortVideoDuration(historyBean.getDuration()));
        }

        private boolean isEvenPosition(HistoryBean historyBean) {
            // Looks the bean up in mData rather than using the adapter position, so the result
            // follows mData's current order.
            int historyPo = mData.indexOf(historyBean);
            int upTittlePo = getUpTittlePo(historyPo);
            return (historyPo - upTittlePo) % 2 == 0;
        }

        private int getUpTittlePo(int historyPo) {
            int upTittlePo = 0;
            // The map values rise in insertion order, so the last one below historyPo is the
            // nearest title above the item; with no title above, 0 is used.
            for (Integer intervalPosition : mTimeIntervalPositionMap.values()) {
                if (historyPo > intervalPosition) {
                    upTittlePo = intervalPosition;
                }
            }
            return upTittlePo;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTimeInterval;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTvTimeInterval = (TextView) itemView
                .findViewById(R.id.tv_time_interval);
        }

        void setData(TimeIntervalBean timeIntervalBean) {
            // The section type string itself is shown as the title text.
            mTvTimeInterval.setText(timeIntervalBean.getType());
        }
    }

    public static class ViewTypeConstant {
        public final static int TITLE = 0;

        public final static int HISTORY = 1;

        public final static int EMPTY = 2;
    }

    /**
     * Of these callbacks, only onItemCheckStateChanged is called by this adapter.
     */
    public interface EditModeListener {
        void onEditClicked();

        void onItemCheckStateChanged();

        void onContentChanged();
    }
}
