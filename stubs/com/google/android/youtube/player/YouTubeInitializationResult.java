// Stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player): why a player could not be set up.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS, DEVELOPER_KEY_INVALID
}
