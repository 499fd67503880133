/*
 * Plays short effects through a SoundPool and looping background music through a single
 * MediaPlayer, each gated by the user's preference at the moment of playing. The constructor loads
 * four effects, and play uses the ids that load returned. gameMusic and menuMusic record the
 * selected track in musicId even when not asked to play, so isMenuMusic and isGameMusic report the
 * selection, not playback. Each music call releases the previous player and creates a new one.
 */
package com.garmerex.maze.game.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.garmerex.maze.Config;
import com.garmerex.maze.R;
import com.garmerex.maze.utils.PrefUtils;

public class AudioManager implements SoundPool.OnLoadCompleteListener {


    private Context context;

    private SoundPool soundPool;

    private MediaPlayer mediaPlayer;

    /**
     * At most two effects sound at once.
     */
    final int MAX_STREAMS = 2;

    private int soundIdClick;
    private int soundIdSwipe;
    private int soundIdWin;
    private int soundIdLose;

    /**
     * Zero until gameMusic or menuMusic is called, so both checks return false before then.
     */
    int musicId;

    private int currentMusicId = -1;

    public enum PlayState {
        play, stop
    }


    public AudioManager(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        soundPool = new SoundPool(MAX_STREAMS, android.media.AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);

        soundIdClick = soundPool.load(context, R.raw.click, 1);
        soundIdSwipe = soundPool.load(context, R.raw.swipe, 1);
        soundIdWin = soundPool.load(context, R.raw.win, 1);
        soundIdLose = soundPool.load(context, R.raw.lose, 1);
    }

    //sound

    public void soundClick() {
        sound(soundIdClick);
    }

    public void soundSwipe() {
        sound(soundIdSwipe);
    }

    public void soundWin() {
        sound(soundIdWin);
    }

    public void soundLose() {
        sound(soundIdLose);
    }


    private void sound(int id) {
        if (PrefUtils.isSoundEnabled(context)) {
            // Priority 0, no loop, normal rate.
            soundPool.play(id, Config.soundVolume, Config.soundVolume, 0, 0, 1);
        }
    }

    //music

    public void gameMusic(PlayState playState) {
        musicId = R.raw.game_sound;
        // With stop, only the selection changes; any playing music keeps playing until stopMusic.
        if (playState == PlayState.play) {
            music(musicId);
        }
    }

    public void menuMusic(PlayState playState) {
        musicId = R.raw.menu_sound;
        if (playState == PlayState.play) {
            music(musicId);
        }
    }

    public boolean isMenuMusic() {
        return musicId == R.raw.menu_sound;
    }

    public boolean isGameMusic() {
        return musicId == R.raw.game_sound;
    }

    public void pauseMusic() {
        if (mediaPlayer != null) {

            mediaPlayer.pause();
        }
    }

    public void playMusic() {
        if (mediaPlayer != null) {

            mediaPlayer.start();
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            // reset leaves the player unprepared; music comes back only through gameMusic or
            // menuMusic with play, which builds a new player.
            mediaPlayer.reset();
        }
    }


    private void music(int musicId) {
        if (PrefUtils.isMusicEnabled(context)) {
            // The old player is released first so two tracks never hold resources at once.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }

            mediaPlayer = MediaPlayer.create(context, musicId);

            currentMusicId = musicId;

            mediaPlayer.setVolume(Config.musicVolume, Config.musicVolume);


            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }
}
