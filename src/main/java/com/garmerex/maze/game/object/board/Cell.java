/*
 * Holds the state of one grid cell: its coordinates, its display state, visibility, an optional
 * arrow with its rotation, and whether it has been selected. Board finds cells by comparing
 * coordinates and ends slides on barrier or finish states.
 */
package com.garmerex.maze.game.object.board;

public class Cell {

    public enum State {
        none,
        start,
        barrier,
        finish
    }

    private Vector2 cords;// Координаты ячейки
    private boolean isVisible;// Видимость ячейки

    private State state;// Отображение состояния ячейки
    private boolean isSelected;// Была ли пройдена (выделена)

    /**
     * The arrow starts hidden with a rotation of 0, and no range is enforced on the rotation
     * value.
     */
    private boolean isArrowVisible = false;// Видимость стрелки
    private int arrowRotation = 0;// Значение поворота стрелки

    /**
     * isVisible and isSelected start false; only coordinates and state are set here.
     */
    public Cell(Vector2 cords, State state) {
        this.cords = cords;
        this.state = state;
    }

    public Vector2 getCords() {
        return cords;
    }

    public void setCords(Vector2 cords) {
        this.cords = cords;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Returns the flag set by setSelected.
     */
    public boolean isWayContain() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isArrowVisible() {
        return isArrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        isArrowVisible = arrowVisible;
    }

    public int getArrowRotation() {
        return arrowRotation;
    }

    public void setArrowRotation(int arrowRotation) {
        this.arrowRotation = arrowRotation;
    }
}
