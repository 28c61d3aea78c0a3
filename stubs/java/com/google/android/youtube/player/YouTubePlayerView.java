// Stand-in for the YouTube Android Player API's view, which no registry here serves. It renders
// nothing, and keeps a video's 16:9 shape where its height is not fixed. initialize answers with a
// player whose loaded video reports loading, loaded and started, then ends after VIDEO_MILLIS on
// the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    public static final long VIDEO_MILLIS = 3 * 60 * 1000;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 9 / 16, heightMeasureSpec));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        player.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private static class Player implements YouTubePlayer {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private int flags;
        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.onStopped();
                }
                if (stateListener != null) {
                    stateListener.onVideoEnded();
                }
            }
        };

        @Override
        public void loadVideo(String videoId) {
            handler.removeCallbacks(end);
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                stateListener.onVideoStarted();
            }
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
            handler.postDelayed(end, VIDEO_MILLIS);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            flags |= flag;
        }

        @Override
        public int getFullscreenControlFlags() {
            return flags;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
