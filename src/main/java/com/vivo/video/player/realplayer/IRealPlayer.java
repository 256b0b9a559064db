/*
 * Declares the player contract that the rest of the player code drives. It covers loading a source
 * (startPlay, setDataSource, setPlayerView), preparing synchronously or asynchronously, the start,
 * pause, stop and seek controls, and release and reset. It also covers queries for state,
 * position, duration and buffered position, plus one setter per listener type from the listener
 * package. RealPlayer implements it, and its create method is the way wrappers are obtained.
 */
package com.vivo.video.player.realplayer;

import android.content.Context;
import android.net.Uri;

import com.vivo.video.player.PlayerBean;
import com.vivo.video.player.PlayerView;
import com.vivo.video.player.listener.OnPlayerBufferingUpdateListener;
import com.vivo.video.player.listener.OnPlayerErrorListener;
import com.vivo.video.player.listener.OnPlayerInfoListener;
import com.vivo.video.player.listener.OnPlayerLifeCycleListener;
import com.vivo.video.player.listener.OnPlayerSeekCompleteListener;
import com.vivo.video.player.listener.OnPlayerTimedTextListener;
import com.vivo.video.player.listener.OnPlayerVideoSizeChangedListener;

public interface IRealPlayer {
    void startPlay(PlayerBean playerBean);

    void init();

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void prepare();

    void seekTo(int position);

    void setOnInfoListener(OnPlayerInfoListener listener);

    void setOnBufferingUpdateListener(OnPlayerBufferingUpdateListener listener);

    void setOnTimedTextListener(OnPlayerTimedTextListener listener);

    void setOnSeekCompleteListener(OnPlayerSeekCompleteListener listener);

    void setOnErrorListener(OnPlayerErrorListener listener);

    void setOnVideoSizeChangedListener(OnPlayerVideoSizeChangedListener listener);

    /**
     * Two source forms are accepted: a Uri resolved through a Context, or a plain String item.
     */
    void setDataSource(Context context, Uri uri);

    void setDataSource(String item);

    void setPlayerView(PlayerView playerView);

    int getCurrentPlayState();

    boolean isPlaying();

    boolean isLooping();

    void setLooping(boolean loop);

    void release();

    void reset();

    int getCurrentPosition();

    int getDuration();

    int getBufferedPosition();

    void setOnLifeCycleListener(OnPlayerLifeCycleListener listener);
}
