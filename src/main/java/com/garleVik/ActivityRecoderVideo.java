/*
 * Plays a video in the YouTube player while, in record mode, recording the screen and microphone
 * into an MP4 file, with a camera preview beside the player. onCreate builds the preview and reads
 * the intent extras. It then starts player initialization with a random key and, in record mode,
 * configures and prepares a MediaRecorder and asks for screen-capture permission. onActivityResult
 * receives that permission, creates a virtual display that mirrors the screen into the recorder's
 * surface, and starts recording. The recording flag is shared by video end, the Back dialog, the
 * projection callback and onDestroy, and each stop path checks and clears it first. Afterwards a
 * dialog either hands the file to the media scanner or deletes it.
 */
package com.garleVik;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.garleVik.config.YouTubeFailureRecoveryActivity;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import unnamed.AppConfig;
import unnamed.CameraPreview;
import unnamed.FileNameSanitizer;
import unnamed.PlayerPreferences;
import unnamed.Song;
import unnamed.SongSaver;

public class ActivityRecoderVideo extends YouTubeFailureRecoveryActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {
	private final static int portraitOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
			? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	private PlayerStateListener stateListener;
	private PlaybackListener eventListener;
	private Context context = ActivityRecoderVideo.this;

	private LinearLayout layoutContainer;
	private YouTubePlayerView playerView;
	private YouTubePlayer player;
	private View otherViews;
	private boolean fullscreen = false;
	/**
	 * Enabled only once the player exists; a click toggles fullscreen through onClick.
	 */
	private Button fullscreenButton;
	private String songName;
	// Recoder
	private MediaRecorder mediaRecorder;
	/**
	 * Preview view added to other_views after the surface; onResume hands it the opened camera.
	 */
	private CameraPreview preview;
	/**
	 * Opened in onResume and released in onDestroy.
	 */
	private Camera camera;
	/**
	 * Full path of the MP4 being written; set by configureRecorder and used by scanMediaFile and
	 * deleteOutputFile.
	 */
	private String outputPath = "";
	/**
	 * Display density in dpi, handed to the virtual display.
	 */
	private int screenDensity;
	private MediaProjectionManager projectionManager;
	/**
	 * Null until capture permission is granted; startCapture asks for permission while it is null,
	 * and ProjectionCallback.onStop and onDestroy clear it.
	 */
	private MediaProjection projection;
	private VirtualDisplay virtualDisplay;
	private ProjectionCallback projectionCallback;

