/*
 * Turns a like or unlike for one video into a server call or a local favourites update, depending
 * on whether the account is logged in, and reports the outcome through an
 * OnLikeDataManagerChangeListener. Logged-in changes go through mLikeSetLoginModel or
 * mLikeCancelLoginModel, and the listener hears only when the server answers. Logged-out changes
 * update local storage through MineBizUtils and report at once, while a request whose callbacks
 * only log is sent without waiting. A shared mLikeStateChanging flag drops any new setLikeState or
 * forceCancelLike call while a logged-in request is still pending.
 */
package com.vivo.video.online.like.model;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.baselibrary.model.SimpleNetRepository;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.like.network.input.LikeCancelInput;
import com.vivo.video.online.like.network.input.LikeSetInput;
import com.vivo.video.online.like.network.output.LikeCancelOutput;
import com.vivo.video.online.like.network.output.LikeSetOutput;
import com.vivo.video.online.mine.MineBizUtils;
import com.vivo.video.online.storage.MineDbVideo;

public class LikeDataManager implements ILikeDataModel {
    private static final String TAG = "LikeDataManager";

    private int mVideoType;
    /**
     * Item from the latest setLikeState call; the logged-in set failure path reads it to save the
     * video locally, which relies on the flag keeping only one request in flight.
     */
    private MineDbVideo mLikeItem;
    private OnLikeDataManagerChangeListener mLikeDataManagerChangeListener;

    /**
     * Set before each change starts and cleared in every callback of the logged-in models, or
     * right after the local update when logged out; while true, both entry methods return without
     * doing anything.
     */
    private boolean mLikeStateChanging = false;

    /**
     * onSet and onCancel mean the change is to be treated as done; the Failed variants carry the
     * network error and mean it was not applied.
     */
    public interface OnLikeDataManagerChangeListener {
        void onSet();

        void onSetFailed(NetException e);

        void onCancel();

        void onCancelFailed(NetException e);
    }

