/*
 * Groups the views that draw the player's piece, the root layout, a shadow image and the user cell
 * image, together with its grid position.
 */
package com.garmerex.maze.game.object;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.game.object.board.Vector2;

public class Player {
    private ConstraintLayout root;
    private ImageView shadow;
    private ImageView userCell;
    /**
     * Null until setCords is called; the constructor does not set it, so readers must not assume a
     * position exists.
     */
    private Vector2 cords;

    public Player(ConstraintLayout root, ImageView shadow, ImageView userCell) {
        this.root = root;
        this.shadow = shadow;
        this.userCell = userCell;
    }


    public Vector2 getCords() {
        return cords;
    }

    public void setCords(Vector2 cords) {
        this.cords = cords;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public void setRoot(ConstraintLayout root) {
        this.root = root;
    }

    public ImageView getShadow() {
        return shadow;
    }

    public void setShadow(ImageView shadow) {
        this.shadow = shadow;
    }

    public ImageView getUserCell() {
        return userCell;
    }

    public void setUserCell(ImageView userCell) {
        this.userCell = userCell;
    }
}
