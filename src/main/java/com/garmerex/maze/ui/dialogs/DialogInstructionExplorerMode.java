/*
 * Instruction dialog for the explorer mode whose single button plays a click and hides it; unlike
 * the classic and paint variants, it reports nothing back to the host activity.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;

public class DialogInstructionExplorerMode extends BaseFragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation must precede initInterface, which finds the button through v.
        v = inflater.inflate(R.layout.fragment_instruction_explorer_mode, container, false);

        initInterface();

        return v;
    }

    private void initInterface() {

        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
        });


    }


}
