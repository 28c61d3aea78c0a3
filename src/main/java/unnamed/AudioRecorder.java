/*
 * Captures 16-bit PCM from an AudioRecord source into a WAV file under the external storage
 * Kara2017/rec folder. Callers set the source, rate and channels, call prepare to open the
 * recorder and the file, call start to launch RecordTask on AppConfig.executor, and finish with
 * stop or discardRecording. RecordTask and the caller share isRecording, audioRecord, buffer and
 * outputStream. The file begins with 44 zero bytes, which stop overwrites with a header sized from
 * the final file length.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records microphone audio into a WAV file.
 *
 */
public class AudioRecorder
{
	public int sampleRate;
	public int inputSource;
	public int channelConfig;
	public int audioFormat;
	public int activeSource;
	
	private int channels;
	private String filePath;
	private DataOutputStream outputStream;
	private AudioRecord audioRecord;
	private byte[] buffer;
	private Integer bufferSize;
	private String songName;
	private Context context;
	
	/**
	 * Volatile because RecordTask's loop reads it on the executor thread while start, stop and
	 * discardRecording write it from the caller's thread.
	 */
	private volatile boolean isRecording;
	
	public AudioRecorder(Context context, String songName){

		this.context = context;

		// Defaults are 44100 Hz mono; inputSource stays 0 until setInputSource is called.
		sampleRate = 44100;
		channels = 1;		// mono recording
		filePath = null;
		outputStream = null;
		audioRecord = null;
		buffer = null;
		
		this.songName = songName;
		this.bufferSize = null;
		this.isRecording = false;
	}
		
	public void setSampleRate(Integer sampleRate){
		this.sampleRate = sampleRate;
	}

	public void setChannels(int channels){
		this.channels = channels;
	}

	public void setInputSource(Integer inputSource){
		this.inputSource = inputSource;
	}
	
	/**
	 * Returns true when the first AudioRecord constructor threw and the recorder fell back to
	 * 11025 Hz mono; that fallback keeps the bufferSize computed for the first settings.
	 */
	public boolean prepare() throws IOException{
		boolean saveMode = false;
		activeSource = inputSource;
		
		if(channels == 1){
			channelConfig = AudioFormat.CHANNEL_IN_MONO;
		}else{
			channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		}
		audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		
		// Minimum buffer size in bytes for these settings; each read below uses a quarter of it.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		try{
			audioRecord = new AudioRecord(activeSource, sampleRate, channelConfig, audioFormat, bufferSize);
		}catch(Exception e){
			sampleRate = 11025;
			channels = 1;
			channelConfig = AudioFormat.CHANNEL_IN_MONO;
			audioRecord = new AudioRecord(activeSource, sampleRate, channelConfig, audioFormat, bufferSize);
			saveMode = true;
		}
		
		// Creates the rec folder if needed. The file name adds the sanitized song name and the
		// current time in milliseconds, so repeated recordings of one song get separate files.
		new File(Environment.getExternalStorageDirectory().toString()+"/Kara2017/rec/").mkdirs();
		
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		filePath += "/Kara2017/rec/Rec_nomal_"+ FileNameSanitizer.sanitize(songName)+"_"+ System.currentTimeMillis()+".wav";
		outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
		outputStream.write(new byte[44]);	// room for the header that stop writes

		// Holds bufferSize/4 bytes, which is also the length RecordTask requests on each read.
		buffer = new byte[bufferSize/4];		
		return saveMode;
	}

	public void start(){

		// startRecording runs before isRecording is set, so the task's first read finds the
		// recorder already capturing.
		audioRecord.startRecording();
		isRecording = true;
		new RecordTask().executeOnExecutor(AppConfig.executor);
	}
	
	public void discardRecording(){
		if(isRecording){
			isRecording = false;
			audioRecord.stop();
			audioRecord.release();
		}
		// Deletes whatever file prepare opened at filePath, so prepare must have run first.
		new File(filePath).delete();
	}
	
	public void stop()	{
		try{
			// Clearing the flag first ends RecordTask's loop after its current read; the stream is
			// then flushed and closed so the file size below counts every written byte.
			isRecording = false;
			audioRecord.stop();
			audioRecord.release();
			try{
				outputStream.flush();
			}finally{
				outputStream.close();
			}
			// With the stream nulled, RecordTask's inner for condition fails and it writes nothing
			// more.
			outputStream = null;
			FileInputStream in = new FileInputStream(filePath);
			// Audio length is the file size minus the 44 placeholder bytes, and the RIFF size adds
			// 36 for the header after the RIFF size field. Example: 88200 data bytes give a RIFF
			// size of 88236.
			long totalAudioLen = in.getChannel().size() - 44;
			long totalDataLen = totalAudioLen + 36;
			in.close();
			
			// Bytes per second for 16-bit samples: 44100 Hz mono gives 44100*16*1/8 = 88200. Each
			// multi-byte field below is written little-endian, low byte first.
			long byteRate = sampleRate*16*channels/8;
			long temp = sampleRate;
			byte[] header = new byte[] {
				    'R', 'I', 'F', 'F', // RIFF/WAVE header
				    (byte) (totalDataLen & 0xff),
				    (byte) ((totalDataLen >> 8) & 0xff),
				    (byte) ((totalDataLen >> 16) & 0xff),
				    (byte) ((totalDataLen >> 24) & 0xff),
				    'W', 'A', 'V', 'E',
				    'f', 'm', 't', ' ', // 'fmt ' chunk
				    16, 0, 0, 0, // chunk size
				    1, 0, // AudioFormat (1 = PCM )
				    (byte) channels, 0, // channels
				    (byte) (temp & 0xff),
				    (byte) ((temp >> 8) & 0xff),
				    (byte) ((temp >> 16) & 0xff),// sample rate
				    (byte) ((temp >> 24) & 0xff),
				    (byte) (byteRate & 0xff),
				    (byte) ((byteRate >> 8) & 0xff),
				    (byte) ((byteRate >> 16) & 0xff),
				    (byte) ((byteRate >> 24) & 0xff), // byte rate
				    (byte) (channels*16/8), 0, // block align
				    16, 0, // bits per sample
				    'd', 'a', 't', 'a',
				    (byte) (totalAudioLen & 0xff),
				    (byte) ((totalAudioLen >> 8) & 0xff),
				    (byte) ((totalAudioLen >> 16) & 0xff),
				    (byte) ((totalAudioLen >> 24) & 0xff)
			   };
			// Overwrites the 44 zero bytes at the start with the real header and leaves the audio
			// data untouched.
			RandomAccessFile wavFile = new RandomAccessFile(filePath, "rw");
			wavFile.seek(0); // Write file header to beginning.
			wavFile.write(header);
			wavFile.close();
			Toast.makeText(context, "Recording Completed", Toast.LENGTH_LONG).show();
		}catch(Exception e){
			// Any failure while stopping, closing or writing the header ends here with a short
			// error toast instead of an exception.
			Toast.makeText(context, "Xảy ra lỗi khi lưu file!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Writes recorded samples to the file while recording is active.
	 */
	public class RecordTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params){
			// Each pass reads up to bufferSize/4 bytes and writes them one at a time; read returns
			// a negative error code on failure, which leaves the inner loop with nothing to do.
			while(isRecording){
				int samples = audioRecord.read(buffer, 0, bufferSize/4);
				for(int i = 0; i < samples && outputStream != null; i++){
					try {	
						outputStream.write(buffer[i]);
					} catch (IOException e) {
						e.printStackTrace();
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}		
	}
	
}
