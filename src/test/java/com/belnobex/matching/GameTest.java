/*
 * Drives the game screen the way a player does. play opens a pack from the pack list, taps a level
 * button and builds GameActivity from the intent that tap started. touch and drag then turn grid
 * cells into motion events on the laid-out board. Each drag is one stroke: a down on its first
 * cell, then a move for every later cell, with no up event, so the next drag begins a new stroke.
 * Tests read private state of the board and activity through field, and seed or check progress
 * through a ProgressStore keyed by pack name, challenge name and level number.
 */
package com.belnobex.matching;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnobex.matching.activities.GameActivity;
import com.belnobex.matching.activities.GameBoard;
import com.belnobex.matching.activities.LevelSelectionActivityNew;
import com.belnobex.matching.database.ProgressStore;
import com.belnobex.matching.model.Flow;
import com.belnobex.matching.model.Path2;
import com.belnobex.matching.model.Point;
import com.belnobex.matching.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screen, played with touch events on the laid-out board of level 1 of the 6x6 pack.
 */
public class GameTest extends AppTest {

	/** A solution of level 1 of the 6x6 pack, a path a flow in the order of its flows. */
	private static final String[] SOLUTION = {"0 1,0 0,1 0,1 1", "2 0,3 0,4 0", "0 4,0 3,0 2",
			"1 2,2 2,2 1,3 1,3 2,4 2,4 1", "5 0,5 1,5 2,5 3,5 4,5 5",
			"4 5,3 5,3 4,4 4,4 3,3 3,2 3,1 3,1 4,2 4,2 5,1 5,0 5"};

	/**
	 * Opened on the test's application, so tests can seed best scores here before a level loads
	 * and read back what a win stored.
	 */
	private final ProgressStore store = new ProgressStore(RuntimeEnvironment.getApplication());
	/**
	 * Kept so a test can pause and resume level selection after playing.
	 */
	private ActivityController<LevelSelectionActivityNew> selection;
	private GameActivity game;
	private GameBoard board;

	/** Opens a level as a tap on its button does. */
	private void play(int pack, int id) {
		selection = openPack(pack);
		// The tap starts GameActivity with an intent carrying the chosen level and challenge; that
		// intent is taken from the selection screen below.
		level(selection.get(), id).performClick();
		Intent intent = shadowOf(selection.get()).getNextStartedActivity();
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// Runs work posted to the main looper during setup before the board is looked up.
		idle();
		board = (GameBoard) game.findViewById(R.id.board);
	}

