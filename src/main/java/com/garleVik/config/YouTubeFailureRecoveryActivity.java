package com.garleVik.config;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the players: it is the listener that they hand to the player view, and it tells the user
 * when the player can't start.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this, "The player could not start: " + result, Toast.LENGTH_LONG).show();
	}

	protected abstract YouTubePlayer.Provider getPlayerProvider();
}
