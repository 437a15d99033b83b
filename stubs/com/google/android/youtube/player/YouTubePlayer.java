// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player).
// YouTubePlayerView's player shows the video it is asked to cue and reports it loaded; it plays nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void addFullscreenControlFlag(int flag);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);

	void cueVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		NOT_PLAYABLE, UNEXPECTED_SERVICE_DISCONNECTION
	}
}
