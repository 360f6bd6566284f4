/*
 * Checks level selection as reached from the pack list: how levels are paged, which buttons are
 * locked for given progress, what a tap on a level starts, how pages scale during a swipe, and the
 * ProgressStore rules the lock logic reads. Progress is written straight into a store on the
 * test's application. The open screen is then paused and resumed so that it reads the store again.
 */
package com.belnobex.matching;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnobex.matching.activities.GameActivity;
import com.belnobex.matching.activities.LevelSelectionActivityNew;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.pack.Pack;
import com.belnobex.matching.util.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Level selection: the carousel of pages, the lock rules and the progress store they read.
 */
public class LevelSelectionTest extends AppTest {

	private final ProgressStore store = new ProgressStore(RuntimeEnvironment.getApplication());

	/**
	 * Checks that a button's look matches its state: the active background when enabled and the
	 * lock when not. Returns whether the level is open.
	 */
	private static boolean open(LevelSelectionActivityNew selection, int id) {
		Button button = level(selection, id);
		int background = shadowOf(button.getBackground()).getCreatedFromResId();
		assertEquals(button.isEnabled() ? R.drawable.active_cell_bg : R.drawable.inactive_cell_lock, background);
		return button.isEnabled();
	}

	/** Progress as a won game writes it. */
	private void win(String pack, int id) {
		// The two writes a won game makes: a best of 7 and done.
		store.updateHighscore(pack, pack, id, 7);
		store.updateDone(pack, pack, id, true);
	}

	/**
	 * Pause then resume makes the screen read the store again; idle runs what the resume posted.
	 */
	private static void resume(ActivityController<LevelSelectionActivityNew> controller) {
		controller.pause().resume();
		idle();
	}

	@Test
	public void levelSelectionShowsPagesOfThirtyLevels() {
		LevelSelectionActivityNew selection = openPack(1).get();
		// 150 levels at 30 a page give five pages. The 0 for level 150 shows that the level
		// exists, since an unknown level gives -1.
		assertEquals(5, AppSettings.pageCount);
		assertEquals(5, selection.pagerAdapter.getCount());
		assertEquals(0, store.getHighscore("6x6 Pack", "6x6 Pack", 150));
		TableLayout table = (TableLayout) page(selection, 1).findViewById(R.id.level_select_layout);
		assertEquals("6x6 Pack (31-60)", ((TextView) table.getChildAt(0)).getText().toString());
		// A title, one more child, then six rows of five buttons: 30 levels.
		assertEquals(2 + 6, table.getChildCount());
		for (int row = 2; row < 8; row++) {
			TableRow buttons = (TableRow) table.getChildAt(row);
			assertEquals(5, buttons.getChildCount());
			// Row 2 starts at 31 and row 7 at 56.
			assertEquals(String.valueOf(30 + (row - 2) * 5 + 1), ((Button) buttons.getChildAt(0)).getText().toString());
		}
		Button first = level(selection, 1);
		assertTrue(first.getWidth() > 0);
		assertEquals(first.getWidth(), first.getHeight()); // square from the first showing
	}

	@Test
	public void lockRules() {
		LevelSelectionActivityNew small = openPack(0).get();
		// Every level of the 5x5 pack is open, across pages too.
		assertTrue(open(small, 2) && open(small, 31) && open(small, 60));

		ActivityController<LevelSelectionActivityNew> controller = openPack(1);
		LevelSelectionActivityNew six = controller.get();
		assertTrue(open(six, 1)); // always open
		assertFalse(open(six, 2));
		assertFalse(open(six, 31));

		win("6x6 Pack", 1);
		win("6x6 Pack", 2);
		win("6x6 Pack", 3);
		// Levels 3 and 4 open because 2 and 3 are done. Level 6 opens from its own stored win
		// while 5 stays locked.
		win("6x6 Pack", 6);
		resume(controller);
		assertTrue(open(six, 3) && open(six, 4) && open(six, 6));
		assertFalse(open(six, 5)); // level 4 before it is not done
		assertFalse(open(six, 31));

		// A best score on level 30 alone, with no done flag, is enough to open 31.
		store.updateHighscore("6x6 Pack", "6x6 Pack", 30, 9);
		resume(controller);
		assertTrue(open(six, 31)); // a best score on the level before the page
		assertFalse(open(six, 32));

		// The first level of the next pack stays locked until the last level of the pack before
		// has a best score. The second check uses a newly opened screen.
		LevelSelectionActivityNew seven = openPack(2).get();
		assertFalse(open(seven, 1));
		store.updateHighscore("6x6 Pack", "6x6 Pack", 150, 9);
		ActivityController<LevelSelectionActivityNew> again = openPack(2);
		assertTrue(open(again.get(), 1)); // a best score on the last level of the pack before
		assertFalse(open(again.get(), 2));
	}

