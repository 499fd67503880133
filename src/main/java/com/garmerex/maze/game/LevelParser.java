/*
 * Converts a Level's integer grid into a flat list of Cells in row-major order, mapping the codes
 * 1, 2 and 3 to barrier, start and finish.
 */
package com.garmerex.maze.game;

import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.game.object.board.Vector2;

import java.util.ArrayList;

public class LevelParser {
    public static final int NONE = 0;
    public static final int BARRIER = 1;
    public static final int START = 2;
    public static final int FINISH = 3;

    public static ArrayList<Cell> getCellListFromLevel(Level level) {
        ArrayList<Cell> cells = new ArrayList<>();


        for (int i = 0; i < level.getHeight(); i++) {
            for (int j = 0; j < level.getWidth(); j++) {
                // Any value other than the three codes, including 0, stays none.
                Cell.State state = Cell.State.none;
                int levelValue = level.getCells()[i][j];

                if (levelValue == BARRIER) {
                    state = Cell.State.barrier;
                } else if (levelValue == START) {
                    state = Cell.State.start;
                } else if (levelValue == FINISH) {
                    state = Cell.State.finish;
                }

                // Vector2 takes column then row. In a 5-wide grid, row 1 column 2 becomes list
                // index 7.
                cells.add(new Cell(new Vector2(j, i), state));
            }
        }

        return cells;
    }
}
