/*
 * Runs the app's main screen: ad setup, a search box with voice input, and one song list that can
 * show online search results, search history, favorites or recordings found on disk. onCreate sets
 * up the ads, the offerwall, screen metrics, the shared image loader and the views, then
 * loadPrepared fills the list from history or runs a default search. Every list source ends the
 * same way: it replaces songs, builds a new SongListAdapter over it, sets it on songListView, and
 * shows noDataView when the list is empty. searchMode records which folder button is selected so
 * that pressing it again does not reload. listMode records what the list holds and is passed to
 * EventDialog when a row is tapped.
 */
package com.garleVik;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garleVik.config.MyAnimation;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import multimediasol.app.microphone.MainActivity;

import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.AnimationHelper;
import unnamed.AppConfig;
import unnamed.DatabaseHelper;
import unnamed.DisplayMetrics2;
import unnamed.EventDialog;
import unnamed.NetworkUtils;
import unnamed.NotificationHelper;
import unnamed.OnlineSearchTask;
import unnamed.SearchHistoryAdapter;
import unnamed.SearchQueryBuilder;
import unnamed.SongListAdapter;
import unnamed.AesCrypto;
import unnamed.TextStyler;
import unnamed.TitleComparator;
import unnamed.Song;

public class ActivityHome extends Activity implements OnClickListener, OfferwallListener {

    /**
     * Static so every SongListAdapter built here shares the one loader that setupImageLoader
     * configures; it stays null if that setup throws.
     */
    public static ImageLoader imageLoader;
    public static int itemLayout = R.layout.item_song;
    private Activity activity = this;
    private ImageView adsButton;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private int screenWidth;
    private int screenHeight;
    /**
     * Selected source, used only to skip reloading when the same folder button is pressed twice;
     * listMode instead tracks what the rows currently hold.
     */
    private int searchMode = 0;/* 0=search; 1=history; 2=favorite; 3=recording; */
    /**
     * Replaced, never mutated, on each load; the adapter built at the same time wraps this exact
     * list.
     */
    private ArrayList<Song> songs;
    private int listMode = 0;/* 0=search; 1=history; 2=favorite; 3=recording; */

    private ImageView voiceButton, searchButton;
    private TextView noDataView, titleView;
    private LinearLayout footerView, loadingView;
    private ListView songListView;
    private AutoCompleteTextView searchInput;
    private MyAnimation loadingAnimation;
    private SongListAdapter songListAdapter;
    
    private final String logTag = "DemoActivity";
    private final String emptyString = "";
    private final String defaultUserId = "userId";

    /**
     * Starts hidden; the offerwall callbacks and updateAdsButton set its visibility later.
     */
    private void setupAdsButton() {
        adsButton = (ImageView) findViewById(R.id.buttonAds);
        adsButton.setOnClickListener(this);
        adsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing unless the offerwall SDK reports an offer wall ready, so a tap before loading
     * completes is ignored.
     */
    private void showOfferwall() {
        if (IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall();
        }
    }

    /**
     * The advertiser id is read in doInBackground, off the UI thread, and IronSource is set up in
     * onPostExecute back on the UI thread.
     */
    private void fetchUserId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voidArgs) {
                return IronSource.getAdvertiserId(ActivityHome.this);
            }

