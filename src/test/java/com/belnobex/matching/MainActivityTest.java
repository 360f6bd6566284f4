package com.belnobex.matching;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.belnobex.matching.activities.MainActivity;
import com.belnobex.matching.activities.PacksActivity;
import com.belnobex.matching.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: MainActivity under Robolectric, and every button of the main screen.
 */
public class MainActivityTest extends AppTest {

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsMainScreenWithStoredSettings() {
		AppSettings.setSoundEnabled(false, RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.drawable.ic_volume_off, icon(activity, R.id.main_sound));
		assertEquals(R.drawable.ic_vibration_on, icon(activity, R.id.main_vibration));
		activity.findViewById(R.id.playButton).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PacksActivity.class.getName(), next.getComponent().getClassName());
	}
}
