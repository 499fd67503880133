/*
 * Runs Board.findEndPoint on a hand-built 4x4 level through Driver.board, with no activity, and
 * checks where slides from chosen cells come to rest.
 */
package com.garmerex.maze;

import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.GestureListener.Gesture;
import com.garmerex.maze.game.object.board.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garmerex.maze.Driver.board;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * x is the column and y the row, so the first index of the int grid below is y; the failure
     * message shows the actual end.
     */
    private static void assertSlide(Board board, int x, int y, Gesture gesture, int toX, int toY) {
        Vector2 end = board.findEndPoint(board, new Vector2(x, y), gesture);
        assertTrue(gesture + " ends at " + end.getX() + "," + end.getY(), end.isEquals(new Vector2(toX, toY)));
    }

    @Test
    public void slideStopsBeforeABarrierAtTheEdgeAndOnTheExit() {
        Board board = board(new Level(0, 3, new int[][]{
                {0, 0, 0, 0},
                {2, 0, 1, 0},
                {0, 0, 0, 0},
                {0, 3, 0, 0}}));
        assertSlide(board, 0, 1, Gesture.toRight, 1, 1);
        assertSlide(board, 0, 1, Gesture.toTop, 0, 0);
        assertSlide(board, 0, 1, Gesture.toLeft, 0, 1);
        assertSlide(board, 1, 0, Gesture.toBottom, 1, 3);
        // From (3,3) leftward the slide passes (2,3) and stops on (1,3), though (0,3) is open.
        assertSlide(board, 3, 3, Gesture.toLeft, 1, 3);
        assertSlide(board, 3, 0, Gesture.toLeft, 0, 0);
    }
}
