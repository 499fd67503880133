/*
 * Shows the level-won dialog inside GameActivity with two actions on the game controller's level
 * navigator. The top button starts the next level and the bottom one restarts the current level,
 * both in the controller's current level mode.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.game.GameActivity;

public class FragmentWin extends BaseFragment {
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_win, container, false);
        initInterface();
        return rootView;
    }

    private void initInterface() {
        ConstraintLayout buttonTop = rootView.findViewById(R.id.buttonTop);
        ConstraintLayout buttonBottom = rootView.findViewById(R.id.buttonBottom);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            getParent().getGameController()
                    .getLevelNavigator()
                    .startNextLevel(getParent().getGameController().getLevelMode());
            // Clearing the listener before hide() makes a second tap on the closing dialog do
            // nothing, so the next level is started only once.
            buttonTop.setOnClickListener(null);
            hide();
        });
        buttonBottom.setOnClickListener(v -> {
            getAudioManager().soundClick();
            String levelMode = getParent().getGameController().getLevelMode();
            getParent().getGameController()
                    .getLevelNavigator()
                    .restartLevel(levelMode);
            buttonBottom.setOnClickListener(null);
            hide();
        });
    }

    /**
     * Assumes the host is a GameActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    private GameActivity getParent() {
        return (GameActivity) getActivity();
    }
}
