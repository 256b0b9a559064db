/*
 * Keeps the comment list for one video's popup. It merges the viewer's own comments with pages
 * fetched by two CommonModel instances: one for the first page and one for later pages, each
 * backed by its own CommentQueryNetDataSource repository. The viewer's comments are kept at the
 * head of mCommentsList, so an index there matches the same index in mUserCommentList. Each
 * model's callbacks append results, record an outcome in mRefreshState or mLoadMoreState, and
 * report to the single listener with a load type. setCommentPopupViewItem must run before
 * refreshList, retry or loadMoreList, since they use the query input and user list it sets.
 */
package com.vivo.video.online.comment.popupview.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.model.SimpleNetRepository;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.comment.model.CommentQueryNetDataSource;
import com.vivo.video.online.comment.model.Comments;
import com.vivo.video.online.comment.network.input.CommentQueryInput;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class CommentPopupViewDataManager implements ICommentPopupViewModel {

    public static final int LOAD_TYPE_REFRESH = 0;
    public static final int LOAD_TYPE_MORE = 1;

    /**
     * Outcome codes shared by both state fields: STATE_NON means nothing has been recorded since
     * construction or the last retry; the others record an empty page, a failure or a delivered
     * list.
     */
    public static final int STATE_NON = 0;
    public static final int STATE_NO_DATE = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_REFRESHED = 3;

    private CommentPopupViewItem mCommentPopupViewItem;
    private int mRefreshState = STATE_NON;
    private int mLoadMoreState = STATE_NON;
    private CommentQueryInput mQueryInput;
    private List<Comments> mCommentsList = new ArrayList<>();
    /**
     * This is the item's own list object, so inserts and removals here also change the item.
     */
    private List<Comments> mUserCommentList;
    private OnCommentListChangeListener mOnCommentListChangeListener;
    /**
     * Set by the first refreshList so the user's comments are prepended to mCommentsList only
     * once.
     */
    private boolean mIsInitUserComment = false;

    private CommonModel<CommentQueryInput, List<Comments>> mRefreshModel = new CommonModel<>(
            new Contract.IView<List<Comments>>() {
                @Override
                public void setLoading(boolean active, int cacheMode) {

                }

                @Override
                public boolean isActive() {
                    return true;
                }

                @Override
                public void onSuccess(List<Comments> data, int loadMode) {
                    // An empty first page sets both states to STATE_NO_DATE, so later loadMoreList
                    // calls report no data without making a request. If a list was already
                    // delivered, the empty page is reported as LOAD_TYPE_MORE.
                    if (data.size() <= 0) {
                        if (mOnCommentListChangeListener != null) {
                            if (mRefreshState == STATE_REFRESHED) {
                                mOnCommentListChangeListener.onNoDataChanged(LOAD_TYPE_MORE);
                            } else {
                                mOnCommentListChangeListener.onNoDataChanged(LOAD_TYPE_REFRESH);
                            }
                        }
                        mRefreshState = STATE_NO_DATE;
                        mLoadMoreState = STATE_NO_DATE;
                    } else {
                        // If the state is already REFRESHED, for example because upDateUserComment
                        // ran while the request was in flight, only the new page goes out as MORE.
                        // Otherwise the whole merged list goes out as REFRESH. The state moves to
                        // REFRESHED only when a listener is registered.
                        mCommentsList.addAll(data);
                        if (mOnCommentListChangeListener != null) {
                            if (mRefreshState == STATE_REFRESHED) {
                                mOnCommentListChangeListener.onDataChanged(data, LOAD_TYPE_MORE);
                            } else {
                                mOnCommentListChangeListener.onDataChanged(mCommentsList, LOAD_TYPE_REFRESH);
                            }
                            mRefreshState = STATE_REFRESHED;
                        }
                    }
                }

                @Override
                public void onFail(int loadMode, NetException exception) {
                    if (mOnCommentListChangeListener != null) {
                        if (mRefreshState == STATE_REFRESHED) {
                            mOnCommentListChangeListener.onFailed(LOAD_TYPE_MORE);
                        } else {
                            mOnCommentListChangeListener.onFailed(LOAD_TYPE_REFRESH);
                        }
                    }

                    // FAILED is recorded either way, so a later refreshList replays the failure
                    // instead of requesting again.
                    mRefreshState = STATE_FAILED;
                }
            },
            SimpleNetRepository.newInstance(new CommentQueryNetDataSource()));

    /**
     * Later-page loader: its results are always reported as LOAD_TYPE_MORE, and only
     * mLoadMoreState changes.
     */
    private CommonModel<CommentQueryInput, List<Comments>> mLoadMoreModel = new CommonModel<>(
            new Contract.IView<List<Comments>>() {
                @Override
                public void setLoading(boolean active, int cacheMode) {

                }

                @Override
                public boolean isActive() {
                    return true;
                }

                @Override
                public void onSuccess(List<Comments> data, int loadMode) {
                    if (data.size() <= 0) {
                        if (mOnCommentListChangeListener != null) {
                            mOnCommentListChangeListener.onNoDataChanged(LOAD_TYPE_MORE);
                        }
                        mLoadMoreState = STATE_NO_DATE;
                    } else {
                        mCommentsList.addAll(data);
                        if (mOnCommentListChangeListener != null) {
                            mOnCommentListChangeListener.onDataChanged(data, LOAD_TYPE_MORE);
                        }
                        mLoadMoreState = STATE_REFRESHED;
                    }
                }

                @Override
                public void onFail(int loadMode, NetException exception) {
                    if (mOnCommentListChangeListener != null) {
                        mOnCommentListChangeListener.onFailed(LOAD_TYPE_MORE);
                    }

                    mLoadMoreState = STATE_FAILED;
                }
            },
            SimpleNetRepository.newInstance(new CommentQueryNetDataSource()));

    @Override
    public void setCommentPopupViewItem(CommentPopupViewItem item) {
        mCommentPopupViewItem = item;
        mUserCommentList = item.getUserCommentList();

        if (mUserCommentList.size() > 0) {
            mQueryInput = new CommentQueryInput(item.getVideoId(), item.getVideoType(),
                    mUserCommentList.get(mUserCommentList.size() - 1).getCommentTime());
        } else {
            mQueryInput = new CommentQueryInput(item.getVideoId(), item.getVideoType());
        }
    }

    @Override
    public CommentPopupViewItem getCommentPopupViewItem() {
        return mCommentPopupViewItem;
    }

    @Override
    public void upDateUserComment(Comments comments) {
        mUserCommentList.add(0, comments);
        mCommentsList.add(0, comments);
        mCommentPopupViewItem.setCommentCount(mCommentPopupViewItem.getCommentCount() + 1);
        if (mOnCommentListChangeListener != null) {
            mOnCommentListChangeListener.onDataChanged(mCommentsList, LOAD_TYPE_REFRESH);
        }
        mRefreshState = STATE_REFRESHED;
    }

    @Override
    public void deleteUserComment(int position) {
        mCommentPopupViewItem.setCommentCount(mCommentPopupViewItem.getCommentCount() - 1);
        mCommentsList.remove(position);
        if (position < mUserCommentList.size()) {
            mUserCommentList.remove(position);
        }
    }

    /**
     * Marking REFRESHED makes the switch in refreshList replay this list rather than request a
     * page.
     */
    private void setDateUserComment(List<Comments> user) {
        mCommentsList.addAll(0, user);
        if (mOnCommentListChangeListener != null) {
            mOnCommentListChangeListener.onDataChanged(mCommentsList, LOAD_TYPE_REFRESH);
        }
        mRefreshState = STATE_REFRESHED;
    }

    /**
     * Resets the merged list to the user's own comments and requests the first page again. Both
     * states return to STATE_NON.
     */
    @Override
    public void retry() {
        mCommentsList.clear();
        mCommentsList.addAll(mUserCommentList);
        mRefreshModel.loadList(mQueryInput, -1);
        mRefreshState = STATE_NON;
        mLoadMoreState = STATE_NON;
    }

    @Override
    public void refreshList() {
        if (mUserCommentList.size() > 0 && !mIsInitUserComment) {
            setDateUserComment(mUserCommentList);
        }

        mIsInitUserComment = true;

        switch (mRefreshState) {
            case STATE_NON:
                mRefreshModel.loadList(mQueryInput, -1);
                break;
            case STATE_FAILED:
                if (mOnCommentListChangeListener != null) {
                    mOnCommentListChangeListener.onFailed(LOAD_TYPE_REFRESH);
                }
                break;
            case STATE_NO_DATE:
                if (mOnCommentListChangeListener != null) {
                    mOnCommentListChangeListener.onNoDataChanged(LOAD_TYPE_REFRESH);
                }
                break;
            case STATE_REFRESHED:
                if (mOnCommentListChangeListener != null) {
                    mOnCommentListChangeListener.onDataChanged(mCommentsList, LOAD_TYPE_REFRESH);
                }
                break;
            default:
                mRefreshModel.loadList(mQueryInput, -1);
                break;
        }
    }

    @Override
    public void loadMoreList() {
        // FAILED and REFRESHED both allow another request; only an empty page stops requests until
        // retry resets the state.
        if (mLoadMoreState != STATE_NO_DATE) {
            mLoadMoreModel.loadList(mQueryInput, 1);
        } else if (mOnCommentListChangeListener != null) {
            mOnCommentListChangeListener.onNoDataChanged(LOAD_TYPE_MORE);
        }
    }

    @Override
    public List<Comments> getCommentList() {
        // This is the live list, not a copy.
        return mCommentsList;
    }

    @Override
    public void setOnCommentListChangeListener(@NonNull OnCommentListChangeListener listener) {
        mOnCommentListChangeListener = listener;
    }

    @IntDef({LOAD_TYPE_REFRESH, LOAD_TYPE_MORE })
    @Retention(RetentionPolicy.SOURCE) public @interface CommentLoadType { }

    /**
     * With LOAD_TYPE_REFRESH, onDataChanged receives the whole merged list; with LOAD_TYPE_MORE it
     * receives only the newly loaded page.
     */
    public interface OnCommentListChangeListener {
        void onDataChanged(List<Comments> comments, @CommentLoadType int type);
        void onNoDataChanged(@CommentLoadType int type);
        void onFailed(@CommentLoadType int type);
    }
}
