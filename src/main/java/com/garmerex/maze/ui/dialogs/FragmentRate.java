/*
 * Inflates fragment_rate in onCreateView, keeps the root in v and only then calls initInterface,
 * which finds both buttons on that root, so those two steps must stay in that order. Each button
 * plays the click sound before closing, and the top one first builds a market: URI from the
 * running package name.
 */
package com.garmerex.maze.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;

/**
 * Rate dialog: the top button opens the app's store page, the bottom button only closes. Both
 * close through hide(), so the OnHideListener runs either way.
 */
public class FragmentRate extends BaseFragment {
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_rate, container, false);

        initInterface();

        return v;
    }

    private void initInterface() {
        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);
        ConstraintLayout buttonBottom = v.findViewById(R.id.buttonBottom);
        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When no installed app handles the market: URI, startActivity would throw
            // ActivityNotFoundException; this check skips the start and the dialog still closes.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivity(intent);
            }
            hide();
        });
        buttonBottom.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
        });
    }
}
