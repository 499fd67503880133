/*
 * Confirmation dialog with two buttons. The top one plays a click and finishes the host activity
 * before hiding. The bottom one plays a click and only hides the dialog, so the activity keeps
 * running.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;

public class DialogExit extends BaseFragment {
    View v;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in v because initInterface looks up both buttons through it,
        // so inflation must come first.
        v = inflater.inflate(R.layout.fragment_exit, container, false);

        initInterface();

        return v;
    }

    private void initInterface() {

        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            getActivity().finish();
            hide();
        });

        ConstraintLayout buttonBottom = v.findViewById(R.id.buttonBottom);
        buttonBottom.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
        });

    }
}
