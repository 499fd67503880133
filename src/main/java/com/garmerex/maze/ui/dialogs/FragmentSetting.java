/*
 * Settings dialog that reads and writes preferences through PrefUtils. It has on/off toggles for
 * sound effects and music, a vibrate toggle shown as an image, and a sensitivity seek bar from 0
 * to 200. Each toggle flips the stored value, then reads it back to refresh its display, and the
 * music toggle also starts or stops menu music through the host activity's AudioManager. The top
 * button closes the dialog.
 */
package com.garmerex.maze.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.R;
import com.garmerex.maze.game.audio.AudioManager;
import com.garmerex.maze.ui.BaseActivity;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.utils.PrefUtils;

public class FragmentSetting extends BaseFragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_setting, container, false);

        initInterface();

        return v;
    }

    private void initInterface() {

        ConstraintLayout buttonTop = v.findViewById(R.id.buttonTop);

        buttonTop.setOnClickListener(v -> {
            getAudioManager().soundClick();
            hide();
        });

        initSettingButton();

        SeekBar seekBar = v.findViewById(R.id.sensivity_seek_bar);

        TextView textSens = v.findViewById(R.id.sensivity_text);

        // The max is set before the stored progress is applied, so stored values up to 200 are not
        // clamped to the default max of 100.
        seekBar.setMax(200);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Updates the label on every change, including the setProgress call at the end of
            // initInterface, so the label shows the stored value when the dialog opens.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int p = seekBar.getProgress();
                textSens.setText(getString(R.string.sensitivity) + " : " + String.valueOf(p));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The value is saved only when the user lifts the finger, not at each step of a drag.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                PrefUtils.setSensivity(getContext(), progress);
            }
        });
        // Runs after the listener is attached so onProgressChanged can fill the label; setting a
        // value equal to the current progress fires no change, e.g. a stored 0 leaves the layout's
        // label text.
        seekBar.setProgress(PrefUtils.getSensivity(getContext()));

    }

    private void initSettingButton() {

        TextView effectsText = v.findViewById(R.id.effectsSwitch);
        effectsText.setOnClickListener(v -> {
            getAudioManager().soundClick();
            boolean nextSoundState = !PrefUtils.isSoundEnabled(getContext());
            PrefUtils.setIsSoundEnabled(getContext(), nextSoundState);
            // The label is set from the value read back after saving, so it matches what the
            // preferences now hold.
            if (PrefUtils.isSoundEnabled(getContext())) {
                effectsText.setText(R.string.on);
            } else {
                effectsText.setText(R.string.off);
            }
        });

        TextView soundText = v.findViewById(R.id.soundSwitch);
        soundText.setOnClickListener(v -> {
            getAudioManager().soundClick();
            boolean nextMusicState = !PrefUtils.isMusicEnabled(getContext());
            PrefUtils.setIsMusicEnabled(getContext(), nextMusicState);
            // Music is started with the menu track when enabled and stopped when disabled, so the
            // change takes effect at once.
            if (PrefUtils.isMusicEnabled(getContext())) {
                soundText.setText(R.string.on);
                getParent().getAudioManager().menuMusic(AudioManager.PlayState.play);
            } else {
                soundText.setText(R.string.off);
                getParent().getAudioManager().stopMusic();
            }


        });

        // Initial labels reflect the stored preferences before any click.
        if (PrefUtils.isMusicEnabled(getContext())) {
            soundText.setText(R.string.on);
        } else {
            soundText.setText(R.string.off);
        }

        if (PrefUtils.isSoundEnabled(getContext())) {
            effectsText.setText(R.string.on);
        } else {
            effectsText.setText(R.string.off);
        }


        // showVibrate sets the image from the stored preference, both initially and after each
        // toggle.
        showVibrate();
        ConstraintLayout buttonVibrate = v.findViewById(R.id.buttonVibrate);
        buttonVibrate.setOnClickListener(v -> {
            getAudioManager().soundClick();
            boolean nextVibrateState = !PrefUtils.isVibrateEnabled(getContext());
            PrefUtils.setIsVibrateEnabled(getContext(), nextVibrateState);
            showVibrate();
        });

    }

    private void showVibrate() {
        ImageView image = v.findViewById(R.id.image_vibrate);
        if (PrefUtils.isVibrateEnabled(getContext()))
            image.setImageResource(R.drawable.v_on);
        else image.setImageResource(R.drawable.v_off);
    }

    /**
     * The music toggle reaches the host activity's AudioManager through this cast rather than
     * through the fragment's getAudioManager.
     */
    public BaseActivity getParent() {
        return (BaseActivity) getActivity();
    }
}
