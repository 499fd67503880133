/*
 * Lose dialog. The top button restarts the current level in its mode through the host
 * GameActivity's GameController, then closes. The bottom button opens the help flow via
 * showHintFragment and leaves this dialog open.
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

public class FragmentLose extends BaseFragment {
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_lose, container, false);

        initInterface();

        return v;
    }

    private void initInterface() {
        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        ConstraintLayout buttonBottom = v.findViewById(R.id.buttonBottom);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();

            String mode = getParent().getGameController().getLevelMode();
            getParent().getGameController().getLevelNavigator().restartLevel(mode);
            // The listener is removed after the first press, so further taps cannot restart the
            // level again before the dialog is gone.
            buttonTop.setOnClickListener(null);
            hide();
        });
        buttonBottom.setOnClickListener(v -> {
            getAudioManager().soundClick();

            getParent().getGameController().showHintFragment();
        });
    }

    private GameActivity getParent() {
        return (GameActivity) getActivity();
    }
}
