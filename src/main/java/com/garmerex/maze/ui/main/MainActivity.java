/*
 * Hosts the main menu screens as fragments inside R.id.frameLayout, each pushed with back stack,
 * and shows a banner ad unless the no-ads flag is stored. Menu, game-mode, level-range and exit
 * fragments are created once and reused. The level list and instruction dialogs are created anew
 * on every open. A purchase of the remove-ads product stores the no-ads flag, hides the ad views,
 * shows a toast and logs an analytics event. Back on a single attached fragment opens the exit
 * dialog.
 */
package com.garmerex.maze.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.Purchase;
import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.audio.AudioManager;
import com.garmerex.maze.ui.BaseActivity;
import com.garmerex.maze.ui.dialogs.DialogExit;
import com.garmerex.maze.ui.dialogs.DialogInstructionClassicMode;
import com.garmerex.maze.ui.dialogs.DialogInstructionExplorerMode;
import com.garmerex.maze.ui.dialogs.DialogInstructionPaintMode;
import com.garmerex.maze.ui.fragments.ClassicLevelRangeFragment;
import com.garmerex.maze.ui.fragments.GameModeFragment;
import com.garmerex.maze.ui.fragments.LevelListFragment;
import com.garmerex.maze.ui.fragments.MainMenuFragment;
import com.garmerex.maze.utils.PrefUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class MainActivity extends BaseActivity implements BillingManager.OnPurchaseListener {

    /**
     * Cached fragments, created on first open; a null field means that screen was never opened by
     * this instance.
     */
    private MainMenuFragment mainMenuFragment;
    private GameModeFragment gameModeFragment;
    private ClassicLevelRangeFragment classicLevelRangeFragment;
    private LevelListFragment levelListFragment;
    private DialogExit dialogExit;
    private DialogInstructionClassicMode dialogInstructionClassicMode;
    private DialogInstructionExplorerMode dialogInstructionExplorerMode;
    private DialogInstructionPaintMode dialogInstructionPaintMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        // Must come before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        getBillingManager().setOnPurchaseListener(this);

        // Runs before the first fragment is shown; the banner is only created when the no-ads flag
        // is false.
        initInterface();

        openMainMenuFragment();


    }

    public void fullScreencall() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode lets a swipe show the bars briefly before they hide again; API
            // 11 and lower get no change.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Resumes the menu track if it is already current, otherwise switches to it.
        if (getAudioManager().isMenuMusic())
            getAudioManager().playMusic();
        else
            getAudioManager().menuMusic(AudioManager.PlayState.play);

        // Checked on every onStart so the ad views stay hidden once the flag is stored.
        if (PrefUtils.isNoAds(this))
            hideAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAudioManager().pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAudioManager().playMusic();
        fullScreencall();
    }

    @Override
    public void onBackPressed() {

        // With only one fragment attached (the main menu), back opens the exit dialog. With more,
        // the default handling pops the back stack. For example, main menu plus open exit dialog
        // gives 2, so back goes to the default handling.
        if (getSupportFragmentManager().getFragments().size() == 1)
            openExitFragment();
        else
            super.onBackPressed();
    }

    /**
     * Hides both the banner container and the remove-ads button. Called from onStart when the flag
     * is set and right after a remove-ads purchase.
     */
    public void hideAds()
    {
        LinearLayout linearLayout = findViewById(R.id.ad_layout);
        ImageView adImageView = findViewById(R.id.buttonRemoveAds);
        linearLayout.setVisibility(View.GONE);
        adImageView.setVisibility(View.GONE);
    }

    private void initInterface()
    {
        if (!PrefUtils.isNoAds(this))
            initBannerAdLayout();
    }

    private void initBannerAdLayout()
    {
        LinearLayout linearLayout = findViewById(R.id.ad_layout);
        // The banner is placed inside ad_layout by the ads manager from BaseActivity.
        getAdsManager().initAndShowBanner(linearLayout);

    }

    @Override
    public void onPurchased(List<Purchase> purchases) {

        for (Purchase purchase : purchases)
        {
            // Only the remove-ads product is handled; the overlay is hidden after the loop
            // whatever the list holds.
            if (purchase.getSku().equals(Config.BILLING_REMOVE_ADS))
            {
                PrefUtils.setIsNoAds(this.getBaseContext(), true);
                hideAds();
                Toast.makeText(this, R.string.ads_removed_completely, Toast.LENGTH_SHORT).show();

                Bundle bundle = new Bundle();
                // The product id is logged as the transaction id.
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, Config.BILLING_REMOVE_ADS);
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

            }
        }

        hideProgress();
    }

    @Override
    public void onPurchaseError() {
        hideProgress();
    }

    /**
     * Shows the full-screen progress_layout overlay; hideProgress removes it when a billing
     * callback arrives.
     */
    private void showProgress()
    {
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
    }

    private void openMainMenuFragment()
    {
        // Created lazily once; the isAdded check stops the same instance being added twice, for
        // example on a quick double tap.
        if (mainMenuFragment == null)
            mainMenuFragment = new MainMenuFragment();

        if (!mainMenuFragment.isAdded())
            mainMenuFragment.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    public void openGameModeFragment()
    {
        if (gameModeFragment == null)
            gameModeFragment = new GameModeFragment();

        if (!gameModeFragment.isAdded())
            gameModeFragment.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    public void openClassicLevelRangeFragment()
    {
        if (classicLevelRangeFragment == null)
            classicLevelRangeFragment = new ClassicLevelRangeFragment();

        if (!classicLevelRangeFragment.isAdded())
            classicLevelRangeFragment.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    /**
     * Rebuilt on every call because its content depends on gameMode, and there is no isAdded
     * check, so each call pushes a new instance.
     */
    public void openLevelsListFragment(String gameMode)
    {
        levelListFragment = LevelListFragment.getInstance(gameMode);
        levelListFragment.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    private void openExitFragment()
    {
        // Same lazy-create and isAdded guard as the menu fragments.
        if (dialogExit == null)
            dialogExit = new DialogExit();

        if (!dialogExit.isAdded())
            dialogExit.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    public void openClassicModeInstruction()
    {
        // A new instance is pushed on each call.
        dialogInstructionClassicMode = new DialogInstructionClassicMode();

        dialogInstructionClassicMode.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    public void openExploreModeInstruction()
    {
        dialogInstructionExplorerMode = new DialogInstructionExplorerMode();

        dialogInstructionExplorerMode.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }

    public void openPaintModeInstruction()
    {
        dialogInstructionPaintMode = new DialogInstructionPaintMode();

        dialogInstructionPaintMode.showWithBackStack(R.id.frameLayout, getSupportFragmentManager());
    }
}
