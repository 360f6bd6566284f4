package com.belnobex.matching;

import android.os.Looper;

import com.belnobex.matching.activities.AnalyticsTrackers;
import com.belnobex.matching.activities.LevelSelectionActivityNew;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: media info for MediaPlayer.create, and the app's statics reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void setUpHost() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void resetStatics() throws Exception {
		setStatic(AnalyticsTrackers.class, "instance", null);
		setStatic(ProgressStore.class, "helper", null);
		LevelSelectionActivityNew.packs = null;
		AppSettings.mode = 2;
		AppSettings.level = 0;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The analytics hits the tracker stand-in has written to the log. */
	protected static List<String> hits() {
		List<String> hits = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hits.add(item.msg);
		}
		return hits;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