	private String videoLink = "OrrV4d7xxeA";
	private String songTitle = "";
	private String thumbUrl = "";
	private String description = "";
	/**
	 * Starts true; cleared when capture ends, when permission is refused, when the projection
	 * stops or when the activity is destroyed.
	 */
	private boolean recording = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_rec);

		// Extras are read before setupRecorder runs, so the output file name can use the song
		// title.
		readIntentExtras();
		// The preview adds its views into other_views, so that layout must already be set.
		setupPreview();

		layoutContainer = (LinearLayout) findViewById(R.id.layout);
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		otherViews = findViewById(R.id.other_views);
		fullscreenButton = (Button) findViewById(R.id.fullscreen_button);
		// The button stays disabled until onInitializationSuccess calls updateFullscreenButton.
		fullscreenButton.setOnClickListener(this);

		stateListener = new PlayerStateListener();
		eventListener = new PlaybackListener();
		// Picks uniformly from the whole array. An empty array makes nextInt throw.
		int keyIndex = new Random().nextInt(AppConfig.youtubeKeys.length);
		playerView.initialize(AppConfig.youtubeKeys[keyIndex], this);
		// Recording starts at launch, before the player has loaded the video.
		if (AppConfig.recordMode)
			startRecordingOnLaunch();
		updateLayout();
	}

	private void readIntentExtras() {
		videoLink = getIntent().getStringExtra("link");
		songTitle = getIntent().getStringExtra("title");
		thumbUrl = getIntent().getStringExtra("thumb");
		description = getIntent().getStringExtra("des");
		// songName feeds the output file name; configureRecorder replaces a null or empty title
		// with a fixed placeholder.
		songName = songTitle;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		// The player's own fullscreen button is hidden; fullscreenButton takes its place.
		player.setShowFullscreenButton(false);

		updateFullscreenButton();

		player.addFullscreenControlFlag(8);
		player.setOnFullscreenListener(this);
		player.setPlayerStateChangeListener(stateListener);
		player.setPlaybackEventListener(eventListener);

		// A restored player already has its video, so it is neither reloaded nor passed to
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
		player.setFullscreen(!fullscreen);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Starts from the current flags so only the bit with value 4 changes and the others are
		// kept.
		int controlFlags = player.getFullscreenControlFlags();
		if (isChecked) {
			setRequestedOrientation(portraitOrientation);
			controlFlags |= 4;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			controlFlags &= ~4;
		}
		player.setFullscreenControlFlags(controlFlags);

	}

	/**
	 * Edits the existing layout params in place. In fullscreen the player fills the container and
	 * the other views are gone. In landscape the player (width 0, weight 1) sits beside them, and
	 * in portrait the two are stacked.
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
			// Refreshes the enabled state, which stays false until player is set.
			updateFullscreenButton();
		}
	}

	private void updateFullscreenButton() {
		fullscreenButton.setEnabled(player != null);
	}

	@Override
	public void onFullscreen(boolean fullscreen) {
		// Stored before updateLayout because that method reads the field.
		this.fullscreen = fullscreen;
		Log.e("onFullscreen", "isFullscreen: " + fullscreen);
		updateLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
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
		}

		@Override
		public void onVideoEnded() {
			logEvent("onVideoEnded()");
			// Only record mode stops the capture and asks whether to keep the file. A refused or
			// already stopped capture has no running recorder to stop.
			if (AppConfig.recordMode) {
				if (recording) {
					recording = false;
					setRecording(recording);
				}
				showSaveDialog();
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
		}

		@Override
		public void onStopped() {
			logEvent("onStopped()");
		}
	}

	protected void showSaveDialog() {
		// Shown when the video ends in record mode, after capture has stopped. Yes hands the file
		// to the media scanner and no deletes it; both finish the activity.
		final Dialog dialog = new Dialog(ActivityRecoderVideo.this, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss))
				.setText(getString(R.string.str_recoder_back_complated));

		TextView yesButton = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
		yesButton.setText(android.R.string.yes);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				scanMediaFile();
				finish();
			}
		});

		TextView noButton = (TextView) dialog.getWindow().findViewById(R.id.button_no);
		noButton.setTextColor(0xFFF9023C);
		noButton.setText(android.R.string.no);
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteOutputFile();
				finish();
			}
		});

		dialog.show();
	}

	protected void showBackDialog() {
		// Shown on Back in record mode. Save stops capture if it is still running and then scans
		// the file. Discard deletes the file without stopping capture, leaving onDestroy to
		// release the recorder.
		final Dialog dialog = new Dialog(ActivityRecoderVideo.this, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss)).setText(getString(R.string.str_recoder_back_press));

		TextView yesButton = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
		yesButton.setText(getString(R.string.str_recoder_back_press_save));
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (recording) {
					recording = false;
					setRecording(recording);
				}
				scanMediaFile();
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
				deleteOutputFile();
				finish();
			}
		});

		dialog.show();

	}

	private void startRecordingOnLaunch() {
		Toast.makeText(getApplication(), "Recoder Started! ", Toast.LENGTH_SHORT).show();
		recording = true;
		// The recorder is configured and prepared before setRecording(true); because projection is
		// still null, that call only asks for capture permission.
		setupRecorder();
		setRecording(recording);
	}

	@SuppressLint({ "InlinedApi" })
	private void setupRecorder() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Overwrites the value setupPreview stored from the same display.
		screenDensity = metrics.densityDpi;

		mediaRecorder = new MediaRecorder();
		// configureRecorder sets sources, format, encoders and output file before prepare, as
		// MediaRecorder requires; prepareRecorder ends the activity if prepare fails.
		configureRecorder();
		prepareRecorder();

		// Created here but used only after permission is granted in onActivityResult.
		projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		projectionCallback = new ProjectionCallback();

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one startCapture uses when asking for capture permission.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Registering the callback lets a projection stopped by the system stop the
				// recorder too; the screen is then mirrored into the recorder's surface and
				// recording starts.
				projection = projectionManager.getMediaProjection(resultCode, data);
				projection.registerCallback(projectionCallback, null);
				virtualDisplay = createVirtualDisplay();
				mediaRecorder.start();
			} else {
				Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
				// Clearing the flag makes the later stop paths skip MediaRecorder.stop on a
				// recorder that never started.
				recording = false;
			}
			break;
		default:
			Log.e("MainActivity", "Unknown request code: " + requestCode);
			break;
		}
	}

	public void setRecording(boolean recording) {
		if (recording) {
			// With no projection yet this only asks for permission, and recording starts in
			// onActivityResult; with a projection it starts immediately.
			startCapture();
		} else {
			// MediaRecorder.stop requires a recorder that was started, in onActivityResult or in
			// startCapture. After stop the recorder is unconfigured, so it is not prepared again.
			mediaRecorder.stop();
			mediaRecorder.reset();
			Log.e("MainActivity", "Recording Stopped");
			releaseDisplay();
		}
	}

	@SuppressLint("NewApi")
	class ProjectionCallback extends MediaProjection.Callback {
		@Override
		public void onStop() {
			// Stops the recorder only if no other path has. Either way the projection reference is
			// dropped and the display released, so a later startCapture would ask for permission
			// again.
			if (recording) {
				recording = false;
				mediaRecorder.stop();
				mediaRecorder.reset();
				Log.v("MainActivity", "Recording Stopped");
			}
			projection = null;
			releaseDisplay();
			Log.i("MainActivity", "MediaProjection Stopped");
		}
	}

	@SuppressLint("NewApi")
	private void startCapture() {
		if (projection == null) {
			startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
		} else {
			virtualDisplay = createVirtualDisplay();
			mediaRecorder.start();
		}
	}

	@SuppressLint("NewApi")
	private void releaseDisplay() {
		if (virtualDisplay != null) {
			virtualDisplay.release();
		}
	}

	@SuppressLint("NewApi")
	private VirtualDisplay createVirtualDisplay() {
		// 480x640 matches setVideoSize in configureRecorder, so mirrored frames fill the encoded
		// video.
		return projection.createVirtualDisplay("MainActivity", 480, 640,
				screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
	}

	private void prepareRecorder() {
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
		}
	}

	@SuppressLint("InlinedApi")
	private void configureRecorder() {
		// Bitrate in kbps by quality preference: 1 gives 720, 2 gives 1024, any other value 512.
		// setVideoEncodingBitRate multiplies by 1000, so quality 2 encodes at 1,024,000 bit/s.
		int bitrate = 512;
		switch (PlayerPreferences.getVideoQuality(context)) {
		case 1:
			bitrate = 720;
			break;
		case 2:
			bitrate = 1024;
			break;
		default:
			break;
		}
		String sdCard = Environment.getExternalStorageDirectory().toString();
		File folder = new File(sdCard + "/Kara2017/recvideo/");
		folder.mkdirs();

		Log.e("nameSongFile", "nameSongFile: " + songName);
		if (songName == null || songName.equalsIgnoreCase("")) {
			songName = "unknow_name";
		}

		// For quality 1 the name has the form Rec_videos_720_<sanitized title>_<current
		// millis>.mp4; the millisecond timestamp keeps repeat recordings of one song apart.
		outputPath = folder.getAbsolutePath() + "/Rec_videos_" + bitrate + "_" + FileNameSanitizer.sanitize(songName) + "_"
				+ System.currentTimeMillis() + ".mp4";

		// Sources are set before the output format, and the format before encoders, size and
		// output file, the order MediaRecorder requires.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setVideoEncodingBitRate(bitrate * 1000);
		mediaRecorder.setVideoFrameRate(30);
		mediaRecorder.setVideoSize(480, 640);
		mediaRecorder.setOutputFile(outputPath);
	}

	private void scanMediaFile() {
		// Tells the media scanner about the finished file so media apps can list it.
		File toScan = new File(outputPath);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(toScan));
		sendBroadcast(mediaScanIntent);
	}

	private void deleteOutputFile() {
		File toDelete = new File(outputPath);
		toDelete.delete();
	}

	/**
	 * Setup the camera preview
	 */
	private void setupPreview() {
		/** Setup the the proper size */
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.densityDpi;
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// For example, 1080x1920 gives shortSide 1080, unit 98 and a top margin of 16 px, all by
		// integer division.
		int shortSide = (height <= width) ? height : width;
		int unit = shortSide / 11;
		SurfaceView surface = new SurfaceView(context);
		surface.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, unit / 6, 0, 0);
		surface.setLayoutParams(params);

		((LinearLayout) findViewById(R.id.other_views)).addView(surface);

		// The preview is drawn on the surface added just above.
		preview = new CameraPreview(context, surface);
		((LinearLayout) findViewById(R.id.other_views)).addView(preview);
		preview.setKeepScreenOn(true);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (projection != null) {
			// Stopping the projection leads to ProjectionCallback.onStop, which stops the recorder
			// only while recording is still set.
			projection.stop();
			projection = null;
		}

		if (camera != null) {
			// Preview is stopped and detached from the view before release, so the view no longer
			// holds a released camera.
			camera.stopPreview();
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
		// ProjectionCallback.onStop may come after this, and must then find nothing to stop.
		if (mediaRecorder != null) {
			recording = false;
			mediaRecorder.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** Attach the camera to the surface if any */
		if (camera == null && Camera.getNumberOfCameras() > 0) {
			try {
				// Opens the camera with the highest index; with two cameras that is index 1. A
				// RuntimeException while opening or starting the preview only shows a toast.
				camera = Camera.open(Camera.getNumberOfCameras() - 1);
				camera.startPreview();
				preview.setCamera(camera);
				camera.setDisplayOrientation(90);
			} catch (RuntimeException ex) {
				Toast.makeText(context, "No camera harware found", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; outside record mode it does nothing, and in record mode the
		// back dialog decides whether to keep the file.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppConfig.recordMode)
				showBackDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
