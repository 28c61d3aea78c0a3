/*
 * Plays a video in the YouTube player. Depending on AppConfig.recordMode, it either records the
 * user's audio alongside the video, or runs a session with a control dialog, a playlist queue and
 * an optional score dialog. onCreate reads the intent extras, hides the root layout and starts
 * player initialization with a randomly chosen key. onInitializationSuccess then wires the
 * listeners, shows the layout and loads the first video. PlayerStateListener drives the session: a
 * video start begins an AudioRecorder take in record mode, and a video end opens the exit dialog,
 * plays the next queued song or shows the score. The fullscreen flag, set by the player's
 * callback, decides which layout updateLayout applies.
 */
package com.garleVik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.garleVik.config.YouTubeFailureRecoveryActivity;

import java.io.IOException;
import java.util.Random;

import multimediasol.app.microphone.MainActivity;

import unnamed.AppConfig;
import unnamed.ControlDialog;
import unnamed.PlayerPreferences;
import unnamed.PointDialog;
import unnamed.AudioRecorder;
import unnamed.Song;
import unnamed.SongSaver;

public class ActivityPlayerVideo extends YouTubeFailureRecoveryActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {
	/**
	 * Sensor-driven portrait from Gingerbread on, fixed portrait on older releases; applied when
	 * onCheckedChanged receives a checked state.
	 */
	private final static int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
			? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	private Context context = ActivityPlayerVideo.this;
	private LinearLayout layoutContainer;
	private YouTubePlayerView playerView;
	/**
	 * Null until onInitializationSuccess, so playSong, onClick and onCheckedChanged require
	 * initialization to have finished.
	 */
	private YouTubePlayer player;
	private RelativeLayout rootLayout;
	private View otherViews;

	private boolean fullscreen;
	private PlayerStateListener stateListener;
	private PlaybackListener eventListener;

