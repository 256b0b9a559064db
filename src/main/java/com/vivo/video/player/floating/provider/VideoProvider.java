/*
 * Maps rows of the external video media store into VideoBean objects and offers lookups by id, by
 * path and by a type code. A single instance is created lazily with double-checked locking. Each
 * Syn method queries on the calling thread, while each Asyn method goes through BaseProvider's
 * pool and delivers the list to a ListDataCallBack. All lookups use the sort order from
 * VideoOrignalUtil.convertVideoSortOrderToStr.
 */
package com.vivo.video.player.floating.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vivo.video.player.floating.VideoOrignalUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoProvider extends BaseProvider<VideoBean> {
    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block in the double-checked getInstance.
     */
    private static volatile VideoProvider mInstance;

    public static VideoProvider getInstance() {
        if (null == mInstance) {
            synchronized (VideoProvider.class) {
                if (null == mInstance) {
                    mInstance = new VideoProvider();
                }
            }
        }
        return mInstance;
    }

    @Override
    public VideoBean extractData(Context context, Cursor cursor) {
        VideoBean videoBean = new VideoBean();
        int videoId = cursor.getColumnIndex("_id");
        if(-1 != videoId){
            videoBean.setVideoId(cursor.getInt(videoId));
        }else{
            videoBean.setVideoId(-1);
        }

        int videoSize = cursor.getColumnIndex("_size");
        if(-1 != videoSize){
            videoBean.setVideoSize(cursor.getLong(videoSize));
        }else{
            videoBean.setVideoSize(-1);
        }

        int data = cursor.getColumnIndex("_data");
        if(-1 != data){
            videoBean.setData(cursor.getString(data));
        }else{
            videoBean.setData(null);
        }

        int resolution = cursor.getColumnIndex("resolution");
        if(-1 != resolution){
            videoBean.setResolution(cursor.getString(resolution));
        }else{
            videoBean.setResolution(null);
        }

        int displayName = cursor.getColumnIndex("_display_name");
        if(-1 != displayName){
            videoBean.setDiaplayName(cursor.getString(displayName));
        }else{
            videoBean.setDiaplayName(null);
        }

        int duration = cursor.getColumnIndex("duration");
        if(-1 != duration){
            videoBean.setDuration(cursor.getInt(duration));
        }else{
            videoBean.setDuration(-1);
        }

        int mimeType = cursor.getColumnIndex("mime_type");
        if(-1 != mimeType){
            videoBean.setMimeType(cursor.getString(mimeType));
        }else{
            videoBean.setMimeType(null);
        }

        int livePhoto = cursor.getColumnIndex("live_photo");
        if(-1 != livePhoto){
            videoBean.setLivePhoto(cursor.getString(livePhoto));
        }else{
            videoBean.setLivePhoto(null);
        }

        int orientation = cursor.getColumnIndex("orientation");
        if(-1 != orientation){
            videoBean.setOrientation(cursor.getInt(orientation));
        }else{
            videoBean.setOrientation(-1);
        }

        int quanPin = cursor.getColumnIndex("quanpin");
        if(-1 != quanPin){
            videoBean.setQuanPin(cursor.getString(quanPin));
        }else{
            videoBean.setQuanPin(null);
        }

        return videoBean;
    }

    /**
     * Blocks the caller on the query and passes a null projection, so every column is fetched.
     * Returns the first row of the sorted result, or null when nothing matches or the query fails.
     */
    public VideoBean findSingleVideoByIdSyn(Context context, String videoId){
        String selection = "_id=?";
        List<VideoBean> videoList = find(context,
                VideoOrignalUtil.VideoStore.EXTERNAL_CONTENT_URI,
                null,
                selection + "",
                new String[]{videoId},
                VideoOrignalUtil.convertVideoSortOrderToStr()
        );
        if (videoList != null && videoList.size() > 0) {
            return videoList.get(0);
        }

        return null;
    }

    /**
     * Unlike the synchronous version, the callback receives the whole list (or null) rather than a
     * single bean, and only findVideoProjection's columns are fetched.
     */
    public void findSingleVideoByIdAsyn(Context context, String videoId, ListDataCallBack<VideoBean> listDataCallBack) {
        String selection = "_id=?";
        find(context,
                VideoOrignalUtil.VideoStore.EXTERNAL_CONTENT_URI,
                VideoOrignalUtil.findVideoProjection(),
                selection + "",
                new String[]{videoId},
                VideoOrignalUtil.convertVideoSortOrderToStr(),listDataCallBack
        );
    }

    /**
     * The type code only reaches findVideoWhereClause, called with false; no selection arguments
     * are passed, so the clause cannot rely on ? placeholders.
     */
    public void findDifTypeVideoListAsyn(Context context, int type, ListDataCallBack<VideoBean> listDataCallBack){
        find(context,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VideoOrignalUtil.findVideoProjection(),
                VideoOrignalUtil.findVideoWhereClause(type, false),
                null,
                VideoOrignalUtil.convertVideoSortOrderToStr(), listDataCallBack
        );
    }

    /**
     * The cast to ArrayList holds because BaseProvider.find builds an ArrayList, and a null result
     * casts without error.
     */
    public List<VideoBean> findDifTypeVideoListSyn(Context context,int type) {
        return (ArrayList<VideoBean>) find(context,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VideoOrignalUtil.findVideoProjection(),
                VideoOrignalUtil.findVideoWhereClause(type, false),
                null,
                VideoOrignalUtil.convertVideoSortOrderToStr()
        );
    }

    /**
     * Matches the _data column exactly against path and returns the first row under the sort
     * order, or null.
     */
    public VideoBean findSingleVideoByPathSyn(Context context, String path) {
        String selection = "_data=?";
        List<VideoBean> videoList = find(context,
                VideoOrignalUtil.VideoStore.EXTERNAL_CONTENT_URI,
                VideoOrignalUtil.findVideoProjection(),
                selection + "",
                new String[]{path},
                VideoOrignalUtil.convertVideoSortOrderToStr()
        );
        if (videoList != null && videoList.size() > 0) {
            return videoList.get(0);
        }
        return null;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private VideoProvider(){

    }
}
