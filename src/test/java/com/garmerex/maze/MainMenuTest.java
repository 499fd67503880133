/*
 * Starts MainActivity through the Driver helpers and checks what the menu shows, which intent each
 * button starts and what each dialog writes to PrefUtils. Preferences are set before startMain so
 * the new activity reads them as it starts. Started intents are read back with Robolectric's
 * getNextStartedActivity; an intent for an outside app only starts after canOpen registers a
 * handler for it. Purchases go through the BillingClient stub, where nothing is paid until a test
 * calls markPaidForTest.
 */
package com.garmerex.maze;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.android.billingclient.api.BillingClient;
import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.ui.dialogs.DialogExit;
import com.garmerex.maze.ui.dialogs.FragmentRate;
import com.garmerex.maze.ui.dialogs.FragmentSetting;
import com.garmerex.maze.ui.main.MainActivity;
import com.garmerex.maze.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garmerex.maze.Driver.click;
import static com.garmerex.maze.Driver.context;
import static com.garmerex.maze.Driver.idleFor;
import static com.garmerex.maze.Driver.music;
import static com.garmerex.maze.Driver.shown;
import static com.garmerex.maze.Driver.startMain;
import static com.garmerex.maze.Driver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void menuShowsVersionProgressAndPlaysMusic() throws Exception {
        PrefUtils.setOpenedLevel(context(), 3, Level.LEVEL_MODE_PAINT);
        MainActivity main = startMain();
        assertEquals("v.1.2.8 (build 54)", text(main, R.id.subtitle));
        // The three saved paint levels show as 3/50; the other counters start at zero out of their
        // totals.
        assertEquals("3/50", text(main, R.id.text_level1));
        assertEquals("0/350", text(main, R.id.text_level2));
        assertEquals("0/50", text(main, R.id.text_level3));
        assertTrue(music().isPlaying());
    }

    /**
     * Builds a new MainActivity on each call, so it reads the preferences as they are at that
     * moment; returns null when the click starts nothing.
     */
    private static Intent playFromMenu(int button) {
        MainActivity main = startMain();
        click(main, button);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void modeButtonsOpenTheLastOpenedLevelOfTheirMode() {
        Intent paint = playFromMenu(R.id.buttonMenu1);
        assertEquals(Level.LEVEL_MODE_PAINT, paint.getStringExtra(LevelNavigator.KEY_LEVEL_MODE));
        // The default of -1 makes a missing extra fail instead of passing as level 0.
        assertEquals(0, paint.getIntExtra(LevelNavigator.KEY_LEVEL, -1));
        Intent explorer = playFromMenu(R.id.buttonMenu3);
        assertEquals(Level.LEVEL_MODE_EXPLORER, explorer.getStringExtra(LevelNavigator.KEY_LEVEL_MODE));

        PrefUtils.setOpenedLevel(context(), 7, Level.LEVEL_MODE_CLASSIC_4);
        Intent classic = playFromMenu(R.id.buttonMenu2);
        assertEquals(Level.LEVEL_MODE_CLASSIC_4, classic.getStringExtra(LevelNavigator.KEY_LEVEL_MODE));
        // The classic button resumes at the saved index of the current move count, here 7 in the
        // 4-move mode.
        assertEquals(7, classic.getIntExtra(LevelNavigator.KEY_LEVEL, -1));

        // A finished move count goes on with the next one.
        PrefUtils.setOpenedLevel(context(), 50, Level.LEVEL_MODE_CLASSIC_4);
        classic = playFromMenu(R.id.buttonMenu2);
        assertEquals(Level.LEVEL_MODE_CLASSIC_5, classic.getStringExtra(LevelNavigator.KEY_LEVEL_MODE));
        // Index 50 marks the 4-move mode as finished, so the button moves on to the 5-move mode at
        // its first level.
        assertEquals(0, classic.getIntExtra(LevelNavigator.KEY_LEVEL, -1));
    }

    @Test
    public void settingsToggleAndStoreAtOnce() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.buttonSetting);
        FragmentSetting setting = shown(main, FragmentSetting.class);
        assertNotNull(setting);
        assertEquals("On", text(main, R.id.effectsSwitch));

        // Each switch writes its preference on the click itself; the label flips to Off at once,
        // without a confirm step.
        click(setting, R.id.effectsSwitch);
        assertFalse(PrefUtils.isSoundEnabled(context()));
        assertEquals("Off", text(main, R.id.effectsSwitch));

        // The music switch also starts and stops the player, which the test checks through
        // music().
        click(setting, R.id.soundSwitch);
        assertFalse(PrefUtils.isMusicEnabled(context()));
        assertFalse(music().isPlaying());
        click(setting, R.id.soundSwitch);
        assertTrue(PrefUtils.isMusicEnabled(context()));
        assertTrue(music().isPlaying());

        click(setting, R.id.buttonVibrate);
        assertFalse(PrefUtils.isVibrateEnabled(context()));

        SeekBar bar = main.findViewById(R.id.sensivity_seek_bar);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A touch at the middle of the bar; while the finger is down, the stored sensitivity must
        // still be the default.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        assertEquals(Config.DEFAULT_SENSITIVITY, PrefUtils.getSensivity(context()));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // Only ACTION_UP stores the value, which must equal the bar's progress after the touch.
        assertEquals(bar.getProgress(), PrefUtils.getSensivity(context()));
        assertTrue(bar.getProgress() > 60);

        // The top button closes the dialog, so it is no longer found.
        click(setting, R.id.buttonTop);
        assertNull(shown(main, FragmentSetting.class));
    }

    @Test
    public void rateDialogOpensAndBothButtonsCloseIt() {
        MainActivity main = startMain();
        click(main, R.id.buttonRate);
        // The bottom button only dismisses the dialog; no intent is checked after it.
        click(shown(main, FragmentRate.class), R.id.buttonBottom);
        assertNull(shown(main, FragmentRate.class));

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garmerex.maze"));
        // Registered before the second click, so the store page can open; intents are compared by
        // their data URI alone.
        canOpen(store);
        click(main, R.id.buttonRate);
        click(shown(main, FragmentRate.class), R.id.buttonTop);
        assertNull(shown(main, FragmentRate.class));
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Adds a made-up viewer to the package manager shadow for exactly this intent, so a lookup of
     * handlers for it finds one; without it the buttons below start nothing.
     */
    private static void canOpen(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void mailAndPrivacyLinkSendTheirIntents() {
        MainActivity main = startMain();
        click(main, R.id.buttonMail);
        // With no mail app registered, the button starts nothing and does not throw.
        assertNull(shadowOf(main).getNextStartedActivity());
        canOpen(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        click(main, R.id.buttonMail);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:"), mail.getData());
        // The recipients must be exactly one address, Config.FEEDBACK_SUPPORT_MAIL, in the
        // EXTRA_EMAIL array.
        assertArrayEquals(new String[]{Config.FEEDBACK_SUPPORT_MAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(main, R.id.privacyPolicy);
        // The privacy link follows the same rule: nothing starts until a viewer for the policy URL
        // is registered.
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.PRIVACY_POLICY_URL));
        canOpen(policy);
        click(main, R.id.privacyPolicy);
        assertEquals(policy.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void restoreFindsNothingUnlessATestPaid() {
        MainActivity main = startMain();
        click(main, R.id.buttonRestorePurchases);
        // With no product marked as paid, the stub's history is empty and the not-found toast
        // appears.
        assertEquals(context().getString(R.string.purchases_not_found), ShadowToast.getTextOfLatestToast());

        BillingClient.markPaidForTest(Config.BILLING_REMOVE_ADS);
        BillingClient.markPaidForTest(Config.BILLING_OPEN_ALL_LEVELS_PAINT);
        BillingClient.markPaidForTest(Config.BILLING_OPEN_LEVELS_CLASSIC_ALL);
        click(main, R.id.buttonRestorePurchases);
        // The stub posts its answers to the main looper, so these checks see the restored state
        // only after those posted answers have run.
        assertEquals(context().getString(R.string.purchases_restored), ShadowToast.getTextOfLatestToast());
        assertTrue(PrefUtils.isNoAds(context()));
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(50, PrefUtils.getOpenedLevelIndex(context(), Level.LEVEL_MODE_PAINT));
        assertTrue(PrefUtils.isAllClassicLevelsOpened(context()));
        // Restoring both level purchases fills the counters: 50/50 for paint and 350/350 for
        // classic.
        assertEquals("50/50", text(main, R.id.text_level1));
        assertEquals("350/350", text(main, R.id.text_level2));
    }

    @Test
    public void removeAdsIsRefusedUnlessATestPaid() {
        MainActivity main = startMain();
        click(main, R.id.buttonRemoveAds);
        // Unpaid, the stub answers USER_CANCELED: no flag is stored, the progress overlay is
        // hidden again and the ad stays.
        assertFalse(PrefUtils.isNoAds(context()));
        assertEquals(View.GONE, main.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());

        BillingClient.markPaidForTest(Config.BILLING_REMOVE_ADS);
        click(main, R.id.buttonRemoveAds);
        assertTrue(PrefUtils.isNoAds(context()));
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
        // A paid removal hides both the ad and the button that offered it.
        assertEquals(View.GONE, main.findViewById(R.id.buttonRemoveAds).getVisibility());
    }

    @Test
    public void backAsksToExit() {
        MainActivity main = startMain();
        main.onBackPressed();
        idleFor(100);
        // The dialog is looked up only after idleFor(100); its bottom button closes it and leaves
        // the activity running.
        click(shown(main, DialogExit.class), R.id.buttonBottom);
        assertNull(shown(main, DialogExit.class));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idleFor(100);
        click(shown(main, DialogExit.class), R.id.buttonTop);
        // The top button of the same dialog finishes the activity.
        assertTrue(main.isFinishing());
    }
}
