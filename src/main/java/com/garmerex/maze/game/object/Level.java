/*
 * Holds one maze level: an integer grid using LevelParser's codes, the number of moves, the level
 * number and an open flag. It also defines the level-mode names. Classic mode names are formed by
 * appending a move count from 4 to 10 to LEVEL_MODE_CLASSIC_, and LevelNavigator builds names the
 * same way.
 */
package com.garmerex.maze.game.object;

import com.garmerex.maze.game.LevelParser;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.game.object.board.Vector2;

import java.util.ArrayList;

public class Level {

    public static final String LEVEL_MODE_PAINT = "LEVEL_MODE_PAINT";
    public static final String LEVEL_MODE_EXPLORER = "LEVEL_MODE_EXPLORER";

    public static final String LEVEL_MODE_CLASSIC_4 = "LEVEL_MODE_CLASSIC_4";
    public static final String LEVEL_MODE_CLASSIC_5 = "LEVEL_MODE_CLASSIC_5";
    public static final String LEVEL_MODE_CLASSIC_6 = "LEVEL_MODE_CLASSIC_6";
    public static final String LEVEL_MODE_CLASSIC_7 = "LEVEL_MODE_CLASSIC_7";
    public static final String LEVEL_MODE_CLASSIC_8 = "LEVEL_MODE_CLASSIC_8";
    public static final String LEVEL_MODE_CLASSIC_9 = "LEVEL_MODE_CLASSIC_9";
    public static final String LEVEL_MODE_CLASSIC_10 = "LEVEL_MODE_CLASSIC_10";

    /**
     * Appending 7 gives LEVEL_MODE_CLASSIC_7.
     */
    public static final String LEVEL_MODE_CLASSIC_ = "LEVEL_MODE_CLASSIC_";

    /**
     * Both bounds are inclusive, matching the seven names in classicLevelModes.
     */
    public static final int classicLevelModeMaxMoves = 10;
    public static final int classicLevelModeMinMoves = 4;

    /**
     * Ordered by move count, so index is moves minus 4; index 0 is four moves.
     */
    public static final String[] classicLevelModes = new String[] {
            LEVEL_MODE_CLASSIC_4,
            LEVEL_MODE_CLASSIC_5,
            LEVEL_MODE_CLASSIC_6,
            LEVEL_MODE_CLASSIC_7,
            LEVEL_MODE_CLASSIC_8,
            LEVEL_MODE_CLASSIC_9,
            LEVEL_MODE_CLASSIC_10};

    private int number;
    private boolean isOpen;
    private int[][] cells;
    private int countOfMoves;

    /**
     * isOpen starts false. The grid array is kept as passed and returned as is by getCells.
     */
    public Level(int number, int countOfMoves, int[][] cells) {
        this.number = number;
        this.cells = cells;
        this.countOfMoves = countOfMoves;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int[][] getCells() {
        return cells;
    }

    /**
     * Reads the first row only, so rows are expected to be equal in length; a grid with no rows
     * gives 0.
     */
    public int getWidth() {
        int w = 0;
        if (getHeight() != 0) {
            w = getCells()[0].length;
        }

        return w;
    }

    public int getHeight() {
        return getCells().length;
    }

    public int getCountOfMoves() {
        return countOfMoves;
    }

    public void setCountOfMoves(int countOfMoves) {
        this.countOfMoves = countOfMoves;
    }

    /**
     * Rebuilds the whole cell list on each call. It returns the first start cell in row-major
     * order, or (0, 0) when there is none.
     */
    public Vector2 getStartPosition() {
        ArrayList<Cell> cells = LevelParser.getCellListFromLevel(this);
        Vector2 startPosition = new Vector2(0, 0);
        for (Cell cell : cells) {
           if (cell.getState() == Cell.State.start) {
               startPosition = cell.getCords();
               break;
           }
        }

        return startPosition;
    }
}