	@Test
	public void tapOpenLevelStartsGame() {
		LevelSelectionActivityNew selection = openPack(0).get();
		level(selection, 3).performClick();
		Intent intent = shadowOf(selection).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// The level goes by number under LEVEL_NUMBER_EXTRA and the pack's challenge as a
		// serializable extra.
		assertEquals(3, intent.getIntExtra("LEVEL_NUMBER_EXTRA", 0));
		assertEquals("5x5 Pack", ((Challenge) intent.getSerializableExtra("CHALLENGE_EXTRA")).getName());
		assertTrue(hits().get(hits().size() - 1).contains("Selected Level 3"));
	}

	@Test
	public void swipeScalesAndShiftsPages() {
		LevelSelectionActivityNew selection = openPack(1).get();
		selection.pager.setCurrentItem(1, false);
		// Half-way from page 1 to page 2: the current page shrinks and moves right, the next page
		// is smaller and shifted left, and the previous page is shifted further right.
		selection.pagerAdapter.onPageScrolled(1, 0.5f, 0);
		View current = page(selection, 1).findViewById(R.id.root);
		View next = page(selection, 2).findViewById(R.id.root);
		View previous = page(selection, 0).findViewById(R.id.root);
		assertEquals(0.875f, current.getScaleX(), 1e-6);
		assertEquals(15f, current.getTranslationX(), 1e-6);
		assertEquals(0.725f, next.getScaleY(), 1e-6);
		assertEquals(-45f, next.getTranslationX(), 1e-6);
		assertEquals(60f, previous.getTranslationX(), 1e-6);
		selection.pager.setCurrentItem(2, false);
		// Moving forward from page 1 to page 2 sets movingForward.
		assertTrue((Boolean) field(selection.pagerAdapter, "movingForward"));
	}

	@Test
	public void backClosesLevelSelection() {
		ActivityController<LevelSelectionActivityNew> controller = openPack(0);
		LevelSelectionActivityNew selection = controller.get();
		// The music player belongs to the first page's fragment, found by the tag the pager
		// adapter gives it; destroying the activity ends it.
		MediaPlayer music = field(selection.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + selection.pager.getId() + ":0"), "music");
		selection.backButtonPressed(null);
		assertTrue(selection.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void progressStoreRules() {
		long id = store.insertPack(new Pack("Pack A", "a", "a.xml"));
		// The same name returns the existing id even with another description and file; a new name
		// gets the next id.
		assertEquals(id, store.insertPack(new Pack("Pack A", "b", "b.xml")));
		assertEquals(id + 1, store.insertPack(new Pack("Pack B", "b", "b.xml")));

		long challenge = store.insertChallenge((int) id, "Pack A");
		// A challenge is also stored once per pack. A level number already present gives -1.
		assertEquals(challenge, store.insertChallenge((int) id, "Pack A"));
		assertTrue(store.insertLevel((int) challenge, 1, false) > 0);
		assertEquals(-1, store.insertLevel((int) challenge, 1, true));
		store.insertLevel((int) challenge, 2, false);

		// Updates return the count of rows changed, 1 here.
		assertEquals(1, store.updateHighscore("Pack A", "Pack A", 2, 12));
		assertEquals(1, store.updateDone("Pack A", "Pack A", 2, true));
		assertEquals(12, store.getHighscore("Pack A", "Pack A", 2));
		// 0 means a stored level with no best score yet; -1 means no such level, as for level 3.
		assertEquals(0, store.getHighscore("Pack A", "Pack A", 1));
		assertTrue(store.isLevelDone("Pack A", "Pack A", 2));
		assertFalse(store.isLevelDone("Pack A", "Pack A", 1));
		assertEquals(-1, store.getHighscore("Pack A", "Pack A", 3));
		// -1 because the pair Pack B and Pack A matches no stored level.
		assertEquals(-1, store.updateDone("Pack B", "Pack A", 2, true));
	}
}
