/*
 * Shows the Mine page as one RecyclerView list built from a list of mixed beans. getItemViewType
 * picks one of six row kinds from each element's class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the same element and passes it to that holder's setData. The
 * adapter keeps the most recent top holder and favourite-title holder, so flushTopAccount and
 * flushTitleCount can refresh those rows in place without a rebind. Row clicks first report a
 * trace event through ReportFacade, then open a page or call the registered AdapterListener.
 */
package com.vivo.video.mine.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.AccountInfo;
import com.vivo.video.baselibrary.account.PersonInfo;
import com.vivo.video.baselibrary.imageloader.ImageLoader;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.router.PageRouter;
import com.vivo.video.baselibrary.router.RouterConstants;
import com.vivo.video.baselibrary.ui.view.CircleImageView;
import com.vivo.video.baselibrary.ui.view.recyclerview.MultiItemTypeAdapter;
import com.vivo.video.baselibrary.utils.ResourceUtils;
import com.vivo.video.baselibrary.utils.TimeUtils;
import com.vivo.video.mine.R;
import com.vivo.video.mine.beans.EmptyBean;
import com.vivo.video.mine.beans.ErrorBean;
import com.vivo.video.mine.beans.FavouriteTitleBean;
import com.vivo.video.mine.beans.HistoryBarBean;
import com.vivo.video.mine.beans.TopAccountBean;
import com.vivo.video.mine.common.RatioImageViewHolder;
import com.vivo.video.mine.history.HistoryActivity;
import com.vivo.video.mine.jump.JumpToOnlineUtils;
import com.vivo.video.mine.model.Video;
import com.vivo.video.mine.storage.FavouriteBean;
import com.vivo.video.mine.storage.HistoryBean;
import com.vivo.video.sdk.report.ReportFacade;
import com.vivo.video.sdk.report.inhouse.mine.bean.ReportMineVideoBean;

import java.util.List;

/**
 * Mine内的数据显示列表
 */
public class MineFragmentAdapter extends MultiItemTypeAdapter {

    /**
     * Pixel margins are computed once, when the class loads, from dp values;
     * FavouriteHolder.setData uses them to give favourite cells a narrow inner side and a wide
     * outer side.
     */
    private static final int MARGIN_2 = ResourceUtils.dp2px(2);

    private static final int MARGIN_16 = ResourceUtils.dp2px(16);

    // 头部布局列数
    public static final int HEAD_COUNT = 3;

    // 最大历史数
    public static final int HISTORY_MAX_COUNT = 8;

    private static final String TAG = "MineFragmentAdapter";

    /**
     * The list is stored as given and is not copied, so changes the caller makes to it show after
     * a notify. The class of each element alone decides its row kind.
     */
    private List mData;

    private Context mContext;

    /**
     * Null until a TOP row has been created; afterwards it is the holder created most recently.
     */
    private TopViewHolder mTopViewHolder;

    /**
     * Null until a FAVOURITE_TITLE row has been created; after that, flushTitleCount writes
     * through it.
     */
    private FavouriteTitleHolder mFavouriteTitleHolder;

    /**
     * May stay null; ErrorHolder checks it before each call.
     */
    AdapterListener mAdapterListener;

    /**
     * Values returned by getItemViewType and switched on when creating and binding; an element of
     * any other class maps to -1, which matches none of them.
     */
    public static class ViewTypeConstant {
        static final int TOP = 0;
        static final int HISTORY_BAR = 1;
        static final int FAVOURITE_TITLE = 2;
        static final int FAVOURITE = 3;
        static final int EMPTY_VIEW = 4;
        static final int ERROR_VIEW = 5;
    }

    /**
     * 刷新折叠栏
     */
    public void flushTitleCount(FavouriteTitleBean data) {
        // Does nothing before the title row exists. The next normal bind reads the bean stored in
        // mData again, so the caller should keep that element in line with the bean passed here.
        if (mFavouriteTitleHolder != null) {
            mFavouriteTitleHolder.setData(data);
        }
    }

