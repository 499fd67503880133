/*
 * General instruction dialog whose only button plays a click and hides it, without notifying
 * anyone.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;

public class FragmentInstruction extends BaseFragment {
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // v must be assigned before initInterface runs, since the button is looked up through it.
        v = inflater.inflate(R.layout.fragment_instruction, container, false);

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
