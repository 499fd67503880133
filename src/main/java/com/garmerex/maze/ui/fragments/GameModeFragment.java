/*
 * Game-mode menu inside MainActivity: the classic button opens the classic move-count groups, the
 * explorer button opens the explorer level list directly, and the back button closes the screen.
 */
package com.garmerex.maze.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.main.MainActivity;

public class GameModeFragment extends BaseFragment {

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_mode, container, false);
        initInterface();
        return rootView;
    }

    private void initInterface() {
        initBackButton();
        initSubtitle();
        initButtons();
    }

    private void initBackButton() {
        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button on this screen plays the click sound before acting.
                getAudioManager().soundClick();
                hide();
            }
        });
    }
    private void initSubtitle() {
        TextView subtitle = rootView.findViewById(R.id.subtitle);
        // The subtitle is "v." plus Config.version, then the build number in parentheses; for
        // example, version 1.2 and build 7 give "v.1.2 (build 7)".
        subtitle.setText("v." + Config.version + " (" + "build "+ Config.build +")");
    }
    private void initButtons() {
        ConstraintLayout buttonModeClassic = rootView.findViewById(R.id.buttonModeClassic);
        ConstraintLayout buttonModeExplorer = rootView.findViewById(R.id.buttonModeExplorer);
        buttonModeClassic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAudioManager().soundClick();
                // Classic mode goes through the group picker first, since its levels are grouped
                // by move count; explorer has a single list and skips that step.
                getParent().openClassicLevelRangeFragment();
            }
        });
        buttonModeExplorer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAudioManager().soundClick();
                getParent().openLevelsListFragment(Level.LEVEL_MODE_EXPLORER);
            }
        });
    }

    /**
     * Assumes the host is MainActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    private MainActivity getParent() {
        return (MainActivity) getActivity();
    }
}
