package com.garmerex.maze.game.object.board;

import android.content.Context;

import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static access to the built-in levels and the mode names. The levels are read once, on first
 * use, from the class-path file levels.txt: one level per line,
 * "MODE_NAME countOfMoves row0 row1 ... rowN", each row a string of LevelParser codes, for example
 * "LEVEL_MODE_CLASSIC_4 4 000010000 ...". The levels of a mode keep file order, and a level's
 * number is its zero-based index within its mode.
 */
public class LevelManager {

    private static final String LEVELS_FILE = "/com/garmerex/maze/levels.txt";

    /**
     * Mode name -> cells and move counts of its levels, both in file order. Filled by load().
     */
    private static HashMap<String, ArrayList<int[][]>> cellsByMode;
    private static HashMap<String, ArrayList<Integer>> movesByMode;

    public static boolean isPaintMode(String levelMode) {
        return Level.LEVEL_MODE_PAINT.equals(levelMode);
    }

    public static boolean isExplorerMode(String levelMode) {
        return Level.LEVEL_MODE_EXPLORER.equals(levelMode);
    }

    public static boolean isClassicMode(String levelMode) {
        return getClassicModeIndex(levelMode) != -1;
    }

    /**
     * LEVEL_MODE_CLASSIC_7 gives 7. Any other name gives 0.
     */
    public static int getClassicMoveCountByLevelMode(String levelMode) {
        int index = getClassicModeIndex(levelMode);
        return index == -1 ? 0 : Level.classicLevelModeMinMoves + index;
    }

    /**
     * 7 gives LEVEL_MODE_CLASSIC_7. Counts outside 4..10 give null.
     */
    public static String getClassicLevelModeByMoveCount(int moves) {
        if (moves < Level.classicLevelModeMinMoves || moves > Level.classicLevelModeMaxMoves)
            return null;
        return Level.classicLevelModes[moves - Level.classicLevelModeMinMoves];
    }

    /**
     * Every call builds new Level objects (closed, with their own copy of the cells), so callers
     * may change their open flags freely. An unknown or null mode gives an empty list.
     */
    public static ArrayList<Level> getLevelsByMode(String levelMode) {
        ArrayList<Level> levels = new ArrayList<>();
        int count = getCountOfLevel(levelMode);
        for (int i = 0; i < count; i++) {
            levels.add(getLevelByIndex(i, levelMode));
        }
        return levels;
    }

    public static ArrayList<Level> getClassicLevelForMoves(int moves) {
        return getLevelsByMode(getClassicLevelModeByMoveCount(moves));
    }

    public static ArrayList<Level> getExplorerLevelsList() {
        return getLevelsByMode(Level.LEVEL_MODE_EXPLORER);
    }

    public static int getCountOfLevel(String levelMode) {
        ArrayList<int[][]> levels = getCells(levelMode);
        return levels == null ? 0 : levels.size();
    }

    /**
     * A new Level numbered index, or null when the mode or the index is unknown.
     */
    public static Level getLevelByIndex(int index, String levelMode) {
        ArrayList<int[][]> levels = getCells(levelMode);
        if (levels == null || index < 0 || index >= levels.size())
            return null;

        int[][] source = levels.get(index);
        int[][] cells = new int[source.length][];
        for (int i = 0; i < source.length; i++) {
            cells[i] = source[i].clone();
        }
        return new Level(index, movesByMode.get(levelMode).get(index), cells);
    }

    /**
     * -1 when every classic mode was bought. Otherwise the lowest move count 4..10 whose mode is
     * not finished yet (opened index below its level count), or 11 when all seven are finished.
     */
    public static int getCurrentClassicLevelMode(Context context) {
        if (PrefUtils.isAllClassicLevelsOpened(context))
            return -1;

        for (int moves = Level.classicLevelModeMinMoves; moves <= Level.classicLevelModeMaxMoves; moves++) {
            String levelMode = getClassicLevelModeByMoveCount(moves);
            if (PrefUtils.getOpenedLevelIndex(context, levelMode) < getCountOfLevel(levelMode))
                return moves;
        }
        return Level.classicLevelModeMaxMoves + 1;
    }

    /**
     * True when the opened index of every classic mode has reached its level count.
     */
    public static boolean isAllClassicLevelOpened(Context context) {
        for (String levelMode : Level.classicLevelModes) {
            if (PrefUtils.getOpenedLevelIndex(context, levelMode) < getCountOfLevel(levelMode))
                return false;
        }
        return true;
    }

    private static int getClassicModeIndex(String levelMode) {
        for (int i = 0; i < Level.classicLevelModes.length; i++) {
            if (Level.classicLevelModes[i].equals(levelMode))
                return i;
        }
        return -1;
    }

    private static ArrayList<int[][]> getCells(String levelMode) {
        if (levelMode == null)
            return null;
        load();
        return cellsByMode.get(levelMode);
    }

    private static synchronized void load() {
        if (cellsByMode != null)
            return;

        HashMap<String, ArrayList<int[][]>> cells = new HashMap<>();
        HashMap<String, ArrayList<Integer>> moves = new HashMap<>();
        InputStream stream = LevelManager.class.getResourceAsStream(LEVELS_FILE);
        if (stream == null)
            throw new IllegalStateException("Missing level data " + LEVELS_FILE);

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "US-ASCII"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                if (parts.length < 3)
                    continue;

                int[][] grid = new int[parts.length - 2][];
                for (int i = 0; i < grid.length; i++) {
                    String row = parts[i + 2];
                    grid[i] = new int[row.length()];
                    for (int j = 0; j < row.length(); j++) {
                        grid[i][j] = row.charAt(j) - '0';
                    }
                }

                if (!cells.containsKey(parts[0])) {
                    cells.put(parts[0], new ArrayList<>());
                    moves.put(parts[0], new ArrayList<>());
                }
                cells.get(parts[0]).add(grid);
                moves.get(parts[0]).add(Integer.parseInt(parts[1]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read level data " + LEVELS_FILE, e);
        }

        movesByMode = moves;
        cellsByMode = cells;
    }
}
