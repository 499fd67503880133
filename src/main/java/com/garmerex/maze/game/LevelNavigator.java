/*
 * Moves the player between maze levels by building GameActivity intents that carry the level
 * index, an intent type and a level mode, and it records progress in preferences. Every start path
 * first calls makeOpenNewLevel, which raises the stored opened-level index for the mode and never
 * lowers it. startLevel passes the intent to the current activity, which must be a GameActivity,
 * while startLevelAsNewActivity launches a fresh activity. levelNumber holds the current index and
 * must be set before restartLevel, skipLevel or startNextLevel read it.
 */
package com.garmerex.maze.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.utils.PrefUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LevelNavigator {

    private Activity activity;

    public static final String KEY_LEVEL = "KEY_LEVEL";
    public static final String KEY_INTENT_TYPE = "KEY_INTENT_TYPE";
    public static final String KEY_LEVEL_MODE = "KEY_LEVEL_MODE";

    /**
     * Defaults to -1, so a startNextLevel call without setLevelNumber first increments it to index
     * 0.
     */
    private int levelNumber = -1;

    public static final String INTENT_START = "INTENT_START";
    public static final String INTENT_RESTART = "INTENT_RESTART";


    public LevelNavigator(Activity activity) {
        this.activity = activity;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }


    /**
     * The analytics event name is built from the lowercased mode and the one-based level, e.g.
     * mode "LEVEL_MODE_CLASSIC_4" with levelNumber 2 gives "level_mode_classic_4_restart_level_3";
     * levelMode must be non-null because it is lowercased.
     */
    public void restartLevel(String levelMode) {
        int restartCount = PrefUtils.getRestartCount(activity);
        String event =  levelMode.toLowerCase()
                + "_restart_level_" + String.valueOf(levelNumber + 1);

        Bundle bundle = new Bundle();
        bundle.putString("level","restart level " + String.valueOf(levelNumber + 1));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent(event,bundle);

        // Pre-increment, so the stored restart count is one more than the value read above.
        PrefUtils.setRestartCount(activity, ++restartCount);
        startLevel(getLevelNumber(), INTENT_RESTART, levelMode);
    }

    /**
     * Does not change levelNumber; if the next index is past the mode's count, startLevel finishes
     * the activity instead.
     */
    public void skipLevel(String levelMode) {
        startLevel(getLevelNumber() + 1, levelMode);
    }

    /**
     * When every level of the mode is won, the stored index equals the level count, so nothing is
     * launched.
     */
    public void startLastOpenedLevel(String levelMode) {
        int index = PrefUtils.getOpenedLevelIndex(activity, levelMode);
        startLevelAsNewActivity(index, levelMode);
    }

    public void startLevelAsNewActivity(int level, String levelMode) {
        if (levelMode == null) {
            Log.e("lol", "levelmode null");
            return;
        }

        startLevelAsNewActivity(level, INTENT_START, levelMode);
    }

    /**
     * Works from any Activity, not only GameActivity. An out-of-range level still updates the
     * opened index but starts nothing.
     */
    public void startLevelAsNewActivity(int level, String intentType, String levelMode) {
        if (levelMode == null) {
            Log.e("lol", "levelmode null");
            return;
        }

        makeOpenNewLevel(level, levelMode);

        Intent intent = new Intent(activity, GameActivity.class);
        if (level < LevelManager.getCountOfLevel(levelMode)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_LEVEL, level);
            intent.putExtra(KEY_INTENT_TYPE, intentType);
            intent.putExtra(KEY_LEVEL_MODE, levelMode);
            activity.startActivity(intent);
        }

    }

    /**
     * In classic mode levelNumber is advanced in place. If the mode holds 20 levels and
     * levelNumber is 19, it becomes 20, which is out of range, so the mode is marked complete and
     * play moves on to another mode. Other modes start levelNumber + 1 without storing it.
     */
    public void startNextLevel(String levelMode) {
        if (LevelManager.isClassicMode(levelMode)) {
            int levelCount = LevelManager.getCountOfLevel(levelMode);
            levelNumber++;
            if (levelNumber < levelCount) {
                startLevel(levelNumber, levelMode);
            } else {
                // Storing an index equal to the level count is what later makes isAllLevelsWin
                // true for this mode.
                makeOpenNewLevel(levelNumber, levelMode);

                int movesCount = LevelManager.getCurrentClassicLevelMode(activity);

                Log.v("lol", "movesCount : " + movesCount);

                // Continue with the next classic mode, or fall back to explorer mode once all are done
                if (movesCount <= Level.classicLevelModeMaxMoves) {
                    // A moves count of 5 gives "LEVEL_MODE_CLASSIC_5", one of the names declared
                    // in Level.
                    String newLevelMode = Level.LEVEL_MODE_CLASSIC_ + String.valueOf(movesCount);
                    int index = PrefUtils.getOpenedLevelIndex(activity, newLevelMode);
                    startLevel(index, newLevelMode);
                } else {
                    // Used once the moves count exceeds Level.classicLevelModeMaxMoves, i.e. after
                    // the classic modes.
                    startLevel(
                            PrefUtils.getOpenedLevelIndex(activity, Level.LEVEL_MODE_EXPLORER),
                            Level.LEVEL_MODE_EXPLORER);
                }
            }
        } else {
            startLevel(levelNumber + 1, levelMode);
        }
    }

    public void startLevel(int level, String levelMode) {
        startLevel(level, INTENT_START, levelMode);
    }

    /**
     * Records the level as opened before the range check, so passing the level count marks the
     * mode complete and then closes the activity.
     */
    public void startLevel(int level, String intentType, String levelMode) {
        makeOpenNewLevel(level, levelMode);

        Intent intent = new Intent(activity, GameActivity.class);
        if (level < LevelManager.getCountOfLevel(levelMode)) {
            intent.putExtra(KEY_LEVEL, level);
            intent.putExtra(KEY_INTENT_TYPE, intentType);
            intent.putExtra(KEY_LEVEL_MODE, levelMode);
            startLevelWithIntent(intent);
        } else {
            activity.finish();
        }
    }

    public boolean isAllLevelsWin(String levelMode) {
        int index = PrefUtils.getOpenedLevelIndex(activity, levelMode);
        return index >= LevelManager.getCountOfLevel(levelMode);
    }


    /**
     * Only ever raises the stored index: replaying an earlier level leaves progress unchanged.
     */
    public void makeOpenNewLevel(int level, String levelMode) {
        int index = PrefUtils.getOpenedLevelIndex(activity, levelMode);
        if (level > index) {
            PrefUtils.setOpenedLevel(activity, level, levelMode);
        }
    }


    /**
     * Throws ClassCastException unless the navigator was built with a GameActivity.
     */
    private void startLevelWithIntent(Intent intent) {
        ((GameActivity) activity).startLevelWithIntent(intent);
    }
}
