/*
 * Help dialog offering a hint or a level skip, either directly or after a rewarded ad, chosen by
 * the mode string passed through getInstance. onCreateView reads mode and hint back from the
 * arguments, and initInterface picks the texts and icon for that mode; for skip modes with a hint,
 * it shows a row of arrow images instead of the icon. The top button either calls showAd, which
 * grants the reward only if the ad reports one before closing, or calls getReward at once.
 * getReward acts through the host GameActivity's GameController.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ads.AdsManager;
import com.garmerex.maze.game.GameController;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.utils.PrefUtils;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentHelp extends BaseFragment {
    private View v;

    /**
     * Filled from the arguments bundle in onCreateView, so instances are built with getInstance,
     * which stores both keys.
     */
    private String mode = "";
    private String hint = "";

    /**
     * Modes are compared with equals; initInterface also treats any mode whose lowercase form
     * contains "skip" as a skip mode, which matches the two SKIP constants.
     */
    public static String MODE_WATCH_ADS_AND_HINT = "MODE_WATCH_ADS_AND_HINT";
    public static String MODE_WATCH_ADS_AND_SKIP = "MODE_WATCH_ADS_AND_SKIP";
    public static String MODE_HINT = "MODE_HINT";
    public static String MODE_SKIP = "MODE_SKIP";

    public FragmentHelp() {
    }

    /**
     * Packs mode and hint under the keys "mode" and "hint", which onCreateView reads back; keeping
     * them in the arguments lets them survive fragment recreation.
     */
    public static FragmentHelp getInstance(String mode, String hint) {
        FragmentHelp fragment = new FragmentHelp();

        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putString("hint", hint);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_need_help, container, false);
        mode = getArguments().getString("mode");
        hint = getArguments().getString("hint");

        initInterface();

        return v;
    }

    /**
     * Looks up a drawable named "arrow" plus the given text in the host package, e.g. "1" gives
     * "arrow1"; getIdentifier returns 0 when no such drawable exists.
     */
    int findResID(String resName) {
        return v.getResources().getIdentifier("arrow" + resName, "drawable",
                getParent().getPackageName());
    }

    private void initInterface() {
        TextView topText = v.findViewById(R.id.buttonTopText);
        TextView bottomText = v.findViewById(R.id.buttonBottomText);
        TextView title = v.findViewById(R.id.title);
        ImageView icon = v.findViewById(R.id.icon);
        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        ConstraintLayout buttonBottom = v.findViewById(R.id.buttonBottom);

        // modes, texts and icons are parallel arrays sharing index i: texts[i] holds the title,
        // top-button text and bottom-button text for modes[i].
        String[] modes = new String[]{MODE_WATCH_ADS_AND_HINT, MODE_WATCH_ADS_AND_SKIP, MODE_HINT, MODE_SKIP};
        String[][] texts = new String[][]{
                {
                        getResources().getString(R.string.need_help),
                        getResources().getString(R.string.watch_ads_for_hint),
                        getResources().getString(R.string.no_thanks)
                },
                {
                        getResources().getString(R.string.need_help),
                        getResources().getString(R.string.watch_ads_to_skip),
                        getResources().getString(R.string.no_thanks)
                },
                {
                        getResources().getString(R.string.need_help),
                        getResources().getString(R.string.get_hint),
                        getResources().getString(R.string.no_thanks)
                },
                {
                        getResources().getString(R.string.need_help),
                        getResources().getString(R.string.skip_level),
                        getResources().getString(R.string.no_thanks)}

        };
        int[] icons = new int[]{
                R.drawable.ic_hint,
                R.drawable.ic_key,
                R.drawable.ic_hint,
                R.drawable.ic_key};
        // If mode matches none of the four, nothing is set here and the layout's own texts and
        // icon remain.
        for (int i = 0; i < 4; i++)
            if (mode.equals(modes[i])) {
                title.setText(texts[i][0]);
                topText.setText(texts[i][1]);
                bottomText.setText(texts[i][2]);
                icon.setImageResource(icons[i]);
            }

        ImageView icon1 = v.findViewById(R.id.icon1);
        ImageView icon2 = v.findViewById(R.id.icon2);
        ImageView icon3 = v.findViewById(R.id.icon3);
        ImageView icon4 = v.findViewById(R.id.icon4);
        LinearLayout iconsLayout = v.findViewById(R.id.iconsLayoutH);
        // Skip modes with a hint swap the single icon for the arrow row. Each of the first four
        // characters of hint becomes one arrow, and slots past the hint's length are hidden, e.g.
        // hint "ab" fills icon1 and icon2 and hides icon3 and icon4. Characters after the fourth
        // are not shown.
        if (mode.toLowerCase().contains("skip") && hint.length() > 0) {
            if (hint.length() >= 1) {
                icon1.setImageResource(findResID(hint.substring(0, 1)));
            } else {
                icon1.setVisibility(View.GONE);
            }
            if (hint.length() >= 2) {
                icon2.setImageResource(findResID(hint.substring(1, 2)));
            } else {
                icon2.setVisibility(View.GONE);
            }
            if (hint.length() >= 3) {
                icon3.setImageResource(findResID(hint.substring(2, 3)));
            } else {
                icon3.setVisibility(View.GONE);
            }
            if (hint.length() >= 4) {
                icon4.setImageResource(findResID(hint.substring(3, 4)));
            } else {
                icon4.setVisibility(View.GONE);
            }
            icon.setVisibility(View.GONE);
            iconsLayout.setVisibility(View.VISIBLE);
        } else {
            // Hint modes, and skip modes with an empty hint, keep the single icon and hide the
            // arrow row.
            icon.setVisibility(View.VISIBLE);
            iconsLayout.setVisibility(View.GONE);
        }

        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            // Ad modes defer the reward to showAd's callback; the direct modes grant it at once
            // and close the dialog.
            boolean isAds = mode.equals(MODE_WATCH_ADS_AND_HINT) || mode.equals(MODE_WATCH_ADS_AND_SKIP);
            if (isAds) {
                showAd();
            } else {
                getReward();
                hide();
            }
        });
        buttonBottom.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
        });

    }

    public void showAd() {
        // With the no-ads preference set, this returns without hiding or rewarding, so the dialog
        // stays open.
        if (PrefUtils.isNoAds(getContext())) return;
        boolean isLoaded = getParent().rewardedAd.isLoaded();

        // Set by onRewarded and read in onClosed, so getReward runs only if the ad reported a
        // reward before it closed.
        final AtomicBoolean isRewarded = new AtomicBoolean();
        isRewarded.set(false);

        if (isLoaded) {
            getAdsManager().showRewardAd(getParent().rewardedAd, new AdsManager.RewardAdListener() {
                @Override
                public void onRewarded(RewardItem reward) {
                    isRewarded.set(true);
                }

                @Override
                public void onClosed() {
                    if (isRewarded.get()) getReward();
                }
            });
            // The dialog is hidden right after the ad is started, not when it closes.
            hide();
        } else {
            // With no ad loaded, the same dialog is reworded in place; mode and the top button's
            // listener are unchanged, so pressing it calls showAd again.
            showAdNonAvailableFragment();
        }
    }

    public void showAdNonAvailableFragment() {
        TextView topText = v.findViewById(R.id.buttonTopText);
        TextView bottomText = v.findViewById(R.id.buttonBottomText);
        TextView title = v.findViewById(R.id.title);
        ImageView icon = v.findViewById(R.id.icon);

        title.setText(getResources().getString(R.string.no_ads_available));
        topText.setText(getResources().getString(R.string.try_again));
        bottomText.setText(getResources().getString(R.string.ok));
        icon.setImageResource(R.drawable.ic_no_add_available);
    }

    public void getReward() {

        // Hint modes show the hint and record it for the current level in the preferences; only
        // explorer mode also logs an analytics event with method "watch hint".
        if (mode.equals(MODE_HINT) || mode.equals(MODE_WATCH_ADS_AND_HINT)) {
            if (LevelManager.isExplorerMode(getParent().getGameController().getLevelMode())) {
                getParent().getGameController().showHint();
                PrefUtils.setIsHintEnabled(getContext(), getParent().getGameController().getLevelNumber(), true);
                Bundle bundle = new Bundle();
                bundle.putString("method", "watch hint");
                FirebaseAnalytics.getInstance(getContext()).logEvent("campaign_details", bundle);
            } else {
                getParent().getGameController().showHint();
                PrefUtils.setIsHintEnabled(getContext(), getParent().getGameController().getLevelNumber(), true);
            }
        } else if (mode.equals(MODE_SKIP) || mode.equals(MODE_WATCH_ADS_AND_SKIP)) {
            GameController gameController = getParent().getGameController();
            // For level numbers 9 and 29, a rate dialog is shown first and the skip runs in its
            // hide callback. The analytics event name joins the mode, "_skip_level_" and the next
            // level number, e.g. level 9 in mode m gives "m_skip_level_10".
            if (gameController.getLevelNumber() == 9 || gameController.getLevelNumber() == 29) {
                gameController.getUiHelper().showFragmentRate(new OnHideListener() {
                    @Override
                    public void onHide() {
                        getParent().getGameController().getLevelNavigator().skipLevel(getParent().getGameController().getLevelMode());
                    }
                });
                String eventId = gameController.getLevelMode() + "_" + "skip" + "_level_" + String.valueOf(gameController.getLevelNumber() + 1);
                Bundle bundle = new Bundle();
                bundle.putString("level", "skip level " + String.valueOf(gameController.getLevelNumber() + 1));
                FirebaseAnalytics.getInstance(getContext()).logEvent(eventId, bundle);
            } else {
                getParent().getGameController().getLevelNavigator().skipLevel(getParent().getGameController().getLevelMode());
            }
        }
    }

    /**
     * Casts the host activity, so these calls need the fragment attached to a GameActivity.
     */
    private GameActivity getParent() {
        return (GameActivity) getActivity();
    }
}
