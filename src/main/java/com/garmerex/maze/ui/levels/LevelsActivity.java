/*
 * Shows the explorer-mode level list in a full-screen window, with a back button and a button that
 * buys the unlock-all-levels product. The unlock button shows a progress overlay and starts
 * billing; BillingManager then calls onPurchased or onPurchaseError, and both hide the overlay. A
 * matching purchase stores the unlock flag, rebuilds the list, hides the unlock button and logs an
 * analytics event. Menu music starts in onStart, resumes in onResume and pauses in onPause.
 */
package com.garmerex.maze.ui.levels;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.adapters.LevelsAdapter;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.audio.AudioManager;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.BaseActivity;
import com.garmerex.maze.utils.ClickListener;
import com.garmerex.maze.utils.PrefUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class LevelsActivity extends BaseActivity implements BillingManager.OnPurchaseListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the activity is created in day mode from the start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_levels);

        // Registered here so billing results for launches from this screen come back to
        // onPurchased and onPurchaseError.
        getBillingManager().setOnPurchaseListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so listeners and the level list are rebuilt each time the screen
        // becomes visible again.
        initInterface();

        // If the menu track is already loaded it is only resumed; otherwise the menu track is
        // switched in and played.
        if (getAudioManager().isMenuMusic())
            getAudioManager().playMusic();
        else
            getAudioManager().menuMusic(AudioManager.PlayState.play);

    }

    @Override
    public void onPurchased(List<Purchase> purchases) {
        // Only the explore unlock product is acted on; other purchases are skipped. The overlay is
        // hidden after the loop in every case, including an empty list.
        for (Purchase purchase : purchases)
        {
            if (purchase.getSku().equals(Config.BILLING_OPEN_ALL_LEVELS_EXPLORE))
            {
                PrefUtils.setIsAllLevelsOpened(this.getBaseContext(), Level.LEVEL_MODE_EXPLORER, true);
                // A fresh adapter re-reads the list from LevelManager after the flag is stored.
                initRecyclerView();
                ConstraintLayout buttonUnlockLevels = findViewById(R.id.buttonUnlockLevels);
                buttonUnlockLevels.setVisibility(View.GONE);

                Bundle bundle = new Bundle();
                // The product id is logged as the transaction id.
                bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, Config.BILLING_OPEN_ALL_LEVELS_EXPLORE);
                FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
            }
        }
        hideProgress();
    }

    @Override
    public void onPurchaseError() {
        hideProgress();
    }

    private void initInterface()
    {
        ImageView buttonBack = findViewById(R.id.buttonBack);

        buttonBack.setOnClickListener(v -> {

            getAudioManager().soundClick();
            finish();
        });

        ConstraintLayout buttonUnlockLevels = findViewById(R.id.buttonUnlockLevels);

        buttonUnlockLevels.setOnClickListener(v -> {
            getAudioManager().soundClick();

            // The overlay stays visible until one of the billing callbacks hides it.
            showProgress();
            getBillingManager().launchBilling(this, Config.BILLING_OPEN_ALL_LEVELS_EXPLORE);
        });

        initRecyclerView();
    }

    private void initRecyclerView()
    {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A new adapter on each call replaces the previous one when it is set on the RecyclerView
        // below.
        LevelsAdapter adapter = new LevelsAdapter();

        ArrayList<Level> unlockedLevels = LevelManager.getExplorerLevelsList();

        for (int i = 0; i < unlockedLevels.size(); i++)
        {
        }

        adapter.setClickListener(new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Taps on closed levels play no sound and do nothing else.
                if (adapter.getLevels().get(position).isOpen())
                {
                    getAudioManager().soundClick();

                    LevelNavigator navigator = new LevelNavigator(LevelsActivity.this);
                }
            }
        });

        adapter.setLevels(unlockedLevels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAudioManager().pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the music paused in onPause.
        getAudioManager().playMusic();
        fullScreencall();
    }

    /**
     * On API 12 to 18 this hides the navigation and status bars. On API 19 and up it hides
     * navigation in sticky immersive mode, so a swipe shows the bars only briefly. On API 11 and
     * lower nothing changes. It is called from onResume so the flags are set again each time the
     * activity returns to the foreground.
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

    private void showProgress()
    {
        // The overlay in progress_layout covers the screen while a purchase is pending.
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress()
    {
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
    }
}
