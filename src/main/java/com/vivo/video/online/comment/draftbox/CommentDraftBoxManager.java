/*
 * Holds comment drafts in memory, keyed by video id, in one eagerly created instance that lasts as
 * long as the process. The edit dialog reads a draft when it opens, saves on every text change,
 * and clears the store when it opens for a video that has no draft.
 */
package com.vivo.video.online.comment.draftbox;

import android.support.annotation.NonNull;

import com.vivo.video.baselibrary.log.BBKLog;

import java.util.HashMap;
import java.util.Map;

public class CommentDraftBoxManager {
    private static final String TAG = "CommentDraftBoxManager";

    private static CommentDraftBoxManager mInstance = new CommentDraftBoxManager();

    private CommentDraftBoxManager() {
        mDraftMap = new HashMap<>();
    }

    public static CommentDraftBoxManager getInstance() {
        return mInstance;
    }

    private Map<String, String> mDraftMap;

    public String getDraft(@NonNull String videoId) {
        BBKLog.i(TAG, "Get draft: " + videoId);
        return mDraftMap.get(videoId);
    }

    public boolean hasDraft(@NonNull String videoId) {
        return mDraftMap.get(videoId) != null;
    }

    public boolean hasDraft() {
        return mDraftMap.size() != 0;
    }

    public void clearDraft() {
        BBKLog.i(TAG, "Clear draft.");
        mDraftMap.clear();
    }

    public void insertDraft(@NonNull String videoId, String draft) {
        BBKLog.i(TAG, "Insert draft: " + videoId + " ; " + draft);

        // A null or blank draft clears every entry, not only this video's, and stored drafts are
        // always trimmed and non-empty.
        if (draft == null) {
            clearDraft();
        } else {
            draft = draft.trim();
            if (draft.length() <= 0) {
                clearDraft();
            } else {
                mDraftMap.put(videoId, draft);
            }
        }
    }
}
