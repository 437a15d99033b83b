// Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player).
// No video can be played here: the view's player shows the id of the video it is asked to cue and
// reports it loaded to its listener; it plays nothing. Callbacks run on the main thread.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	private final TextView screen;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
		screen = new TextView(context);
		screen.setTextColor(Color.WHITE);
		screen.setGravity(Gravity.CENTER);
		addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		final boolean keyGiven = developerKey != null && developerKey.length() > 0;
		onMain(() -> {
			if (keyGiven) {
				listener.onInitializationSuccess(this, new Player(), false);
			} else {
				listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
			}
		});
	}

	private void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private class Player implements YouTubePlayer {
		private PlayerStateChangeListener stateListener;
		private int fullscreenFlags;

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			// Nothing here goes fullscreen, so the listener is never called.
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			fullscreenFlags |= flag;
		}

		@Override
		public int getFullscreenControlFlags() {
			return fullscreenFlags;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			fullscreenFlags = flags;
		}

		@Override
		public void cueVideo(final String videoId) {
			screen.setText("YouTube video " + videoId);
			onMain(() -> {
				if (stateListener == null) {
					return;
				}
				if (videoId == null || videoId.length() == 0) {
					stateListener.onError(ErrorReason.NOT_PLAYABLE);
				} else {
					stateListener.onLoading();
					stateListener.onLoaded(videoId);
				}
			});
		}
	}
}
