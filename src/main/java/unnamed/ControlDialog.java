/*
 * Builds and drives the player's control dialog: a search box with history suggestions, buttons
 * for search, microphone, playlist and exit, a record indicator, and a horizontal list of songs.
 * showDialog must run first, since it creates every view the other methods use. The list shows
 * either search results from OnlineSearchTask or AppConfig.playlist; playlistMode records which,
 * and the item click handler uses it either to play and remove a playlist entry or to open an
 * options dialog. Search keys are stored and read through DatabaseHelper.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garleVik.ActivityHome;
import com.garleVik.ActivityPlayerVideo;
import com.garleVik.R;
import com.garleVik.config.HorizontalListView;

import java.util.ArrayList;

import multimediasol.app.microphone.MainActivity;

public class ControlDialog implements View.OnClickListener {

	private Context context;
	private FrameLayout rootLayout;
	private HorizontalListView listView;
	private PlaylistAdapter listAdapter;
	private AutoCompleteTextView searchInput;
	private Handler handler;
	/**
	 * Backs the list currently shown; after showPlaylist it is the same object as
	 * AppConfig.playlist, so removing from one removes from the other.
	 */
	private ArrayList<Song> songs;

	/**
	 * Computed in showDialog and passed to every PlaylistAdapter as the item height.
	 */
	private int itemHeight;

	private Dialog dialog;
	private ProgressBar loadingView;
	private ImageView searchButton, micButton;
	private ImageView playlistButton;
	/**
	 * True only while the list shows the playlist; every button click resets it, and showPlaylist
	 * sets it again.
	 */
	private boolean playlistMode;

	public ControlDialog(Context context) {
		itemHeight = 0;
		playlistMode = false;
		this.context = context;

	}

	public void showDialog() {

		// width ends up as the larger screen side and height as the smaller, so the layout is
		// sized for landscape whatever the current orientation.
		int width = DisplayMetrics2.realWidth;
		int height = DisplayMetrics2.realHeight;
		if (DisplayMetrics2.realWidth < DisplayMetrics2.realHeight) {
			height = DisplayMetrics2.realWidth;
			width = DisplayMetrics2.realHeight;
		}
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_controll_player);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		rootLayout = (FrameLayout) dialog.getWindow().findViewById(R.id.rootView);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParam);

		// Integer division happens before the float multiply: a 1080 px short side gives 216 * 1.1
		// = 237, and the list below is then 237 * 1.45 = 343 px tall.
		itemHeight = (int) ((height / 5) * 1.1f);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (itemHeight * 1.45f));
		listView = (HorizontalListView) dialog.getWindow()
				.findViewById(R.id.listData);
		listView.setLayoutParams(layoutParams);
		listView.setVisibility(View.GONE);

		layoutParams = new LinearLayout.LayoutParams(width, height);
		RelativeLayout rootView = (RelativeLayout) dialog.getWindow()
				.findViewById(R.id.tempView);
		rootView.setLayoutParams(layoutParams);

		songs = new ArrayList<Song>();

		searchInput = (AutoCompleteTextView) dialog.getWindow()
				.findViewById(R.id.autoCompleteTextView1);
		
		TextStyler.applyStyle(context, searchInput, 1.1f, false);

		SearchHistoryAdapter adapter = new SearchHistoryAdapter((Activity) context,
				R.layout.item_autotext, loadHistory());
		searchInput.setAdapter(adapter);

		// A key-down of Enter or D-pad centre submits the search and consumes the event; other
		// keys fall through to normal handling.
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						submitSearch();
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		searchButton = (ImageView) dialog.getWindow().findViewById(
				R.id.buttonSearch);
		searchButton.setOnClickListener(this);

		// microphone toggle
		micButton = (ImageView) dialog.getWindow().findViewById(R.id.buttonmicro);
		micButton.setOnClickListener(this);
		// Below API 17 the mic button is hidden, and onClick ignores it there as well.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			micButton.setVisibility(View.INVISIBLE);

		// The enabled icon is shown only when the mic is on and headphones are plugged; otherwise
		// the layout's default image stays.
		if(MainActivity.micEnabled && MainActivity.headphonePlugged){
			micButton.setImageResource(R.drawable.icon_enble_mic_phone);
		}

		playlistButton = (ImageView) dialog.getWindow().findViewById(
				R.id.buttonPlaylist);
		playlistButton.setOnClickListener(this);
		// The playlist button stays hidden while AppConfig.playlist is empty.
		if (AppConfig.playlist.size() == 0)
			playlistButton.setVisibility(View.INVISIBLE);

		ImageView recView = (ImageView) dialog.getWindow()
				.findViewById(R.id.buttonRec);
		// While AppConfig.recordMode is set, the record icon is visible and runs the recoder_tween
		// animation.
		if (AppConfig.recordMode) {
			recView.setVisibility(View.VISIBLE);
			Animation recAnimation = AnimationUtils.loadAnimation(
					context, R.anim.recoder_tween);
			recView.startAnimation(recAnimation);
		} else
			recView.setVisibility(View.INVISIBLE);

		loadingView = (ProgressBar) dialog.getWindow().findViewById(
				R.id.viewLoading);
		loadingView.setVisibility(View.GONE);

		ImageView closeDialog = (ImageView) dialog.getWindow().findViewById(
				R.id.buttonExit);
		closeDialog.setOnClickListener(this);
		fadeIn(closeDialog);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View itemView,
					final int position, long id) {

				// In playlist mode the chosen song is handed to ActivityPlayerVideo before it is
				// removed, since removing first would shift the positions; the removal also drops
				// it from songs, which is the same list. Otherwise the item opens EventDialog's
				// options dialog with the value 4.
				if (playlistMode) {

					Activity activity = (Activity) context;
					if (activity != null && activity instanceof ActivityPlayerVideo) {
						((ActivityPlayerVideo) activity).playSong(songs
								.get(position));
					}

					AppConfig.playlist.remove(position);
					if (AppConfig.playlist.size() == 0)
						playlistButton.setVisibility(View.INVISIBLE);

					listView.setVisibility(View.GONE);

				} else {
					EventDialog dialog = new EventDialog(context);
					dialog.showOptionsDialog(songs.get(position), 4);
				}

			}
		});

		// Clicking the background area dismisses the dialog.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Switches the list to AppConfig.playlist; any exception is printed and swallowed.
	 */
	private void showPlaylist() {

		try {

			playlistMode = true;
			songs = AppConfig.playlist;

			if (songs.size() > 0) {

				listAdapter = new PlaylistAdapter((Activity) context,
						ActivityHome.itemLayout, itemHeight);

				listView.setAdapter(listAdapter);
				listView.setVisibility(View.VISIBLE);

				// The handler is created on the calling thread, so the posted updateItems runs
				// there and not on the short-lived worker.
				handler = new Handler();
				new Thread() {
					public void run() {
						Looper.prepare();
						handler.post(new Runnable() {
							public void run() {
								listAdapter.updateItems(songs);

							}
						});
						// Nothing else comes to this thread's looper, so it ends once the update is posted.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}.start();

			} else {

				// An empty playlist hides both the list and the playlist button and shows a toast.
				listView.setVisibility(View.GONE);

				Toast.makeText(context,
						context.getString(R.string.str_null_playlist),
						Toast.LENGTH_SHORT).show();
				playlistButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Reset before dispatch, so any click other than the playlist button leaves item clicks in
		// search mode.
		playlistMode = false;
		switch (v.getId()) {
		case R.id.buttonSearch:
			submitSearch();
			break;

		case R.id.buttonExit:
			// Exit delegates to ActivityPlayerVideo.handleBack; for any other host activity it
			// does nothing.
			Activity activity = (Activity) context;
			if (activity != null && activity instanceof ActivityPlayerVideo) {
				((ActivityPlayerVideo) activity).handleBack();
			}

			break;

		case R.id.buttonmicro:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Toggles the mic: turning it on needs headphones plugged, otherwise only a
				// message is shown, while turning it off always goes through.
				if (!MainActivity.micEnabled) {
					if (MainActivity.headphonePlugged) {
						Toast.makeText(context,
								"",
								Toast.LENGTH_LONG).show();
						MainActivity.enableMic();
						micButton.setImageResource(R.drawable.icon_enble_mic_phone);
					} else {
						Toast.makeText(context,
								context.getString(R.string.tv_headphoneplugin_message),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					MainActivity.disableMic();
					micButton.setImageResource(R.drawable.icon_not_enble_mic_phone);
				}
			}

			break;

		case R.id.buttonPlaylist:
			showPlaylist();
			break;
		}
	}

	private void submitSearch() {
		// Each replaceAll treats its first argument as a regular expression; the first patterns
		// come from decryptFixed, then "remic" becomes "remix" and "karaoke" is removed. Trimming
		// runs before these replacements, so spaces they leave behind remain.
		String keyword = searchInput.getText().toString().trim()
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll(AesCrypto.decryptFixed(""), "")
				.replaceAll("remic", "remix")
				.replaceAll("karaoke", "");

		// The search runs only when text is left after cleaning and the network is available; when
		// offline it shows a toast and returns.
		if (!keyword.equalsIgnoreCase("") && !keyword.equalsIgnoreCase(null)) {

			if(!NetworkUtils.isNetworkAvailable(context)){
				Toast.makeText(
						context,
						context.getString(R.string.str_internet),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The string built by SearchQueryBuilder is both what startSearch searches for and
			// what it stores in the search history.
			String searchQueryUrl = SearchQueryBuilder.buildQuery(keyword);
			startSearch(searchQueryUrl, "uizahacka");
		}
	}

	/**
	 * Shows the spinner in place of the search button until OnlineSearchTask calls back; the
	 * callback swaps them back, shows or hides the results and records the query.
	 */
	private void startSearch(final String query, String customUrl) {
		loadingView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);

		new OnlineSearchTask(new OnlineSearchTask.SearchListener() {
			@Override
			public void onSearchResult(int error, ArrayList<Song> localList) {

				loadingView.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);

				// songs now refers to the result list, so later item clicks index into it.
				songs = localList;

				if (songs.size() > 0) {

					listAdapter = new PlaylistAdapter((Activity) context,
							ActivityHome.itemLayout, itemHeight);
					listView.setAdapter(listAdapter);
					listView.setVisibility(View.VISIBLE);

					handler = new Handler();
					new Thread() {
						public void run() {
							Looper.prepare();
							handler.post(new Runnable() {
								public void run() {
									listAdapter.updateItems(songs);
								}
							});
							// Nothing else comes to this thread's looper, so it ends once the update is posted.
							Looper.myLooper().quitSafely();
							Looper.loop();
						}
					}.start();

				} else {

					listView.setVisibility(View.GONE);

					Toast.makeText(context,
							context.getString(R.string.str_not_found_items),
							Toast.LENGTH_SHORT).show();
				}

				// The query is saved only if no stored key equals it ignoring case; for example
				// "Abc" is skipped when "abc" exists. The suggestion adapter is then rebuilt so
				// the new key shows up.
				boolean canSave = true;
				ArrayList<String> history = loadHistory();
				for (int i = 0; i < history.size(); i++) {
					String pre = history.get(i);
					if (query.equalsIgnoreCase(pre))
						canSave = false;
				}
				if (canSave) {
					try {
						DatabaseHelper db = new DatabaseHelper(context,
								"databaseApplication.sqlite");
						db.prepareDatabase();
						db.addKeySearch(query);

						SearchHistoryAdapter adapter = new SearchHistoryAdapter(
								(Activity) context, R.layout.item_autotext,
								loadHistory());
						searchInput.setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, query).execute();
	}

	public void fadeIn(View v) {
		// Fades from 10% to full opacity over 500 ms after a 200 ms delay; setFillAfter keeps the
		// view at full opacity afterwards.
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(500);
		anim.setStartOffset(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * Returns the stored search keys, or an empty list if opening or reading the database fails.
	 */
	private ArrayList<String> loadHistory() {
		ArrayList<String> keys = new ArrayList<String>();
		try {
			DatabaseHelper db = new DatabaseHelper(context,
					"databaseApplication.sqlite");
			db.prepareDatabase();
			keys = db.getKeySearches();
		} catch (Exception e) {}
		return keys;
	}
}
