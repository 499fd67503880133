/*
 * Builds the main menu screen. It inflates the layout, shows the version and build in a subtitle,
 * and wires click handlers. The handlers cover three play modes, the rating and settings dialogs,
 * a feedback mail, the privacy policy page, buying ad removal, and restoring past purchases.
 * onCreateView stores the inflated root in a field that every init method and showComplete read,
 * so inflation must come first. Each handler plays a click sound before it acts. Progress counters
 * are written on creation, on every resume and after a restore that returns any record, so unlocks
 * saved to preferences show up at once.
 */
package com.garmerex.maze.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.dialogs.FragmentInstruction;
import com.garmerex.maze.ui.dialogs.FragmentRate;
import com.garmerex.maze.ui.dialogs.FragmentSetting;
import com.garmerex.maze.ui.main.MainActivity;
import com.garmerex.maze.utils.PrefUtils;

import java.util.List;

public class MainMenuFragment extends BaseFragment {


    /**
     * Root of the inflated layout. Every findViewById call in this class goes through it, so it is
     * null until onCreateView has run.
     */
    private View v;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_main_menu, container, false);
        initInterface();
        return v;
    }

    private void initInterface() {
        initSubtitle();
        initFragments();
        initButtons();
    }

    private void initSubtitle() {
        ((TextView) v.findViewById(R.id.subtitle)).setText("v." + Config.version + " (build " + Config.build + ")");
    }

    private void initButtons() {
        initButtonPlay();
        initButtonMail();
        initButtonPrivacyPolicy();
        initButtonRestorePurchase();
        initRemoveAdsButton();
    }


    /**
     * Only starts the purchase flow for the ad-removal product; applying the result is left to the
     * billing manager.
     */
    private void initRemoveAdsButton() {
        v.findViewById(R.id.buttonRemoveAds).setOnClickListener(view -> {
            getAudioManager().soundClick();
            getBillingManager().launchBilling(getActivity(), Config.BILLING_REMOVE_ADS);
        });
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI matches only mail apps, and the subject carries the
     * app name, version and build. The resolveActivity check makes the click do nothing when no
     * app can handle the intent, rather than letting startActivity throw.
     */
    private void initButtonMail() {
        v.findViewById(R.id.buttonMail).setOnClickListener(view -> {
            getAudioManager().soundClick();
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about " + Config.appName + " Version '" + Config.version + " build " + Config.build + "'");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Config.FEEDBACK_SUPPORT_MAIL});
            if (sendIntent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(sendIntent);
            }
        });
    }

    private void initButtonRestorePurchase() {
        v.findViewById(R.id.buttonRestorePurchases).setOnClickListener(view -> {
            getAudioManager().soundClick();

            // Each restored record is matched on its SKU, and the unlock is written to preferences
            // per level mode. Paint and explorer are flagged as fully opened, and their opened
            // level is set to that mode's level count. For records that match none of the
            // branches, nothing is written.
            getBillingManager().restorePurchase(new BillingManager.OnPurchaseRestoreListener() {
                @Override
                public void onPurchaseRestored(@NonNull List<PurchaseHistoryRecord> purchases) {
                    for (PurchaseHistoryRecord purchaseObj : purchases) {
                        Log.v("lol", purchaseObj.getSku() + " = remove_ad (" + purchaseObj.getSku().equals(Config.BILLING_REMOVE_ADS) + ")");
                        Log.v("lol", purchaseObj.getSku() + " = open_all_levels_explore (" + purchaseObj.getSku().equals(Config.BILLING_OPEN_ALL_LEVELS_EXPLORE) + ")");
                        if (purchaseObj.getSku().equals(Config.BILLING_OPEN_ALL_LEVELS_PAINT)) {
                            PrefUtils.setIsAllLevelsOpened(getContext(), Level.LEVEL_MODE_PAINT, true);
                            PrefUtils.setOpenedLevel(getContext(), LevelManager.getCountOfLevel(Level.LEVEL_MODE_PAINT), Level.LEVEL_MODE_PAINT);
                        } else if (purchaseObj.getSku().equals(Config.BILLING_OPEN_ALL_LEVELS_EXPLORE)) {
                            PrefUtils.setIsAllLevelsOpened(getContext(), Level.LEVEL_MODE_EXPLORER, true);
                            PrefUtils.setOpenedLevel(getContext(), LevelManager.getCountOfLevel(Level.LEVEL_MODE_EXPLORER), Level.LEVEL_MODE_EXPLORER);
                        } else if (purchaseObj.getSku().contains(Config.BILLING_OPEN_LEVELS_CLASSIC_)) {
                            String number = purchaseObj.getSku().replace(Config.BILLING_OPEN_LEVELS_CLASSIC_, "");
                            int startNumber = 0;
                            int endNumber = 0;
                            String levelMode = "";
                            try {
                                if (number.equals("all")) {
                                    startNumber = Level.classicLevelModeMinMoves;
                                    endNumber = Level.classicLevelModeMaxMoves;
                                } else {
                                    // If the suffix is not a number, parseInt throws before either
                                    // bound is assigned. Both stay 0, and the guard below then
                                    // skips the unlock loop.
                                    endNumber = Integer.parseInt(number);
                                    startNumber = endNumber;
                                }
                            } catch (Exception ignored) {
                            }

                            if (startNumber != 0 && endNumber != 0) {
                                for (int i = startNumber; i <= endNumber; i++) {
                                    levelMode = Level.LEVEL_MODE_CLASSIC_ + String.valueOf(i);
                                    int countOfLevels = LevelManager.getCountOfLevel(levelMode);

                                    // Sets both the fully-opened flag and the opened level, as the
                                    // paint and explorer branches do, so either check reports the
                                    // mode as unlocked.
                                    PrefUtils.setIsAllLevelsOpened(getContext(), levelMode, true);
                                    PrefUtils.setOpenedLevel(getContext(), countOfLevels, levelMode);
                                }
                            }
                        } else if (purchaseObj.getSku().equals(Config.BILLING_REMOVE_ADS)) {
                            // The flag is saved first so that later launches keep ads off, and
                            // then ads are hidden at once in the hosting activity.
                            PrefUtils.setIsNoAds(getContext(), true);
                            getParent().hideAds();
                        }
                    }

                    // Any record counts here, even one whose SKU matched no branch. An empty list
                    // skips the counter refresh and shows the not-found message instead.
                    if (purchases.size() != 0) {
                        showComplete();

                        Toast.makeText(getContext(), R.string.purchases_restored, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.purchases_not_found, Toast.LENGTH_SHORT).show();
                    }
                }

                // A failed restore writes nothing to preferences and only shows a short message.
                @Override
                public void onError() {
                    Toast.makeText(getContext(), R.string.error_of_purchase_restoring, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Same guard as the mail button: if no app can open the URL, the click is silently ignored.
     */
    private void initButtonPrivacyPolicy() {
        v.findViewById(R.id.privacyPolicy).setOnClickListener(view -> {
            getAudioManager().soundClick();
            Uri webpage = Uri.parse(Config.PRIVACY_POLICY_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(intent);
            }
        });
    }

    /**
     * The rating and settings dialogs are pushed into frameLayout through the parent fragment
     * manager with a back-stack entry, so Back closes the dialog and returns to this menu.
     */
    private void initFragments() {
        v.findViewById(R.id.buttonRate).setOnClickListener(view -> {
            getAudioManager().soundClick();
            initFragmentRate();
        });
        v.findViewById(R.id.buttonSetting).setOnClickListener(view -> {
            getAudioManager().soundClick();
            initFragmentSetting();
        });
    }

    private void initFragmentInstruction() {
        new FragmentInstruction().showWithBackStack(R.id.frameLayout, getParentFragmentManager());
    }

    private void initFragmentRate() {
        new FragmentRate().showWithBackStack(R.id.frameLayout, getParentFragmentManager());
    }

    private void initFragmentSetting() {
        new FragmentSetting().showWithBackStack(R.id.frameLayout, getParentFragmentManager());
    }

    /**
     * The cast assumes the fragment is hosted by MainActivity; any other host makes it throw
     * ClassCastException. A detached fragment gets null.
     */
    final MainActivity getParent() {
        return (MainActivity) getActivity();
    }

    /**
     * When every paint level is won, the player replays the last opened level: an opened index of
     * 50 starts level 49. Otherwise play resumes at the last opened level. Each click builds a
     * fresh navigator bound to the current activity.
     */
    private void initButtonPlay() {
        v.findViewById(R.id.buttonMenu1).setOnClickListener(view -> {
            getAudioManager().soundClick();
            LevelNavigator levelNavigator = new LevelNavigator(getActivity());
            if (levelNavigator.isAllLevelsWin(Level.LEVEL_MODE_PAINT)) {
                int nextLevel = PrefUtils.getOpenedLevelIndex(getContext(), Level.LEVEL_MODE_PAINT) - 1;
                levelNavigator.startLevelAsNewActivity(nextLevel, Level.LEVEL_MODE_PAINT);
            } else {
                levelNavigator.startLastOpenedLevel(Level.LEVEL_MODE_PAINT);
            }
        });
        v.findViewById(R.id.buttonMenu2).setOnClickListener(view -> {
            getAudioManager().soundClick();
            LevelNavigator levelNavigator = new LevelNavigator(getActivity());
            // The current classic mode is stored as a move count, and
            // getClassicLevelModeByMoveCount turns it into the mode string used as a preference
            // key.
            int currentLevelMode = LevelManager.getCurrentClassicLevelMode(getContext());

            // With all classic levels opened, play goes to the last level of the highest
            // move-count mode: list size 40 gives index 39. Otherwise the current mode follows the
            // same won / not-won rule as paint.
            if (LevelManager.isAllClassicLevelOpened(getContext())) {
                String levelMode = LevelManager.getClassicLevelModeByMoveCount(Level.classicLevelModeMaxMoves);
                int nextLevel = LevelManager.getClassicLevelForMoves(Level.classicLevelModeMaxMoves).size() - 1;
                levelNavigator.startLevelAsNewActivity(nextLevel, levelMode);
            } else {
                String levelMode = LevelManager.getClassicLevelModeByMoveCount(currentLevelMode);
                if (levelNavigator.isAllLevelsWin(levelMode)) {
                    int nextLevel = PrefUtils.getOpenedLevelIndex(getContext(), levelMode) - 1;
                    levelNavigator.startLevelAsNewActivity(nextLevel, levelMode);
                } else {
                    levelNavigator.startLastOpenedLevel(levelMode);
                }
            }
        });
        // Explorer uses the same rule as paint, keyed by the explorer mode.
        v.findViewById(R.id.buttonMenu3).setOnClickListener(view -> {
            getAudioManager().soundClick();
            LevelNavigator levelNavigator = new LevelNavigator(getActivity());
            if (levelNavigator.isAllLevelsWin(Level.LEVEL_MODE_EXPLORER)) {
                int nextLevel = PrefUtils.getOpenedLevelIndex(getContext(), Level.LEVEL_MODE_EXPLORER) - 1;
                levelNavigator.startLevelAsNewActivity(nextLevel, Level.LEVEL_MODE_EXPLORER);
            } else {
                levelNavigator.startLastOpenedLevel(Level.LEVEL_MODE_EXPLORER);
            }
        });
        // Fills the counters once the layout exists. It sits here because v is set by then.
        showComplete();
    }

    /**
     * Writes "opened/total" for each mode, using the stored opened index as the progress value.
     * The classic line reads only the current move-count mode while not all classic levels are
     * opened. Once they are, it shows the stored maximum on both sides of the slash.
     */
    final void showComplete() {
        int completedCount1 = PrefUtils.getOpenedLevelIndex(getContext(), Level.LEVEL_MODE_PAINT);
        int allLevelsCount1 = LevelManager.getCountOfLevel(Level.LEVEL_MODE_PAINT);
        ((TextView) v.findViewById(R.id.text_level1)).setText(completedCount1 + "/" + allLevelsCount1);

        // classic modes
        String currentLevelMode2 = LevelManager.getClassicLevelModeByMoveCount(LevelManager.getCurrentClassicLevelMode(getContext()));
        int completedCount2 = PrefUtils.getOpenedLevelIndex(getContext(), currentLevelMode2);
        TextView textView = v.findViewById(R.id.text_level2);
        int allLevelsCount2 = PrefUtils.getMaxClassicLevelsCount(getContext());
        if (PrefUtils.isAllClassicLevelsOpened(getContext())) {
            textView.setText(allLevelsCount2 + "/" + allLevelsCount2);
        } else {
            textView.setText(completedCount2 + "/" + 350);
        }


        int completedCount3 = PrefUtils.getOpenedLevelIndex(getContext(), Level.LEVEL_MODE_EXPLORER);
        int allLevelsCount3 = LevelManager.getCountOfLevel(Level.LEVEL_MODE_EXPLORER);
        ((TextView) v.findViewById(R.id.text_level3)).setText(completedCount3 + "/" + allLevelsCount3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a level activity may have raised the opened indices, so the counters
        // are rebuilt on every resume.
        showComplete();
    }

}
