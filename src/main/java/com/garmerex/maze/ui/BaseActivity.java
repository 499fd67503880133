/*
 * Base for activities. Each instance creates its own AdsManager in onCreate, while the billing and
 * audio managers come from the shared App.
 */
package com.garmerex.maze.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.maze.ads.AdsManager;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.audio.AudioManager;

public class BaseActivity extends AppCompatActivity {



    private AdsManager adsManager;

    public BaseActivity() {
        super();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init Ads
        adsManager = new AdsManager(this);

    }

    /**
     * Null until onCreate has run.
     */
    public AdsManager getAdsManager(){
        return adsManager;
    }

    public BillingManager getBillingManager(){
        return getApp().getBillingManager();
    }

    public AudioManager getAudioManager(){
        return getApp().getAudioManager();
    }

    /**
     * The cast throws ClassCastException unless the app's Application object is an App.
     */
    public App getApp(){
        return ((App) getApplication());
    }
}
