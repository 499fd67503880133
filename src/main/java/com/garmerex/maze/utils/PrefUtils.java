/*
 * Saves game settings and progress in one private SharedPreferences file named after the app
 * package. Every accessor reopens that file through getPref. Setters write with apply, so later
 * reads see the change at once while the disk write happens in the background. Progress keys get a
 * level mode key or a level index added to them, which stores one value per mode or per level. The
 * two classic helpers at the end loop over the classic move range and read either stored flags or
 * LevelManager counts.
 */
package com.garmerex.maze.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmerex.maze.Config;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.LevelManager;

public class PrefUtils {
    private static final String KEY_IS_SOUND_ENABLED = "KEY_IS_SOUND_ENABLED";
    private static final String KEY_IS_MUSIC_ENABLED = "KEY_IS_MUSIC_ENABLED";
    private static final String KEY_IS_VIBRATE_ENABLED = "KEY_IS_VIBRATE_ENABLED";

    private static final String KEY_OPENED_LEVEL_INDEX = "KEY_OPENED_LEVEL_INDEX";
    private static final String KEY_SENSIVITY = "KEY_SENSIVITY";
    private static final String KEY_IS_HINT_ENABLED = "KEY_IS_HINT_ENABLED";
    private static final String KEY_RESTART_COUNT = "KEY_RESTART_COUNT";
    private static final String KEY_IS_NO_ADS = "KEY_IS_NO_ADS";
    private static final String KEY_COMPLETE_LEVELS_COUNT = "KEY_COMPLETE_LEVELS_COUNT";
    private static final String KEY_IS_ALL_LEVELS_OPENED = "KEY_IS_ALL_LEVELS_OPENED";


    public static boolean isNoAds(Context context) {
        return getPref(context).getBoolean(KEY_IS_NO_ADS, false);
    }

    public static void setIsNoAds(Context context, boolean isNoAds) {
        getPref(context).edit().putBoolean(KEY_IS_NO_ADS, isNoAds).apply();
    }

    /**
     * The key is KEY_OPENED_LEVEL_INDEX, an underscore and the mode key, so each mode keeps its
     * own index; it reads 0 until one is saved.
     */
    public static int getOpenedLevelIndex(Context context,String levelModeKey) {
        return getPref(context).getInt(KEY_OPENED_LEVEL_INDEX+"_"+levelModeKey, 0);
    }

    /**
     * Must build the same key as getOpenedLevelIndex, or the saved index is never read back.
     */
    public static void setOpenedLevel(Context context, int index,String levelModeKey) {
        getPref(context).edit().putInt(KEY_OPENED_LEVEL_INDEX+"_"+levelModeKey, index).apply();
    }

    public static int getRestartCount(Context context) {
        return getPref(context).getInt(KEY_RESTART_COUNT, 0);
    }

    public static void setRestartCount(Context context, int count) {
        getPref(context).edit().putInt(KEY_RESTART_COUNT, count).apply();
    }

    public static int getCompleteLevelsCount(Context context) {
        return getPref(context).getInt(KEY_COMPLETE_LEVELS_COUNT, 0);
    }

    public static void setCompleteLevelsCount(Context context, int count) {
        getPref(context).edit().putInt(KEY_COMPLETE_LEVELS_COUNT, count).apply();
    }

    public static void setSensivity(Context context,int value){
        getPref(context).edit().putInt(KEY_SENSIVITY,value).apply();
    }

    public static int getSensivity(Context context){
        // Falls back to Config.DEFAULT_SENSITIVITY when no value has been saved yet.
        return getPref(context).getInt(KEY_SENSIVITY, Config.DEFAULT_SENSITIVITY);
    }

    /**
     * The key holds only the level index and no mode key, so levels with the same index in
     * different modes share one flag; it defaults to false.
     */
    public static boolean isHintEnabled(Context context,int levelIndex) {
        return getPref(context).getBoolean(KEY_IS_HINT_ENABLED+"_"+levelIndex, false);
    }

    public static void setIsHintEnabled(Context context, int levelIndex,boolean isHintEnabled) {
        getPref(context).edit().putBoolean(KEY_IS_HINT_ENABLED +"_"+levelIndex, isHintEnabled).apply();
    }

    /**
     * Unlike the opened-index key, the mode key is added here with no underscore, and
     * setIsAllLevelsOpened must build the same string.
     */
    public static boolean isAllLevelsOpened(Context context,String levelModeKey) {
        return getPref(context).getBoolean(KEY_IS_ALL_LEVELS_OPENED
                +levelModeKey, false);
    }

    public static void setIsAllLevelsOpened(Context context,String levelModeKey,
                                            boolean isAllLevelsOpened) {
        getPref(context).edit().putBoolean(KEY_IS_ALL_LEVELS_OPENED +
                levelModeKey, isAllLevelsOpened).apply();
    }


    /**
     * Sound, music and vibration default to true when never saved, while the other flags default
     * to false.
     */
    public static boolean isSoundEnabled(Context context) {
        return getPref(context).getBoolean(KEY_IS_SOUND_ENABLED, true);
    }

    public static void setIsSoundEnabled(Context context, boolean isSoundEnabled) {
        getPref(context).edit().putBoolean(KEY_IS_SOUND_ENABLED, isSoundEnabled).apply();
    }

    public static boolean isMusicEnabled(Context context) {
        return getPref(context).getBoolean(KEY_IS_MUSIC_ENABLED, true);
    }

    public static void setIsMusicEnabled(Context context, boolean isMusicEnabled) {
        getPref(context).edit().putBoolean(KEY_IS_MUSIC_ENABLED, isMusicEnabled).apply();
    }

    /**
     * MODE_PRIVATE keeps the file private to this app, and because every call passes the same
     * name, all accessors share one file.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean isVibrateEnabled(Context context) {
        return getPref(context).getBoolean(KEY_IS_VIBRATE_ENABLED, true);
    }

    public static void setIsVibrateEnabled(Context context, boolean isVibrateEnabled) {
        getPref(context).edit().putBoolean(KEY_IS_VIBRATE_ENABLED, isVibrateEnabled).apply();
    }

    /**
     * Adds one for each classic mode whose all-opened flag is set, and returns true only when
     * exactly seven modes are flagged; for example, seven flagged modes give 3+7=10.
     */
    public static boolean isAllClassicLevelsOpened(Context context){
        int count =3;//starts at 3, so all classic sizes 4..10 must be opened to reach 10
        for(int i=Level.classicLevelModeMinMoves;i<=Level.classicLevelModeMaxMoves;i++){
            if(isAllLevelsOpened(context,Level.LEVEL_MODE_CLASSIC_+i)){
                count++;
            }
        }
        return count==10;
    }

    /**
     * Sums LevelManager's level count for each classic mode from the minimum to the maximum moves
     * inclusive; the context is never read.
     */
    public static int getMaxClassicLevelsCount(Context context){
        int count =0;
        for(int i=Level.classicLevelModeMinMoves;i<=Level.classicLevelModeMaxMoves;i++){
            count+=LevelManager.getCountOfLevel(Level.LEVEL_MODE_CLASSIC_+i);
        }
        return count;
    }
}
