/*
 * Launches MainActivity and checks every control of the main screen: play, rate us, share, sound
 * and vibration. It also covers the rate dialog, which counts launches and the first launch time
 * in the apprater preferences. Dialogs are found through the dialog shadow after each launch,
 * links through the activity or application that started them. Analytics hits are read from the
 * log to confirm each action was tracked.
 */
package com.belnobex.matching;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.belnobex.matching.activities.AnalyticsTrackers;
import com.belnobex.matching.activities.MainActivity;
import com.belnobex.matching.activities.PacksActivity;
import com.belnobex.matching.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: MainActivity under Robolectric, every button of the main screen and the rate dialog.
 */
public class MainActivityTest extends AppTest {

	/**
	 * The store link first, and the web page as the fallback, both for the app's own package.
	 */
	private static final String MARKET = "market://details?id=com.belnobex.matching";
	private static final String WEB = "https://play.google.com/store/apps/details?id=com.belnobex.matching";

	private final Application app = RuntimeEnvironment.getApplication();

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static float volume(MainActivity activity) {
		// Left volume of the background music; 0 follows from the stored sound setting being off.
		return ((ShadowMediaPlayer) shadowOf((MediaPlayer) field(activity, "backgroundMusic"))).getLeftVolume();
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private SharedPreferences rater() {
		return app.getSharedPreferences("apprater", 0);
	}

	/**
	 * Clears the dialog record first, so the result is null unless this launch showed the rate
	 * dialog.
	 */
	private Dialog launch() {
		ShadowDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startShowsMainScreenWithStoredSettings() {
		// Stored before launch, so the screen has to read it during setup.
		AppSettings.setSoundEnabled(false, app);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.drawable.ic_volume_off, icon(activity, R.id.main_sound));
		assertEquals(R.drawable.ic_vibration_on, icon(activity, R.id.main_vibration));
		assertEquals(0f, volume(activity), 0f);
	}

	@Test
	public void playOpensPackListWithSlideIn() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.playButton).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PacksActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void rateUsOpensStoreAndFallsBackToWebStore() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.main_rateUs).performClick();
		assertEquals(MARKET, started(activity));
		assertTrue(hits().get(0).contains("action=Rate us"));

		// With activity checking on, starting an intent that nothing resolves throws. Only the web
		// link gets a resolver here, so the store link fails and the web link is started instead.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
		activity.findViewById(R.id.main_rateUs).performClick();
		assertEquals(WEB, started(activity));
	}

	@Test
	public void shareSendsShareMessage() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.main_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.shareAppMsg), share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(hits().get(0).contains("action=Share"));
	}

	@Test
	public void soundFlipsSettingIconAndThenVolume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.main_sound).performClick();
		assertFalse(AppSettings.isSoundEnabled(activity));
		assertEquals(R.drawable.ic_volume_off, icon(activity, R.id.main_sound));
		assertTrue(hits().get(0).contains("action=Sound off"));
		// The setting and icon flip at once, but the volume only changes when the screen resumes.
		assertEquals(1f, volume(activity), 0f);
		controller.pause().resume();
		assertEquals(0f, volume(activity), 0f);

		activity.findViewById(R.id.main_sound).performClick();
		assertTrue(AppSettings.isSoundEnabled(activity));
		assertEquals(R.drawable.ic_volume_on, icon(activity, R.id.main_sound));
		activity.findViewById(R.id.main_share).performClick();
		assertEquals(1f, volume(activity), 0f);
	}

	@Test
	public void vibrationFlipsSettingAndIcon() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.main_vibration).performClick();
		assertFalse(AppSettings.isVibrationEnabled(activity));
		assertEquals(R.drawable.ic_vibration_off, icon(activity, R.id.main_vibration));
		activity.findViewById(R.id.main_vibration).performClick();
		assertTrue(AppSettings.isVibrationEnabled(activity));
		assertEquals(R.drawable.ic_vibration_on, icon(activity, R.id.main_vibration));
		// Each flip logs its own hit, off first and then on.
		assertTrue(hits().get(0).contains("action=Vibration off"));
		assertTrue(hits().get(1).contains("action=Vibration on"));
	}

	@Test
	public void rateDialogWaitsForThreeLaunchesAndThreeDays() {
		assertNull(launch());
		assertNull(launch());
		assertNull(launch()); // third launch, same day
		// Each launch adds one to launch_count.
		assertEquals(3, rater().getLong("launch_count", 0));

		// Three days is 72 hours, 259,200,000 ms; backdating the first launch by 60,000 ms less
		// leaves it just short.
		rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 72 * 60 * 60 * 1000 + 60000).commit();
		assertNull(launch()); // a minute short of three days

		// Count 1 and a first launch at 1 ms. The next launch makes 2 and shows nothing, and the
		// one after makes 3 and shows the dialog, so both three launches and three days are
		// needed.
		rater().edit().putLong("launch_count", 1).putLong("date_firstlaunch", 1).commit();
		assertNull(launch()); // second launch, long after the first
		assertTrue(launch().isShowing());
	}

	@Test
	public void rateDialogButtons() {
		// Five launches long ago meet both limits, so every launch here shows the dialog until it
		// is turned off.
		rater().edit().putLong("launch_count", 5).putLong("date_firstlaunch", 1).commit();
		Dialog dialog = launch();
		dialog.findViewById(R.id.dlg_rate).performClick();
		assertFalse(dialog.isShowing());
		// Rate closes the dialog and starts the store link from the application.
		assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(hits().get(0).contains("label=Rate"));

		dialog = launch();
		// Remind only closes the dialog, so the next launch asks again.
		dialog.findViewById(R.id.dlg_remind).performClick();
		assertFalse(dialog.isShowing());
		dialog = launch();
		assertTrue(dialog.isShowing());

		// No thanks stores dontshowagain, after which no launch shows the dialog.
		dialog.findViewById(R.id.dlg_no_thanks).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(rater().getBoolean("dontshowagain", false));
		assertNull(launch());
	}

	@Test(expected = IllegalStateException.class)
	public void analyticsTrackersAreMadeOnce() {
		// getInstance succeeds without a call to initialize here and hands out the same tracker
		// for a target each time. Calling initialize again is the step expected to throw
		// IllegalStateException.
		AnalyticsTrackers trackers = AnalyticsTrackers.getInstance();
		assertSame(trackers.getTracker(AnalyticsTrackers.TrackerTarget.APP),
				trackers.getTracker(AnalyticsTrackers.TrackerTarget.APP));
		AnalyticsTrackers.initialize(app);
	}
}
