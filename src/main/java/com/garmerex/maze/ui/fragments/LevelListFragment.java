/*
 * Shows the levels of one level mode as a list and marks which ones are open from saved progress
 * and purchases. An open level starts in a new activity, and an unlock button sells the whole
 * mode. The mode arrives as the "levelMode" argument set by getInstance, and the title,
 * instruction, unlock button and list all branch on it through LevelManager's paint, classic or
 * explorer checks. The list is rebuilt on every onStart and after each purchase.
 */
package com.garmerex.maze.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.adapters.LevelsAdapter;
import com.garmerex.maze.billing.BillingManager;
import com.garmerex.maze.game.LevelNavigator;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.LevelManager;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.game.GameActivity;
import com.garmerex.maze.utils.ClickListener;
import com.garmerex.maze.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class LevelListFragment extends BaseFragment implements BillingManager.OnPurchaseListener {

    private View rootView;
    private String levelMode;

    /**
     * Use this factory, because onCreateView reads the mode back from these arguments; with the
     * plain constructor getArguments() returns null there.
     */
    public static LevelListFragment getInstance(String levelMode) {
        LevelListFragment fragment = new LevelListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("levelMode", levelMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_level_list, container, false);
        levelMode = getArguments().getString("levelMode");
        // Registers this fragment for purchase results, so the unlock launched from this screen
        // comes back to onPurchased.
        getBillingManager().setOnPurchaseListener(this);
        initInterface();
        if (PrefUtils.isAllLevelsOpened(getContext(), levelMode)) {
            hideBuyButton();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding here, rather than once in onCreateView, picks up progress saved while a level
        // ran in the separate activity started from the list.
        initRecyclerView();

    }


    private void initInterface() {
        initBackButton();
        initTitle();
        initInstructionButton();
        initUnlockButton();
    }

    private void initBackButton() {
        ImageView back = rootView.findViewById(R.id.buttonBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAudioManager().soundClick();
                hide();
            }
        });
    }

    private void initTitle() {
        TextView title = rootView.findViewById(R.id.title);
        title.setText(getTitle());
    }

    private void initInstructionButton() {
        ImageView instruction =  rootView.findViewById(R.id.buttonInstruction);
        instruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paint is checked first, then classic; any other mode gets the explorer
                // instruction.
                if (LevelManager.isPaintMode(levelMode)) {
                    getParent().openPaintModeInstruction();
                } else if (LevelManager.isClassicMode(levelMode)) {
                    getParent().openClassicModeInstruction();
                } else {
                    getParent().openExploreModeInstruction();
                }
            }
        });
    }

    private String getTitle() {
        // The title is the paint-mode string, or for classic the move count followed by the moves
        // string (6 moves gives "6 " plus R.string.moves), or else the explorer string.
        return LevelManager.isPaintMode(levelMode) ?
                getString(R.string.paintmode) :
                LevelManager.isClassicMode(levelMode) ?
                        String.valueOf(LevelManager.getClassicMoveCountByLevelMode(levelMode)) +" " +getString(R.string.moves) :
                        getString(R.string.explorer);
    }

    private String getPrice() {
        if (LevelManager.isClassicMode(levelMode)) {
            return "$0.99";
        } else {
            return "$2.99";
        }
    }
    private void initUnlockButton() {
        ConstraintLayout buttonUnlockLevels = rootView.findViewById(R.id.buttonUnlockLevels);
        TextView priceButton = rootView.findViewById(R.id.textUnlockButton);
        priceButton.setText(getString(R.string.unlock) + " " + getTitle() );
        buttonUnlockLevels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id follows the mode: paint and explorer use fixed ids, and classic
                // appends the mode's move count to BILLING_OPEN_LEVELS_CLASSIC_, which onPurchased
                // strips off again to recover the count.
                String inapp;
                if (LevelManager.isPaintMode(levelMode)) {
                    inapp = Config.BILLING_OPEN_ALL_LEVELS_PAINT;
                } else if (LevelManager.isClassicMode(levelMode)) {
                    inapp = Config.BILLING_OPEN_LEVELS_CLASSIC_ + String.valueOf(LevelManager.getClassicMoveCountByLevelMode(levelMode));
                } else {
                    inapp = Config.BILLING_OPEN_ALL_LEVELS_EXPLORE;
                }
                getBillingManager().launchBilling(getActivity(), inapp);
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        LevelsAdapter adapter = new LevelsAdapter();
        ArrayList<Level> levels = LevelManager.getLevelsByMode(levelMode);
        int completedLevelIndex = PrefUtils.getOpenedLevelIndex(getContext(), levelMode);
        if (LevelManager.isClassicMode(levelMode)) {
            int levelsMoves = LevelManager.getClassicMoveCountByLevelMode(levelMode);
            int currentLevelMode = LevelManager.getCurrentClassicLevelMode(getContext());
            // In classic mode, while a current classic mode is known (not -1) and this mode is not
            // fully bought, a mode needing more moves than the current one is fully locked; for
            // example, current 6 and this mode 8 give -1. Otherwise the saved index is kept. When
            // the current mode is -1 or the mode is fully bought, the index becomes the level
            // count, which opens every level.
            if (currentLevelMode != -1 && !PrefUtils.isAllLevelsOpened(getContext(), levelMode)) {
                if (levelsMoves > currentLevelMode) {
                    completedLevelIndex = -1;
                }
            } else {
                completedLevelIndex = LevelManager.getCountOfLevel(levelMode);
            }
        }
        // Opens each level whose index is at most completedLevelIndex; for example, 2 opens
        // indices 0, 1 and 2, and -1 opens none. This loop only sets levels open and never closes
        // one.
        for (int i = 0; i < levels.size(); i++) {
            if (i <= completedLevelIndex) {
                levels.get(i).setOpen(true);
            }
        }
        adapter.setLevels(levels);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new ClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Taps on locked levels are ignored; an open one starts in a new activity with its
                // list position as the level index.
                if (adapter.getLevels().get(position).isOpen()) {
                    new LevelNavigator(getParent()).startLevelAsNewActivity(position, levelMode);
                }
            }
        });
    }

    private GameActivity getParent() {
        return (GameActivity) getActivity();
    }

    private void hideBuyButton() {
        ConstraintLayout buttonUnlockLevels = rootView.findViewById(R.id.buttonUnlockLevels);
        buttonUnlockLevels.setVisibility(View.GONE);
    }

    @Override
    public void onPurchased(List<Purchase> purchases) {
        // Purchases not in the PURCHASED state are skipped. Each purchased one updates its mode in
        // PrefUtils, then the list is rebuilt and the unlock button hidden.
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (purchase.getSku().equals(Config.BILLING_OPEN_ALL_LEVELS_PAINT)) {
                PrefUtils.setIsAllLevelsOpened(getContext(), Level.LEVEL_MODE_PAINT, true);
                PrefUtils.setOpenedLevel(getContext(), LevelManager.getCountOfLevel(Level.LEVEL_MODE_PAINT), Level.LEVEL_MODE_PAINT);
            } else if (purchase.getSku().equals(Config.BILLING_OPEN_ALL_LEVELS_EXPLORE)) {
                PrefUtils.setIsAllLevelsOpened(getContext(), Level.LEVEL_MODE_EXPLORER, true);
                PrefUtils.setOpenedLevel(getContext(), LevelManager.getCountOfLevel(Level.LEVEL_MODE_EXPLORER), Level.LEVEL_MODE_EXPLORER);
            } else if (!purchase.getSku().equals(Config.BILLING_OPEN_LEVELS_CLASSIC_ALL)
                    && purchase.getSku().contains(Config.BILLING_OPEN_LEVELS_CLASSIC_)) {
                String inapp = purchase.getSku();
                inapp = inapp.replace(Config.BILLING_OPEN_LEVELS_CLASSIC_, "");
                // Removing the prefix leaves the move count: the prefix plus 6 leaves "6", which
                // parses to 6. A remainder that is not a whole number makes parseInt throw
                // NumberFormatException.
                int moves = Integer.parseInt(inapp);
                String levelMode = LevelManager.getClassicLevelModeByMoveCount(moves);
                PrefUtils.setIsAllLevelsOpened(getContext(), levelMode, true);
                PrefUtils.setOpenedLevel(getContext(), LevelManager.getCountOfLevel(levelMode), levelMode);
            }
            initRecyclerView();
            hideBuyButton();
        }
    }

    @Override
    public void onPurchaseError() {
        Log.e("TMLLF", "error");
    }
}