    /**
     * 刷新上方用户信息
     */
    public void flushTopAccount() {
        // Takes no argument because TopViewHolder.setData reads the login state straight from
        // AccountFacade.
        if (mTopViewHolder != null) {
            mTopViewHolder.setData();
        }
    }

    /**
     * 设置AdapterListener事件监听
     *
     * @param adapterListener 监听
     */
    public void setAdapterListener(MineFragmentAdapter.AdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    /**
     * The context must be an Activity, because the user area's click handler casts it to one to
     * open the account page.
     */
    public MineFragmentAdapter(List data, Context context) {
        super(context);
        mData = data;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater lLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case ViewTypeConstant.TOP:
                // The newest holder is kept, so the flush methods reach the holder this adapter
                // returned last.
                mTopViewHolder = new TopViewHolder(lLayoutInflater.inflate(R.layout.mine_list_top_item, parent, false));
                return mTopViewHolder;
            case ViewTypeConstant.HISTORY_BAR:
                return new HistoryBarViewHolder(lLayoutInflater.inflate(R.layout.mine_list_history_bar_item, parent, false));
            case ViewTypeConstant.FAVOURITE_TITLE:
                mFavouriteTitleHolder = new FavouriteTitleHolder(lLayoutInflater.inflate(R.layout.mine_list_favourite_title_item, parent, false));
                return mFavouriteTitleHolder;
            case ViewTypeConstant.FAVOURITE:
                return new FavouriteHolder(lLayoutInflater.inflate(R.layout.mine_list_favourite_item, parent, false));
            case ViewTypeConstant.EMPTY_VIEW:
                return new EmptyHolder(lLayoutInflater.inflate(R.layout.mine_list_favourite_empty, parent, false));
            case ViewTypeConstant.ERROR_VIEW:
                return new ErrorHolder(lLayoutInflater.inflate(R.layout.mine_list_error, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is worked out again from mData at this position, so each cast below
        // matches the class of the bean it receives.
        switch (getItemViewType(position)) {
            case ViewTypeConstant.TOP:
                ((TopViewHolder) holder).setData();
                break;
            case ViewTypeConstant.HISTORY_BAR:
                ((HistoryBarViewHolder) holder).setData((HistoryBarBean) mData.get(position));
                break;
            case ViewTypeConstant.FAVOURITE_TITLE:
                ((FavouriteTitleHolder) holder).setData((FavouriteTitleBean) mData.get(position));
                break;
            case ViewTypeConstant.FAVOURITE:
                ((FavouriteHolder) holder).setData((FavouriteBean) mData.get(position));
                break;
            case ViewTypeConstant.EMPTY_VIEW:
                ((EmptyHolder) holder).setData((EmptyBean) mData.get(position));
                break;
            case ViewTypeConstant.ERROR_VIEW:
                ((ErrorHolder) holder).setData((ErrorBean) mData.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks getItemViewType or
        // onBindViewHolder about any position.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so mData is non-null here.
        Object itemData = mData.get(position);
        // 上方的账号信息布局
        if (itemData instanceof TopAccountBean) {
            return ViewTypeConstant.TOP;
        } else if (itemData instanceof FavouriteBean) {
            // 具体的图片 Cell
            return ViewTypeConstant.FAVOURITE;
        } else if (itemData instanceof HistoryBarBean) {
            // 历史记录的布局
            return ViewTypeConstant.HISTORY_BAR;
        } else if (itemData instanceof FavouriteTitleBean) {
            // 折叠栏内容布局
            return ViewTypeConstant.FAVOURITE_TITLE;
        } else if (itemData instanceof EmptyBean) {
            // 无收藏的布局
            return ViewTypeConstant.EMPTY_VIEW;
        } else if (itemData instanceof ErrorBean) {
            // 页面出错的布局
            return ViewTypeConstant.ERROR_VIEW;
        }
        // An unknown element class ends up here, and no holder case handles it.
        return -1;
    }

    /**
     * 顶部相框布局
     */
    class TopViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView mImgIcon;
        private final TextView mTvName;
        private final TextView mTvTel;

        public TopViewHolder(View itemView) {
            super(itemView);
            mImgIcon = (CircleImageView) itemView.findViewById(R.id.img_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTel = (TextView) itemView.findViewById(R.id.tv_tel);

            // The settings icon reports its trace event and then routes to the settings page.
            itemView.findViewById(R.id.img_setting).setOnClickListener(v -> {
                // 006|003|01|051 are for setting raised from my page
                ReportFacade.onTraceJumpDelayEvent("006|003|01|051", null);
                PageRouter.resolve(mContext, RouterConstants.SETTING);
            });
            // Clicking the user area opens the account page; this cast fails if mContext is not an
            // Activity.
            itemView.findViewById(R.id.view_user).setOnClickListener(v -> {
                ReportFacade.onTraceJumpDelayEvent("006|002|01|051", null);
                AccountFacade.gotoAccountPage((Activity) mContext);
            });
        }

        /**
         * 设置用户登录信息
         */
        public void setData() {
            // When logged in, the name and phone come from the cached account info, and the avatar
            // is requested separately.
            if (AccountFacade.isLogin()) {
                mTvTel.setVisibility(View.VISIBLE);
                AccountInfo accountInfo = AccountFacade.getAccountInfo();
                mTvName.setText(accountInfo.userName);
                mTvTel.setText(accountInfo.phoneNumber);
                // The avatar arrives later through this listener; a null PersonInfo leaves the
                // current image as it is.
                AccountFacade.requestPersonInfo(new AccountFacade.PersonInfoListener() {
                    @Override
                    public void onPersonInfoChanged(PersonInfo info) {
                        if (info != null) {
                            BBKLog.e(TAG, "ACCOUNT avatar:  " + info.avatar);
                            ImageLoader.getInstance().displayImage(mContext, info.avatar, mImgIcon,
                                    AccountFacade.getAvatarImageLoadOption());
                        }
                    }
                });
            } else {
                // When logged out, every field is reset, including the avatar, so a row that was
                // bound before login does not keep the old user's details.
                mTvName.setText(R.string.un_login);
                mTvTel.setText("");
                mTvTel.setVisibility(View.GONE);
                mImgIcon.setImageResource(R.drawable.lib_icon_avatar_default);
            }
        }
    }

    /**
     * 历史记录显示布局
     */
    class HistoryBarViewHolder extends RatioImageViewHolder {
        /**
         * Children 0 to HISTORY_MAX_COUNT-1 are video slots, and the child at index
         * HISTORY_MAX_COUNT is the "more" entry; the layout must have at least HISTORY_MAX_COUNT+1
         * children.
         */
        private final LinearLayout mLlHistory;

        private final View mEmptyLine;

        /**
         * The bean bound last; the click handler on mTvMore reads it.
         */
        HistoryBarBean mHistoryBarBean;
        private final TextView mTvMore;
        private final HorizontalScrollView mScrollHistory;

        public HistoryBarViewHolder(View itemView) {
            super(itemView);
            mLlHistory = (LinearLayout) itemView.findViewById(R.id.ll_history);

            mEmptyLine = itemView.findViewById(R.id.empty_line);

            // The child just after the eight video slots opens HistoryActivity directly.
            mLlHistory.getChildAt(HISTORY_MAX_COUNT).setOnClickListener(v -> {
                ReportFacade.onTraceJumpDelayEvent("006|004|01|051", null);
                MineFragmentAdapter.this.getContext()
                        .startActivity(new Intent(MineFragmentAdapter.this.getContext(), HistoryActivity.class));
            });

            mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
            mScrollHistory = (HorizontalScrollView) itemView.findViewById(R.id.scroll_history);
            // The text only navigates when there is at least one history entry, so the
            // empty-history message does not act as a link.
            mTvMore.setOnClickListener(v -> {
                if (mHistoryBarBean.getHistoryBeans() != null
                        && mHistoryBarBean.getHistoryBeans().size() > 0) {
                    ReportFacade.onTraceJumpDelayEvent("006|004|01|051", null);
                    HistoryActivity.newIntent(MineFragmentAdapter.this.mContext);
                }
            });
        }

        /**
         * Children are first reset to a visible, blank state and then narrowed to fit the list.
         * With 9 children and 3 entries, children 3 to 8 are hidden and slots 0 to 2 are filled.
         * With 10 entries, nothing is hidden by the loop, so slots 0 to 7 are filled and the more
         * child is shown again.
         */
        private void setData(HistoryBarBean historyBarBean) {
            mHistoryBarBean = historyBarBean;
            for (int i = 0; i < mLlHistory.getChildCount(); i++) {
                if (i < HISTORY_MAX_COUNT) {
                    // A blank HistoryBean clears the title, image and click target left from an
                    // earlier bind.
                    showItem(new HistoryBean(), i);
                }
                mLlHistory.getChildAt(i).setVisibility(View.VISIBLE);
            }
            if (historyBarBean.getHistoryBeans() != null && historyBarBean.getHistoryBeans().size() > 0) {
                mScrollHistory.setVisibility(View.VISIBLE);
                // The loop starts at the entry count, so slots with no entry are hidden; at 8 or
                // fewer entries this also hides the more child.
                for (int i = historyBarBean.getHistoryBeans().size();
                     i < mLlHistory.getChildCount(); i++) {
                    mLlHistory.getChildAt(i).setVisibility(View.GONE);
                }
                // The more child is hidden first; showData shows it again only when there are more
                // than HISTORY_MAX_COUNT entries.
                showMoreItem(false);
                showData(historyBarBean.getHistoryBeans());

                mTvMore.setText(R.string.more);
                mTvMore.setTextColor(ResourceUtils.getColor(R.color.color_history_more));
                mEmptyLine.setVisibility(View.GONE);
            } else {
                mTvMore.setText(R.string.visit_history_empty);
                mTvMore.setTextColor(ResourceUtils.getColor(R.color.color_no_history));
                mScrollHistory.setVisibility(View.GONE);
                mEmptyLine.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Entries past the first HISTORY_MAX_COUNT are not drawn; each of them only sets the more
         * child to visible. For 10 entries, indexes 8 and 9 both call showMoreItem(true).
         */
        private void showData(List<HistoryBean> historyBeans) {
            int i = 0;
            for (HistoryBean historyBean : historyBeans) {
                if (i < HISTORY_MAX_COUNT) {
                    showItem(historyBean, i);
                } else {
                    showMoreItem(true);
                }
                i++;
            }
        }

        /**
         * The slot index is also the position sent in the click report. The first cover is shown,
         * or a fallback drawable when there are no covers.
         */
        private void showItem(HistoryBean historyBean, int position) {
            View itemView = mLlHistory.getChildAt(position);
            ImageView imgIcon = (ImageView) itemView.findViewById(R.id.img_video_icon);
            TextView tvName = (TextView) itemView.findViewById(R.id.tv_video_name);
            itemView.setOnClickListener(v -> {
                ReportFacade.onTraceJumpDelayEvent("006|008|01|051",
                        new ReportMineVideoBean(position, historyBean.videoId));
                JumpToOnlineUtils.jump(historyBean, MineFragmentAdapter.this.mContext, 1);
            });
            tvName.setText(historyBean.getTitle());
            List<Video.Cover> covers = historyBean.getCovers();
            if (covers != null && covers.size() > 0) {
                showBitmapWithSize16to9(covers.get(0).getUrl(), imgIcon);
            } else {
                imgIcon.setImageResource(R.drawable.lib_ic_test);
            }
        }

        /**
         * Toggles only the child at index HISTORY_MAX_COUNT, the entry that opens the full
         * history.
         */
        private void showMoreItem(boolean show) {
            mLlHistory.getChildAt(HISTORY_MAX_COUNT).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 收藏的 Cell
     */
    class FavouriteHolder extends RatioImageViewHolder {
        private final ImageView mImgIcon;
        private final TextView mTvName;
        private final TextView mTvDuration;
        /**
         * The same params object is changed on every bind and then set on itemView again, so the
         * new margins take effect.
         */
        private final RecyclerView.LayoutParams mLayoutParams;
        FavouriteBean mFavouriteBean;

        public FavouriteHolder(View itemView) {
            super(itemView);
            mImgIcon = (ImageView) itemView.findViewById(R.id.img_video_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_video_name);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            mLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            // 短视频点击
            itemView.setOnClickListener(v -> {
                // 收藏内的视频 itemType = 2 are for play the video raised from favourite
                mFavouriteBean.setUserLiked(1);
                // The first HEAD_COUNT rows are counted as header rows, so the cell at layout
                // position 3 reports index 0.
                ReportFacade.onTraceJumpDelayEvent("006|007|01|051",
                        new ReportMineVideoBean(getLayoutPosition() - HEAD_COUNT, mFavouriteBean.videoId));
                JumpToOnlineUtils.jump(mFavouriteBean, MineFragmentAdapter.this.mContext, 2);
            });
        }

        public void setData(FavouriteBean favouriteBean) {
            mFavouriteBean = favouriteBean;
            // Even adapter positions get start MARGIN_2 and end MARGIN_16, and odd positions get
            // the reverse. For example, position 4 gets start 2dp and end 16dp.
            mLayoutParams.setMarginEnd(getAdapterPosition() % 2 == 0 ? MARGIN_16 : MARGIN_2);
            mLayoutParams.setMarginStart(getAdapterPosition() % 2 == 0 ? MARGIN_2 : MARGIN_16);
            // Setting the params again makes the view lay out with the new margins.
            itemView.setLayoutParams(mLayoutParams);
            mTvName.setText(favouriteBean.getTitle());
            mTvDuration.setText(TimeUtils.getShortVideoDuration(favouriteBean.getDuration()));
            List<Video.Cover> covers = favouriteBean.getCovers();
            if (covers != null && covers.size() > 0) {
                showBitmapWithSize16to9(covers.get(0).getUrl(), mImgIcon);
            }
        }
    }

    /**
     * 收藏的标题栏
     */
    class FavouriteTitleHolder extends RecyclerView.ViewHolder {
        private final TextView mTvCount;

        public FavouriteTitleHolder(View itemView) {
            super(itemView);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }

        public void setData(FavouriteTitleBean data) {
            // The count from the bean is put into the string resource's format by
            // ResourceUtils.getString.
            mTvCount.setText(String.format(ResourceUtils.getString(R.string.video_favourite_size, data.getCount())));
        }
    }

    /**
     * 空布局
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        /**
         * The layout has no parts that change, so setData has nothing to bind.
         */
        public EmptyHolder(View itemView) {
            super(itemView);
        }

        public void setData(EmptyBean data) {
        }
    }

    /**
     * 错误布局
     */
    class ErrorHolder extends RecyclerView.ViewHolder {

        public ErrorHolder(View itemView) {
            super(itemView);
            // The retry button forwards to the listener and does nothing if none is set.
            itemView.findViewById(R.id.err_btn).setOnClickListener(v -> {
                if (mAdapterListener != null) {
                    mAdapterListener.onOnErrorClicked();
                }
            });
        }

        public void setData(ErrorBean data) {
        }
    }

    /**
     * Callback for the error row's button, registered through setAdapterListener.
     */
    public interface AdapterListener {
        /**
         * 当错误布局被点击时
         */
        void onOnErrorClicked();
    }
}
