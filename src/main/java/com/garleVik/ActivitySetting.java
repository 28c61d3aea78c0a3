/*
 * Builds the settings screen entirely in code: a header bar, a scrolling menu inflated from a
 * layout and filled with rows, and a hidden feedback form stacked over the menu in the same root
 * RelativeLayout. Each clickable row or button carries an integer tag, and the single onClick
 * handler parses that tag to pick an action, so the tags are the only link between the builders
 * and the actions. The two toggle rows read and write PlayerPreferences and repaint their on/off
 * label to match. The feedback form is shown and hidden through MyAnimation, and the back key
 * closes the form before it closes the screen.
 */
package com.garleVik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garleVik.config.LayoutTopSetting;
import com.garleVik.config.MyAnimation;

import java.io.File;

import unnamed.DisplayMetrics2;
import unnamed.NetworkUtils;
import unnamed.PlayerPreferences;
import unnamed.TextStyler;

/**
 * Acts as the click listener for every tagged view it builds; a view is routed only by its tag,
 * not by which view it is.
 */
public class ActivitySetting extends Activity implements View.OnClickListener {

	/**
	 * Both fields hold the activity itself and are used interchangeably as the context for views,
	 * toasts and preferences.
	 */
	private Context context = this;
	private Activity activity = this;

	// Variable
	private RelativeLayout rootLayout;
	/**
	 * Base size unit taken from the screen width; it stays 0 until setupRootLayout runs, so both
	 * builders must run after it.
	 */
	private int sz_unit = 0;
	/**
	 * txtVersion and txtPath are filled by showVersionInfo; txtOptionFirst and txtOptionSecond are
	 * the on/off labels that the toggle methods repaint.
	 */
	private TextView txtVersion, txtPath, txtOptionFirst, txtOptionSecond;
	private LinearLayout feedbackLayout;
	/**
	 * Created in buildMenu and used by toggleFeedbackForm, sendMail and onKeyDown, so it must
	 * exist before any click or key is handled.
	 */
	private MyAnimation animation;
	/**
	 * Kept as a field so showVersionInfo can append the recipient address to its resource text
	 * after the form is built.
	 */
	private TextView txtRecipient;
	private EditText edtSubject, edtBody;
	/**
	 * Row height in pixels; it stays 0 until setupRootLayout runs.
	 */
	private int itemHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Order matters: setupRootLayout sets sz_unit and itemHeight, which both builders use for
		// sizing, and buildFeedbackForm adds its layout after the menu so that it draws on top of
		// it.
		setupRootLayout();
		buildMenu();
		buildFeedbackForm(rootLayout);
		// Needs txtVersion, txtPath and txtRecipient from the two builders above. Called earlier, it would
		// throw inside its own try and only show a toast.
		showVersionInfo();
	}

	private void setupRootLayout() {
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams paramContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(paramContent);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);
		// Every size here comes from screen width. On a 1080 px wide screen sz_unit = 90 (header
		// height and top offset) and itemHeight = 83 (row height).
		sz_unit = DisplayMetrics2.width / 12;
		itemHeight = DisplayMetrics2.width / 13;

	}

	@SuppressLint("InflateParams")
	private void buildMenu() {
		// Created here, before any input can arrive, because the feedback form and the back key
		// both depend on it.
		animation = new MyAnimation(activity);
		LayoutTopSetting myTop = new LayoutTopSetting(context);
		myTop.setHeight(sz_unit);
		myTop.setTitle(context.getString(R.string.str_menu_settings));
		rootLayout.addView(myTop.getView());
		// What the back button does depends on the tag LayoutTopSetting gives it, because onClick
		// routes by tag alone.
		myTop.getBackButton().setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout root's own params are ignored; it is given
		// paramContent below instead.
		LinearLayout menuLayout = (LinearLayout) inflater.inflate(R.layout.activity_setting, null, false);

		RelativeLayout.LayoutParams paramContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The spacing unit is a fifth of sz_unit: with sz_unit = 90 this gives 18 px of padding
		// and 9 px half-margins between rows.
		int mgsize = sz_unit / 5;
		// A top margin of sz_unit leaves room for the header bar, whose height is also sz_unit.
		paramContent.setMargins(0, sz_unit, 0, 0);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(paramContent);
		rootLayout.addView(scrollView);
		menuLayout.setPadding(mgsize, mgsize, mgsize, mgsize);
		menuLayout.setLayoutParams(paramContent);
		scrollView.addView(menuLayout);

		// paramMatchWidth is used for section headers (gap above) and paramH for rows (gap below);
		// each is a single object shared by many views, so editing either one changes every view
		// that uses it.
		LinearLayout.LayoutParams paramMatchWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		paramMatchWidth.setMargins(0, mgsize / 2, 0, 0);

		LinearLayout.LayoutParams paramH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		paramH.setMargins(0, 0, 0, mgsize / 2);
		// Settings header
		TextView txtSettingsHeader = new TextView(context);
		txtSettingsHeader.setText(R.string.str_menu_settings);
		txtSettingsHeader.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtSettingsHeader.setLayoutParams(paramMatchWidth);
		txtSettingsHeader.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtSettingsHeader.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtSettingsHeader, 1.0f, false);
		menuLayout.addView(txtSettingsHeader);

		// Auto play list next song
		RelativeLayout itemAutoPlaylist = new RelativeLayout(context);
		itemAutoPlaylist.setLayoutParams(paramH);
		itemAutoPlaylist.setOnClickListener(this);
		// Tag 7 sends clicks to toggleFirstOption; the container, its label and its on/off text
		// all carry this tag, so a tap anywhere on the row toggles.
		itemAutoPlaylist.setTag(7);
		itemAutoPlaylist.setBackgroundResource(R.drawable.bacground_item_setting);
		menuLayout.addView(itemAutoPlaylist);

		RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
		TextView txtSong = new TextView(context);
		txtSong.setText(R.string.str_playlist);
		txtSong.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtSong.setLayoutParams(relativeLayoutParams1);
		txtSong.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtSong.setOnClickListener(this);
		txtSong.setTag(7);
		txtSong.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtSong, 1.0f, false);
		itemAutoPlaylist.addView(txtSong);

		// A right-aligned on/off label with twice the usual right margin; both toggle rows share
		// these params.
		RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, itemHeight);
		relativeLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayoutParams2.setMargins(mgsize, mgsize, mgsize * 2, mgsize);

		txtOptionFirst = new TextView(context);
		txtOptionFirst.setText(R.string.str_on);
		txtOptionFirst.setLayoutParams(relativeLayoutParams2);
		txtOptionFirst.setGravity(Gravity.CENTER);
		txtOptionFirst.setOnClickListener(this);
		txtOptionFirst.setTag(7);
		txtOptionFirst.setTextColor(-16580761);
		TextStyler.applyStyle(context, txtOptionFirst, 1.0f, false);
		itemAutoPlaylist.addView(txtOptionFirst);

		// The stored preference sets the initial text and color, overriding the defaults set just
		// above; toggleFirstOption repaints the label with the same two values.
		if (PlayerPreferences.isAutoPlaylist(context)) {
			txtOptionFirst.setTextColor(-16580761); // Màu xanh lá cây
			txtOptionFirst.setText(R.string.str_on);
		} else {
			txtOptionFirst.setTextColor(-59136); // Màu đỏ
			txtOptionFirst.setText(R.string.str_off);
		}

		// Score toggle setting
		RelativeLayout itemScoring = new RelativeLayout(context);
		itemScoring.setLayoutParams(paramH);
		itemScoring.setOnClickListener(this);
		// Tag 6 routes the whole row to toggleSecondOption.
		itemScoring.setTag(6);
		itemScoring.setBackgroundResource(R.drawable.bacground_item_setting);
		menuLayout.addView(itemScoring);

		TextView txtScore = new TextView(context);
		txtScore.setText(R.string.str_chamdiem);
		txtScore.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtScore.setLayoutParams(relativeLayoutParams1);
		txtScore.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtScore.setOnClickListener(this);
		txtScore.setTextColor(Color.BLACK);
		txtScore.setTag(6);
		TextStyler.applyStyle(context, txtScore, 1.0f, false);
		itemScoring.addView(txtScore);

		txtOptionSecond = new TextView(context);
		txtOptionSecond.setText(R.string.str_on);
		txtOptionSecond.setLayoutParams(relativeLayoutParams2);
		txtOptionSecond.setGravity(Gravity.CENTER);
		txtOptionSecond.setOnClickListener(this);
		txtOptionSecond.setTag(6);
		txtOptionSecond.setTextColor(-16580761);
		TextStyler.applyStyle(context, txtOptionSecond, 1.0f, false);
		itemScoring.addView(txtOptionSecond);

		// Same on/off painting as the playlist row, driven here by the scoring preference.
		if (PlayerPreferences.isScoringEnabled(context)) {
			txtOptionSecond.setTextColor(-16580761);
			txtOptionSecond.setText(R.string.str_on);
		} else {
			txtOptionSecond.setTextColor(-59136);
			txtOptionSecond.setText(R.string.str_off);
		}

		// |-----------------------------------------------|
		// | Feedback |
		// |-----------------------------------------------|
		TextView txtFeedback = new TextView(context);
		txtFeedback.setText(R.string.str_feedback);
		txtFeedback.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtFeedback.setLayoutParams(paramMatchWidth);
		txtFeedback.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtFeedback.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtFeedback, 1.0f, false);
		menuLayout.addView(txtFeedback);

		TextView txtOptionFeedback = new TextView(context);
		txtOptionFeedback.setText(R.string.str_feedback);
		txtOptionFeedback.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtOptionFeedback.setLayoutParams(paramH);
		txtOptionFeedback.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtOptionFeedback.setBackgroundResource(R.drawable.bacground_item_setting);
		txtOptionFeedback.setOnClickListener(this);
		txtOptionFeedback.setTextColor(Color.BLACK);
		// Tag 2 opens or closes the feedback form.
		txtOptionFeedback.setTag(2);
		TextStyler.applyStyle(context, txtOptionFeedback, 1.0f, false);
		menuLayout.addView(txtOptionFeedback);

		// |-----------------------------------------------------|
		// | Version Application |
		// |-----------------------------------------------------|
		TextView txtVersionHeader = new TextView(context);
		txtVersionHeader.setText(R.string.str_version);
		txtVersionHeader.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtVersionHeader.setLayoutParams(paramMatchWidth);
		txtVersionHeader.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtVersionHeader.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtVersionHeader, 1.0f, false);
		menuLayout.addView(txtVersionHeader);

		LinearLayout itemVersion = new LinearLayout(context);
		itemVersion.setOrientation(LinearLayout.HORIZONTAL);
		itemVersion.setBackgroundResource(R.drawable.bacground_item_setting);
		itemVersion.setLayoutParams(paramH);
		menuLayout.addView(itemVersion);

		ImageView imgVersion = new ImageView(context);
		imgVersion.setImageResource(R.drawable.icon_application);
		// The icon is square with itemHeight on each side (83 px on a 1080 px screen) and has
		// padding of half mgsize, which is 9 px when mgsize is 18.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemHeight, itemHeight);
		param.setMargins(0, 0, 0, 0);
		int imagePadding = mgsize / 2;
		imgVersion.setLayoutParams(param);
		imgVersion.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		itemVersion.addView(imgVersion);

		// The variable is reused for the version text; this view has no tag or listener, so taps
		// on it do nothing, and showVersionInfo replaces its text when the version lookup
		// succeeds.
		txtOptionFeedback = new TextView(context);
		txtOptionFeedback.setText(R.string.str_feedback);
		txtOptionFeedback.setPadding(mgsize * 2, mgsize, mgsize, mgsize);
		txtOptionFeedback.setLayoutParams(paramH);
		txtOptionFeedback.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtOptionFeedback.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtOptionFeedback, 1.0f, false);
		itemVersion.addView(txtOptionFeedback);
		this.txtVersion = txtOptionFeedback;
		// |---------------------------------------------------|
		// | Storage location |
		// |---------------------------------------------------|
		TextView txtPathHeader = new TextView(context);
		txtPathHeader.setText(R.string.str_path);
		txtPathHeader.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtPathHeader.setLayoutParams(paramMatchWidth);
		txtPathHeader.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtPathHeader.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtPathHeader, 1.0f, false);
		menuLayout.addView(txtPathHeader);

		TextView txtOptionPath = new TextView(context);
		// Placeholder text; showVersionInfo overwrites it with the storage folder path, provided
		// the version lookup before it does not throw.
		txtOptionPath.setText(R.string.str_feedback);
		txtOptionPath.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtOptionPath.setLayoutParams(paramH);
		txtOptionPath.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtOptionPath.setTextColor(Color.BLACK);
		txtOptionPath.setBackgroundResource(R.drawable.bacground_item_setting);
		TextStyler.applyStyle(context, txtOptionPath, 1.0f, false);
		menuLayout.addView(txtOptionPath);
		this.txtPath = txtOptionPath;
		// |---------------------------------------------------|
		// | More |
		// |---------------------------------------------------|
		TextView txtMore = new TextView(context);
		txtMore.setText(R.string.str_more);
		txtMore.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtMore.setLayoutParams(paramMatchWidth);
		txtMore.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtMore.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtMore, 1.0f, false);
		menuLayout.addView(txtMore);

		TextView txtOptionMore = new TextView(context);
		txtOptionMore.setText(R.string.str_checkupdate);
		txtOptionMore.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtOptionMore.setLayoutParams(paramH);
		txtOptionMore.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtOptionMore.setBackgroundResource(R.drawable.bacground_item_setting);
		// Tag 3 opens the app's store page.
		txtOptionMore.setTag(3);
		txtOptionMore.setOnClickListener(this);
		txtOptionMore.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtOptionMore, 1.0f, false);
		menuLayout.addView(txtOptionMore);

		// Fanpage
		txtOptionFeedback = new TextView(context);
		txtOptionFeedback.setText(R.string.str_fanpage);
		txtOptionFeedback.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtOptionFeedback.setLayoutParams(paramH);
		txtOptionFeedback.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtOptionFeedback.setBackgroundResource(R.drawable.bacground_item_setting);
		// Tag 4 routes this row to openPolicyPage.
		txtOptionFeedback.setTag(4);
		txtOptionFeedback.setOnClickListener(this);
		txtOptionFeedback.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtOptionFeedback, 1.0f, false);
		menuLayout.addView(txtOptionFeedback);

	}

	/**
	 * Xây dựng form hiển thị thông tin gửi feedback
	 * 
	 * @param parentLayout
	 *            layout tiến hành add động
	 */
	private void buildFeedbackForm(RelativeLayout parentLayout) {
		// Starts as GONE and is added to the root after the menu, so when shown it covers the
		// menu; its sz_unit top margin keeps the header bar uncovered.
		feedbackLayout = new LinearLayout(context);
		feedbackLayout.setBackgroundColor(-1118482);
		RelativeLayout.LayoutParams paramContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramContent.setMargins(0, sz_unit, 0, 0);
		feedbackLayout.setLayoutParams(paramContent);
		parentLayout.addView(feedbackLayout);
		feedbackLayout.setVisibility(View.GONE);

		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(relativeLayoutParams1);
		feedbackLayout.addView(scrollView);

		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		// The outer padding is half of sz_unit, which is 45 px when sz_unit is 90.
		int padding = sz_unit / 2;
		layoutRoot.setPadding(padding, padding, padding, padding);
		scrollView.addView(layoutRoot);

		int mgsize = sz_unit / 5;

		LinearLayout.LayoutParams paramMatchWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		paramMatchWidth.setMargins(0, mgsize / 2, 0, 0);

		LinearLayout.LayoutParams paramH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		paramH.setMargins(0, 0, 0, mgsize / 2);

		TextView txtTitle = new TextView(context);
		txtTitle.setText(R.string.str_title_feedback);
		txtTitle.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtTitle.setLayoutParams(paramMatchWidth);
		txtTitle.setGravity(Gravity.CENTER);
		TextStyler.applyStyle(context, txtTitle, 1.1f, false);
		layoutRoot.addView(txtTitle);

		txtRecipient = new TextView(context);
		txtRecipient.setText(R.string.str_recipient);
		txtRecipient.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtRecipient.setLayoutParams(paramMatchWidth);
		txtRecipient.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtRecipient.setBackgroundResource(R.drawable.bacground_item_setting);
		TextStyler.applyStyle(context, txtRecipient, 1.0f, false);
		layoutRoot.addView(txtRecipient);

		TextView txtSubject = new TextView(context);
		txtSubject.setText(R.string.str_subject);
		txtSubject.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtSubject.setLayoutParams(paramContent);
		txtSubject.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtSubject.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtSubject, 1.0f, false);
		layoutRoot.addView(txtSubject);

		edtSubject = new EditText(context);
		// Both edit fields share this wrap-content params object, so their height follows their
		// text.
		LinearLayout.LayoutParams relativeLayoutParams2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		edtSubject.setLayoutParams(relativeLayoutParams2);
		edtSubject.setPadding(mgsize, mgsize, mgsize, mgsize);
		edtSubject.setHint(R.string.str_subject);
		TextStyler.applyStyle(context, edtSubject, 1.0f, false);
		layoutRoot.addView(edtSubject);

		txtSubject = new TextView(context);
		txtSubject.setText(R.string.str_mgs_body);
		txtSubject.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtSubject.setLayoutParams(paramContent);
		txtSubject.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		txtSubject.setTextColor(Color.BLACK);
		TextStyler.applyStyle(context, txtSubject, 1.0f, false);
		layoutRoot.addView(txtSubject);

		edtBody = new EditText(context);
		edtBody.setLayoutParams(relativeLayoutParams2);
		edtBody.setPadding(mgsize, mgsize, mgsize, mgsize);
		edtBody.setHint(R.string.str_mgs_body);
		TextStyler.applyStyle(context, edtBody, 1.0f, false);
		layoutRoot.addView(edtBody);

		txtTitle = new TextView(context);
		txtTitle.setText(R.string.str_title_sendmail);
		txtTitle.setPadding(mgsize, mgsize, mgsize, mgsize);
		txtTitle.setLayoutParams(paramMatchWidth);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setBackgroundResource(R.drawable.button_custom);
		// Tag 5 marks the send button; onClick routes it to sendFeedback.
		txtTitle.setTag(5);
		txtTitle.setOnClickListener(this);
		txtTitle.setTextColor(Color.WHITE);
		TextStyler.applyStyle(context, txtTitle, 1.0f, false);
		layoutRoot.addView(txtTitle);

	}

	/** show version, storage path and feedback recipient */
	private void showVersionInfo() {
		try {
			// getPackageInfo can throw; any throw here skips the remaining setters, leaving the
			// path placeholder and the bare recipient label in place, and shows the exception in a
			// toast.
			String myVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txtVersion.setText(getString(R.string.app_name) + " " + myVersion);

			String path = Environment.getExternalStorageDirectory().toString();
			// Names the Kara2017 folder under external storage for display only; the folder is
			// neither created nor checked here.
			File filePath = new File(path + "/Kara2017/");
			txtPath.setText(filePath.getAbsolutePath());
			// Appends the fixed recipient address to the label's resource text, so the label reads
			// as that prefix followed by the address.
			txtRecipient.setText(txtRecipient.getText() + "contact@mail.example");

		} catch (Exception e) {
			Toast.makeText(activity, "Error: " + e, Toast.LENGTH_SHORT).show();
		}

	}

	/** mở trang ứng dụng trên app store */
	private void openAppStore() {
		// Connectivity is checked first; when offline, a toast is shown and nothing is launched.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "No connect internet!", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Tries the store app's market scheme first; if no activity handles it, the web
				// page for the same package id is opened instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		}

	}

	/** mở trang qui định website */
	private void openPolicyPage() {
		// Like openAppStore, this checks connectivity before launching a viewer for the fixed
		// terms page.
		if (!NetworkUtils.isNetworkAvailable(activity)) { // Chưa kết nối mạng
			Toast.makeText(activity, "No connect internet!", Toast.LENGTH_SHORT).show();
		} else {
			String uri = "https://www.site.example/terms";
			if (uri == null) {
				Toast.makeText(activity, "Not found!", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
			}

		}
	}

	/** Ẩn/hiện form Feedback **/
	private void toggleFeedbackForm() {
		// A null or non-visible form both lead to showLayout, so the first tap after onCreate
		// shows the form; only a visible form is hidden.
		if ((feedbackLayout != null) && (feedbackLayout.getVisibility() == View.VISIBLE)) {
			animation.hideLayout(feedbackLayout);
		} else {
			animation.showLayout(feedbackLayout);
		}
	}

	/** Gửi phản hồi về cho nhóm phát triển thông qua ứng dụng email **/
	private void sendFeedback() {
		// Goes on to sendMail only when the fixed recipient literal is non-empty; the same literal
		// also appears in sendMail and showVersionInfo, so change all three together.
		if (!"contact@mail.example".equalsIgnoreCase(null) && !"contact@mail.example".equalsIgnoreCase("")) {
			sendMail();
		} else {
			Toast.makeText(activity, "Not found Email Feedback!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * kích hoạt gửi thư cho nhà phát triển
	 */
	protected void sendMail() {
		// The subject is checked before the body, so when both are empty only the subject toast
		// appears and the form stays open.
		if (edtSubject.getText().toString().equalsIgnoreCase("") || edtSubject.getText().toString().equalsIgnoreCase(null)) {
			Toast.makeText(activity, getString(R.string.str_null_data_subject), Toast.LENGTH_LONG).show();
		} else if (edtBody.getText().toString().equalsIgnoreCase("") || edtBody.getText().toString().equalsIgnoreCase(null)) {
			Toast.makeText(activity, getString(R.string.str_null_data_body), Toast.LENGTH_LONG).show();
		} else {

			// EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one.
			String[] recipients = new String[]{"contact@mail.example"};
			Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, recipients);
			email.putExtra(Intent.EXTRA_SUBJECT, edtSubject.getText().toString());
			email.putExtra(Intent.EXTRA_TEXT, edtBody.getText().toString());
			try {
				// A chooser lets the user pick a mail app; if none can handle the intent, the
				// toast explains this.
				startActivity(Intent.createChooser(email, getString(R.string.str_choose_mail_app)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity, getString(R.string.str_not_app_email), Toast.LENGTH_LONG).show();
			}
			// Ẩn form feedback
			animation.hideLayout(feedbackLayout);
		}

	}

	private void toggleFirstOption() {
		// Reads the stored value, writes its opposite and repaints the label, so the preference
		// and the label stay in step; the on/off values match those set in buildMenu.
		if (PlayerPreferences.isAutoPlaylist(context)) {
			PlayerPreferences.setAutoPlaylist(context, false);
			txtOptionFirst.setTextColor(-59136); // Màu cam
			txtOptionFirst.setText(R.string.str_off);
		} else {
			PlayerPreferences.setAutoPlaylist(context, true);
			txtOptionFirst.setTextColor(-16580761); // Màu xanh lá cây
			txtOptionFirst.setText(R.string.str_on);
		}
	}

	private void toggleSecondOption() {
		// Same flip as toggleFirstOption, applied to the scoring preference.
		if (PlayerPreferences.isScoringEnabled(context)) {
			PlayerPreferences.setScoringEnabled(context, false);
			txtOptionSecond.setTextColor(-59136); // Màu cam
			txtOptionSecond.setText(R.string.str_off);
		} else {
			PlayerPreferences.setScoringEnabled(context, true);
			txtOptionSecond.setTextColor(-16580761); // Màu xanh lá cây
			txtOptionSecond.setText(R.string.str_on);
		}
	}

	/** Xử lý sự kiện Click của người dùng */
	@Override
	public void onClick(View v) {

		// A view without a tag throws on getTag().toString(); the empty catch leaves id at -1,
		// which matches no case, so that click is ignored.
		int id = -1;
		try {
			// An Integer tag such as 7 becomes the string "7" and parses back to 7.
			id = Integer.parseInt(v.getTag().toString());
		} catch (Exception e) {
		}

		switch (id) {
		case 0:
			finish();
			break;
		case 2:
			// Rows 2 to 4 switch to the pressed drawable before acting; nothing in this class
			// switches them back.
			v.setBackgroundResource(R.drawable.bacground_item_setting_press);
			toggleFeedbackForm();
			break;
		case 3:
			v.setBackgroundResource(R.drawable.bacground_item_setting_press);

			openAppStore();
			break;
		case 4:
			v.setBackgroundResource(R.drawable.bacground_item_setting_press);

			openPolicyPage();
			break;

		case 5:
			sendFeedback();

			break;

		case 6:
			toggleSecondOption();
			break;

		case 7:
			toggleFirstOption();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it hides a visible feedback form, otherwise it closes the
		// screen; every other key gets the default handling.
		boolean check = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if ((feedbackLayout != null) && (feedbackLayout.getVisibility() == View.VISIBLE)) {
				animation.hideLayout(feedbackLayout);
			} else {
				finish();
			}
			break;
		default:
			check = super.onKeyDown(keyCode, event);
			break;
		}
		return check;
	}
}
