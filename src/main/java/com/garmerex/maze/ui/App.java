/*
 * Application subclass that creates the billing and audio managers once per process, from the
 * application context, and hands them to activities and fragments through its getters.
 */
package com.garmerex.maze.ui;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.audio.AudioManager;

public class App extends Application {

    private BillingManager billingManager;
    private AudioManager audioManager;

    static {
        // Runs when the class loads, so light mode is forced before any activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        billingManager = new BillingManager(getApplicationContext());
        audioManager = new AudioManager(getApplicationContext());
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }
}
