/*
 * Runs the maze game screen. onCreate forces the day theme and full screen, registers for purchase
 * results and loads ads, builds a GameController from the layout's views, wires the toolbar
 * buttons, and then starts the level described by the launching Intent. startLevelWithIntent reads
 * the mode, level index and intent-type extras, decides whether the hint stays on, and shows the
 * classic instruction dialog on a fresh start of level 0 in classic-4 mode. Confirming an
 * instruction dialog calls back into this activity, which starts a looping hand animation placed
 * from the board's top-left corner and cell size. The gameMode field is written by
 * startLevelWithIntent and read by the levels button.
 */
package com.garmerex.maze.ui.game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.GameController;
import com.garmerex.maze.game.GameUIHelper;
import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.audio.AudioManager;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.Player;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.GestureListener;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.BaseActivity;
import com.garmerex.maze.ui.dialogs.DialogInstructionClassicMode;
import com.garmerex.maze.ui.dialogs.DialogInstructionExplorerMode;
import com.garmerex.maze.ui.dialogs.DialogInstructionPaintMode;
import com.garmerex.maze.ui.dialogs.FragmentInstructionFirstLevel;
import com.garmerex.maze.ui.fragments.ClassicLevelRangeFragment;
import com.garmerex.maze.ui.fragments.LevelListFragment;
import com.garmerex.maze.utils.PrefUtils;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class GameActivity extends BaseActivity implements BillingManager.OnPurchaseListener, DialogInstructionClassicMode.OnClassicInstrOkListener
, DialogInstructionPaintMode.OnPaintInstrOkListener, FragmentInstructionFirstLevel.OnExplorerInstrOkListener {

    private final String TAG = "GameActivity";

    private GameController gameController;

    private LevelListFragment levelListFragment;
    private ClassicLevelRangeFragment classicLevelRangeFragment;

    /**
     * Kept as a field so the delayed Runnable can reattach this same listener after the restart
     * handler detaches it.
     */
    View.OnClickListener restartClickListener;
    public RewardedVideoAd rewardedAd;
    /**
     * Starts empty and holds the mode extra from the latest startLevelWithIntent call; the levels
     * button branches on it.
     */
    private String gameMode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the forced day theme is in place when the activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        // Registered before anything else, so purchase results go to onPurchased and
        // onPurchaseError on this activity.
        getBillingManager().setOnPurchaseListener(this);
        rewardedAd = getAdsManager().initAndLoadRewardAd();
        getAdsManager().initAndLoadInterstitialAd();

        // The controller is built here first; startLevelWithIntent builds one itself only when the
        // field is still null. The button handlers in initInterface read it only when clicked.
        initGameController();

        initInterface();

        startLevelWithIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If game music is already the active track it is just resumed; otherwise the audio
        // manager is switched to the game track in the play state.
        if (getAudioManager().isGameMusic()) {
            getAudioManager().playMusic();
        } else {
            getAudioManager().gameMusic(AudioManager.PlayState.play);
        }
    }


    @Override
    public void onPurchased(List<Purchase> list) {
        // Only purchases whose SKU is the remove-ads product change anything. The stored no-ads
        // flag makes later initInterface calls hide the button and skip the banner.
        for (Purchase purchase : list) {
            if (purchase.getSku().equals(Config.BILLING_REMOVE_ADS)) {
                PrefUtils.setIsNoAds(getBaseContext(), true);
                LinearLayout bannerAdLayout = findViewById(R.id.ad_layout);
                ImageView ivRemoveAd = findViewById(R.id.remove_ads);
                bannerAdLayout.setVisibility(View.INVISIBLE);
                ivRemoveAd.setVisibility(View.INVISIBLE);
                Toast.makeText(this, R.string.ads_removed_completely, Toast.LENGTH_SHORT).show();
                Bundle params = new Bundle();
                // The SKU itself is sent as the transaction id of the ecommerce purchase event.
                params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, Config.BILLING_REMOVE_ADS);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
            }
        }
        // The progress overlay is hidden whatever the list held, including when it is empty.
        hideProgress();
    }

    @Override
    public void onPurchaseError() {
        hideProgress();
    }


    private void initInterface() {
        ImageView ivHome = findViewById(R.id.home);
        ImageView removeAd = findViewById(R.id.remove_ads);
        ImageView ivHint = findViewById(R.id.hint);
        ImageView ivRestart = findViewById(R.id.restart);
        ImageView ivBoardContents = findViewById(R.id.imageLevels);
        // Classic modes open the level range fragment; every other mode opens the level list for
        // gameMode through the UI helper.
        ivBoardContents.setOnClickListener(v -> {
            if(LevelManager.isClassicMode(gameMode)){
                openClassicLevelRangeFragment();
            } else {
                gameController.getUiHelper().openLevelsListFragment(gameMode);
            }
            getAudioManager().soundClick();
        });

        // With the no-ads flag set, the remove-ads button is hidden and no banner is loaded;
        // otherwise the banner is loaded and the button stays visible.
        if (PrefUtils.isNoAds(this)) {
            removeAd.setVisibility(View.INVISIBLE);
        } else {
            initBannerAdLayout();
        }
        ivHome.setOnClickListener(v -> {
            // Taps are ignored while the player is moving, so the activity never finishes in the
            // middle of a move.
            if (!getGameController().getGameRender().getUserRender().isUserMoving()) {
                getAudioManager().soundClick();
                finish();
            }
        });

        removeAd.setOnClickListener(v -> {
            getAudioManager().soundClick();
            // The purchase result comes back through onPurchased or onPurchaseError.
            getBillingManager().launchBilling(this, Config.BILLING_REMOVE_ADS);
        });

        ivHint.setOnClickListener(v -> {
            getAudioManager().soundClick();
           gameController.showHintFragment();
        });


        // Ignored while the player moves. After a restart the listener is removed and put back 500
        // ms later, so further taps inside that window do nothing. The Handler is bound to the
        // main thread's looper, where click handlers run.
        restartClickListener = v -> {
            if (!getGameController().getGameRender().getUserRender().isUserMoving()) {
                getAudioManager().soundClick();
                gameController.getLevelNavigator().restartLevel(getGameController().getLevelMode());
                ivRestart.setOnClickListener(null);
                new Handler().postDelayed(() -> ivRestart.setOnClickListener(restartClickListener), 500);
            }
        };
        ivRestart.setOnClickListener(restartClickListener);
    }

    private void initBannerAdLayout() {
        LinearLayout bannerAdLayout = findViewById(R.id.ad_layout);
        getAdsManager().initAndShowBanner(bannerAdLayout);
    }

    /**
     * Creates a new controller on each call, looks up each game view from the layout, and injects
     * board, player, gesture listener, UI helper, navigator, audio and ads managers through
     * setters.
     */
    private void initGameController() {
        gameController = new GameController(this);

        ConstraintLayout blockLayout = findViewById(R.id.block_layout);
        gameController.setBlockLayout(blockLayout);

        ConstraintLayout centralLayout = findViewById(R.id.central_layout);
        RecyclerView board = findViewById(R.id.board);
        Board gameBoard = new Board(this, centralLayout, board);
        // Board cells get 3 dp of padding.
        gameBoard.setCellPaddingDp(3);

        ConstraintLayout userLayout = findViewById(R.id.user);
        ImageView userImage = findViewById(R.id.user_cell);
        ImageView userShadow = findViewById(R.id.user_shadow);
        Player player = new Player(userLayout, userShadow, userImage);

        ConstraintLayout touchLayout = findViewById(R.id.touch_layout);
        GestureListener gestureListener = new GestureListener(getBaseContext(), touchLayout);

        TextView moveText = findViewById(R.id.move_text);
        TextView levelText = findViewById(R.id.level_text);
        ConstraintLayout rootLayout = findViewById(R.id.rootLayout);
        GameUIHelper uiHelper = new GameUIHelper(this, moveText, levelText
                , rootLayout, getSupportFragmentManager());
        LevelNavigator levelNavigator = new LevelNavigator(this);

        gameController.setBoard(gameBoard);
        gameController.setPlayer(player);
        gameController.setGestureListener(gestureListener);
        gameController.setUiHelper(uiHelper);
        gameController.setLevelNavigator(levelNavigator);
        gameController.setAudioManager(getAudioManager());
        gameController.setAdsManager(getAdsManager());
    }


    /**
     * Public so a new Intent can restart the level on the existing controller.
     */
    public void startLevelWithIntent(Intent intent) {
        if (gameController == null) {
            initGameController();
        }

        String levelMode = intent.getStringExtra(LevelNavigator.KEY_LEVEL_MODE);
        gameMode = levelMode;
        gameController.setLevelMode(levelMode);
        // A missing level extra means index 0.
        int level = intent.getIntExtra(LevelNavigator.KEY_LEVEL, 0);
        Level levelObject = LevelManager.getLevelByIndex(level, gameController.getLevelMode());

        // The hint stays on only when the stored flag for this level is true and the intent type
        // is restart. For example, a restart with the flag set keeps the hint, while a fresh start
        // with the flag set clears the stored flag and turns the hint off.
        boolean isHintStatus = PrefUtils.isHintEnabled(this, level);

        String intentType = intent.getStringExtra(LevelNavigator.KEY_INTENT_TYPE);
        // A missing intent type is treated as a fresh start.
        if (intentType == null) {
            intentType = LevelNavigator.INTENT_START;
        }

        if (isHintStatus && intentType.equals(LevelNavigator.INTENT_RESTART)) {
            gameController.setHintEnabled(true);
        } else {
            PrefUtils.setIsHintEnabled(this, level, false);
            gameController.setHintEnabled(false);
        }
        Log.e("TRM", "init level GA");

        // Runs after the hint flag is set, so the level is initialised with the hint state already
        // decided.
        gameController.initLevel(levelObject);

        gameController.getBoard().setGameMode(levelMode);
        TextView moveCountText = findViewById(R.id.move_text);
        // Paint mode hides the move counter entirely with GONE; other modes show it.
        moveCountText.setVisibility(LevelManager.isPaintMode(levelMode) ? View.GONE : View.VISIBLE);
        // показ попапа
        if(intentType.equals(LevelNavigator.INTENT_START) && level == 0 && levelMode.equals(Level.LEVEL_MODE_CLASSIC_4)){
            // Reached only on a fresh start of level index 0 in classic-4 mode.
            DialogInstructionClassicMode dialogInstructionClassicMode = new DialogInstructionClassicMode();
            dialogInstructionClassicMode.showWithBackStack(R.id.rootLayout, getSupportFragmentManager());
        }
    }

    /**
     * Called from onResume. API 12 to 18 hides the navigation and status bars; API 19 and up hides
     * navigation with sticky immersive mode.
     */
    public void fullScreencall() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pauseMusic in onPause, so music follows the activity's foreground state.
        getAudioManager().playMusic();
        fullScreencall();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAudioManager().pauseMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showProgress() {
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        progressLayout.setVisibility(View.GONE);
    }


    public GameController getGameController() {
        return gameController;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // setSystemUiVisibility replaces the whole flag set, so on every focus change this fuller
        // set of flags overrides whatever fullScreencall applied.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private DialogInstructionClassicMode dialogInstructionClassicMode;
    public void openClassicModeInstruction(){
        // A new dialog is created on each call and kept in the field; the explorer and paint
        // methods below do the same.
        dialogInstructionClassicMode = new DialogInstructionClassicMode();
        dialogInstructionClassicMode.showWithBackStack(R.id.rootLayout, getSupportFragmentManager());

    }

    private DialogInstructionExplorerMode dialogInstructionExplorerMode;
    public void openExploreModeInstruction(){
        dialogInstructionExplorerMode = new DialogInstructionExplorerMode();
        dialogInstructionExplorerMode.showWithBackStack(R.id.rootLayout, getSupportFragmentManager());
    }

    private DialogInstructionPaintMode dialogInstructionPaintMode;
    public void openPaintModeInstruction(){
        dialogInstructionPaintMode = new DialogInstructionPaintMode();
        dialogInstructionPaintMode.showWithBackStack(R.id.rootLayout, getSupportFragmentManager());
    }

    public void openClassicLevelRangeFragment(){
        // The range fragment is reused across calls, and the isAdded check stops it from being
        // added a second time while it is already attached.
        if(classicLevelRangeFragment==null){
            classicLevelRangeFragment = new ClassicLevelRangeFragment();
        }
        if(!classicLevelRangeFragment.isAdded()){
            classicLevelRangeFragment.showWithBackStack(R.id.rootLayout, getSupportFragmentManager());
        }
    }

    public void openLevelsListFragment(String gameMode){
        // A fresh list fragment for the given mode is made on each call.
        levelListFragment = LevelListFragment.getInstance(gameMode);
        levelListFragment.showWithBackStack(R.id.rootLayout, getSupportFragmentManager());
    }

    /**
     * Returns the first visible fragment in the manager's order, or null when none is visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    /**
     * Holds the animator from the latest animHand call.
     */
    public ObjectAnimator handAnimation = null;

    /**
     * Places the hand image at (startX, startY), then animates translationY to endY, or
     * translationX to endX when endY is 0, over 2 s with infinite repeats.
     */
    private void animHand(int startX, int startY, float endY, float endX){
        ImageView imHand = findViewById(R.id.image_hand);
        imHand.setX(startX);
        imHand.setY(startY);
        imHand.setVisibility(View.VISIBLE);

        // Callers pass 0 for the axis they do not use, so endY being 0 is what selects horizontal
        // motion.
        if(endY != 0)
             handAnimation = ObjectAnimator.ofFloat(imHand, "translationY", endY);
        else
            handAnimation = ObjectAnimator.ofFloat(imHand, "translationX", endX);
        handAnimation.setDuration(2000);

        handAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(endY != 0)
                    imHand.setTranslationY(startY);
                else
                    imHand.setTranslationX(startX);
            }
        });
        handAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        handAnimation.start();
    }

    @Override
    public void onClassicInstrOk() {
            // With cell side s = 100 and top-left at (0, 0), the hand starts at x = 400, y = 800 -
            // 50 = 750, and moves vertically to y = 200 + 50 = 250, an upward swipe.
            animHand(gameController.getBoard().getTopLeftPosition().getX() + gameController.getBoard().getCellSidePx()*4
                    , gameController.getBoard().getTopLeftPosition().getY() + gameController.getBoard().getCellSidePx()*8 - gameController.getBoard().getCellSidePx()/2
                    ,  gameController.getBoard().getTopLeftPosition().getY() + gameController.getBoard().getCellSidePx()*2 + gameController.getBoard().getCellSidePx()/2
                    ,   0);
    }


    @Override
    public void onPaintInstrOk() {
        // With s = 100 and top-left at (0, 0), the hand starts at x = 200, y = 1200 - 50 = 1150,
        // and moves vertically to y = 600 + 50 = 650.
        animHand(gameController.getBoard().getTopLeftPosition().getX() + gameController.getBoard().getCellSidePx()*2
                , gameController.getBoard().getTopLeftPosition().getY() + gameController.getBoard().getCellSidePx()*12 - gameController.getBoard().getCellSidePx()/2
                ,  gameController.getBoard().getTopLeftPosition().getY() + gameController.getBoard().getCellSidePx()*6 + gameController.getBoard().getCellSidePx()/2
                ,   0);
    }

    @Override
    public void onExplorerInstrOk() {
        // endY is 0 here, so the motion is horizontal. With s = 100 and top-left at (0, 0), the
        // hand starts at (800, 150) and moves to x = 300, a leftward swipe.
        animHand(gameController.getBoard().getTopLeftPosition().getX() + gameController.getBoard().getCellSidePx()*8
                , gameController.getBoard().getTopLeftPosition().getY() + gameController.getBoard().getCellSidePx()*1+ gameController.getBoard().getCellSidePx()/2
                ,   0
                ,   gameController.getBoard().getTopLeftPosition().getX() + gameController.getBoard().getCellSidePx()*3);
    }
}
