/*
 * Static helpers that turn a history or favourite change into a MineRequest and pass it to a
 * CommonModel backed by MineRepository. Each request carries reqType 1 for history or 0 for
 * favourite, plus an add flag, and the account openid and token only when a user is logged in. The
 * cache mode given to the model follows login state: 1 when logged in, 0 otherwise. MineRepository
 * sends mode 1 to the network source and mode 0 to the local content provider. Outcomes are only
 * logged and never returned.
 */
package com.vivo.video.online.mine;

import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.model.CommonModel;
import com.vivo.video.baselibrary.model.Contract;
import com.vivo.video.netlibrary.JsonUtils;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.online.mine.model.MineRepository;
import com.vivo.video.online.mine.model.MineRequest;
import com.vivo.video.online.storage.MineDbVideo;

public class MineBizUtils {
    private static String TAG = "MineBizUtils";

    // 放置静态工具方法
    private MineBizUtils() {
    }

    /**
     * 添加一条历史记录
     */
    public static void addOneHistory(MineDbVideo video) {
        //添加历史缓存（reqType 1 = 历史）
        MineRequest request = getMineRequestWithAccount(1, true);
        // Video fields are copied in before loading, because load only forwards the request and
        // the data sources read whatever was set on it.
        dealMineRequest(video, request);
        load(request);

        //上传播放次数
        upPlayTimesToServer(video);
    }

    /**
     * 上传播放次数
     */
    private static void upPlayTimesToServer(MineDbVideo video) {
        // Only logged-out users upload the play count here. The request has no account, and mode 1
        // forces the network path, while the history add above went to mode 0 and stayed local.
        if (!AccountFacade.isLogin()) {
            MineRequest mineRequest = getRequestForPlayTimes(1, true);
            dealMineRequest(video, mineRequest);
            loadWithCacheModel(mineRequest, 1);
        }
    }

    /**
     * 删除一条历史记录
     */
    private static void deleteOneHistory(String videoId, int videoType) {
        // A delete needs only id and type: the local source removes rows by VIDEO_ID, and the
        // network source sends id and type.
        MineRequest request = getMineRequestWithAccount(1, false);
        request.setVideoId(videoId);
        request.setVideoType(videoType);
        load(request);
    }

    /**
     * 添加一条收藏记录
     */
    public static void addOneFavourite(MineDbVideo video) {
        MineRequest request = getMineRequestWithAccount(0, true);
        dealMineRequest(video, request);
        load(request);
    }

    /**
     * 删除一条收藏记录
     */
    public static void deleteOneFavourite(String videoId, int videoType) {
        MineRequest request = getMineRequestWithAccount(0, false);
        request.setVideoId(videoId);
        request.setVideoType(videoType);
        load(request);
    }

    private static void load(MineRequest request) {
        // The mode is read at call time, so a login change between two calls routes them
        // differently.
        loadWithCacheModel(request, getCacheMode());
    }

    private static void loadWithCacheModel(MineRequest request, int model) {
        // The view only logs, and isActive always returns true; no result reaches the caller of
        // these helpers.
        CommonModel commonModel = new CommonModel<>(new Contract.IView() {
            @Override
            public void onSuccess(Object ds, int loadMode) {
                BBKLog.e(TAG, "onSuccess");
            }

            @Override
            public void onFail(int loadMode, NetException e) {
                e.printStackTrace();
                BBKLog.e(TAG, "onFail");
            }

            @Override
            public void setLoading(boolean b, int model) {
                BBKLog.e(TAG, "setLoading");
            }

            @Override
            public boolean isActive() {
                return true;
            }
        }, MineRepository.getInstance());
        commonModel.load(request, model);
    }

    // 登录后走网络(1)，未登录只写本地(0)
    private static int getCacheMode() {
        return AccountFacade.isLogin() ? 1 : 0;
    }

    /**
     * just for request play times
     */
    private static MineRequest getRequestForPlayTimes(int type, boolean isAdd) {
        // Unlike getMineRequestWithAccount, no openid or token is set, even though the caller then
        // sends this request over the network.
        MineRequest request = new MineRequest();
        request.setReqType(type);
        request.setAdd(isAdd);
        return request;
    }

    private static MineRequest getMineRequestWithAccount(int type, boolean isAdd) {
        MineRequest request = new MineRequest();
        request.setReqType(type);

        request.setAdd(isAdd);

        // When logged out, the credential fields stay unset; the local source used in that case
        // does not read them.
        if (AccountFacade.isLogin()) {
            request.setOpenid(AccountFacade.getAccountInfo().openId);
            request.setToken(AccountFacade.getAccountInfo().token);
        }

        return request;
    }

    private static void dealMineRequest(MineDbVideo video, MineRequest request) {
        request.setVideoType(video.getVideoType());
        request.setVideoId(video.getVideoId());

        // Cover data is flattened to a JSON string because the local store keeps it in the single
        // COVERS_STR column.
        request.setCoversStr(JsonUtils.encode(video.getCover()));
        request.setPartnerVideoId(video.getPartnerVideoId());
        // The local source ignores this time and stamps the moment of insert instead.
        request.setTime(video.getTime());
        request.setType(video.getType());
        // Without basic info, title and duration keep their defaults in the request.
        if (video.getBasic() != null) {
            request.setTitle(video.getBasic().getTitle());
            request.setDuration(video.getBasic().getDuration());
        }
        request.setUserLiked(video.getUserLiked());
    }
}