            @Override
            protected void onPostExecute(String userId) {
                // A null or empty id falls back to the fixed defaultUserId string, so
                // IronSource.setUserId always gets a non-empty value.
                if (TextUtils.isEmpty(userId)) {
                    userId = defaultUserId;
                }
                initIronSource(emptyString, userId);
            }
        }.execute();
    }

    /**
     * Registers this activity as the offerwall listener before init so availability callbacks from
     * init reach onOfferwallAvailable.
     */
    private void initIronSource(String appKey, String userId) {

        // Offerwall listener
        IronSource.setOfferwallListener(this);

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setUserId(userId);

        IronSource.init(this, appKey);

        // Touches adsButton, so setupAdsButton must run before fetchUserId; onCreate calls them in
        // that order.
        updateAdsButton();
    }


    private void updateAdsButton() {
        boolean isOfferwallAvailable = IronSource.isOfferwallAvailable();

        setAdsButtonVisible(isOfferwallAvailable);

    }

    /**
     * Posts the visibility change through runOnUiThread, so callers on any thread can use it.
     */
    public void setAdsButtonVisible(final boolean isVisible) {
        runOnUiThread(new Runnable() {
            public void run() {
                adsButton.setVisibility(View.INVISIBLE);
            }
        });
    }


    @Override
    public void onOfferwallAvailable(boolean available) {
        setAdsButtonVisible(available);
    }

    @Override
    public void onOfferwallOpened() {

    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    @Override
    public void onOfferwallClosed() {

    }

    @Override
    public void onOfferwallShowFailed(IronSourceError offerwallError) {
        Toast.makeText(getApplication(), "onOfferwallShowFailed: " + offerwallError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError offerwallError) {
        Toast.makeText(getApplication(), "onGetOfferwallCreditsFailed: " + offerwallError, Toast.LENGTH_SHORT).show();

    }

    /**
     * The banner is destroyed before super.onDestroy so its resources are released while the
     * activity still exists.
     */
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        updateAdsButton();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
        IronSource.onPause(this);

        updateAdsButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NotificationHelper helper = new NotificationHelper();
        helper.show(activity, R.drawable.icon_notification);

        // Draws 0 to 4; only a 2 (one chance in five) tries the configured ad unit ids below,
        // otherwise the demo ids from resources are used.
        int adUnitDraw = new Random().nextInt(5);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
                .build();
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        // The configured banner id is used only when the draw is 2 and the id is longer than five
        // characters; for example a draw of 3, or an id of length 4, picks
        // R.string.ad_banner_demo.
        if (adUnitDraw == 2 && AdConfig.getBannerId(this.getApplication()).length() > 5) {
            Log.d("AdsNetworkAPI", "Banner: " + AdConfig.getBannerId(this.getApplication()));
            bannerAd.setAdUnitId(AdConfig.getBannerId(this.getApplication()));
        } else {
            bannerAd.setAdUnitId(getResources().getString(R.string.ad_banner_demo));
        }
        Log.e("I2", " i1 = " + adUnitDraw);
        bannerAd.loadAd(adRequest);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAds);
        layout.addView(bannerAd);

        // Same one-in-five choice as the banner, reusing the same draw and the same AdRequest.
        interstitialAd = new InterstitialAd(activity);
        if (adUnitDraw == 2 && AdConfig.getInterstitialId(this.getApplication()).length() > 5) {
            Log.d("AdsNetworkAPI", "Interal: " + AdConfig.getInterstitialId(this.getApplication()));
            interstitialAd.setAdUnitId(AdConfig.getInterstitialId(this.getApplication()));
        } else {
            interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstial_demo));
        }

        // Loading starts here; the ad is shown in onResume, which runs after onCreate.
        interstitialAd.loadAd(adRequest);


        Log.e("interstitialAd", "i1: " + adUnitDraw);


        AdManager.init(this);

        setupAdsButton();
        fetchUserId();


        initScreenMetrics();
        setupImageLoader();
        loadingAnimation = new MyAnimation(activity);


        searchInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        TextStyler.applyStyle(activity, searchInput, 1.1F, false);

        searchButton = (ImageView) findViewById(R.id.buttonSearch);
        voiceButton = (ImageView) findViewById(R.id.buttonSearchVoice);

        searchButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);

        loadingView = (LinearLayout) findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.nameapp);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        noDataView.setVisibility(View.GONE);

        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.buttonFolderEcho).setOnClickListener(this);
        findViewById(R.id.buttonFolderFavorite).setOnClickListener(this);
        findViewById(R.id.buttonFolderRec).setOnClickListener(this);
        findViewById(R.id.buttonFolderHistory).setOnClickListener(this);

        // The echo button is hidden on platform versions below API 17 (JELLY_BEAN_MR1).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            findViewById(R.id.buttonFolderEcho).setVisibility(View.GONE);
        }

        footerView = (LinearLayout) findViewById(R.id.footer);
        AnimationHelper.animateView(this, footerView, R.anim.anim_right_to_center);

        // Autocomplete suggestions are the saved search keywords; onlineSearch rebuilds this
        // adapter when it stores a new keyword.
        SearchHistoryAdapter dataAdapter = new SearchHistoryAdapter(activity, R.layout.item_autotext, loadKeySearches());
        searchInput.setAdapter(dataAdapter);

        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN of Enter or D-pad center starts a search and consumes the key;
                // every other key, and every key release, returns false so the text field still
                // handles it.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            searchMode = 0;
                            search(searchInput.getText().toString());
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        songListView = (ListView) findViewById(R.id.lstDsBaiHat);
        songListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                EventDialog eventDialog = new EventDialog(activity);
                // The row's own song: a new search empties songs while the old rows still show.
                eventDialog.showOptionsDialog((Song) adapter.getItemAtPosition(pos), listMode);
            }

        });

        loadPrepared();

    }

    /**
     * First content on launch: saved history if any exists, otherwise a search for "Mykara" with
     * that text also placed in the search box.
     */
    private void loadPrepared() {
        try {
            this.noDataView.setVisibility(View.GONE);
            // The history database is prepared here before any read, as in every other
            // DatabaseHelper use in this class.
            DatabaseHelper databaseHelper = new DatabaseHelper(activity, "databaseApplication.sqlite");
            databaseHelper.prepareDatabase();
            ArrayList<Song> list = databaseHelper.getHistory();

            // If history list is empty, do search
            if (list.size() > 0) {
                // listMode is left unchanged here, and searchMode stays 0.
                this.songs = list;
                this.songListAdapter = new SongListAdapter(this, imageLoader, this.songs);

                loadingAnimation.showLayout(this.songListView);
                this.songListView.setAdapter(this.songListAdapter);
            } else {
                this.searchInput.setText("Mykara");
                search("Mykara");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and the weak-reference memory
     * cache lets thumbnails be reclaimed under memory pressure.
     */
    private void setupImageLoader() {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache())
                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the favorites list (loadSongs(false)) and sets listMode to 2.
     */
    public void refreshSongs() {
        this.loadSongs(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (footerView != null) {
            AnimationHelper.animateView(this, footerView, R.anim.anim_right_to_center);
        }
    }

    /**
     * true loads search history with listMode 1, false loads favorites with listMode 2; the caller
     * sets searchMode and the title.
     */
    private void loadSongs(boolean isHistory) {
        try {
            noDataView.setVisibility(View.GONE);
            DatabaseHelper databaseHelper = new DatabaseHelper(activity, "databaseApplication.sqlite");
            databaseHelper.prepareDatabase();
            ArrayList<Song> list = isHistory ? databaseHelper.getHistory()
                    : databaseHelper.getFavorites();
            this.listMode = isHistory ? 1 : 2;
            this.songs = list;
            this.songListAdapter = new SongListAdapter(this, imageLoader, this.songs);

            loadingAnimation.showLayout(this.songListView);
            this.songListView.setAdapter(this.songListAdapter);
            // An empty list still gets a fresh adapter, so old rows are cleared before the no-data
            // message is shown.
            if (list.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                loadingAnimation.showLayout(noDataView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects recordings from two folders under external storage, one tagged wav and one mp4,
     * each with a fixed asset thumbnail, then sorts them with TitleComparator and shows them with
     * listMode 3.
     */
    public void loadRecordings() {
        this.noDataView.setVisibility(View.GONE);
        ArrayList<Song> list = new ArrayList<Song>();

        // load audio files
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Kara2017/rec/");
        // mkdirs creates the folder on first use; listFiles returns an empty list if it still
        // can't be read.
        folder.mkdirs();
        ArrayList<File> fileList = listFiles(folder);
        for (int i = 0; i < fileList.size(); i++) {
            Song si = new Song();
            si.setTitle(fileList.get(i).getName());
            si.setPath(fileList.get(i).getAbsolutePath());
            si.setThumbnail("assets://data/file_wav.png");
            si.setType("wav");
            // The date is lastModified in milliseconds since the epoch, kept as a decimal string.
            si.setDate(fileList.get(i).lastModified() + "");
            long size = fileList.get(i).length();
            si.setSize(formatSize(size));
            // Files under 100 bytes are deleted from disk and left out of the list; for example a
            // 40-byte file is removed, a 100-byte one is listed as "100 B".
            if (size < 100) {
                fileList.get(i).delete();
            } else {
                list.add(si);
            }
        }

        // load mp4 files
        folder = new File(Environment.getExternalStorageDirectory().toString() + "/Kara2017/recvideo/");
        folder.mkdirs();
        fileList = listFiles(folder);
        for (int i = 0; i < fileList.size(); i++) {
            Song si = new Song();
            si.setTitle(fileList.get(i).getName());
            si.setPath(fileList.get(i).getAbsolutePath());
            si.setThumbnail("assets://data/file_mp4.png");
            si.setType("mp4");
            si.setDate(fileList.get(i).lastModified() + "");
            long size = fileList.get(i).length();
            si.setSize(formatSize(size));
            if (size < 100) {
                fileList.get(i).delete();
            } else {
                list.add(si);
            }
        }
        Collections.sort(list, new TitleComparator());

        this.listMode = 3;
        this.songs = list;
        this.songListAdapter = new SongListAdapter(this, imageLoader, this.songs);

        loadingAnimation.showLayout(this.songListView);
        this.songListView.setAdapter(this.songListAdapter);
        if (list.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            loadingAnimation.showLayout(noDataView);
        }
    }

    /**
     * Picks the unit from floor(log base 1024 of size); for 1536 bytes log10(1536)/log10(1024) is
     * about 1.06, giving group 1, 1536/1024 = 1.5 and "1.5 kB".
     */
    public static String formatSize(long size) {
        String hrSize = "";
        // Zero and negative sizes both format as "0" with no unit, which also keeps log10 away
        // from non-positive input.
        if (size <= 0) {
            hrSize = "0";
        } else {
            final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            // The pattern keeps at most one decimal and groups thousands using the default
            // locale's separators.
            hrSize = new DecimalFormat("#,##0.#")
                    .format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return hrSize;
    }

    /**
     * Walks the folder recursively, returning plain files only; subfolders whose names start with
     * a dot are skipped along with their contents.
     */
    public ArrayList<File> listFiles(File folder) {
        ArrayList<File> list = new ArrayList<File>();
        File lst[] = folder.listFiles();
        // Null when the folder can't be read, as with storage denied or unavailable.
        if (lst == null) {
            return list;
        }

        for (File f : lst) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith("."))
                    list.addAll(listFiles(f));
            } else {
                list.add(f);
            }
        }

        return list;
    }

    /**
     * One handler serves every button registered with this in onCreate and setupAdsButton.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAds:
                showOfferwall();
                break;
            case R.id.setting:
                startActivity(new Intent(this, ActivitySetting.class));
                break;
            case R.id.buttonSearch:
                // Typed and voice searches reset searchMode to 0 so a later folder tap reloads
                // that folder.
                searchMode = 0;
                search(searchInput.getText().toString());
                break;
            case R.id.buttonSearchVoice:
                searchMode = 0;
                eventSpeakToText(view);
                break;
            case R.id.buttonFolderHistory:
                shakeView(findViewById(R.id.buttonFolderHistory));
                shakeView(findViewById(R.id.nameapp));
                // Pressing History while it is already selected only shakes the views and does not
                // reload.
                if (searchMode != 1) {
                    searchMode = 1;
                    titleView.setText(getString(R.string.str_title_history));
                    loadSongs(true);
                }
                break;
            case R.id.buttonFolderFavorite:
                shakeView(findViewById(R.id.buttonFolderFavorite));
                shakeView(findViewById(R.id.nameapp));
                if (searchMode != 2) {
                    searchMode = 2;
                    titleView.setText(getString(R.string.str_title_favorite));
                    loadSongs(false);
                }
                break;
            case R.id.buttonFolderRec:
                shakeView(findViewById(R.id.buttonFolderRec));
                shakeView(findViewById(R.id.nameapp));
                // Unlike History and Favorites, recordings are rescanned on every press so new or
                // deleted files show up.
                if (searchMode != 3) {
                    searchMode = 3;
                    titleView.setText(getString(R.string.str_title_rec));
                }
                loadRecordings();
                break;
            case R.id.buttonFolderEcho:
                // Opens the recording screen with placeholder "NA" extras and type "-1".
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("link","NA");
                intent.putExtra("title","NA");
                intent.putExtra("des","NA");
                intent.putExtra("thumb","NA");
                intent.putExtra("type","-1");
                startActivity(intent);
                break;

        }
    }

    /**
     * Moves the view side to side with shrinking swings (25, 15, 6 pixels) over 500 ms and ends at
     * offset 0, so it comes back to its place.
     */
    private void shakeView(View view) {
        // Animation shaking
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);
        oa.setDuration(500);
        oa.start();
    }

    /**
     * Returns an empty list if the database can't be opened or read, so the callers always get a
     * non-null list.
     */
    private ArrayList<String> loadKeySearches() {
        ArrayList<String> keyList = new ArrayList<String>();
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(activity, "databaseApplication.sqlite");
            databaseHelper.prepareDatabase();
            keyList = databaseHelper.getKeySearches();
        } catch (Exception e) {
        }
        return keyList;
    }

    /**
     * Free-form language model; the result comes back through onActivityResult.
     */
    public void eventSpeakToText(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.str_speak_to_text));
        // request code 1: speech to text
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The recognizer ranks its matches, and only the first one is used for both
                    // the search and the search box.
                    ArrayList<String> textMatchList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (textMatchList.size() > 0) {
                        search(textMatchList.get(0));
                        searchInput.setText(textMatchList.get(0));
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.str_speak_to_text_faild), Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other request code also gets the speech failure toast.
            default:
                Toast.makeText(activity, getString(R.string.str_speak_to_text_faild), Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Cleans the keyword, checks that it is not empty and that the device is online, then hands a
     * built query to onlineSearch; each failed check ends in a toast instead of a search.
     */
    private void search(String keyword) {
        noDataView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.app_name));
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Create query by keyword
        String queryKey = keyword.trim().replaceAll("\\?", emptyString);
        try {
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
            queryKey = queryKey.replaceAll(AesCrypto.decryptFixed(""),emptyString);
        } catch (Exception e) {e.printStackTrace(); }

        // These replacements are regex-based and case-sensitive; for example "  karaoke  remic
        // song?" becomes "karaoke  remic song" after the trim and the removal of "?", then
        // "karaoke  remix song", then "  remix song", and after whitespace collapsing " remix
        // song".
        queryKey = queryKey.replaceAll("remic", "remix");
        queryKey = queryKey.replaceAll("karaoke", emptyString);
        queryKey = queryKey.replaceAll("\\s+", " ");

        if (queryKey.equalsIgnoreCase("") || queryKey.equalsIgnoreCase(null)) {
            Toast.makeText(activity, getString(R.string.str_keysearch_not_null), Toast.LENGTH_SHORT).show();
        } else {
            if (!NetworkUtils.isOnline(activity)) {
                Toast.makeText(activity, getString(R.string.str_internet), Toast.LENGTH_SHORT).show();
            } else {
                // SearchQueryBuilder output is cleaned again of "?" and outer spaces before use.
                String query = SearchQueryBuilder.buildQuery(queryKey);
                query = query.trim().replaceAll("\\?", emptyString);
                onlineSearch(query);
            }
        }
    }

    /**
     * Clears songs at once while the old rows stay on screen, shows the loading view, and runs
     * OnlineSearchTask; the listener then swaps in the results and records the keyword.
     */
    private void onlineSearch(final String keyword) {

        loadingView.setVisibility(View.VISIBLE);
        this.songs = new ArrayList<Song>();
        OnlineSearchTask searchTask = new OnlineSearchTask(new OnlineSearchTask.SearchListener() {
            @Override
            public void onSearchResult(int count, ArrayList<Song> songs) {
                loadingView.setVisibility(View.GONE);
                listMode = 0;
                // The results become the new backing list, with listMode 0 for EventDialog.
                ActivityHome.this.songs = songs;
                songListAdapter = new SongListAdapter(ActivityHome.this, imageLoader, ActivityHome.this.songs);
                loadingAnimation.showLayout(ActivityHome.this.songListView);
                ActivityHome.this.songListView.setAdapter(ActivityHome.this.songListAdapter);
                if (songs.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    loadingAnimation.showLayout(noDataView);
                    Toast.makeText(activity, getString(R.string.str_not_found_items), Toast.LENGTH_SHORT).show();
                }

                // Save keyword to database
                boolean isExisted = false;
                ArrayList<String> keyList = loadKeySearches();
                for (int i = 0; i < keyList.size(); i++) {
                    if (keyword.equalsIgnoreCase(keyList.get(i))) {
                        isExisted = true; // Key word is EXISTED
                        break;
                    }
                }
                if (!isExisted) {
                    try {
                        DatabaseHelper databaseHelper = new DatabaseHelper(activity, "databaseApplication.sqlite");
                        databaseHelper.prepareDatabase();
                        databaseHelper.addKeySearch(keyword);

                        // Rebuilt after the insert so the new keyword appears in autocomplete at
                        // once.
                        SearchHistoryAdapter dataAdapter = new SearchHistoryAdapter(activity, R.layout.item_autotext, loadKeySearches());
                        searchInput.setAdapter(dataAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, keyword);
        searchTask.execute();
    }

    /**
     * Publishes screen size into DisplayMetrics2 static fields for use elsewhere; height there is
     * the window height minus the status bar.
     */
    private void initScreenMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Save as global metrics
        DisplayMetrics2.width = screenWidth;
        DisplayMetrics2.height = screenHeight - getStatusBarHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics2.realWidth = size.x;
        DisplayMetrics2.realHeight = size.y;
    }

    /**
     * Reads the platform's status_bar_height dimension by name and returns 0 when the resource id
     * can't be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Back consumes the event: while AppConfig.showExitConfirm is true the exit dialog appears,
     * otherwise the activity goes back normally; the flag is then cleared, so every later Back
     * skips the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rt = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AppConfig.showExitConfirm) {
                showExitDialog();
            }else {
                onBackPressed();
            }
            AppConfig.showExitConfirm = false;
            rt = true;
        } else {
            rt = super.onKeyDown(keyCode, event);
        }
        return rt;
    }

    /**
     * The custom dialog offers three buttons: share the app, confirm exit, or the third one, which
     * depends on connectivity.
     */
    protected void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_exit);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().findViewById(R.id.button_share).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The share text is the app name followed by its store page address built from
                // this package name.
                String shareBody = "Ứng dụng " + getString(R.string.app_name) + "";
                shareBody += "http://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.str_share_app));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via:"));
            }
        });

        TextView textView = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
        textView.setTextColor(0xFFF9023C);
        textView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Only this button finishes the activity; the dialog is dismissed first.
                finish();
            }
        });

        TextView button_cancel = (TextView) dialog.getWindow().findViewById(R.id.button_no);
        // When offline the third button is relabeled with the platform's "No" text and only closes
        // the dialog.
        if (!NetworkUtils.isOnline(this)) {
            button_cancel.setText(getString(android.R.string.no));
        }
        button_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (!NetworkUtils.isOnline(ActivityHome.this)) {
                    dialog.dismiss();
                } else {
                    try {
                        // Online, it opens the store app's page for this package, and falls back
                        // to the web page when no activity handles the market scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            }
        });
        dialog.show();
    }
}