	private void touch(int action, Point cell) {
		// Cells are square, so one cellWidth serves both axes. The event lands on the cell's
		// centre: for a width of 60 and column 2, x is the left padding plus 120 plus 30.
		int width = field(board, "cellWidth");
		float x = board.getPaddingLeft() + cell.getX() * width + width / 2f;
		float y = board.getPaddingTop() + cell.getY() * width + width / 2f;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** One stroke through the cells "x y,x y,...". */
	private void drag(String cells) {
		String[] points = cells.split(",");
		for (int i = 0; i < points.length; i++) {
			String[] xy = points[i].split(" ");
			// Only the first cell presses down; every later cell is a move, and no up follows.
			touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
		}
	}

	private void solve() {
		// Six strokes, one per flow in order. Each stroke counts as one move, so a plain solve
		// takes 6 moves.
		for (String path : SOLUTION) {
			drag(path);
		}
	}

	private List<Flow> flows() {
		// The board's live list, so paths read from it show the state after each event.
		return field(board, "flows");
	}

	private Path2 path(int flow) {
		return flows().get(flow).getPath();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static int background(Button button) {
		// The resource id the background came from, which tells the gray arrows from the white
		// ones.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private ShadowMediaPlayer sound(String name) {
		return shadowOf((MediaPlayer) field(board, name));
	}

	private static int drawable(TextView view) {
		// Index 0 of the compound drawables is the left one, where the popup shows its on or off
		// icon.
		return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadShowsLevelAndNavigation() {
		play(1, 1);
		assertEquals("Puzzle 1 - 6x6", text(R.id.game_level_title));
		assertEquals("Best moves : -", text(R.id.game_highscore));
		assertFalse(game.previousLevelButton.isEnabled());
		assertEquals(R.drawable.left_arrow_gray, background(game.previousLevelButton));
		assertFalse(game.nextLevelButton.isEnabled());
		assertEquals(R.drawable.right_arrow_gray, background(game.nextLevelButton));

		Bitmap picture = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		// Samples the centre of each flow's end cell, with no padding added, and expects that
		// flow's colour there.
		board.draw(new Canvas(picture));
		int width = field(board, "cellWidth");
		for (Flow flow : flows()) {
			Point end = flow.getEnd();
			assertEquals(flow.getColor(), picture.getPixel(end.getX() * width + width / 2, end.getY() * width + width / 2));
		}

		// The best of 8 stored for level 2 is what the header shows after the move.
		// nextLevelPressed is called directly, so the disabled arrow does not stop it.
		store.updateHighscore("6x6 Pack", "6x6 Pack", 2, 8);
		game.nextLevelPressed(null);
		assertEquals("Puzzle 2 - 6x6", text(R.id.game_level_title));
		assertEquals("Best moves : 8", text(R.id.game_highscore));
		assertTrue(game.nextLevelButton.isEnabled() && game.previousLevelButton.isEnabled());
		assertEquals(R.drawable.right_arrow_white, background(game.nextLevelButton));
		assertEquals(R.drawable.left_arrow_white, background(game.previousLevelButton));
	}

	@Test
	public void drawJoinsAFlow() {
		play(1, 1);
		// Three cells of flow 0, which starts at (0,1); one stroke counts as one move however many
		// cells it covers.
		drag("0 1,0 0,1 0");
		assertEquals(3, path(0).size());
		assertEquals("Moves : 1", text(R.id.moves));
		// (1,1) is flow 0's other end, so this move joins the flow, plays connectSound and
		// vibrates for 100 ms.
		touch(MotionEvent.ACTION_MOVE, new Point(1, 1));
		assertTrue(flows().get(0).isConnected());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound("connectSound").getState());
		assertEquals(100, shadowOf((Vibrator) field(board, "vibrator")).getMilliseconds());
		drag("2 0,3 0");
		// Four cells of flow 0 and two of flow 1; 6 of 36 is 16.7 percent, shown as 16.
		assertEquals("Pipe : 16%", text(R.id.pipe)); // six cells of 36
		assertEquals("Moves : 2", text(R.id.moves));
	}

	@Test
	public void drawRules() {
		play(1, 1);
		// Both cells after the start are refused, so the path keeps only its start cell.
		drag("0 1,1 0,0 3"); // a diagonal and a jump
		assertEquals(1, path(0).size());
		// The last accepted cell is still (0,1), so (0,2) is a neighbour; it is refused only
		// because it is an end of flow 2.
		touch(MotionEvent.ACTION_MOVE, new Point(0, 2)); // another flow's endpoint
		assertEquals(1, path(0).size());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound("errorSound").getState());

		drag(SOLUTION[0]);
		drag("1 1,2 1"); // a joined flow may not leave its own cells
		// The stroke starts on (1,1), flow 0's joined end, so the step to (2,1) is refused and the
		// path keeps its four cells.
		assertEquals(4, path(0).size());
		// Moving back onto (1,0), a cell already in the path, cuts the path after it, leaving
		// (0,1), (0,0), (1,0).
		touch(MotionEvent.ACTION_MOVE, new Point(1, 0));
		assertEquals(3, path(0).size());

		drag("0 5,1 5,1 4,1 3");
		drag("1 2,1 3"); // crossing cuts the other path there
		// Flow 3 entering (1,3) cuts flow 5 before that cell, so flow 5 keeps (0,5), (1,5), (1,4).
		assertEquals(3, path(5).size());
		assertTrue(path(3).contains(new Point(1, 3)));
	}

	@Test
	public void winStoresProgressAndShowsDialog() {
		play(1, 1);
		// A stored best of 9 is worse than the 6 moves of solve, so the win replaces it.
		store.updateHighscore("6x6 Pack", "6x6 Pack", 1, 9);
		solve();
		assertEquals(ShadowMediaPlayer.State.STARTED, sound("winSound").getState());
		assertEquals(6, store.getHighscore("6x6 Pack", "6x6 Pack", 1));
		assertTrue(store.isLevelDone("6x6 Pack", "6x6 Pack", 1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Playing again closes the dialog and clears the paths; the next arrow is enabled now that
		// level 1 is won.
		dialog.findViewById(R.id.level_again).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(path(0).isEmpty());
		assertTrue(game.nextLevelButton.isEnabled());

		// This extra stroke before the full solve makes the next win take seven moves.
		drag(SOLUTION[1]);
		solve(); // seven moves: the best stays
		assertEquals(6, store.getHighscore("6x6 Pack", "6x6 Pack", 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.next_level).performClick();
		assertEquals("Puzzle 2 - 6x6", text(R.id.game_level_title));

		// Back on level 1 for one more win, whose dialog returns to the menu this time.
		game.previousLevelPressed(null);
		solve();
		ShadowDialog.getLatestDialog().findViewById(R.id.back_to_menu).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void allFlowsJoinedWithEmptyCellsIsNoWin() {
		play(1, 1);
		for (int i = 0; i < 5; i++) {
			drag(SOLUTION[i]);
		}
		// Flow 5 is joined along row 5 instead of through the middle, which leaves eight cells
		// empty. Every flow is joined but the board is not full, so there is no win.
		drag("4 5,3 5,2 5,1 5,0 5");
		assertEquals("Fill the pipe to completed the level", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(store.isLevelDone("6x6 Pack", "6x6 Pack", 1));
	}

	@Test
	public void levelButtonsAndReset() {
		play(1, 1);
		drag(SOLUTION[0]);
		// Reset clears the drawn paths and the move counter.
		game.resetPressed(null);
		assertTrue(path(0).isEmpty());
		assertEquals("Moves : 0", text(R.id.moves));
		game.previousLevelPressed(null);
		assertEquals("No previous level in this Challenge!", ShadowToast.getTextOfLatestToast());
		assertEquals("Puzzle 1 - 6x6", text(R.id.game_level_title));
		game.nextLevelPressed(null);
		assertEquals("Puzzle 2 - 6x6", text(R.id.game_level_title));
		game.previousLevelPressed(null);
		assertEquals("Puzzle 1 - 6x6", text(R.id.game_level_title));

		// Level 60 ends the 5x5 pack: its next arrow is disabled, and pressing next anyway shows
		// the pack-completed alert.
		play(0, 60);
		assertFalse(game.nextLevelButton.isEnabled());
		game.nextLevelPressed(null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This Pack Completed", shadowOf(done).getTitle().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void settingsPopupFlipsSoundAndVibration() {
		play(1, 1);
		// Each tap opens the popup, so settingsPopup is read again after every opening.
		game.findViewById(R.id.game_settings).performClick();
		PopupWindow popup = field(game, "settingsPopup");
		assertTrue(popup.isShowing());
		TextView sound = (TextView) popup.getContentView().findViewById(R.id.stt_sound);
		assertEquals(R.drawable.ic_volume_on, drawable(sound));
		// Picking an option closes the popup. Sound off mutes the board's players at once, as
		// connectSound's volume shows.
		sound.performClick();
		assertFalse(popup.isShowing());
		assertFalse(AppSettings.isSoundEnabled(game));
		assertEquals(0f, sound("connectSound").getLeftVolume(), 0f);

		game.findViewById(R.id.game_settings).performClick();
		popup = field(game, "settingsPopup");
		assertEquals(R.drawable.ic_volume_off, drawable((TextView) popup.getContentView().findViewById(R.id.stt_sound)));
		TextView vibration = (TextView) popup.getContentView().findViewById(R.id.stt_vibrate);
		assertEquals(R.drawable.ic_vibration_on, drawable(vibration));
		vibration.performClick();
		assertFalse(AppSettings.isVibrationEnabled(game));
		// The board's own vibrationEnabled field follows the change along with the stored setting.
		assertFalse((Boolean) field(board, "vibrationEnabled"));

		game.findViewById(R.id.game_settings).performClick();
		popup = field(game, "settingsPopup");
		popup.getContentView().findViewById(R.id.stt_share).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(game).getNextStartedActivity().getAction());
		game.findViewById(R.id.game_settings).performClick();
		popup = field(game, "settingsPopup");
		popup.getContentView().findViewById(R.id.stt_rateApp).performClick();
		assertEquals("market://details?id=com.belnobex.matching", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void backPlaysSoundAndCloses() {
		play(1, 1);
		game.findViewById(R.id.game_back_button).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) field(game, "backSound")).getState());
		assertTrue(game.isFinishing());
	}

	@Test
	public void fifthCountedTapMakesTheNextWinAskForAnAd() {
		play(1, 1);
		// None of the first four wins sets levelTimer; playing again restarts the same level for
		// the next win.
		for (int win = 1; win <= 4; win++) {
			solve();
			assertNull(field(game, "levelTimer"));
			ShadowDialog.getLatestDialog().findViewById(R.id.level_again).performClick();
		}
		// On the fifth win the timer starts and the board's adCounter is back at 0.
		solve();
		CountDownTimer timer = field(game, "levelTimer");
		assertTrue(shadowOf(timer).hasStarted());
		assertEquals(0, (int) (Integer) field(board, "adCounter"));
	}

	@Test
	public void wonLevelUnlocksTheNextInLevelSelection() {
		play(1, 1);
		solve();
		ShadowDialog.getLatestDialog().findViewById(R.id.back_to_menu).performClick();
		// Pausing and resuming makes the selection screen read progress again, so the win on level
		// 1 unlocks level 2 while level 3 stays locked.
		selection.pause().resume();
		idle();
		assertTrue(level(selection.get(), 2).isEnabled());
		assertFalse(level(selection.get(), 3).isEnabled());
	}
}
