/*
 * Routes a song intent by its type extra: "0" and "3" pass every extra on to the player or the
 * recorder screen and close this one, and any other type shows one button that toggles a
 * microphone echo. The echo runs on a background thread that copies microphone audio to the
 * playback stream. Its flag, its thread and the headphone state are static, so other screens can
 * stop it through stopMicrophone, and unplugging the headphones turns it off.
 */
package multimediasol.app.microphone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garleVik.ActivityPlayerVideo;
import com.garleVik.ActivityRecoderVideo;
import com.garleVik.R;

/**
 * Opens a song with the extras link, title, des, thumb and type: type "0" in the player, type "3"
 * in the video recorder, and type "-1" is the echo screen, whose button plays the microphone
 * through the headphones.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Recording and playback both use 44100 Hz, mono and 16 bit, so the bytes read can be written
	 * out unchanged.
	 */
	private static final int SAMPLE_RATE = 44100;
	public static boolean micEnabled = false;
	public static boolean headphonePlugged = false;
	private static Thread echoThread;
	private Button echoButton;
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The headset broadcast carries state 1 when headphones are plugged in; a missing
			// extra counts as unplugged.
			headphonePlugged = intent.getIntExtra("state", 0) == 1;
			if (!headphonePlugged) {
				disableMic();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering before the type check gives onDestroy's unregister a matching registration
		// on every path, the forward-and-finish one included.
		registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		String type = getIntent().getStringExtra("type");
		if ("0".equals(type) || "3".equals(type)) {
			Intent intent = new Intent(this, "0".equals(type) ? ActivityPlayerVideo.class : ActivityRecoderVideo.class);
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			return;
		}
		echoButton = new Button(this);
		echoButton.setOnClickListener(this);
		setContentView(echoButton);
		showEchoState();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(headsetReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The echo starts only with headphones in; a tap while it runs stops it.
		if (micEnabled) {
			disableMic();
		} else if (headphonePlugged) {
			enableMic();
		} else {
			Toast.makeText(this, getString(R.string.tv_headphoneplugin_message), Toast.LENGTH_SHORT).show();
		}
		showEchoState();
	}

	private void showEchoState() {
		echoButton.setText(micEnabled ? R.string.str_mic_on : R.string.str_mic_off);
	}

	/** Plays the microphone through the headphones until disableMic. */
	public static synchronized void enableMic() {
		// This guard runs under the class lock, so a second call can't start a second thread on
		// the same microphone.
		if (micEnabled) {
			return;
		}
		micEnabled = true;
		echoThread = new Thread() {
			@Override
			public void run() {
				// The minimum buffer size serves as the record buffer, the track buffer and the
				// chunk size of each read.
				int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
				byte[] buffer = new byte[size];
				record.startRecording();
				track.play();
				// disableMic clears the flag and interrupts the thread, so the loop ends once the
				// current read returns, and the thread then stops and releases both devices
				// itself.
				while (micEnabled && !isInterrupted()) {
					int read = record.read(buffer, 0, size);
					if (read > 0) {
						track.write(buffer, 0, read);
					}
				}
				record.stop();
				record.release();
				track.stop();
				track.release();
			}
		};
		echoThread.start();
	}

	/** Stops the echo. */
	public static synchronized void disableMic() {
		micEnabled = false;
		if (echoThread != null) {
			echoThread.interrupt();
			echoThread = null;
		}
	}

	/** Stops the echo when the player pauses. */
	public static void stopMicrophone() {
		disableMic();
	}
}
