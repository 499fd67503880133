/*
 * Callback that receives a clicked view and its position index.
 */
package com.garmerex.maze.utils;

import android.view.View;

public interface ClickListener {
    void onClick(View view,int position);
}