	/**
	 * Overwritten in onCreate by the "link" extra, which is null when the intent lacks it.
	 */
	private String videoLink = "OrrV4d7xxeA";
	private String songTitle = "";
	private String thumbUrl = "";
	private String description = "";
	/**
	 * Each seek reported to PlaybackListener.onSeekTo adds one; the total goes to PointDialog when
	 * a video ends with scoring enabled.
	 */
	private int seekCount = 0;
	/**
	 * Limits the score dialog to one showing per song; playSong clears it.
	 */
	private boolean scoreShown = false;
	// Audio
	private String songName;
	/**
	 * Current audio take, replaced each time a video starts in record mode.
	 */
	private AudioRecorder recorder;
	/**
	 * Set to true only by the exit dialog's save button; while it is false, onDestroy discards the
	 * take.
	 */
	private boolean saveOnExit = false;
	private int sampleRate = 44100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_video);

		layoutContainer = (LinearLayout) findViewById(R.id.layout);
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		// Stays invisible until onInitializationSuccess makes it visible, so the screen is not
		// shown before the player is ready.
		rootLayout.setVisibility(View.INVISIBLE);
		otherViews = findViewById(R.id.other_views);

		videoLink = getIntent().getStringExtra("link");
		songTitle = getIntent().getStringExtra("title");
		thumbUrl = getIntent().getStringExtra("thumb");
		description = getIntent().getStringExtra("des");
		// songName starts as the launch title and later follows playSong, so each take is named
		// after the song playing when it began.
		songName = songTitle;

		stateListener = new PlayerStateListener();
		eventListener = new PlaybackListener();
		// Picks uniformly from the whole array: with 3 keys, nextInt(3) gives 0 to 2. An empty
		// array makes nextInt throw.
		int keyIndex = new Random().nextInt(AppConfig.youtubeKeys.length);

		playerView.initialize(AppConfig.youtubeKeys[keyIndex], this);
		// fullscreen is still false here, so the side-by-side or stacked arrangement is chosen
		// from the current orientation.
		updateLayout();
	}

	/**
	 * Play next song
	 */
	public void playSong(Song song) {
		// Setting songName before the new video starts means the take begun by onVideoStarted is
		// named for this song; clearing scoreShown lets the score dialog appear again when this
		// song ends.
		player.loadVideo(song.getLink());
		songName = song.getTitle();
		scoreShown = false;
		SongSaver.saveSong(context, song);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		// fullscreen is still false at this point, so this requests fullscreen.
		player.setFullscreen(!fullscreen);
		rootLayout.setVisibility(View.VISIBLE);
		// Outside record mode a control dialog opens as soon as the player is ready.
		showControlDialog();

		player.addFullscreenControlFlag(8);
		player.setOnFullscreenListener(this);
		player.setPlayerStateChangeListener(stateListener);
		player.setPlaybackEventListener(eventListener);

		// A restored player already has its video, so the video is neither reloaded nor passed to
		// SongSaver again.
		if (!wasRestored) {
			player.loadVideo(videoLink);
			Song song = new Song();
			song.setTitle(songTitle);
			song.setDescription(description);
			song.setThumb(thumbUrl);
			song.setLink(videoLink);
			SongSaver.saveSong(context, song);
		}
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		return playerView;
	}

	@Override
	public void onClick(View v) {
		// Toggles relative to the last state the player reported through onFullscreen.
		player.setFullscreen(!fullscreen);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Starts from the current flags so only the bit with value 2 changes, and flags added
		// earlier, such as 8, are kept.
		int controlFlags = player.getFullscreenControlFlags();
		if (isChecked) {
			setRequestedOrientation(portraitOrientation);
			controlFlags |= 2;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			controlFlags &= ~2;
		}
		player.setFullscreenControlFlags(controlFlags);
	}

	/**
	 * Edits the existing layout params in place. In fullscreen the player fills the container and
	 * the other views are gone. In landscape the player (width 0, weight 1) sits beside them. In
	 * portrait the two are stacked, with the player at its natural height.
	 */
	private void updateLayout() {
		LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
		if (fullscreen) {
			playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			otherViews.setVisibility(View.GONE);
		} else {
			otherViews.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams otherViewsParams = otherViews.getLayoutParams();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				otherViewsParams.width = 0;
				playerParams.width = 0;
				playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				otherViewsParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				playerParams.weight = 1;
				layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				otherViewsParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
				otherViewsParams.height = 0;
				layoutContainer.setOrientation(LinearLayout.VERTICAL);
			}
		}
	}

	@Override
	public void onFullscreen(boolean fullscreen) {
		// Stored before updateLayout because that method reads the field.
		this.fullscreen = fullscreen;
		updateLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Relayouts after rotation so the arrangement matches the new orientation.
		updateLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In record mode it asks about saving; otherwise it only shows
		// the dialog from showControlDialog and does not leave. handleBack is the path that finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppConfig.recordMode)
				showExitDialog();
			else
				showControlDialog();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Outside record mode this leaves directly; in record mode the exit dialog decides whether the
	 * take is kept.
	 */
	public void handleBack() {

		if (AppConfig.recordMode)
			showExitDialog();
		else
			finish();
	}

	final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {

		private void logEvent(String message) {
			Log.e("MyPlayerStateChangeListener", "->>" + message);
		}

		@Override
		public void onAdStarted() {
			logEvent("onAdStarted()");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
			logEvent("onError(): " + reason.toString());
		}

		@Override
		public void onLoading() {
			logEvent("onLoading()");
		}

		@Override
		public void onLoaded(String videoId) {
			logEvent("onLoaded(): " + videoId);
		}

		@Override
		public void onVideoStarted() {
			logEvent("onVideoStarted()");
			// Every start in record mode begins a fresh take, including a replay or the next song.
			if (AppConfig.recordMode)
				startRecording();
		}

		@Override
		public void onVideoEnded() {
			logEvent("onVideoEnded()");
			// In record mode the end of the video asks whether to keep the take. Otherwise, with
			// scoring off, the playlist works as a queue whose head is played, announced and
			// removed, so three queued songs play in order over three endings. With scoring on,
			// the score dialog appears once per song.
			if (AppConfig.recordMode)
				showExitDialog();
			else {
				if (!PlayerPreferences.isScoringEnabled(ActivityPlayerVideo.this.context)) {
					if (AppConfig.playlist.size() > 0) {
						playSong(AppConfig.playlist.get(0));
						Toast.makeText(ActivityPlayerVideo.this.context,
								String.format(getString(R.string.str_next_play_list), AppConfig.playlist.get(0).getTitle()),
								Toast.LENGTH_SHORT).show();
						// Removed only after playSong and the toast have both read index 0, so
						// they refer to the same song.
						AppConfig.playlist.remove(0);
					}
				} else if (!scoreShown) {
					scoreShown = true;
					// Show dialog
					PointDialog scoreDialog = new PointDialog(ActivityPlayerVideo.this.context, seekCount);
					scoreDialog.showDialog();
				}
			}
		}
	}

	final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {

		private void logEvent(String message) {
			Log.e("MyPlaybackEventListener", "->>" + message);
		}

		@Override
		public void onBuffering(boolean isPlaying) {
			logEvent("onBuffering(): " + isPlaying);
		}

		@Override
		public void onPaused() {
			logEvent("onPaused()");
		}

		@Override
		public void onPlaying() {
			logEvent("onPlaying()");
		}

		@Override
		public void onSeekTo(int durationMillis) {
			logEvent("onSeekTo(): " + durationMillis);
			seekCount++;
		}

		@Override
		public void onStopped() {
			logEvent("onStopped()");
		}
	}

	private void startRecording() {
		try {
			Log.e("", "nameSongFile: " + songName);
			// A replayed video starts a new take, so the unsaved one before it is discarded.
			if (recorder != null)
				recorder.discardRecording();
			// New recorder named after songName, at sampleRate (44100 Hz) with one channel.
			recorder = new AudioRecorder(context, songName);
			recorder.setSampleRate(sampleRate);
			recorder.setChannels(1);
			if (recorder.prepare()) {
				Toast.makeText(getApplicationContext(),
						"Audio Initialization Failed: Starting in default Sampling rate", Toast.LENGTH_SHORT).show();
			}
			// start is called whatever prepare returned.
			recorder.start();
			Toast.makeText(getApplication(), "Recoder Started! ", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
			// An IOException while setting up or starting the take ends the activity after showing
			// the error.
			finish();
		}
	}

	protected void showExitDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss)).setText(getString(R.string.str_recoder_back_press));

		TextView yesButton = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
		yesButton.setText(getString(R.string.str_recoder_back_press_save));
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Marks the take as kept before finish so onDestroy does not discard it; the
				// recorder is stopped first so the take is complete.
				saveOnExit = true;
				if (recorder != null)
					recorder.stop();
				finish();
			}
		});

		TextView noButton = (TextView) dialog.getWindow().findViewById(R.id.button_no);
		noButton.setTextColor(0xFFF9023C);
		noButton.setText(getString(R.string.str_recoder_back_press_not_save));
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// saveOnExit stays false, so onDestroy discards the take.
				saveOnExit = false;
				finish();
			}
		});

		dialog.show();

	}

	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With no take ever started, recorder is null and nothing is discarded.
		if (!saveOnExit)
			if (recorder != null)
				recorder.discardRecording();
	}

	protected void showControlDialog() {
		// In record mode no control dialog appears, neither when the player starts nor on Back.
		if (!AppConfig.recordMode) {
			ControlDialog controlDialog = new ControlDialog(context);
			controlDialog.showDialog();
		}
	}

	@Override
	protected void onPause() {
		try {
			// Stops MainActivity's microphone on Jelly Bean MR1 and later; any exception is only
			// printed, so super.onPause still runs.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				MainActivity.stopMicrophone();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
}
