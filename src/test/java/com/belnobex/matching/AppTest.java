package com.belnobex.matching;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belnobex.matching.activities.AnalyticsTrackers;
import com.belnobex.matching.activities.LevelSelectionActivityNew;
import com.belnobex.matching.activities.PacksActivity;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
		AppSettings.pageCount = 2;
		AppSettings.level = 0;
	}

	/** Opens the pack at this row of the pack list, as a tap on it does. */
	protected static ActivityController<LevelSelectionActivityNew> openPack(int position) {
		PacksActivity packs = Robolectric.setupActivity(PacksActivity.class);
		((ListView) packs.findViewById(R.id.pack_listview)).performItemClick(null, position, position);
		Intent intent = shadowOf(packs).getNextStartedActivity();
		ActivityController<LevelSelectionActivityNew> selection =
				Robolectric.buildActivity(LevelSelectionActivityNew.class, intent).setup();
		idle();
		return selection;
	}

	/** The view of a carousel page, found as the adapter finds it. */
	protected static View page(LevelSelectionActivityNew selection, int index) {
		return selection.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + selection.pager.getId() + ":" + index).getView();
	}

	/** The button of a level (ids start at 0). */
	protected static Button level(LevelSelectionActivityNew selection, int id) {
		return (Button) page(selection, (id - 1) / 30).findViewById(id - 1);
	}

	/** A private field of the app's own, read as the screen holds it. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
