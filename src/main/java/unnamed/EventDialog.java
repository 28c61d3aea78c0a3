/*
 * Builds and shows an options dialog for one song, with buttons to play, record, queue, favorite
 * or remove it. The integer type decides which buttons are visible and what the play and favorite
 * buttons do. Each click handler first dismisses the dialog, then acts through intents, the static
 * AppConfig playlist and recordMode flag, or a DatabaseHelper opened just for that click. The
 * private playSong picks the player activity by API level and is shared by the play and
 * normal-record buttons. When the context is ActivityPlayerVideo or ActivityHome, handlers call
 * back into it to play or refresh.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garleVik.ActivityHome;
import com.garleVik.ActivityPlayerVideo;
import com.garleVik.R;

import java.io.File;

import multimediasol.app.microphone.MainActivity;

public class EventDialog {
	private Context context;

	public EventDialog(Context contextNew) {
		context = contextNew;
	}

	/**
	 * Types 3 and 4 hide the recording controls, and type 3 also hides the playlist button. Types
	 * 2 and 3 turn the favorite button into a red remove action. Any other value keeps the default
	 * layout and adds favorites.
	 */
	public void showOptionsDialog(final Song song, final int type) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_event_kara);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		TextView tvMss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
		tvMss.setText(String.format(context.getString(R.string.str_event_title), song.getName()));

		dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				AppConfig.recordMode = false;

				// Type 4 plays inside the current player only when the context is an
				// ActivityPlayerVideo; otherwise this branch does nothing more.
				if (type == 4) { // Video
					Activity activity = (Activity) context;

					if (activity != null && activity instanceof ActivityPlayerVideo) {
						((ActivityPlayerVideo) activity).playSong(song);
					}

				} else if (type == 3) {

					// Type 3 hands the song to an external viewer. A wav entry's id is opened as a
					// local file with an audio MIME type, and any other id is parsed as a URI and
					// opened as mp4 video.
					if (song.getFileType().equalsIgnoreCase("wav")) {

						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						File file = new File(song.getId());
						intent.setDataAndType(Uri.fromFile(file), "audio/*");
						context.startActivity(intent);

					} else {
						String url = song.getId();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setDataAndType(Uri.parse(url), "video/mp4");
						context.startActivity(intent);
					}

				} else {
					// Every other type starts normal playback with AppConfig.recordMode left
					// false.
					playSong(song);
				}
			}
		});

		TextView button_recode_nomal = (TextView) dialog.getWindow().findViewById(R.id.button_recode_nomal);
		if (type == 4 || type == 3) {
			button_recode_nomal.setVisibility(View.GONE);
		}
		button_recode_nomal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Same playback path as the play button, differing only in the recordMode flag set
				// here.
				AppConfig.recordMode = true;
				playSong(song);
			}
		});

		RelativeLayout view_recode_quality = (RelativeLayout) dialog.getWindow().findViewById(R.id.view_recode_quality);
		if (type == 4 || type == 3) {
			view_recode_quality.setVisibility(View.GONE);
		}
		// Below API 21 the quality row stays hidden, matching the version check in the click
		// handler below, which does nothing on those devices.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			view_recode_quality.setVisibility(View.GONE);
		}
		dialog.getWindow().findViewById(R.id.button_recode_videos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					AppConfig.recordMode = true;
					// Always targets MainActivity, with the same extras as playSong except type
					// "3".
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("link", song.getId());
					intent.putExtra("title", song.getName());
					intent.putExtra("des", song.getAuthor());
					intent.putExtra("thumb", song.getUploader());
					intent.putExtra("type", "3");// ghi am

					context.startActivity(intent);
				}
			}
		});

		dialog.getWindow().findViewById(R.id.button_info_quality).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, context.getString(R.string.str_info_rec_video), Toast.LENGTH_LONG).show();
			}
		});

		TextView button_playList = (TextView) dialog.getWindow().findViewById(R.id.button_playList);
		if (type == 3) {
			button_playList.setVisibility(View.GONE);
		}
		// The count in the label is the playlist size at the moment the dialog opens.
		button_playList.setText(String.format(context.getString(R.string.str_event_playlist), AppConfig.playlist.size()));
		button_playList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();

				boolean inPlaylist = false;
				// Duplicates are matched by id, ignoring case. For example, "Ab1" and "aB1" count
				// as the same song, so only the toast appears and nothing is added.
				for (int i = 0; i < AppConfig.playlist.size(); i++) {
					if (AppConfig.playlist.get(i).getId().equalsIgnoreCase((song.getId()))) {
						inPlaylist = true;
					}
				}
				if (inPlaylist) {
					// trung bai hat
					Toast.makeText(context, context.getString(R.string.str_event_playlist_available), Toast.LENGTH_SHORT).show();
				} else {
					// add playlist
					AppConfig.playlist.add(song);
				}
			}
		});

		TextView button_favorite = (TextView) dialog.getWindow().findViewById(R.id.button_favorite);
		if (type == 2) {
			button_favorite.setTextColor(0xFFF40216);
			button_favorite.setText(context.getString(R.string.str_removie_favorite_item));
		}
		if (type == 3) {
			button_favorite.setTextColor(0xFFF40216);
			button_favorite.setText(context.getString(R.string.str_removie_favorite_recorder));
		}
		button_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// add danh sach yeu thich
				try {
					// A new helper is made for each click. prepareDatabase copies the bundled
					// database from assets on first use, and close below releases the helper. Any
					// exception in this block ends the handler with no message.
					DatabaseHelper databaseHelper = new DatabaseHelper(context, "databaseApplication.sqlite");
					// open database
					databaseHelper.prepareDatabase();

					// Type 2 deletes every favorite row with this id, then asks ActivityHome to
					// rebuild its list.
					if (type == 2) {
						// remove favorite
						databaseHelper.removeFavorite(song);

						Activity activity = (Activity) context;

						if (activity != null && activity instanceof ActivityHome) {
							((ActivityHome) activity).refreshSongs();
						}
					} else if (type == 3) {
						// GHI AM
						// remove
						File file = new File(song.getId());
						// Type 3 treats the id as a file path. The home list is reloaded whether
						// or not the delete succeeds.
						file.delete();

						Activity activity = (Activity) context;

						if (activity != null && activity instanceof ActivityHome) {
							((ActivityHome) activity).loadRecordings();
						}
					} else {

						// ADD OR CHECK FAVORITES
						if (databaseHelper.isFavorite(song) == false) {
							// isFavorite is checked first, so a second tap on the same song shows
							// the "already present" toast instead of inserting another row.
							if (databaseHelper.addFavorite(song)) {
								// success
								Toast.makeText(context, context.getString(R.string.str_add_favorite_done), Toast.LENGTH_SHORT).show();
							} else {
								// error
								Toast.makeText(context, context.getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
							}
						} else {
							// available
							Toast.makeText(context, context.getString(R.string.str_add_favorite_available), Toast.LENGTH_SHORT).show();
						}
					}
					databaseHelper.close();
				} catch (Exception e) {
				}
			}
		});

		dialog.show();
	}

	/**
	 * API 17 and up go to MainActivity. Older versions fall back to ActivityPlayerVideo with the
	 * same link, title, des, thumb and type "0" extras.
	 */
	private void playSong(Song song) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("link", song.getId());
			intent.putExtra("title", song.getName());
			intent.putExtra("des", song.getAuthor());
			intent.putExtra("thumb", song.getUploader());
			intent.putExtra("type", "0");
			context.startActivity(intent);
		} else {
			// play fulvideo
			Intent playIntent = new Intent(context, ActivityPlayerVideo.class);
			playIntent.putExtra("link", song.getId());
			playIntent.putExtra("title", song.getName());
			playIntent.putExtra("des", song.getAuthor());
			playIntent.putExtra("thumb", song.getUploader());
			playIntent.putExtra("type", "0");
			context.startActivity(playIntent);
		}
	}
}
