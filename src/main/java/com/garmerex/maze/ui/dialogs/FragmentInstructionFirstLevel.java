/*
 * Paged first-level instruction dialog: getInstance stores a page index, onCreateView reads it
 * back, and initInterface shows that page's message and button label from texts. Pressing the
 * button plays a click and hides the dialog. Only page 0 also calls onExplorerInstrOk on the host
 * activity, which onAttach captures if it implements the listener.
 */
package com.garmerex.maze.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;

public class FragmentInstructionFirstLevel extends BaseFragment {

    private View v;

    /**
     * Column indexes into each row of texts: column 0 is the message string, column 1 the button
     * label.
     */
    private final int INDEX_TEXT = 0;
    private final int INDEX_BUTTON_TEXT = 1;

    /**
     * One row per page, so valid page indexes are 0 to 2; the last page's button reads ok instead
     * of next.
     */
    private int[][] texts = new int[][]{
            {R.string.explore_the_board_to_find_hidden_barriers,
                    R.string.next
            },
            {
                    R.string.remember_the_location_of_hidden_barriers,
                    R.string.next
            },
            {
                    R.string.find_a_way_to_get_to_the_exit_with_a_limited_number_of_moves,
                    R.string.ok}};

    private int pageIndex = 0;

    public FragmentInstructionFirstLevel() {
    }

    public static FragmentInstructionFirstLevel getInstance(int pageIndex) {

        FragmentInstructionFirstLevel fragmentInstructionFirstLevel = new FragmentInstructionFirstLevel();
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);

        fragmentInstructionFirstLevel.setArguments(args);
        return fragmentInstructionFirstLevel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_instruction_first_level, container, false);
        pageIndex = getArguments().getInt("pageIndex");

        initInterface();

        return v;
    }

    public void initInterface() {
        TextView text = v.findViewById(R.id.text);
        TextView buttonTopText = v.findViewById(R.id.buttonTopText);
        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);

        // pageIndex must be 0, 1 or 2 to select a row of texts.
        text.setText(getResources().getString(texts[pageIndex][INDEX_TEXT]));
        buttonTopText.setText(getResources().getString(texts[pageIndex][INDEX_BUTTON_TEXT]));

        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
            // Only the first page reports back; pages 1 and 2 just close.
            if (pageIndex == 0) {
                mListener.onExplorerInstrOk();
            }
        });
    }

    /**
     * Set in onAttach only when the context implements OnExplorerInstrOkListener; otherwise it
     * stays null.
     */
    private OnExplorerInstrOkListener mListener;

    public interface OnExplorerInstrOkListener {
        void onExplorerInstrOk();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnExplorerInstrOkListener) {
            mListener = (OnExplorerInstrOkListener) context;
        }
    }

}
