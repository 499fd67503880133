/*
 * Runs one maze level on screen. initLevel stores the level, sets the move counter and the
 * player's start cell, and then calls init, which builds a new GameRender, fills the level and
 * moves labels, looks up a move hint in classic modes, and registers the gesture and user-render
 * listeners. A gesture goes to Board.findEndPoint to get a target cell, and the user render
 * animates the player there. onMoveFinished then updates movesCount and decides between win and
 * lose. The fields movesCount, showWin, instructionStep and startTime carry state between these
 * callbacks. Every collaborator must be set through its setter before initLevel or before the
 * callbacks that use it run.
 */
package com.garmerex.maze.game;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.ads.AdsManager;
import com.garmerex.maze.game.audio.AudioManager;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.Player;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.game.object.board.GestureListener;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.game.object.board.Vector2;
import com.garmerex.maze.game.render.GameRender;
import com.garmerex.maze.game.render.UserRender;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.dialogs.FragmentHelp;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.utils.PrefUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GameController {

    private final String TAG = "GameController";
    private AppCompatActivity activity;

    private GestureListener gestureListener;
    private Player player;
    private Board board;
    private Level level;
    private GameRender gameRender;
    private LevelNavigator levelNavigator;
    private GameUIHelper uiHelper;
    private AudioManager audioManager;
    private String levelMode;
    private ConstraintLayout blockLayout;

    /**
     * Set when the controller is built, and reset only when an interstitial ad is requested.
     * Elapsed time therefore runs across levels from the last ad, not from the start of the
     * current level.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Compared with whole seconds after truncation, so 30999 ms gives 30, which is not above 30
     * and shows no ad.
     */
    static final long timeToADS = 30; // seconds

    private AdsManager adsManager;

    /**
     * Set by showHint and not reset by initLevel. Every later init therefore renders all arrows
     * until setHintEnabled(false) is called.
     */
    private boolean isHintEnabled = false;
    /**
     * In paint mode this counts moves made, upward from 0. In every other mode it counts the moves
     * still left, downward from the level's allowance.
     */
    private int movesCount;
    /**
     * Read only by checkPaintEnd, where it stops the win sequence from running twice. It is
     * cleared by initLevel.
     */
    private boolean showWin = false;
    private boolean isInstructionMode = false;
    /**
     * Tutorial progress. onMoveFinished increments it after each non-paint move while instruction
     * mode is on.
     */
    private int instructionStep = 0;
    /**
     * Assigned only by init in classic modes. In other modes it keeps its earlier value, which
     * starts out empty.
     */
    private String moveshint = "";
    /**
     * Reloaded from preferences on every initLevel, and checked by vibrateEnd.
     */
    private boolean isVibrate = true;


    public GameController(AppCompatActivity activity) {
        this.activity = activity;
    }

    public String getLevelMode() {
        return levelMode;
    }

    public void setLevelMode(String levelMode) {
        this.levelMode = levelMode;
    }

    public ConstraintLayout getBlockLayout() {
        return blockLayout;
    }

    public void setBlockLayout(ConstraintLayout blockLayout) {
        this.blockLayout = blockLayout;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public LevelNavigator getLevelNavigator() {
        return levelNavigator;
    }

    public void setLevelNavigator(LevelNavigator levelNavigator) {
        this.levelNavigator = levelNavigator;
    }

    public GameRender getGameRender() {
        return gameRender;
    }

    public void setGameRender(GameRender gameRender) {
        this.gameRender = gameRender;
    }

    /**
     * The order of steps matters here. The move count, player position, board level and navigator
     * level number must all be set before init, because init renders from the board and player and
     * shows levelNavigator's number and movesCount. Tutorials start only on level 0. Paint mode
     * opens a dialog. Explorer mode and classic 4 enter instruction mode from step 0.
     */
    public void initLevel(Level level) {
        this.level = level;
        showWin = false;
        // Paint mode counts moves up from 0. Other modes start from the level's allowed move count
        // and count down.
        if (LevelManager.isPaintMode(levelMode)) {
            setMovesCount(0);
        } else {
            setMovesCount(level.getCountOfMoves());
        }
        Vector2 coords = level.getStartPosition();
        player.setCords(coords);
        board.setLevel(level);
        levelNavigator.setLevelNumber(level.getNumber());
        this.isVibrate = PrefUtils.isVibrateEnabled(activity);
        init();
        if (level.getNumber() == 0 && LevelManager.isPaintMode(levelMode)) {
            uiHelper.openPaintModeInstruction();
        } else {
            if (level.getNumber() == 0 && (LevelManager.isExplorerMode(levelMode) || levelMode.equals(Level.LEVEL_MODE_CLASSIC_4))) {
                setInstructionMode(true);
                instructionStep = 0;
                showInstructionStep();
            }
        }
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public boolean isInstructionMode() {
        return isInstructionMode;
    }

    public void setInstructionMode(boolean instructionMode) {
        isInstructionMode = instructionMode;
    }

    public boolean isHintEnabled() {
        return isHintEnabled;
    }

    public void setHintEnabled(boolean hintEnabled) {
        isHintEnabled = hintEnabled;
    }

    /**
     * The number is zero-based: init displays it plus one, and level 0 is the one that gets the
     * tutorial.
     */
    public int getLevelNumber() {
        return levelNavigator.getLevelNumber();
    }

    public void setMovesCount(int movesCount) {
        this.movesCount = movesCount;
    }

    public int getMovesCount() {
        return movesCount;
    }

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public GestureListener getGestureListener() {
        return gestureListener;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public GameUIHelper getUiHelper() {
        return uiHelper;
    }

    public void setUiHelper(GameUIHelper uiHelper) {
        this.uiHelper = uiHelper;
    }

    /**
     * Each call replaces gameRender with a new instance, which discards anything passed to
     * setGameRender. It also re-registers both listeners so they point at the current render.
     */
    public void init() {
        gameRender = new GameRender(board, player);
        // Arrows are drawn for every cell in classic modes, and in any mode once a hint has been
        // used.
        boolean isShowAllArrows = isHintEnabled() || LevelManager.isClassicMode(getLevelMode());
        gameRender.render(isShowAllArrows);

        // Shown one-based, so internal level 0 displays as 1.
        uiHelper.setLevel(levelNavigator.getLevelNumber() + 1);
        uiHelper.setMovesCount(movesCount);

        // This works on a local copy, so levelMode itself is unchanged.
        String mode = getLevelMode();
        // Classic modes look up a move-hint string named "lc<suffix>_<level>". For
        // "LEVEL_MODE_CLASSIC_4" the loop yields "MODE_CLASSIC_4", then "CLASSIC_4", then "4", and
        // level number 2 gives "lc4_3". An underscore at index 0 also ends the loop. A level with
        // no such string clears moveshint.
        if (mode.contains(Level.LEVEL_MODE_CLASSIC_)) {
            // keep only the part after the last underscore
            while (mode.indexOf("_") > 0) {
                int index = mode.indexOf("_");
                mode = mode.substring(index + 1);
            }
            // A mode that ends in an underscore leaves an empty suffix, and the lookup is skipped.
            if (mode.length() != 0) {
                try {
                    // getIdentifier returns 0 when no string resource has that name. Any exception
                    // is swallowed and leaves moveshint unchanged.
                    int resId = activity.getResources().getIdentifier("lc" + mode + "_" + Integer.toString(getLevelNumber() + 1), "string", activity.getPackageName());
                    moveshint = resId != 0 ? activity.getResources().getString(resId) : "";
                } catch (Exception e) {
                }
            }
        }


        gestureListener.setOnGestureListener(new GestureListener.OnGestureListener() {
            @Override
            public void onGesture(GestureListener.Gesture gesture) {
                // Any gesture hides the hand hint image and cancels GameActivity's hand animation,
                // including gestures that are then ignored below.
                ImageView imageHand = activity.findViewById(R.id.image_hand);
                if (imageHand != null) {
                    imageHand.setVisibility(View.GONE);
                }
                if (activity instanceof GameActivity) {
                    GameActivity gameActivity = (GameActivity) activity;
                    if (gameActivity.handAnimation != null) {
                        gameActivity.handAnimation.cancel();
                        gameActivity.handAnimation = null;
                    }
                }

                // During the tutorial in modes other than classic 4, only the expected gesture is
                // accepted: left at step 0 and down at step 1. Every other gesture returns before
                // any move.
                if (isInstructionMode()) {
                    if (!levelMode.equals(Level.LEVEL_MODE_CLASSIC_4)) {
                        if (instructionStep == 0 && gesture != GestureListener.Gesture.toLeft) return;
                        if (instructionStep == 1 && gesture != GestureListener.Gesture.toBottom)
                            return;
                    }
                }

                // With no moves left, non-paint modes ignore the gesture. Paint mode has no limit.
                if (movesCount > 0 || LevelManager.isPaintMode(levelMode)) {
                    // findEndPoint works out the cell where a slide from the player's current cell
                    // in this direction stops. The animation then reports back through the user
                    // listener below.
                    Vector2 newPosition = board.findEndPoint(board, player.getCords(), gesture);
                    movePlayerTo(newPosition);
                }
            }
        });

        gameRender.getUserRender().setUserListener(new UserRender.OnUserListener() {
            @Override
            public void onStartMove() {
                audioManager.soundSwipe();
            }

            @Override
            public void onMoveFinished(Vector2 from, Vector2 to) {

                // Vibrates on every finished move, before the mode is checked.
                vibrateEnd();

                Cell cell = board.getCell(to);

                // Paint mode returns here, so paint moves never reach the win/lose logic below or
                // advance instructionStep.
                if (LevelManager.isPaintMode(levelMode)) {
                    movesCount++;
                    uiHelper.setMovesCount(movesCount);

                    checkPaintEnd(to);
                    return;
                }
                // Each finished slide uses one move, however many cells it crossed.
                movesCount--;
                uiHelper.setMovesCount(movesCount);
                gameRender.getBoardRender().showBarriersAroundCell(to);
                // Win is checked before the out-of-moves test. With 1 move left, landing on the
                // finish cell drops movesCount to 0 but still wins.
                if (cell.getState() == Cell.State.finish) {


                    long millis = System.currentTimeMillis() - startTime;
                    // The duration is truncated to whole seconds. It is only logged here and
                    // compared with timeToADS below.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
                    Log.e(TAG, "game time = " + seconds);

                    // Opens the next level in zero-based terms, so finishing level 4 opens level
                    // 5.
                    int newLevelNumber = getLevelNumber() + 1;
                    levelNavigator.makeOpenNewLevel(newLevelNumber, getLevelMode());
                    uiHelper.showFragmentWin();

                    // The completed-level count is read, incremented and written back. It is reset
                    // to 0 below whenever an ad is requested.
                    int completeCount = PrefUtils.getCompleteLevelsCount(activity);
                    completeCount++;
                    PrefUtils.setCompleteLevelsCount(activity, completeCount);

                    // startTime is reset before the ad request, so the next 30-second window
                    // starts now. Music pauses while the ad shows and resumes when it closes.
                    if (seconds > timeToADS) {
                        startTime = System.currentTimeMillis();
                        getAdsManager().showInterstitialAd(new AdsManager.InterstitialAdListener() {
                            @Override
                            public void onShowed() {
                                getAudioManager().pauseMusic();
                            }

                            @Override
                            public void onClosed() {
                                getAudioManager().playMusic();
                            }
                        });
                        PrefUtils.setCompleteLevelsCount(activity, 0);
                    }

                    // Tests getLevelNumber() + 1, the same value the level label displays, against
                    // Config.levelToShowRate.
                    if (Config.levelToShowRate.contains(getLevelNumber() + 1)) {
                        uiHelper.showFragmentRate();
                    }

                    String levelNumberString = String.valueOf(newLevelNumber);
                    // The event name is the lower-cased mode followed by "_end_level_" and the new
                    // level number. For newLevelNumber 5 the name ends in "_end_level_5" and the
                    // bundle holds "end level 5".
                    String event = levelMode.toLowerCase() + "_end_level_" + levelNumberString;
                    Bundle bundle = new Bundle();
                    bundle.putString("level","end level " + levelNumberString);
                    FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);


                    audioManager.soundWin();
                } else {
                    // The moves ran out without reaching the finish cell.
                    if (movesCount <= 0) {
                        // The lose fragment appears 500 ms later. Meanwhile blockLayout is made
                        // visible straight away and stays visible until the delayed runnable hides
                        // it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uiHelper.showFragmentLose();
                                blockLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        if (blockLayout != null) {
                            blockLayout.setVisibility(View.VISIBLE);
                        }
                        audioManager.soundLose();
                    }
                }

                // Each finished non-paint move advances the tutorial. showInstructionStep does
                // nothing for steps beyond 1.
                if (isInstructionMode()) {
                    instructionStep++;
                    showInstructionStep();
                }

            }

            @Override
            public void onMoveCords(Vector2 cords) {
                // Highlights the single cell the player is passing through. setSelection runs on
                // the calling thread, while the cell redraw goes through runOnUiThread, which runs
                // at once on the UI thread and posts otherwise.
                ArrayList<Vector2> cells = new ArrayList<>();
                cells.add(cords);
                gameRender.getBoardRender().setSelection(cells);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameRender.getBoardRender().updateCell(cords);
                    }
                });
            }
        });
    }

    /**
     * Only starts the animation. Progress and the end of the move arrive through the
     * OnUserListener registered in init.
     */
    private void movePlayerTo(Vector2 cords) {
        gameRender.getUserRender().moveTo(cords);
    }

    /**
     * Marks the hint as used, which changes how the next init renders and how showHintFragment
     * chooses a mode. Explorer mode reveals every barrier. Other modes show the move list only
     * when init found a hint string.
     */
    public void showHint(){
        this.isHintEnabled = true;
        if(LevelManager.isExplorerMode(levelMode)){
            gameRender.getBoardRender().showAllBarriers();
        }else{
            if(moveshint.length() > 0){
                getUiHelper().showFragmentMoves(moveshint);
            }
        }
    }

    /**
     * Picks one of four help modes from two flags: whether ads are turned off, and whether a hint
     * is already shown, which paint mode always counts as true. With ads on and no hint yet the
     * mode is MODE_WATCH_ADS_AND_HINT; with no ads and a hint already shown it is MODE_SKIP. The
     * four branches cover every combination, so exactly one of them runs.
     */
    public void showHintFragment() {

        boolean isNoAds = PrefUtils.isNoAds(activity);
        boolean isShowHint = isHintEnabled();

        if(LevelManager.isPaintMode(getLevelMode())){
            isShowHint = true;
        }

        if (!isNoAds && !isShowHint) {
            getUiHelper().showFragmentHelp(FragmentHelp.MODE_WATCH_ADS_AND_HINT, moveshint);
        } else if (!isNoAds && isShowHint) {
            getUiHelper().showFragmentHelp(FragmentHelp.MODE_WATCH_ADS_AND_SKIP, moveshint);
        } else if (isNoAds && !isShowHint) {
            getUiHelper().showFragmentHelp(FragmentHelp.MODE_HINT, moveshint);
        } else if (isNoAds && isShowHint) {
            getUiHelper().showFragmentHelp(FragmentHelp.MODE_SKIP, moveshint);
        }
    }

    /**
     * Only steps 0 and 1 do anything. Classic modes redraw cell (0,1) at step 0 and hide its arrow
     * at step 1. Other modes show instruction fragments and point arrows at (7,1), then (0,2),
     * then (1,2). Each cell access is wrapped so that a board without those coordinates only logs
     * an error.
     */
    public void showInstructionStep() {
        if (LevelManager.isClassicMode(levelMode)) {
            if (instructionStep == 0) {
                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        Vector2 cords1 = new Vector2(0, 1);
                        try {
                            Cell cell1 = getBoard().getCell(cords1);
                            gameRender.getBoardRender().updateCell(cords1);
                        } catch (Exception e) {
                            Log.e("TRM", "err get cell1");
                        }
                    }
                };
                // new Handler() binds to the current thread's looper, so the runnable runs on that
                // thread after 100 ms.
                new Handler().postDelayed(runnable1, 100);
            } else if (instructionStep == 1) {
                Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        Vector2 cords2 = new Vector2(0, 1);
                        try {
                            Cell cell2 = getBoard().getCell(cords2);
                            cell2.setArrowVisible(false);
                            gameRender.getBoardRender().updateCell(cords2);
                        } catch (Exception e) {
                            Log.e("TRM", "err get cell2");
                        }
                    }
                };
                new Handler().post(runnable2);
            }
        } else {
            if (instructionStep == 0) {
                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        // Step 0 outside classic modes shows instruction 0 and an arrow on (7,1)
                        // at rotation 0.
                        uiHelper.showFragmentInstructionStep(0, null);
                        Vector2 cords1 = new Vector2(7, 1);
                        try {
                            Cell cell1 = getBoard().getCell(cords1);
                            cell1.setArrowVisible(true);
                            cell1.setArrowRotation(0);
                            gameRender.getBoardRender().updateCell(cords1);
                        } catch (Exception e) {
                            Log.e("TRM", "err get cell3");
                        }
                    }
                };
                new Handler().postDelayed(runnable1, 100);
            } else if (instructionStep == 1) {

                // Declared final so that runnable1's hide listener can capture it. It runs only
                // after the user dismisses instruction 1, and then shows instruction 2 with an
                // arrow on (1,2) at -90 while clearing the arrow on (0,2).
                final Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {

                        uiHelper.showFragmentInstructionStep(2, null);

                        Vector2 cords1 = new Vector2(1, 2);
                        Vector2 cords2 = new Vector2(0, 2);
                        try {
                            Cell cell1 = getBoard().getCell(cords1);
                            Cell cell2 = getBoard().getCell(cords2);
                            cell1.setArrowVisible(true);
                            cell1.setArrowRotation(-90);
                            cell2.setArrowVisible(false);
                            gameRender.getBoardRender().updateCell(cords1);
                            gameRender.getBoardRender().updateCell(cords2);
                        } catch (Exception e) {
                            Log.e("TRM", "err get cell4");
                        }
                    }
                };

                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        // Instruction 1 comes with an arrow on (0,2) at rotation 90, and the arrow
                        // on (7,1) from step 0 is hidden.
                        uiHelper.showFragmentInstructionStep(1, new BaseFragment.OnHideListener() {
                            @Override
                            public void onHide() {
                                new Handler().post(runnable2);
                            }
                        });
                        Vector2 cords1 = new Vector2(0, 2);
                        Vector2 cords2 = new Vector2(7, 1);
                        try {
                            Cell cell1 = getBoard().getCell(cords1);
                            Cell cell2 = getBoard().getCell(cords2);
                            cell1.setArrowVisible(true);
                            cell1.setArrowRotation(90);
                            cell2.setArrowVisible(false);
                            gameRender.getBoardRender().updateCell(cords1);
                            gameRender.getBoardRender().updateCell(cords2);
                        } catch (Exception e) {
                            Log.e("TRM", "err get cell5");
                        }
                    }
                };

                new Handler().post(runnable1);
            }
        }
    }

    /**
     * Compares painted cells with cells that need painting. A cell counts as painted if it is the
     * landing cell or isWayContain is true, and the OR counts it once even when both hold. Cells
     * that need painting are those with state start or none. With 10 such cells, where 9 report a
     * way and the landing cell is the tenth, the two counts are 10 and 10 and the level is won.
     * The test is for equality, so painted cells of any other state also count toward the first
     * total.
     */
    private void checkPaintEnd(Vector2 to) {
        int paintedCount = 0;
        int needToPaintCount = 0;
        for (Cell c : board.getCells()) {
            if ((c.getCords().getX() == to.getX() && c.getCords().getY() == to.getY()) || c.isWayContain()) {
                paintedCount++;
            }
            if (c.getState() == Cell.State.start || c.getState() == Cell.State.none) {
                needToPaintCount++;
            }
        }
        if (paintedCount != needToPaintCount) return;
        // Further moves on a board that is already complete do not repeat the win. initLevel
        // clears the flag.
        if (showWin) return;

        long millis = System.currentTimeMillis() - startTime;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        Log.e(TAG, "game time = " + seconds);

        showWin = true;
        // The same win sequence as in onMoveFinished: open the next level, record the completion,
        // possibly show an ad and the rate fragment, log the event, and play the win sound.
        int newLevelNumber = getLevelNumber() + 1;
        levelNavigator.makeOpenNewLevel(newLevelNumber, getLevelMode());
        uiHelper.showFragmentWin();

        int completeCount = PrefUtils.getCompleteLevelsCount(activity);
        completeCount++;
        PrefUtils.setCompleteLevelsCount(activity, completeCount);

        if (seconds > timeToADS) {
            startTime = System.currentTimeMillis();
            getAdsManager().showInterstitialAd(new AdsManager.InterstitialAdListener() {
                @Override
                public void onShowed() {
                    getAudioManager().pauseMusic();
                }

                @Override
                public void onClosed() {
                    getAudioManager().playMusic();
                }
            });
            PrefUtils.setCompleteLevelsCount(activity, 0);
        }

        if (Config.levelToShowRate.contains(getLevelNumber() + 1)) {
            uiHelper.showFragmentRate();
        }

        String levelNumberString = String.valueOf(newLevelNumber);
        String event = levelMode.toLowerCase() + "_end_level_" + levelNumberString;
        Bundle bundle = new Bundle();
        bundle.putString("level","end level " + levelNumberString);
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);


        audioManager.soundWin();

    }

    /**
     * Gives a 10 ms pulse, using VibrationEffect on API 26 and above and the older duration call
     * below that. Nothing happens when vibration was off at the last initLevel.
     */
    private void vibrateEnd() {
        if(!isVibrate){
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            vibrator.vibrate(10);
        }
    }
}