    /**
     * 登录状态下点赞
     */
    private CommonModel<LikeSetInput, LikeSetOutput> mLikeSetLoginModel = new CommonModel<>(new Contract.IView<LikeSetOutput>() {
        @Override
        public void setLoading(boolean isLoading, int loadMode) {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onSuccess(LikeSetOutput likeSetBean, int loadMode) {
            BBKLog.i(TAG, "Login, set like succeed.");
            if (mLikeDataManagerChangeListener != null) {
                mLikeDataManagerChangeListener.onSet();
            }
            // Cleared only after the listener runs, so a new change started from inside onSet is
            // dropped by the guard.
            mLikeStateChanging = false;
        }

        @Override
        public void onFail(int loadMode, NetException e) {
            // Two codes still end in onSet: for 10009 AccountFacade is told and the item goes into
            // local favourites instead, and for 11001 the server already holds the like; any other
            // code reaches onSetFailed.
            if (e.getErrorCode() == 10009) {
                //登录过期
                AccountFacade.notifyLoginExpired();
                BBKLog.i(TAG, "Login, login failure， save to local: " + e.getErrorCode());
                MineBizUtils.addOneFavourite(mLikeItem);

                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onSet();
                }
            } else if (e.getErrorCode() == 11001) {
                //重复点赞
                BBKLog.i(TAG, "Login, repeat set like: " + e.getErrorCode());
                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onSet();
                }
            } else {
                BBKLog.i(TAG, "Login, set like failed: " + e.getErrorCode());
                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onSetFailed(e);
                }
            }
            mLikeStateChanging = false;
        }
    }, SimpleNetRepository.newInstance(new LikeSetNetDataSource()));

    /**
     * 登录状态下取消点赞
     */
    private CommonModel<LikeCancelInput, LikeCancelOutput> mLikeCancelLoginModel = new CommonModel<>(new Contract.IView<LikeCancelOutput>() {
        @Override
        public void setLoading(boolean isLoading, int loadMode) {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onSuccess(LikeCancelOutput likeCancelBean, int loadMode) {
            BBKLog.i(TAG, "Login, cancel like succeed.");
            if (mLikeDataManagerChangeListener != null) {
                mLikeDataManagerChangeListener.onCancel();
            }
            mLikeStateChanging = false;
        }

        @Override
        public void onFail(int loadMode, NetException e) {
            // Cancelling an item the server holds no like for counts as a successful cancel. Every
            // other code, 10009 included after notifying AccountFacade, ends in onCancelFailed,
            // and unlike the set path nothing is written locally.
            if (e.getErrorCode() == 11000) {
                //取消未点赞的条目
                BBKLog.i(TAG, "Login, cancel like of a not liked item: " + e.getErrorCode());
                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onCancel();
                }
            } else {
                if (e.getErrorCode() == 10009) {
                    //登录过期
                    AccountFacade.notifyLoginExpired();
                }
                BBKLog.i(TAG, "Login, cancel like failed: " + e.getErrorCode());
                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onCancelFailed(e);
                }
            }
            mLikeStateChanging = false;
        }
    }, SimpleNetRepository.newInstance(new LikeCancelNetDataSource()));

    /**
     * 未登录状态下点赞
     */
    private CommonModel<LikeSetInput, LikeSetOutput> mLikeSetModel = new CommonModel<>(new Contract.IView<LikeSetOutput>() {
        @Override
        public void setLoading(boolean isLoading, int loadMode) {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onSuccess(LikeSetOutput likeSetBean, int loadMode) {
            // Logged-out requests only log their result; the listener and the flag were already
            // handled in setLikeState, so a failure here never rolls back the local change.
            BBKLog.i(TAG, "Not Login，update to net, set like succeed.");
        }

        @Override
        public void onFail(int loadMode, NetException e) {
            BBKLog.i(TAG, "Not Login，update to net, set like failed: " + e.getErrorCode());
        }
    }, SimpleNetRepository.newInstance(new LikeSetNetDataSource()));

    /**
     * 未登录状态下取消点赞
     */
    private CommonModel<LikeCancelInput, LikeCancelOutput> mLikeCancelModel = new CommonModel<>(new Contract.IView<LikeCancelOutput>() {
        @Override
        public void setLoading(boolean isLoading, int loadMode) {
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void onSuccess(LikeCancelOutput likeCancelBean, int loadMode) {
            BBKLog.i(TAG, "Not Login，update to net, cancel like succeed.");
        }

        @Override
        public void onFail(int loadMode, NetException e) {
            BBKLog.i(TAG, "Not Login，update to net, cancel like failed: " + e.getErrorCode());
        }
    }, SimpleNetRepository.newInstance(new LikeCancelNetDataSource()));


    public LikeDataManager(@NonNull OnLikeDataManagerChangeListener listener, int type) {
        mLikeDataManagerChangeListener = listener;
        mVideoType = type;
    }

    /**
     * 喜欢接口，对于未登录情况，需要进行数据库的操作
     *
     * @param isSet    是否为点亮
     * @param likeItem 数据库item
     */
    @Override
    public void setLikeState(boolean isSet, MineDbVideo likeItem) {
        //状态切换中，忽略本次操作
        if (mLikeStateChanging) {
            BBKLog.i(TAG, "Like state is changing now.");
            return;
        }
        mLikeItem = likeItem;
        //点赞
        if (isSet) {
            mLikeStateChanging = true;
            BBKLog.i(TAG, "Start change like state to true.");
            // Logged in: the flag stays set until mLikeSetLoginModel answers, and only then does
            // the listener learn the result.
            if (AccountFacade.isLogin()) {
                mLikeSetLoginModel.load(new LikeSetInput(likeItem.getVideoId(), likeItem.getVideoType()), 1);
            } else {
                // Logged out: the request with the extra false argument is not waited for, the
                // favourite is added locally and onSet is called, so the caller sees success
                // whatever the network returns.
                mLikeSetModel.load(new LikeSetInput(likeItem.getVideoId(), likeItem.getVideoType(), false), 1);
                MineBizUtils.addOneFavourite(likeItem);
                BBKLog.i(TAG, "Not Login, set like succeed.");
        
                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onSet();
                }
                // Cleared here because no callback of the logged-out models touches the flag.
                mLikeStateChanging = false;
            }
        } else {
            //取消点赞
            mLikeStateChanging = true;
            BBKLog.i(TAG, "Start change like state to false.");
            if (AccountFacade.isLogin()) {
                mLikeCancelLoginModel.load(new LikeCancelInput(likeItem.getVideoId(), likeItem.getVideoType()), 1);
            } else {
                // The local favourite is removed by id and type, and onCancel follows at once
                // without waiting for the server.
                mLikeCancelModel.load(new LikeCancelInput(likeItem.getVideoId(), likeItem.getVideoType(), false), 1);
                MineBizUtils.deleteOneFavourite(likeItem.getVideoId(), likeItem.getVideoType());
                BBKLog.i(TAG, "Not Login, cancel like succeed.");
        
                if (mLikeDataManagerChangeListener != null) {
                    mLikeDataManagerChangeListener.onCancel();
                }
                mLikeStateChanging = false;
            }
        }
    }

    /**
     * 一些异常情况下的取消喜欢接口
     */
    @Override
    public void forceCancelLike(String videoId, int videoType) {
        // Same cancel flow as setLikeState with isSet false, but from a bare id and type, leaving
        // mLikeItem untouched; it is dropped too while another change is pending.
        BBKLog.i(TAG, "Force cancel like state.");

        if (mLikeStateChanging) {
            BBKLog.i(TAG, "Like state is changing now.");
            return;
        }
        //取消点赞
        mLikeStateChanging = true;
        BBKLog.i(TAG, "Start change like state to false.");
        if (AccountFacade.isLogin()) {
            // Shares mLikeCancelLoginModel with setLikeState, so the listener gets the same
            // onCancel or onCancelFailed and cannot tell a forced cancel from a normal one.
            mLikeCancelLoginModel.load(new LikeCancelInput(videoId, videoType), 1);
        } else {
            mLikeCancelModel.load(new LikeCancelInput(videoId, videoType, false), 1);
            MineBizUtils.deleteOneFavourite(videoId, videoType);
            BBKLog.i(TAG, "Not Login, cancel like succeed.");
    
            if (mLikeDataManagerChangeListener != null) {
                mLikeDataManagerChangeListener.onCancel();
            }
            mLikeStateChanging = false;
        }
    }


}
