/*
 * Instruction dialog for the paint mode: its one button plays a click, hides the dialog and then
 * calls onPaintInstrOk on the host activity. onAttach stores the activity as the listener when it
 * implements OnPaintInstrOkListener.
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

public class DialogInstructionPaintMode extends BaseFragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_instruction_paint_mode, container, false);

        initInterface();

        return v;
    }

    /**
     * Stays null unless the context passed to onAttach implements OnPaintInstrOkListener; it is
     * set only there.
     */
    private OnPaintInstrOkListener mListener;

    public interface OnPaintInstrOkListener {
        void onPaintInstrOk();
    }

    private void initInterface() {
        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
            // Called after hide(), so the host is told only once the dialog is being dismissed.
            mListener.onPaintInstrOk();
        });


    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPaintInstrOkListener) {
            mListener = (OnPaintInstrOkListener) context;
        }
    }
}
