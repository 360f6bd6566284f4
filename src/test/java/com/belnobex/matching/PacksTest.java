/*
 * Checks the pack list screen and the data PackLoader reads from the app's assets. It covers the
 * rows and banner of the list, the pack a tap passes on to level selection, and the pack list
 * itself. It also checks the puzzles of every pack and how a flow line is parsed into endpoints
 * and colours. Pack ids come from ProgressStore, which numbers packs by their place in the list.
 */
package com.belnobex.matching;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnobex.matching.activities.LevelSelectionActivityNew;
import com.belnobex.matching.activities.PacksActivity;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.model.Challenge;
import com.belnobex.matching.model.Flow;
import com.belnobex.matching.model.Point;
import com.belnobex.matching.model.Puzzle;
import com.belnobex.matching.pack.Pack;
import com.belnobex.matching.parser.PackLoader;
import com.belnobex.matching.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pack list screen and the pack data it reads through PackLoader.
 */
public class PacksTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds the row anew from the adapter instead of reading a laid-out child.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void packListShowsThePacksAndStoresThem() {
		PacksActivity activity = Robolectric.setupActivity(PacksActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.pack_listview);
		assertEquals(5, list.getAdapter().getCount());
		TextView name = (TextView) row(list, 1).findViewById(R.id.pack_name);
		TextView description = (TextView) row(list, 1).findViewById(R.id.pack_description);
		assertEquals("6x6 Pack", name.getText().toString());
		assertEquals("A step up", description.getText().toString());
		assertEquals(Color.WHITE, name.getCurrentTextColor());
		assertEquals(Color.WHITE, description.getCurrentTextColor());
		// With the default network active, the banner is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewPack).getVisibility());

		Pack second = (Pack) list.getAdapter().getItem(1);
		// Inserting a listed pack returns the id it already carries, 2 for the second row.
		assertEquals(second.getId(), new ProgressStore(context).insertPack(second));
		assertEquals(2, second.getId());
	}

	@Test
	public void offlinePackListHidesBanner() {
		// With no active default network, the banner is hidden.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		PacksActivity activity = Robolectric.setupActivity(PacksActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.adViewPack).getVisibility());
	}

	@Test
	public void tapPackOpensLevelSelectionWithThatPack() {
		PacksActivity activity = Robolectric.setupActivity(PacksActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.pack_listview);
		// Row 2 is the 7x7 pack; it reaches level selection with id 3 and logs its selection.
		list.performItemClick(row(list, 2), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelSelectionActivityNew.class.getName(), intent.getComponent().getClassName());
		Pack pack = (Pack) intent.getSerializableExtra("PACK_EXTRA");
		assertEquals("7x7 Pack", pack.getName());
		assertEquals(3, pack.getId());
		assertTrue(hits().get(0).contains("Selected Pack 7x7"));
	}

	@Test
	public void backPlaysSoundAndCloses() {
		PacksActivity activity = Robolectric.setupActivity(PacksActivity.class);
		activity.backButtonPressed(null);
		MediaPlayer sound = field(activity, "backgroundMusic");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void packLoaderListsFivePacksInOrder() {
		List<Pack> packs = PackLoader.loadPacks(context);
		assertEquals(5, packs.size());
		// Packs run from 5x5 to 9x9, each in packs/NxN.xml.
		for (int n = 5; n <= 9; n++) {
			assertEquals(n + "x" + n + " Pack", packs.get(n - 5).getName());
			assertEquals("packs/" + n + "x" + n + ".xml", packs.get(n - 5).getFile());
		}
	}

	@Test
	public void everyPackLoadsItsPuzzles() {
		for (Pack pack : PackLoader.loadPacks(context)) {
			ArrayList<Challenge> challenges = PackLoader.loadChallenges(context, pack);
			// Only the first challenge of each pack is checked.
			Challenge challenge = challenges.get(0);
			assertSame(pack, challenge.getPack());
			assertEquals(pack.getName(), challenge.getName());
			// The grid size is the first character of the name, which works for the single-digit
			// sizes 5 to 9.
			int size = Integer.parseInt(pack.getName().substring(0, 1));
			List<Puzzle> puzzles = challenge.getPuzzles();
			assertEquals(AppSettings.sizeForCode(size), puzzles.size());
			Set<Set<Point>> distinct = new HashSet<>();
			for (int i = 0; i < puzzles.size(); i++) {
				Puzzle puzzle = puzzles.get(i);
				assertEquals(i + 1, puzzle.getId());
				assertEquals(size, puzzle.getSize());
				assertSame(challenge, puzzle.getChallenge());
				Set<Point> ends = new HashSet<>();
				for (Flow flow : puzzle.getFlows()) {
					ends.add(flow.getStart());
					ends.add(flow.getEnd());
				}
				// Two ends per flow and no cell shared, so 5 flows must give 10 distinct cells.
				assertEquals(2 * puzzle.getFlows().size(), ends.size());
				for (Point end : ends) {
					// Ends must lie inside the grid; only the upper bound is checked.
					assertTrue(end.getX() < size && end.getY() < size);
				}
				// No two puzzles of a pack may have the same set of end cells.
				assertTrue(distinct.add(ends));
			}
		}
	}

	@Test
	public void missingPackFileGivesEmptyListAndToast() {
		// A missing file gives an empty list and a toast naming the file.
		assertTrue(PackLoader.loadChallenges(context, new Pack("None", "", "packs/none.xml")).isEmpty());
		assertEquals("Error while reading Packs-File: packs/none.xml", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parseFlowsReadsColumnRowPairsAndHandsOutColours() {
		Puzzle puzzle = new Puzzle();
		// Each group is start column, start row, end column, end row.
		puzzle.parseFlows("(0 1 4 3), (2 0 2 4)");
		Flow second = puzzle.getFlows().get(1);
		assertEquals(new Point(0, 1), puzzle.getFlows().get(0).getStart());
		assertEquals(new Point(4, 3), puzzle.getFlows().get(0).getEnd());
		assertEquals(new Point(2, 4), second.getEnd());
		// Colours come from Flow.colors[0] by flow index, so the second flow gets index 1.
		assertEquals(Flow.colors[0][1], second.getColor());
		assertTrue(Flow.colors[0][0] != second.getColor());
	}
}
