/*
 * Stand-in for the app's own API server (the hosts in app/network/HostApi and
 * netlibrary/HttpGlobalConfig): global config, categories, short and small video feeds and
 * details, comments, likes (which are the account's favourites), history, the account's profile
 * (the partner reports are AnalyticsApi's). Videos, categories and users come from app-seed.json; what the app
 * posts is kept per account while the server runs. Media URLs point at this server's own routes.
 */
package com.vivo.video.stubserver;

import com.google.gson.JsonElement;
import com.vivo.video.stubserver.StubServer.ApiError;
import com.vivo.video.stubserver.StubServer.Raw;
import com.vivo.video.stubserver.StubServer.Request;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppApi {

    // result codes the app acts on
    static final int INVALID_PARAM = 10004;
    static final int INVALID_VIDEO = 10007;
    static final int COMMENT_FREQUENTLY = 10008;
    static final int LOGIN_FAILURE = 10009;
    static final int COMMENT_FORBID = 10010;
    static final int NOT_LIKED = 11000;
    static final int REPEAT_LIKED = 11001;

    static final int RECOMMEND_CATEGORY = 90001;
    static final int FEED_PAGE_SIZE = 4;
    static final int COMMENT_PAGE_SIZE = 10;
    static final int MINE_PAGE_SIZE = 60;
    static final int RELATED_COUNT = 12;
    /** An account may comment once in this time. */
    static final long COMMENT_INTERVAL_MS = 3000;
    /** How long a play URL stays valid, in seconds. */
    static final long PLAY_TIMEOUT_S = 3600;
    static final int COVER_SCALE = 8;

    /** The seed file: config values, categories, accounts and videos. */
    static class Seed {
        Map<String, String> config = new LinkedHashMap<>();
        List<Category> categories = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        /** Banners of the recommend feed; "{base}" in a value stands for this server. */
        List<Object> banners = new ArrayList<>();
        /** Operate entries and ads put into the first page of a category's feed. */
        List<FeedEntry> feedEntries = new ArrayList<>();
        /** Names with a picture (media/pic), a play file (media/play) and a page (media/page) here. */
        List<String> media = new ArrayList<>();
        /** Comments made before the server started: videoId, openId, content, commentTime. */
        List<SeedComment> comments = new ArrayList<>();
    }

    static class SeedComment extends Comment {
        String videoId;
    }

    /** A feed row that is not a video: a Videos object of type 2 (operation) or 3 (ad). */
    static class FeedEntry {
        int categoryId;
        int position;
        Object entry;
    }

    static class Category {
        int id;
        String value;
    }

    static class User {
        String openId;
        String token;
        String userId;
        String nickname;
        int gender;
        int age;
    }

    static class Video {
        String videoId;
        String partnerVideoId;
        int videoType;  // 1 short, 2 small
        int categoryId;
        String title;
        int duration;  // seconds
        int width;
        int height;
        int playCount;
        int likedCount;
        long publishTime;
        String uploader;  // openId of a seed user
        int forbidComment;
        boolean removed;
    }

    static class Comment {
        int commentId;
        String openId;
        String content;
        long commentTime;
    }

    private final StubServer mServer;
    private final Seed mSeed;
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, Video> mVideos = new LinkedHashMap<>();
    // openId -> videoId -> time, oldest first
    private final Map<String, LinkedHashMap<String, Long>> mLikes = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> mHistory = new HashMap<>();
    // videoId -> comments, oldest first
    private final Map<String, List<Comment>> mComments = new HashMap<>();
    // openId -> time of its last comment
    private final Map<String, Long> mLastComment = new HashMap<>();
    private int mNextCommentId = 1;

    /** Loads the seed and adds the app's routes to the server. */
    public static void register(StubServer server) throws IOException {
        new AppApi(server);
    }

    private AppApi(StubServer server) throws IOException {
        mServer = server;
        try (Reader reader = new InputStreamReader(
                AppApi.class.getResourceAsStream("app-seed.json"), StandardCharsets.UTF_8)) {
            mSeed = StubServer.GSON.fromJson(reader, Seed.class);
        }
        for (User user : mSeed.users) {
            mUsers.put(user.openId, user);
            byte[] avatar = Media.png(64, 64, Media.colorOf(user.openId));
            route("media/avatar/" + user.openId + ".png", r -> new Raw(200, "image/png", avatar));
        }
        for (Video video : mSeed.videos) {
            mVideos.put(video.videoId, video);
            route("media/cover/" + video.videoId + ".png", r -> new Raw(200, "image/png", Media.png(
                    video.width / COVER_SCALE, video.height / COVER_SCALE, Media.colorOf(video.videoId))));
            route("media/play/" + video.videoId + ".mp4", r -> new Raw(200, "video/mp4", Media.mp4(4096)));
            route("media/share/" + video.videoId + ".html", r -> new Raw(200, "text/html; charset=utf-8",
                    ("<html><head><title>" + video.title + "</title></head><body><h1>" + video.title
                            + "</h1><video controls src=\"" + playUrl(video) + "\"></video></body></html>")
                            .getBytes(StandardCharsets.UTF_8)));
        }

        for (SeedComment comment : mSeed.comments) {
            comment.commentId = mNextCommentId++;
            comments(mVideos.get(comment.videoId)).add(comment);
        }
        for (String name : mSeed.media) {
            route("media/pic/" + name + ".png", r -> new Raw(200, "image/png",
                    Media.png(160, 90, Media.colorOf(name))));
            route("media/play/" + name + ".mp4", r -> new Raw(200, "video/mp4", Media.mp4(4096)));
            route("media/page/" + name + ".html", r -> new Raw(200, "text/html; charset=utf-8",
                    ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>")
                            .getBytes(StandardCharsets.UTF_8)));
        }

        route("list/config", r -> {
            List<Object> configs = new ArrayList<>();
            for (Map.Entry<String, String> entry : mSeed.config.entrySet()) {
                configs.add(map("key", entry.getKey(), "value", entry.getValue()));
            }
            return map("configs", configs);
        });
        route("list/category", r -> map("category", mSeed.categories));
        route("list/shortvideo/recommend", r -> map("videos", feed(1, (int) r.longParam("categoryId",
                RECOMMEND_CATEGORY), r.longParam("refreshCount", 0)), "banners", withBase(mSeed.banners)));
        route("list/shortvideo/mini", r -> map("videos", feed(1, RECOMMEND_CATEGORY, r.longParam("refreshCount", 0)),
                "banners", new ArrayList<>()));
        route("list/catetory/video", r -> map("videos", feed(1, (int) r.longParam("categoryId", -1),
                r.longParam("refreshCount", 0))));
        // small video counts start at 1
        route("list/smallvideo/recommend", r -> map("videos", feed(2, RECOMMEND_CATEGORY,
                Math.max(r.longParam("refreshCount", 1) - 1, 0))));
        route("shortvideo/detail", r -> map("currentVideo", videoJson(video(detailId(r), 1))));
        route("smallvideo/detail", r -> map("currentVideo", videoJson(video(detailId(r), 2))));
        route("video/detail/recommend", r -> related(video(r.param("videoId"), 0)));

        route("comment/v1/list", this::listComments);
        route("comment/v1/add", this::addComment);
        route("comment/v1/delete", this::deleteComment);

        route("liked/able", r -> like(r, true));
        route("liked/disable", r -> like(r, false));
        route("liked/query", r -> mine(r, mLikes));
        route("history/add", this::addHistory);
        route("history/delete", this::deleteHistory);
        route("history/query", r -> mine(r, mHistory));

        route("user/v1/detail", r -> {
            User user = account(r, true);
            String avatar = avatarUrl(user);
            return map("userId", user.userId, "nickname", user.nickname, "tinyAvatar", avatar,
                    "smallAvatar", avatar, "biggerAvatar", avatar, "gender", user.gender, "age", user.age);
        });
    }

    /** Routes run one at a time, as the state they share is plain maps. */
    private void route(String path, StubServer.Route route) {
        mServer.route(path, request -> {
            synchronized (this) {
                return route.handle(request);
            }
        });
    }

    /** One page of the listed videos of a type (and category, unless the recommend one). */
    private List<Object> feed(int videoType, int categoryId, long page) {
        List<Video> listed = new ArrayList<>();
        for (Video video : mVideos.values()) {
            if (!video.removed && video.videoType == videoType
                    && (categoryId == RECOMMEND_CATEGORY || categoryId == video.categoryId)) {
                listed.add(video);
            }
        }
        List<Object> videos = new ArrayList<>();
        for (Video video : page(listed, page * FEED_PAGE_SIZE, FEED_PAGE_SIZE)) {
            videos.add(videoJson(video));
        }
        for (FeedEntry entry : mSeed.feedEntries) {
            if (page == 0 && videoType == 1 && entry.categoryId == categoryId) {
                videos.add(Math.min(entry.position, videos.size()), withBase(entry.entry));
            }
        }
        return videos;
    }

    /** A seed value with "{base}" replaced by this server's base url. */
    private Object withBase(Object value) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJson(value).replace("{base}", mServer.getBaseUrl()),
                JsonElement.class);
    }

    /** Other short videos, those of the same category first. */
    private Object related(Video current) {
        List<Object> videos = new ArrayList<>();
        for (boolean sameCategory : new boolean[] {true, false}) {
            for (Video video : mVideos.values()) {
                if (!video.removed && video.videoType == 1 && video != current && videos.size() < RELATED_COUNT
                        && (video.categoryId == current.categoryId) == sameCategory) {
                    videos.add(videoJson(video));
                }
            }
        }
        return map("videos", videos);
    }

    private static String detailId(Request r) {
        return r.param("videoId") != null ? r.param("videoId") : r.param("partnerVideoId");
    }

    /** The listed video with this id or partner id (and type, unless 0); 10007 when there is none. */
    private Video video(String id, int videoType) throws ApiError {
        for (Video video : mVideos.values()) {
            if (!video.removed && (video.videoId.equals(id) || video.partnerVideoId.equals(id))
                    && (videoType == 0 || video.videoType == videoType)) {
                return video;
            }
        }
        throw new ApiError(INVALID_VIDEO, "no such video: " + id);
    }

    /**
     * The account named by openid and token (or by the userid and vivotoken cookie). Null when the
     * request names none and none is needed; 10009 when the token is missing or not the account's.
     */
    private User account(Request r, boolean required) throws ApiError {
        Map<String, String> cookie = StubServer.parseParams(
                r.headers.getOrDefault("cookie", "").replaceAll(";\\s*", "&"));
        String openId = r.param("openid") != null ? r.param("openid") : cookie.get("userid");
        String token = r.param("token") != null ? r.param("token") : cookie.get("vivotoken");
        if (openId == null && !required) {
            return null;
        }
        User user = openId == null ? null : mUsers.get(openId);
        if (user == null || !user.token.equals(token)) {
            throw new ApiError(LOGIN_FAILURE, "login expired");
        }
        return user;
    }

    /** Newest first: the comments older than the cursor (all for 0), and the last one's time. */
    private Object listComments(Request r) throws ApiError {
        List<Comment> all = comments(video(r.param("videoId"), 0));
        long cursor = r.longParam("pcursor", 0);
        long next = cursor;
        List<Object> comments = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && comments.size() < COMMENT_PAGE_SIZE; i--) {
            Comment comment = all.get(i);
            if (cursor <= 0 || comment.commentTime < cursor) {
                comments.add(map("commentId", comment.commentId, "content", comment.content,
                        "commentTime", comment.commentTime, "openId", comment.openId,
                        "userInfo", map("avatar", avatarUrl(mUsers.get(comment.openId)),
                                "nickName", mUsers.get(comment.openId).nickname)));
                next = comment.commentTime;
            }
        }
        return map("comments", comments, "pcursor", next);
    }

    /** Replies with the new comment's id and its time, which is also the cursor just past it. */
    private Object addComment(Request r) throws ApiError {
        User user = account(r, true);
        Video video = video(r.param("videoId"), 0);
        String content = r.param("content");
        if (video.forbidComment == 1) {
            throw new ApiError(COMMENT_FORBID, "comments are closed on this video");
        }
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(INVALID_PARAM, "empty comment");
        }
        long now = System.currentTimeMillis();
        Long last = mLastComment.get(user.openId);
        if (last != null && now - last < COMMENT_INTERVAL_MS) {
            throw new ApiError(COMMENT_FREQUENTLY, "commenting too often");
        }
        mLastComment.put(user.openId, now);
        List<Comment> all = comments(video);
        Comment comment = new Comment();
        comment.commentId = mNextCommentId++;
        comment.openId = user.openId;
        comment.content = content;
        // times stay distinct per video, as the cursor pages by them
        comment.commentTime = all.isEmpty() ? now : Math.max(now, all.get(all.size() - 1).commentTime + 1);
        all.add(comment);
        return map("commentId", comment.commentId, "pcursor", comment.commentTime);
    }

    /** Deletes one of the account's own comments. */
    private Object deleteComment(Request r) throws ApiError {
        User user = account(r, true);
        long commentId = r.longParam("commentId", -1);
        for (Iterator<Comment> it = comments(video(r.param("videoId"), 0)).iterator(); it.hasNext(); ) {
            Comment comment = it.next();
            if (comment.commentId == commentId && comment.openId.equals(user.openId)) {
                it.remove();
                return map("commentId", comment.commentId, "pcursor", comment.commentTime);
            }
        }
        throw new ApiError(INVALID_PARAM, "no such comment of this account: " + commentId);
    }

    /** Sets or clears the account's like; without an account only the video's count changes. */
    private Object like(Request r, boolean set) throws ApiError {
        User user = account(r, false);
        Video video = video(r.param("videoId"), 0);
        if (user != null) {
            Map<String, Long> likes = of(mLikes, user);
            if (likes.containsKey(video.videoId) == set) {
                throw set ? new ApiError(REPEAT_LIKED, "already liked") : new ApiError(NOT_LIKED, "not liked");
            }
            if (set) {
                likes.put(video.videoId, System.currentTimeMillis());
            } else {
                likes.remove(video.videoId);
            }
        }
        video.likedCount = Math.max(video.likedCount + (set ? 1 : -1), 0);
        return map("likedCount", video.likedCount);
    }

    /** A play: counted for the video, and put first in the account's history when there is one. */
    private Object addHistory(Request r) throws ApiError {
        User user = account(r, false);
        Video video = video(r.param("videoId"), 0);
        video.playCount++;
        if (user != null) {
            LinkedHashMap<String, Long> history = of(mHistory, user);
            history.remove(video.videoId);
            history.put(video.videoId, System.currentTimeMillis());
        }
        return map("playCount", video.playCount);
    }

    /** Deletes all history (deleteAll=1), the comma-joined videoIds, or the one videoId. */
    private Object deleteHistory(Request r) throws ApiError {
        Map<String, Long> history = of(mHistory, account(r, true));
        String ids = r.param("videoIds") != null ? r.param("videoIds") : r.param("videoId");
        if ("1".equals(r.param("deleteAll"))) {
            history.clear();
        } else if (ids != null) {
            history.keySet().removeAll(Arrays.asList(ids.split(",")));
        }
        return map("count", history.size());
    }

    /** One page (offset, pageSize) of the account's liked or watched videos, newest first. */
    private Object mine(Request r, Map<String, LinkedHashMap<String, Long>> store) throws ApiError {
        User user = account(r, true);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(of(store, user).entrySet());
        Collections.reverse(entries);
        List<Object> videos = new ArrayList<>();
        for (Map.Entry<String, Long> entry : page(entries, r.longParam("offset", 0),
                r.longParam("pageSize", MINE_PAGE_SIZE))) {
            Map<String, Object> video = videoJson(mVideos.get(entry.getKey()));
            video.put("time", entry.getValue());
            video.put("userLiked", of(mLikes, user).containsKey(entry.getKey()) ? 1 : 0);
            videos.add(video);
        }
        return map("videos", videos);
    }

    private Map<String, Object> videoJson(Video video) {
        String base = mServer.getBaseUrl();
        User uploader = mUsers.get(video.uploader);
        return map("type", 1, "videoId", video.videoId, "partnerVideoId", video.partnerVideoId,
                "videoType", video.videoType, "shareUrl", base + "media/share/" + video.videoId + ".html",
                "forbidComment", video.forbidComment,
                "basic", map("title", video.title, "duration", video.duration, "playCount", video.playCount,
                        "publishTime", video.publishTime, "likedCount", video.likedCount,
                        "commentCount", comments(video).size(), "followedCount", 0, "downloadedCount", 0,
                        "favoriteCount", video.likedCount, "sharedCount", 0),
                "user", map("userId", uploader.userId, "nickname", uploader.nickname,
                        "userIcons", Collections.singletonList(map("url", avatarUrl(uploader)))),
                "play", map("width", video.width, "height", video.height, "timeout", PLAY_TIMEOUT_S,
                        "urls", Collections.singletonList(playUrl(video))),
                "cover", Collections.singletonList(map("url", base + "media/cover/" + video.videoId + ".png",
                        "width", video.width / COVER_SCALE, "height", video.height / COVER_SCALE)));
    }

    private String playUrl(Video video) {
        return mServer.getBaseUrl() + "media/play/" + video.videoId + ".mp4";
    }

    private String avatarUrl(User user) {
        return mServer.getBaseUrl() + "media/avatar/" + user.openId + ".png";
    }

    private List<Comment> comments(Video video) {
        return mComments.computeIfAbsent(video.videoId, id -> new ArrayList<>());
    }

    private static LinkedHashMap<String, Long> of(Map<String, LinkedHashMap<String, Long>> store, User user) {
        return store.computeIfAbsent(user.openId, id -> new LinkedHashMap<>());
    }

    private static <T> List<T> page(List<T> list, long offset, long size) {
        int from = (int) Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, (int) Math.min(from + Math.max(size, 0), list.size()));
    }

    /** A JSON object from keys and values in turn. */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
