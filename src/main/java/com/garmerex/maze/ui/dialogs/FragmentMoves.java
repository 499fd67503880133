/*
 * Shows a hint as a row of up to four arrow images built from the characters of the hint string
 * passed via getInstance. An OK button plays a click and hides the dialog.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.game.GameActivity;

public class FragmentMoves extends BaseFragment {

    private View v;
    String hint = "";

    public FragmentMoves() {
    }

    public static FragmentMoves getInstance(String hint) {
        FragmentMoves fragment = new FragmentMoves();

        Bundle args = new Bundle();
        args.putString("hint", hint);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_moves, container, false);
        // Read from the arguments stored by getInstance under the key "hint".
        hint = getArguments().getString("hint");

        initInterface();

        return v;
    }

    /**
     * Resolves the drawable named "arrow" followed by one hint character in the host package;
     * getIdentifier yields 0 if none exists.
     */
    int findResID(String resName) {
        return v.getResources().getIdentifier("arrow" + resName, "drawable",
                getParent().getPackageName());
    }

    private void initInterface() {

        ImageView icon1 = v.findViewById(R.id.icon1);
        ImageView icon2 = v.findViewById(R.id.icon2);
        ImageView icon3 = v.findViewById(R.id.icon3);
        ImageView icon4 = v.findViewById(R.id.icon4);

        // Slot n shows the arrow for the n-th character when hint has at least n characters and is
        // hidden otherwise. For example, "xyz" fills icon1 to icon3 and hides icon4, an empty hint
        // hides all four, and characters after the fourth are ignored.
        if (hint.length() >= 1)
            icon1.setImageResource(findResID(hint.substring(0, 1)));
        else icon1.setVisibility(View.GONE);

        if (hint.length() >= 2)
            icon2.setImageResource(findResID(hint.substring(1, 2)));
        else icon2.setVisibility(View.GONE);

        if (hint.length() >= 3)
            icon3.setImageResource(findResID(hint.substring(2, 3)));
        else icon3.setVisibility(View.GONE);

        if (hint.length() >= 4)
            icon4.setImageResource(findResID(hint.substring(3, 4)));
        else icon4.setVisibility(View.GONE);

        ConstraintLayout buttonOk = v.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
        });
    }

    private GameActivity getParent() {
        return (GameActivity) getActivity();
    }
}
