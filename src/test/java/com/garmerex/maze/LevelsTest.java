/*
 * Checks the level data and the progress logic around it under Robolectric. The first test loads
 * each mode's levels through LevelManager and checks the grid size and the start and finish
 * counts. For paint levels it then needs a non-null result from paintWalk; for the other modes it
 * compares the level's move count with the length of the string from solve. Classic levels must
 * also replay to the finish by following their hint string resource. The other tests check the
 * mode lookups in LevelManager, and read and write saved progress through PrefUtils and
 * LevelNavigator.
 */
package com.garmerex.maze;

import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.LevelParser;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.game.object.board.Vector2;
import com.garmerex.maze.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.garmerex.maze.Driver.GESTURES;
import static com.garmerex.maze.Driver.LETTERS;
import static com.garmerex.maze.Driver.board;
import static com.garmerex.maze.Driver.context;
import static com.garmerex.maze.Driver.paintWalk;
import static com.garmerex.maze.Driver.solve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    /**
     * Fixes the order the first test walks: paint, then each mode of Level.classicLevelModes in
     * array order, then explorer.
     */
    private static List<String> modes() {
        List<String> modes = new ArrayList<>();
        modes.add(Level.LEVEL_MODE_PAINT);
        for (String classic : Level.classicLevelModes) modes.add(classic);
        modes.add(Level.LEVEL_MODE_EXPLORER);
        return modes;
    }

    /**
     * Scans every row of the grid and counts the cells equal to the given code; the first test
     * uses it to demand exactly one start and, depending on the mode, no finish or exactly one.
     */
    private static int count(Level level, int code) {
        int n = 0;
        for (int[] row : level.getCells()) for (int c : row) if (c == code) n++;
        return n;
    }

    @Test
    public void everyLevelKeepsTheRulesOfItsMode() {
        for (String mode : modes()) {
            List<Level> levels = LevelManager.getLevelsByMode(mode);
            // The mode string is the failure message, so a wrong count names the mode; levels must
            // also be numbered 0 to 49 in list order.
            assertEquals(mode, 50, levels.size());
            for (int i = 0; i < levels.size(); i++) {
                Level level = levels.get(i);
                // Used as the message of every later assertion, so a failure names both the mode
                // and the list index.
                String name = mode + " " + i;
                assertEquals(name, i, level.getNumber());
                // The grid must be 12 rows of 9 cells each.
                assertEquals(name, 12, level.getHeight());
                for (int[] row : level.getCells()) assertEquals(name, 9, row.length);
                assertEquals(name, 1, count(level, LevelParser.START));
                // Paint levels have no finish and a stored move count of 0, so the finish and
                // solution checks below are skipped with continue.
                if (LevelManager.isPaintMode(mode)) {
                    assertEquals(name, 0, count(level, LevelParser.FINISH));
                    assertEquals(name, 0, level.getCountOfMoves());
                    assertNotNull(name, paintWalk(level));
                    continue;
                }
                assertEquals(name, 1, count(level, LevelParser.FINISH));
                String way = solve(level);
                if (LevelManager.isClassicMode(mode)) {
                    // The move count comes from the mode itself, e.g. LEVEL_MODE_CLASSIC_7 gives
                    // 7; the solution length and the stored count must both equal it.
                    int moves = LevelManager.getClassicMoveCountByLevelMode(mode);
                    assertEquals(name, moves, way.length());
                    assertEquals(name, moves, level.getCountOfMoves());
                    // The hint resource is numbered from 1 while levels are numbered from 0, so
                    // index 0 of the 7-move mode reads lc7_1; a missing name gives identifier 0,
                    // and getString then throws.
                    String hint = context().getString(context().getResources().getIdentifier(
                            "lc" + moves + "_" + (i + 1), "string", context().getPackageName()));
                    assertTrue(name, replaysToTheFinish(level, hint));
                } else {
                    // Only explorer reaches this branch; it allows three moves more than the
                    // solution length, so a 6-letter solution needs a stored count of 9.
                    assertEquals(name, way.length() + 3, level.getCountOfMoves());
                }
            }
        }
    }

    /**
     * Starts at the level's start cell and applies the letters in order; each letter's index in
     * LETTERS selects the gesture at the same index in GESTURES, and the position becomes what
     * findEndPoint returns for it. A letter missing from LETTERS gives index -1, and the array
     * access throws.
     */
    private static boolean replaysToTheFinish(Level level, String moves) {
        Board board = board(level);
        Vector2 at = level.getStartPosition();
        for (char c : moves.toCharArray()) {
            // Reaching the finish before the last letter counts as failure, so a hint with extra
            // moves is rejected.
            if (board.getCell(at).getState() == Cell.State.finish) return false;
            at = board.findEndPoint(board, at, GESTURES[LETTERS.indexOf(c)]);
        }
        return board.getCell(at).getState() == Cell.State.finish;
    }

    @Test
    public void modeNamesAndCounts() {
        assertTrue(LevelManager.isClassicMode(Level.LEVEL_MODE_CLASSIC_10));
        assertFalse(LevelManager.isClassicMode(Level.LEVEL_MODE_EXPLORER));
        assertFalse(LevelManager.isPaintMode(null));
        assertEquals(7, LevelManager.getClassicMoveCountByLevelMode(Level.LEVEL_MODE_CLASSIC_7));
        assertEquals(Level.LEVEL_MODE_CLASSIC_4, LevelManager.getClassicLevelModeByMoveCount(4));
        // No classic mode exists for 11 moves, so the lookup returns null.
        assertEquals(null, LevelManager.getClassicLevelModeByMoveCount(11));
        // The constant's name, passed as a string, is not a mode key, so it counts no levels, the
        // same as null.
        assertEquals(0, LevelManager.getCountOfLevel("LEVEL_MODE_CLASSIC_11"));
        assertEquals(0, LevelManager.getCountOfLevel(null));
        assertEquals(350, PrefUtils.getMaxClassicLevelsCount(context()));
        // Every call hands out new levels, so open flags set by one list don't leak.
        LevelManager.getExplorerLevelsList().get(0).setOpen(true);
        assertFalse(LevelManager.getExplorerLevelsList().get(0).isOpen());
    }

    @Test
    public void currentClassicModeIsTheLowestUnfinishedOne() {
        // Robolectric gives each test empty preferences, so the lowest mode, 4 moves, comes first.
        assertEquals(4, LevelManager.getCurrentClassicLevelMode(context()));
        PrefUtils.setOpenedLevel(context(), 50, Level.LEVEL_MODE_CLASSIC_4);
        PrefUtils.setOpenedLevel(context(), 50, Level.LEVEL_MODE_CLASSIC_6);
        // Finishing 6 does not skip 5: the result is the lowest mode whose opened index is below
        // 50.
        assertEquals(5, LevelManager.getCurrentClassicLevelMode(context()));
        for (String mode : Level.classicLevelModes) PrefUtils.setOpenedLevel(context(), 50, mode);
        // With every mode at 50, the result is 11, a move count that has no mode (see
        // modeNamesAndCounts).
        assertEquals(11, LevelManager.getCurrentClassicLevelMode(context()));
        assertTrue(LevelManager.isAllClassicLevelOpened(context()));
        for (String mode : Level.classicLevelModes) PrefUtils.setIsAllLevelsOpened(context(), mode, true);
        // Only the all-levels-opened flag of every mode brings the result to -1; opened indexes of
        // 50 alone give 11, as above.
        assertEquals(-1, LevelManager.getCurrentClassicLevelMode(context()));
    }

    @Test
    public void navigatorOnlyRaisesTheSavedProgress() {
        // The navigator only needs an Activity, so a bare one built by Robolectric is enough.
        LevelNavigator navigator = new LevelNavigator(Robolectric.buildActivity(android.app.Activity.class).get());
        navigator.makeOpenNewLevel(5, Level.LEVEL_MODE_PAINT);
        navigator.makeOpenNewLevel(3, Level.LEVEL_MODE_PAINT);
        // Opening level 3 after level 5 leaves 5 stored: the saved index only rises.
        assertEquals(5, PrefUtils.getOpenedLevelIndex(context(), Level.LEVEL_MODE_PAINT));
        // Progress is kept per mode, so explorer stays at 0.
        assertEquals(0, PrefUtils.getOpenedLevelIndex(context(), Level.LEVEL_MODE_EXPLORER));
        assertFalse(navigator.isAllLevelsWin(Level.LEVEL_MODE_PAINT));
        navigator.makeOpenNewLevel(50, Level.LEVEL_MODE_PAINT);
        // An opened index of 50 counts as winning all 50 paint levels.
        assertTrue(navigator.isAllLevelsWin(Level.LEVEL_MODE_PAINT));
    }
}
