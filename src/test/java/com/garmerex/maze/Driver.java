/*
 * Starts MainActivity under Robolectric with the policy flag and host fakes set, follows started
 * intents into GameActivity, sends clicks and synthetic drags, and runs the main looper for a
 * fixed time after each so posted work ends before the next check. The search helpers rebuild a
 * Board from a Level and explore it with the game's own findEndPoint, writing each slide as one
 * letter of LETTERS.
 */
package com.garmerex.maze;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.garmerex.maze.game.GameController;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.GestureListener.Gesture;
import com.garmerex.maze.game.object.board.Vector2;
import com.garmerex.maze.game.LevelParser;
import com.garmerex.maze.ui.App;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does, and plays levels by the game's own slide rule. */
final class Driver {
    /**
     * GESTURES and LETTERS pair by index (l left, r right, u top, d bottom); swipes, solve and
     * paintWalk all map between them through that index, so the two orders must stay in step.
     */
    static final Gesture[] GESTURES = {Gesture.toLeft, Gesture.toRight, Gesture.toTop, Gesture.toBottom};
    static final String LETTERS = "lrud";

    private Driver() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host's part: media info for the raw sounds, and no product marked paid. */
    static void host() {
        // Every data source reports a duration of 3600000 ms, one hour, and no preparation delay,
        // so the shadow player can prepare the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        BillingClient.clearPaidForTest();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The main menu after the policy was accepted once. */
    static MainActivity startMain() {
        host();
        // The flag goes into the preference file and key both named isPolicyAdopted before the
        // activity is built, so it is already stored when MainActivity starts.
        context().getSharedPreferences("isPolicyAdopted", 0).edit().putBoolean("isPolicyAdopted", true).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        return main;
    }

    static void click(View view) {
        // performClick runs the listener at once; the 100 ms of looper time after it lets posted
        // work, such as fragment commits, take effect.
        view.performClick();
        idleFor(100);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    /** Opens the activity that the given one asked for, as the host does. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the recorded queue, so each start can be
        // followed once; a wrong class or no start at all fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("no " + type.getSimpleName() + " started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(500);
        return activity;
    }

    /** Plays from the menu: the menu button of the mode opens GameActivity. */
    static GameActivity play(int menuButton) {
        MainActivity main = startMain();
        click(main, menuButton);
        return follow(main, GameActivity.class);
    }

    /** The newest shown fragment of that class, or null. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walking from the end finds the most recently added match, and isAdded skips one that is
        // no longer attached.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).isAdded()) {
                return type.cast(fragments.get(i));
            }
        }
        return null;
    }

    /** A finger drag over the touch layout, distance px in the gesture's direction, in steps moves. */
    static void swipe(GameActivity game, Gesture gesture, int distance, int steps) {
        View touch = game.findViewById(R.id.touch_layout);
        // The drag starts at the centre of the touch layout; distance 130 in 13 steps, for
        // example, moves 10 px per ACTION_MOVE, and ACTION_UP lands on the full offset.
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        float dx = gesture == Gesture.toLeft ? -distance : gesture == Gesture.toRight ? distance : 0;
        float dy = gesture == Gesture.toTop ? -distance : gesture == Gesture.toBottom ? distance : 0;
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of looper time lets the slide's posted work finish before the next swipe or
        // check.
        idleFor(1000);
    }

    static void swipe(GameActivity game, Gesture gesture) {
        swipe(game, gesture, 100, 1);
    }

    static void swipes(GameActivity game, String letters) {
        for (char c : letters.toCharArray()) {
            swipe(game, GESTURES[LETTERS.indexOf(c)]);
        }
    }

    static GameController controller(GameActivity game) {
        return game.getGameController();
    }

    static Vector2 player(GameActivity game) {
        return controller(game).getPlayer().getCords();
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static MediaPlayer music() throws Exception {
        Object audio = ((App) context()).getAudioManager();
        // Reads the private field mediaPlayer of the app's audio manager by reflection; renaming
        // that field makes this throw NoSuchFieldException.
        Field field = audio.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(audio);
    }

    /** A board of the level, for the game's own Board.findEndPoint. */
    static Board board(Level level) {
        // No context or views are passed; the board gets only the level and the cell list
        // LevelParser derives from it.
        Board board = new Board(null, null, null);
        board.setLevel(level);
        board.setCells(LevelParser.getCellListFromLevel(level));
        return board;
    }

    static String key(Vector2 v) {
        // Vector2 has isEquals but no equals or hashCode, so maps and sets key positions by this
        // string, for example 3,1 for column 3, row 1.
        return v.getX() + "," + v.getY();
    }

    /** One shortest way from the start to the finish as letters, or null if there is none. */
    static String solve(Level level) {
        // Breadth-first over resting cells, one slide per edge, so the first finish taken from the
        // queue is reached in the fewest slides and way holds its letters. A slide that does not
        // move, or any revisit, ends on a cell already in way and is dropped.
        Board board = board(level);
        Map<String, String> way = new HashMap<>();
        ArrayDeque<Vector2> queue = new ArrayDeque<>();
        Vector2 start = level.getStartPosition();
        way.put(key(start), "");
        queue.add(start);
        while (!queue.isEmpty()) {
            Vector2 at = queue.poll();
            if (board.getCell(at).getState() == com.garmerex.maze.game.object.board.Cell.State.finish) {
                return way.get(key(at));
            }
            for (int i = 0; i < 4; i++) {
                Vector2 to = board.findEndPoint(board, at, GESTURES[i]);
                if (!way.containsKey(key(to))) {
                    way.put(key(to), way.get(key(at)) + LETTERS.charAt(i));
                    queue.add(to);
                }
            }
        }
        return null;
    }

    /** Cells a slide passes from its start up to and including its end. */
    static List<Vector2> slide(Vector2 from, Vector2 to) {
        List<Vector2> cells = new ArrayList<>();
        // dx and dy are the signs of the offset: from (3,3) to (1,3) gives -1,0 and the list
        // (3,3),(2,3),(1,3); equal ends give just that cell.
        int dx = Integer.signum(to.getX() - from.getX()), dy = Integer.signum(to.getY() - from.getY());
        for (Vector2 c = from; ; c = new Vector2(c.getX() + dx, c.getY() + dy)) {
            cells.add(c);
            if (c.isEquals(to)) return cells;
        }
    }

    /**
     * A walk from the start that paints every free cell: each time, the shortest way to a slide
     * that paints a cell not yet painted. Null when some free cell can't be painted.
     */
    static String paintWalk(Level level) {
        Board board = board(level);
        Set<String> painted = new HashSet<>();
        Vector2 at = level.getStartPosition();
        painted.add(key(at));
        // free counts every cell whose code is not BARRIER, the start included; slides only cross
        // free cells, so painted reaching that size means all are painted.
        int free = 0;
        for (int[] row : level.getCells()) for (int code : row) if (code != LevelParser.BARRIER) free++;
        StringBuilder walk = new StringBuilder();
        while (painted.size() < free) {
            Map<String, String> way = new HashMap<>();
            ArrayDeque<Vector2> queue = new ArrayDeque<>();
            way.put(key(at), "");
            queue.add(at);
            String found = null;
            Vector2 end = null;
            // Each round is a breadth-first search from the current cell that stops at the first
            // slide covering an unpainted cell; found is the way to that slide's start plus its
            // letter, so the walk is greedy, not shortest overall.
            while (!queue.isEmpty() && found == null) {
                Vector2 from = queue.poll();
                for (int i = 0; i < 4 && found == null; i++) {
                    Vector2 to = board.findEndPoint(board, from, GESTURES[i]);
                    for (Vector2 c : slide(from, to)) {
                        if (!painted.contains(key(c))) {
                            found = way.get(key(from)) + LETTERS.charAt(i);
                            end = to;
                        }
                    }
                    if (!way.containsKey(key(to))) {
                        way.put(key(to), way.get(key(from)) + LETTERS.charAt(i));
                        queue.add(to);
                    }
                }
            }
            if (found == null) return null;
            // Replaying found from at paints every cell of each slide, including those crossed on
            // the way, and leaves at on the last end point.
            for (char c : found.toCharArray()) {
                Vector2 to = board.findEndPoint(board, at, GESTURES[LETTERS.indexOf(c)]);
                for (Vector2 cell : slide(at, to)) painted.add(key(cell));
                at = to;
            }
            walk.append(found);
        }
        return walk.toString();
    }
}
