/*
 * Instruction dialog for the classic mode with a single button: pressing it plays a click, hides
 * the dialog and then calls onClassicInstrOk on the host activity. onAttach captures the activity
 * as the listener when it implements OnClassicInstrOkListener.
 */
package com.garmerex.maze.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;

public class DialogInstructionClassicMode extends BaseFragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_instruction_classic_mode, container, false);

        initInterface();

        return v;
    }

    /**
     * Set only in onAttach, and only if the attached context implements the interface; otherwise
     * it stays null.
     */
    private OnClassicInstrOkListener mListener;

    public interface OnClassicInstrOkListener {
        void onClassicInstrOk();
    }

    private void initInterface() {
        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
            // The listener is called after hide(), so the host reacts once the dialog has been
            // dismissed.
            mListener.onClassicInstrOk();
        });


    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnClassicInstrOkListener) {
            mListener = (OnClassicInstrOkListener) context;
        }
    }
}
