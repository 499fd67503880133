/*
 * Lists the classic-mode level groups, one per move count, with each group's level count and how
 * far the player has opened it. From here the player can open a group's level list or buy every
 * classic group at once. The rows are rebuilt from LevelManager counts and PrefUtils progress on
 * every onStart, and again after a purchase once onPurchased has written the new progress into
 * PrefUtils. Purchase results arrive through the OnPurchaseListener this fragment registers in
 * onCreateView.
 */
package com.garmerex.maze.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.adapters.LevelRangeAdapter;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.LevelRange;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.utils.ClickListener;
import com.garmerex.maze.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassicLevelRangeFragment extends BaseFragment implements BillingManager.OnPurchaseListener {
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_classis_level_range, container, false);
        // Registers this fragment with the billing manager so the result of the purchase launched
        // from the buy button reaches onPurchased.
        getBillingManager().setOnPurchaseListener(this);
        initInterface();
        // A current classic level mode of -1 hides the buy button; LevelListFragment treats the
        // same -1 as every classic level being open.
        if (LevelManager.getCurrentClassicLevelMode(getContext()) == -1) {
            hideBuyButton();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initRecyclerView();
    }

    private void initInterface() {
        initBackButton();
        initBuyButton();
    }

    private void initBuyButton() {
        ConstraintLayout buttonBuyLevel = rootView.findViewById(R.id.buttonBuyLevel);
        buttonBuyLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBillingManager().launchBilling(getParent(), Config.BILLING_OPEN_LEVELS_CLASSIC_ALL);
            }
        });
    }

    private void hideBuyButton() {
        ConstraintLayout buttonBuyLevel = rootView.findViewById(R.id.buttonBuyLevel);
        buttonBuyLevel.setVisibility(View.GONE);
    }

    private void initBackButton() {
        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAudioManager().soundClick();
                hide();
            }
        });
    }

    private void initRecyclerView() {
        ArrayList<LevelRange> levelRangeArrayList = new ArrayList<>();
        // Builds seven rows for consecutive move counts starting at
        // Level.classicLevelModeMinMoves; row i stands for minMoves + i moves, the same offset the
        // click listener uses to turn a position back into a move count.
        for (int i = 0; i < 7; i++) {
            int levelMoves = Level.classicLevelModeMinMoves+i;
            int levelsCount = LevelManager.getClassicLevelForMoves(levelMoves).size();
            // The mode passed to PrefUtils comes from getLevelModeByMoves, which maps only move
            // counts 4 to 10 to a mode.
            int completedLevelIndex = PrefUtils.getOpenedLevelIndex(getContext(), getLevelModeByMoves(levelMoves));
            Log.v("lol", "openedLevelIndex : " + completedLevelIndex);
            LevelRange levelRange = new LevelRange(levelMoves, completedLevelIndex, levelsCount);
            levelRangeArrayList.add(levelRange);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LevelRangeAdapter adapter = new LevelRangeAdapter();
        adapter.setLevelRanges(levelRangeArrayList);
        adapter.setClickListener(new ClickListener() {
            @Override
            public void onClick(View v, int position) {
                getAudioManager().soundClick();
                int levelMoves = Level.classicLevelModeMinMoves+position;
                String levelmode = getLevelModeByMoves(levelMoves);

                getParent().openLevelsListFragment(levelmode);
            }
        });
        recyclerView.setAdapter(adapter);
    }
    private GameActivity getParent() {
        return (GameActivity) getActivity();
    }


    @Override
    public void onPurchased(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSku().equals(Config.BILLING_OPEN_LEVELS_CLASSIC_ALL)) {

                // Walks every classic move count from min to max inclusive, marking each mode
                // fully opened and setting its opened level to the mode's level count.
                // LevelListFragment shows a level open when its index is at most that value, so a
                // count of 20 opens indices 0 to 19.
                for (int i = Level.classicLevelModeMinMoves; i <= Level.classicLevelModeMaxMoves; i++) {
                    String levelMode = Level.LEVEL_MODE_CLASSIC_ + String.valueOf(i);
                    int levelCount = LevelManager.getCountOfLevel(levelMode);
                    Log.v("lol", "levelMode : " + levelMode);
                    Log.v("lol", "countOfLevel : " + levelCount);
                    PrefUtils.setIsAllLevelsOpened(getContext(), levelMode, true);
                    PrefUtils.setOpenedLevel(getContext(), levelCount, levelMode);
                }

                // Rebuilds the rows so the progress just saved in PrefUtils shows at once, then
                // hides the buy button.
                initRecyclerView();
                hideBuyButton();
            }
        }
    }

    @Override
    public void onPurchaseError() {

    }
    /**
     * Returns the classic level mode constant for a move count from 4 to 10, and null for any
     * other count.
     */
    public String getLevelModeByMoves(int moves) {
        switch (moves) {
            case 4:
                return Level.LEVEL_MODE_CLASSIC_4;
            case 5:
                return Level.LEVEL_MODE_CLASSIC_5;
            case 6:
                return Level.LEVEL_MODE_CLASSIC_6;
            case 7:
                return Level.LEVEL_MODE_CLASSIC_7;
            case 8:
                return Level.LEVEL_MODE_CLASSIC_8;
            case 9:
                return Level.LEVEL_MODE_CLASSIC_9;
            case 10:
                return Level.LEVEL_MODE_CLASSIC_10;
        }
        return null;
    }
}
