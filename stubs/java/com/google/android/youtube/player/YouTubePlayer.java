// Stand-in for the YouTube Android Player API's player, which no registry here serves.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads and plays a video. */
    void loadVideo(String videoId);

    /** Sets fullscreen, telling the fullscreen listener. */
    void setFullscreen(boolean fullscreen);

    /** Shows or hides the fullscreen button. */
    void setShowFullscreenButton(boolean show);

    /** Adds a fullscreen control flag. */
    void addFullscreenControlFlag(int flag);

    /** The fullscreen control flags. */
    int getFullscreenControlFlags();

    /** Sets the fullscreen control flags. */
    void setFullscreenControlFlags(int flags);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    enum ErrorReason {
        NETWORK_ERROR
    }
}
