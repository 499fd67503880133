/*
 * Stores the opened level in PrefUtils, opens GameActivity from the matching main-menu button,
 * then plays through Driver's swipes and clicks and checks the controller, the board cells, the
 * shown dialogs and the saved preferences. Expected end points mostly come from the game's own
 * findEndPoint, Driver.solve or Driver.paintWalk run on a fresh copy of the level, so they follow
 * the level data; the fixed coordinates in the tutorial tests hold only for level 0 of each mode.
 */
package com.garmerex.maze;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.maze.game.GameController;
import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.game.object.board.GestureListener.Gesture;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.game.object.board.Vector2;
import com.garmerex.maze.ui.dialogs.DialogInstructionClassicMode;
import com.garmerex.maze.ui.dialogs.DialogInstructionPaintMode;
import com.garmerex.maze.ui.dialogs.FragmentHelp;
import com.garmerex.maze.ui.dialogs.FragmentInstructionFirstLevel;
import com.garmerex.maze.ui.dialogs.FragmentLose;
import com.garmerex.maze.ui.dialogs.FragmentMoves;
import com.garmerex.maze.ui.dialogs.FragmentRate;
import com.garmerex.maze.ui.dialogs.FragmentWin;
import com.garmerex.maze.ui.fragments.ClassicLevelRangeFragment;
import com.garmerex.maze.ui.fragments.LevelListFragment;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static com.garmerex.maze.Driver.GESTURES;
import static com.garmerex.maze.Driver.LETTERS;
import static com.garmerex.maze.Driver.board;
import static com.garmerex.maze.Driver.click;
import static com.garmerex.maze.Driver.context;
import static com.garmerex.maze.Driver.controller;
import static com.garmerex.maze.Driver.idleFor;
import static com.garmerex.maze.Driver.paintWalk;
import static com.garmerex.maze.Driver.play;
import static com.garmerex.maze.Driver.player;
import static com.garmerex.maze.Driver.shown;
import static com.garmerex.maze.Driver.solve;
import static com.garmerex.maze.Driver.swipe;
import static com.garmerex.maze.Driver.swipes;
import static com.garmerex.maze.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** GameActivity on that level of that mode, opened from the menu button as a user does. */
    private static GameActivity open(String mode, int level) {
        // The opened level is stored before the menu click, and the two asserts below confirm the
        // game came up on that mode and index. Paint takes buttonMenu1, any classic mode
        // buttonMenu2 and every other mode buttonMenu3; LEVEL_MODE_CLASSIC_7, for example, passes
        // isClassicMode and goes to buttonMenu2.
        PrefUtils.setOpenedLevel(context(), level, mode);
        int button = LevelManager.isPaintMode(mode) ? R.id.buttonMenu1
                : LevelManager.isClassicMode(mode) ? R.id.buttonMenu2 : R.id.buttonMenu3;
        GameActivity game = play(button);
        assertEquals(mode, controller(game).getLevelMode());
        assertEquals(level, controller(game).getLevelNumber());
        return game;
    }

    private static Level level(GameActivity game) {
        // LevelManager builds a new Level with its own cell copy on each call, so solving or
        // building a board here leaves the running game untouched.
        return LevelManager.getLevelByIndex(controller(game).getLevelNumber(), controller(game).getLevelMode());
    }

    private static String moves(int count) {
        // Matches the move label: moves(4) is the moves string, a space and 4.
        return context().getString(R.string.moves) + " " + count;
    }

    private static void assertAt(GameActivity game, Vector2 expected) {
        assertTrue("player at " + Driver.key(player(game)), player(game).isEquals(expected));
    }

    @Test
    public void paintTutorialShowsTheFirstSwipe() {
        GameActivity game = open(Level.LEVEL_MODE_PAINT, 0);
        // Level 0 of paint starts at (2,11), and one upward slide ends at (2,6), five rows up; the
        // hand is shown once the instruction closes and hidden after that first swipe.
        assertAt(game, new Vector2(2, 11));
        click(shown(game, DialogInstructionPaintMode.class), R.id.buttonTop);
        assertEquals(View.VISIBLE, game.findViewById(R.id.image_hand).getVisibility());
        swipe(game, Gesture.toTop);
        assertAt(game, new Vector2(2, 6));
        assertEquals(View.GONE, game.findViewById(R.id.image_hand).getVisibility());
    }

    @Test
    public void classicTutorialShowsTheFirstSwipe() {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 0);
        assertAt(game, new Vector2(4, 7));
        click(shown(game, DialogInstructionClassicMode.class), R.id.buttonTop);
        assertEquals(View.VISIBLE, game.findViewById(R.id.image_hand).getVisibility());
        swipe(game, Gesture.toTop);
        assertAt(game, new Vector2(4, 2));
    }

    @Test
    public void explorerTutorialTakesOnlyLeftThenDown() {
        GameActivity game = open(Level.LEVEL_MODE_EXPLORER, 0);
        // Extra looper time beyond what follow gives, before the instruction fragment is looked
        // up.
        idleFor(200);
        click(shown(game, FragmentInstructionFirstLevel.class), R.id.buttonTop);
        assertEquals(View.VISIBLE, game.findViewById(R.id.image_hand).getVisibility());
        // A down swipe before the left one is refused: the player is left on (8,1), the same cell
        // it holds after restart and another refused down.
        swipe(game, Gesture.toBottom);
        assertAt(game, new Vector2(8, 1));
        swipe(game, Gesture.toLeft);
        assertAt(game, new Vector2(0, 1));
        // The instruction stays up after the left slide, and right is refused too; only down moves
        // the player now.
        assertNotNull(shown(game, FragmentInstructionFirstLevel.class));
        swipe(game, Gesture.toRight);
        assertAt(game, new Vector2(0, 1));
        swipe(game, Gesture.toBottom);
        assertFalse(player(game).isEquals(new Vector2(0, 1)));
        click(game, R.id.restart);
        idleFor(200);
        swipe(game, Gesture.toBottom);
        assertAt(game, new Vector2(8, 1));
    }

    @Test
    public void classicSlidesCountDownAndWinOpensTheNextLevel() {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 1);
        // Classic levels show every barrier from the start, unlike explorer.
        for (Cell cell : controller(game).getBoard().getCells()) {
            if (cell.getState() == Cell.State.barrier) assertTrue(cell.isVisible());
        }
        assertEquals(moves(4), text(game, R.id.move_text));
        // The string resource lc4_2 holds a solution of this level in LETTERS code; its first
        // letter becomes a gesture to predict the first slide.
        String way = context().getString(context().getResources().getIdentifier("lc4_2", "string", context().getPackageName()));
        Board board = board(level(game));
        Vector2 expected = board.findEndPoint(board, player(game), GESTURES[LETTERS.indexOf(way.charAt(0))]);
        swipes(game, way.substring(0, 1));
        assertAt(game, expected);
        // Each slide lowers the counter by one, 4 to 3, and no win dialog appears before the
        // finish.
        assertEquals(moves(3), text(game, R.id.move_text));
        assertNull(shown(game, FragmentWin.class));

        swipes(game, way.substring(1));
        assertEquals(Cell.State.finish, controller(game).getBoard().getCell(player(game)).getState());
        // Winning index 1 raises the stored opened index to 2, and the win dialog's top button
        // loads index 2, labelled Level 3, with the counter back at 4 and the player on its start.
        assertEquals(2, PrefUtils.getOpenedLevelIndex(context(), Level.LEVEL_MODE_CLASSIC_4));
        click(shown(game, FragmentWin.class), R.id.buttonTop);
        assertEquals(2, controller(game).getLevelNumber());
        assertEquals(context().getString(R.string.level) + " 3", text(game, R.id.level_text));
        assertEquals(moves(4), text(game, R.id.move_text));
        assertAt(game, level(game).getStartPosition());
    }

    @Test
    public void winRestartReplaysTheLevel() {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 1);
        swipes(game, solve(level(game)));
        click(shown(game, FragmentWin.class), R.id.buttonBottom);
        assertEquals(1, controller(game).getLevelNumber());
        assertEquals(moves(4), text(game, R.id.move_text));
        assertAt(game, level(game).getStartPosition());
        // The win dialog's bottom button replays index 1 and counts as one restart.
        assertEquals(1, PrefUtils.getRestartCount(context()));
    }

    @Test
    public void nextAfterTheLastLevelOfAMoveCountGoesOn() {
        // Index 49 is the last of the 50 levels of a move count, so the next level is CLASSIC_5
        // index 0 with 5 moves.
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 49);
        swipes(game, solve(level(game)));
        click(shown(game, FragmentWin.class), R.id.buttonTop);
        assertEquals(Level.LEVEL_MODE_CLASSIC_5, controller(game).getLevelMode());
        assertEquals(0, controller(game).getLevelNumber());
        assertEquals(moves(5), text(game, R.id.move_text));

        // With CLASSIC_5 to CLASSIC_9 stored as opened up to 50, the level after the last of
        // CLASSIC_10 is explorer index 0.
        for (int moves = 5; moves < 10; moves++) {
            PrefUtils.setOpenedLevel(context(), 50, Level.LEVEL_MODE_CLASSIC_ + moves);
        }
        game = open(Level.LEVEL_MODE_CLASSIC_10, 49);
        swipes(game, solve(level(game)));
        click(shown(game, FragmentWin.class), R.id.buttonTop);
        assertEquals(Level.LEVEL_MODE_EXPLORER, controller(game).getLevelMode());
        assertEquals(0, controller(game).getLevelNumber());
    }

    @Test
    public void winOnLevelTenAsksForARating() {
        // Winning index 9, the tenth level, puts the rate dialog over the win dialog; closing the
        // rate dialog with its bottom button leaves the win dialog shown.
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 9);
        swipes(game, solve(level(game)));
        assertNotNull(shown(game, FragmentWin.class));
        click(shown(game, FragmentRate.class), R.id.buttonBottom);
        assertNull(shown(game, FragmentRate.class));
        assertNotNull(shown(game, FragmentWin.class));
    }

    @Test
    public void winAfterThirtySecondsShowsAnInterstitial() throws Exception {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 1);
        // The private startTime is set by reflection to 31 seconds ago, so this win counts as
        // taking longer than thirty seconds.
        Field startTime = GameController.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(controller(game), System.currentTimeMillis() - 31000);
        swipes(game, solve(level(game)));
        assertNotNull(shown(game, FragmentWin.class));
        // The ad's branch starts the count of completed levels over.
        assertEquals(0, PrefUtils.getCompleteLevelsCount(context()));
        // Music is playing after the ad branch has run.
        assertTrue(Driver.music().isPlaying());

        // The next level, won at once, adds one to the completed count that the ad branch set to
        // 0.
        click(shown(game, FragmentWin.class), R.id.buttonTop);
        swipes(game, solve(level(game)));
        assertEquals(1, PrefUtils.getCompleteLevelsCount(context()));
    }

    @Test
    public void explorerShowsOnlyTheBarriersBesideThePlayer() {
        GameActivity game = open(Level.LEVEL_MODE_EXPLORER, 1);
        String way = solve(level(game));
        // The explorer counter starts at the shortest solution's length plus 3 and drops by one
        // per slide.
        assertEquals(moves(way.length() + 3), text(game, R.id.move_text));
        assertBarriersShownBeside(game, player(game));
        swipes(game, way.substring(0, 1));
        assertEquals(moves(way.length() + 2), text(game, R.id.move_text));
        Board board = controller(game).getBoard();
        // After the slide every barrier beside the new cell must be visible; barriers away from
        // the player are not checked here.
        for (Cell cell : board.getCells()) {
            if (cell.getState() == Cell.State.barrier && beside(cell.getCords(), player(game))) {
                assertTrue(cell.isVisible());
            }
        }
    }

    private static boolean beside(Vector2 a, Vector2 b) {
        // Manhattan distance 1, so only the four side neighbours count; (2,3) and (3,4) give 2 and
        // are not beside.
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) == 1;
    }

    private static void assertBarriersShownBeside(GameActivity game, Vector2 at) {
        for (Cell cell : controller(game).getBoard().getCells()) {
            if (cell.getState() == Cell.State.barrier) {
                assertEquals(beside(cell.getCords(), at), cell.isVisible());
            }
        }
    }

    @Test
    public void paintPaintsTheWayAndWinsWhenEveryCellIsPainted() {
        GameActivity game = open(Level.LEVEL_MODE_PAINT, 1);
        // Paint mode hides the move label, yet the controller still counts slides: 1 after the
        // first, with the start cell marked as part of the way.
        assertEquals(View.GONE, game.findViewById(R.id.move_text).getVisibility());
        String walk = paintWalk(level(game));
        Vector2 start = player(game);
        swipes(game, walk.substring(0, 1));
        assertEquals(1, controller(game).getMovesCount());
        assertTrue(controller(game).getBoard().getCell(start).isWayContain());
        assertNull(shown(game, FragmentWin.class));

        // The test expects the win dialog only after the walk's final letter, and that win raises
        // the opened paint index to 2.
        swipes(game, walk.substring(1, walk.length() - 1));
        assertNull(shown(game, FragmentWin.class));
        swipes(game, walk.substring(walk.length() - 1));
        assertNotNull(shown(game, FragmentWin.class));
        assertEquals(2, PrefUtils.getOpenedLevelIndex(context(), Level.LEVEL_MODE_PAINT));
    }

    /** Swipes that move the player but never onto the exit, until the moves run out. */
    private static void loseAllMoves(GameActivity game) {
        Board board = controller(game).getBoard();
        // Each round swipes the first gesture, in GESTURES order, that moves the player and does
        // not end on the finish, until the counter reaches 0; the 600 ms after lets the lose
        // dialog appear.
        while (controller(game).getMovesCount() > 0) {
            for (Gesture gesture : GESTURES) {
                Vector2 to = board.findEndPoint(board, player(game), gesture);
                if (!to.isEquals(player(game)) && board.getCell(to).getState() != Cell.State.finish) {
                    swipe(game, gesture);
                    break;
                }
            }
        }
        idleFor(600);
    }

    @Test
    public void usedUpMovesLoseThenRestartOrHelp() {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 1);
        loseAllMoves(game);
        FragmentLose lose = shown(game, FragmentLose.class);
        assertNotNull(lose);
        // Once lost, the block layout is hidden and a further swipe leaves the counter at 0.
        assertEquals(View.GONE, game.findViewById(R.id.block_layout).getVisibility());
        swipe(game, Gesture.toLeft);
        assertEquals(0, controller(game).getMovesCount());

        // The lose dialog's bottom button opens help, closed again by help's bottom button; the
        // lose dialog's top button then restarts with 4 moves from the start cell.
        click(lose, R.id.buttonBottom);
        assertNotNull(shown(game, FragmentHelp.class));
        click(shown(game, FragmentHelp.class), R.id.buttonBottom);
        click(lose, R.id.buttonTop);
        assertNull(shown(game, FragmentLose.class));
        assertEquals(moves(4), text(game, R.id.move_text));
        assertAt(game, level(game).getStartPosition());
    }

    @Test
    public void classicHintAfterAnAdShowsTheFirstMoves() {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 1);
        click(game, R.id.hint);
        FragmentHelp help = shown(game, FragmentHelp.class);
        // Before any hint was watched, help offers an ad for a hint; after the ad, FragmentMoves
        // shows the way, and its first icon must come from the drawable named arrow plus the
        // solution's first letter, arrowl for l.
        assertEquals(context().getString(R.string.watch_ads_for_hint), text(game, R.id.buttonTopText));
        click(help, R.id.buttonTop);
        FragmentMoves moves = shown(game, FragmentMoves.class);
        assertNotNull(moves);
        String way = context().getString(context().getResources().getIdentifier("lc4_2", "string", context().getPackageName()));
        ImageView first = moves.getView().findViewById(R.id.icon1);
        int arrow = context().getResources().getIdentifier("arrow" + way.charAt(0), "drawable", context().getPackageName());
        assertEquals(arrow, shadowOf(first.getDrawable()).getCreatedFromResId());
        // The hint is recorded for level index 1.
        assertTrue(PrefUtils.isHintEnabled(context(), 1));

        // The hint was seen, so help now offers the skip.
        click(moves, R.id.buttonOk);
        click(game, R.id.hint);
        assertEquals(context().getString(R.string.watch_ads_to_skip), text(game, R.id.buttonTopText));
    }

    @Test
    public void explorerHintAfterAnAdShowsEveryBarrier() {
        GameActivity game = open(Level.LEVEL_MODE_EXPLORER, 1);
        click(game, R.id.hint);
        click(shown(game, FragmentHelp.class), R.id.buttonTop);
        // After the ad every cell is visible, barriers included, not only those beside the player.
        for (Cell cell : controller(game).getBoard().getCells()) {
            assertTrue(cell.isVisible());
        }
    }

    @Test
    public void skipAfterAnAdOpensTheNextLevelAndRatesFirstOnLevelTen() {
        // Skipping on paint index 1 loads index 2 at once; on index 9 the rate dialog comes first
        // and index 10 loads only when it closes.
        GameActivity game = open(Level.LEVEL_MODE_PAINT, 1);
        click(game, R.id.hint);
        click(shown(game, FragmentHelp.class), R.id.buttonTop);
        assertEquals(2, controller(game).getLevelNumber());

        game = open(Level.LEVEL_MODE_PAINT, 9);
        click(game, R.id.hint);
        click(shown(game, FragmentHelp.class), R.id.buttonTop);
        assertEquals(9, controller(game).getLevelNumber());
        click(shown(game, FragmentRate.class), R.id.buttonBottom);
        assertEquals(10, controller(game).getLevelNumber());
    }

    @Test
    public void homeAndRestartButtons() {
        GameActivity game = open(Level.LEVEL_MODE_EXPLORER, 1);
        // One slide, then restart: the player is back on the start and the restart count is 1;
        // home then finishes the activity.
        swipes(game, solve(level(game)).substring(0, 1));
        click(game, R.id.restart);
        assertAt(game, level(game).getStartPosition());
        assertEquals(1, PrefUtils.getRestartCount(context()));
        click(game, R.id.home);
        assertTrue(game.isFinishing());
    }

    @Test
    public void swipesMoveOnceTheyPassTheSensitivityFromTheTouchStart() {
        // With sensitivity 120, a 100 px drag in ten 10 px moves leaves the player in place, while
        // a 130 px drag in thirteen moves it.
        PrefUtils.setSensivity(context(), 120);
        GameActivity game = open(Level.LEVEL_MODE_EXPLORER, 1);
        String way = solve(level(game));
        Gesture first = GESTURES[LETTERS.indexOf(way.charAt(0))];
        Vector2 start = player(game);
        swipe(game, first, 100, 10);
        assertAt(game, start);
        swipe(game, first, 130, 13);
        assertFalse(player(game).isEquals(start));
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, which would throw
        // here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void levelsButtonListsRangesThenLevels() {
        GameActivity game = open(Level.LEVEL_MODE_CLASSIC_4, 1);
        click(game, R.id.imageLevels);
        ClassicLevelRangeFragment ranges = shown(game, ClassicLevelRangeFragment.class);
        RecyclerView rangeList = ranges.getView().findViewById(R.id.recyclerView);
        // Seven ranges, one per classic move count 4 to 10; the first row reads 1/50.
        assertEquals(7, rangeList.getAdapter().getItemCount());
        assertEquals("1/50", ((android.widget.TextView) row(rangeList, 0).findViewById(R.id.levelCount)).getText().toString());

        click(row(rangeList, 0).findViewById(R.id.button));
        LevelListFragment list = shown(game, LevelListFragment.class);
        RecyclerView levels = list.getView().findViewById(R.id.recyclerView);
        assertEquals(50, levels.getAdapter().getItemCount());
        // Row 2 shows the lock and starts nothing on click; row 0 starts an activity with
        // KEY_LEVEL 0.
        assertEquals(View.VISIBLE, row(levels, 2).findViewById(R.id.lock).getVisibility());
        click(row(levels, 2));
        assertNull(shadowOf(game).getNextStartedActivity());
        click(row(levels, 0));
        assertEquals(0, shadowOf(game).getNextStartedActivity().getIntExtra(LevelNavigator.KEY_LEVEL, -1));

        click(list, R.id.buttonInstruction);
        assertNotNull(shown(game, DialogInstructionClassicMode.class));
        click(shown(game, DialogInstructionClassicMode.class), R.id.buttonTop);

        // Unlocking goes to the store, which refuses.
        click(list, R.id.buttonUnlockLevels);
        // The refusal leaves the mode locked and row 2 still showing the lock; back then removes
        // the level list.
        assertFalse(PrefUtils.isAllLevelsOpened(context(), Level.LEVEL_MODE_CLASSIC_4));
        assertEquals(View.VISIBLE, row(levels, 2).findViewById(R.id.lock).getVisibility());
        click(list, R.id.buttonBack);
        assertNull(shown(game, LevelListFragment.class));

        // Paint has no range list: the levels button opens the level list directly.
        game = open(Level.LEVEL_MODE_PAINT, 1);
        click(game, R.id.imageLevels);
        assertNotNull(shown(game, LevelListFragment.class));
        assertNull(shown(game, ClassicLevelRangeFragment.class));
    }

    @Test
    public void removeAdsInTheGameIsRefusedUnlessATestPaid() {
        GameActivity game = open(Level.LEVEL_MODE_PAINT, 1);
        click(game, R.id.remove_ads);
        // Without a paid product the purchase is refused, no-ads stays off and the progress layout
        // is hidden; once Config.BILLING_REMOVE_ADS is marked paid, the same button sets no-ads
        // and hides the ad layout.
        assertFalse(PrefUtils.isNoAds(context()));
        assertEquals(View.GONE, game.findViewById(R.id.progress_layout).getVisibility());

        com.android.billingclient.api.BillingClient.markPaidForTest(Config.BILLING_REMOVE_ADS);
        click(game, R.id.remove_ads);
        assertTrue(PrefUtils.isNoAds(context()));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ad_layout).getVisibility());
    }
}
