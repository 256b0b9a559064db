/*
 * Sends two playback analytics events, play start and play error, as HTTP GET reports. Each static
 * method returns at once when SystemUtils.isOversea() is true. Otherwise it builds a string map on
 * the caller's thread and hands it to a Runnable on WorkerThread. There ReporterUrlConnection adds
 * the shared device fields, encodes the map into the query string and sends the request, so
 * callers never wait on the network.
 */
package com.vivo.playersdk.common.report;

import com.vivo.playersdk.common.PlaySDKConfig;
import com.vivo.playersdk.common.SystemUtils;
import com.vivo.playersdk.common.WorkerThread;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 数据上报
 */
public class ReporterHelper {

    /**
     * 开始播放时上报
     *
     * @param duration    视频的时长
     * @param format      格式
     * @param firstFrame  首帧加载时间
     * @param videoUrl    视频Url
     */
    public static void sendPlayBegin(int duration, String format, int firstFrame, final String videoUrl) {
        if (SystemUtils.isOversea()) {
            return; // ignore
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("videoduration", String.valueOf(duration));
        params.put("videoformat", format);
        params.put("firstframe", String.valueOf(firstFrame));
        // Only the host of the video URL is reported; if the URL cannot be parsed, the urldomain
        // entry is left out and the report is still sent.
        try {
            URL url = new URL(videoUrl);
            params.put("urldomain", url.getHost()); // 视频地址Domain
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The map is not touched again on this thread, so the worker can add the common fields to
        // it without sharing it; the boolean result of the request is dropped.
        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                ReporterUrlConnection reporter = new ReporterUrlConnection();
                reporter.doRequestReport(PlaySDKConfig.getInstance().getReportHost() + "videosdkplaybegin", params);
            }
        });
    }

    /**
     * 发送播放过程中触发的Error
     *
     * @param duration  视频时长
     * @param format    视频格式
     * @param videoUrl  视频Url
     * @param errorCode Error代码
     * @param errorMsg  Error信息
     */
    public static void sendPlayError(int duration, String format, final String videoUrl, int errorCode, String errorMsg) {
        if (SystemUtils.isOversea()) {
            return; // ignore
        }

        final HashMap<String, String> params = new HashMap<>();
        params.put("videoduration", String.valueOf(duration));
        params.put("videoformat", format);
        try {
            URL url = new URL(videoUrl);
            params.put("urldomain", url.getHost()); // 视频地址Domain
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        params.put("errorcode", String.valueOf(errorCode));
        params.put("errormsg", errorMsg);

        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                ReporterUrlConnection reporter = new ReporterUrlConnection();
                reporter.doRequestReport(PlaySDKConfig.getInstance().getReportHost() + "videosdkplayerror", params);
            }
        });
    }

}
