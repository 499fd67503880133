/*
 * Lays out a maze level as a grid of square cells inside a RecyclerView and answers grid questions
 * for the game. The calls must come in this order: setLevel to take the grid size, then
 * initBoardSize to measure the root view once it is laid out, size the cells and attach the
 * adapter, then initLevel to parse the level into cells and hand them to that adapter. Cells are
 * kept as one flat list in row-major order, which both the grid layout manager (one span per
 * column) and getPositionInAdapter rely on. findEndPoint and getCordsBetween work out where a
 * straight slide stops and which cells it passes.
 */
package com.garmerex.maze.game.object.board;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.maze.adapters.BoardAdapter;
import com.garmerex.maze.game.LevelParser;
import com.garmerex.maze.game.object.Level;

import java.util.ArrayList;

public class Board {
    /**
     * Padding handed to the BoardAdapter constructor. It is read only when initRecyclerView first
     * creates the adapter, so a later change has no effect on the grid.
     */
    private int cellPaddingDp;
    /**
     * Side length of a square cell in pixels, set by calculateCellSizePx and used in every pixel
     * position this class derives.
     */
    private int cellSidePx;

    private Context context;
    private View rootView;// Корневой элемент
    private RecyclerView recyclerView; // Ссылка на recyclerView

    private int rootWidth;// Ширина рута в px
    private int rootHeight;// Высота рута в px

    private int width;// ширина поля в ячейках
    private int height;// высота поля в ячейках

    private Level level;// текущий уровень
    private ArrayList<Cell> cells; // массив ячеек поля
    private OnInitBoardCallbacks initBoardCallbacks;

    /**
     * Passed to the adapter both when it is created and on each initLevel, so set it before those
     * calls.
     */
    String gameMode = "";


    public Board(Context context, View rootView, RecyclerView recyclerView) {
        this.context = context;
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }


    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public OnInitBoardCallbacks getInitBoardCallbacks() {
        return initBoardCallbacks;
    }

    public void setInitBoardCallbacks(OnInitBoardCallbacks initBoardCallbacks) {
        this.initBoardCallbacks = initBoardCallbacks;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getCellPaddingDp() {
        return cellPaddingDp;
    }

    public void setCellPaddingDp(int cellPaddingDp) {
        this.cellPaddingDp = cellPaddingDp;
    }

    public int getCellSidePx() {
        return cellSidePx;
    }

    public void setCellSidePx(int cellSidePx) {
        this.cellSidePx = cellSidePx;
    }

    public int getRootWidth() {
        return rootWidth;
    }

    public void setRootWidth(int widthPx) {
        this.rootWidth = widthPx;
    }

    public int getRootHeight() {
        return rootHeight;
    }

    public void setRootHeight(int rootHeight) {
        this.rootHeight = rootHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ArrayList<Cell> getCells() {
        return cells;
    }

    public void setCells(ArrayList<Cell> cells) {
        this.cells = cells;
    }

    /**
     * Centres the grid in the root view: the left edge is half the root width minus half the grid
     * width in pixels. For a 1080 px root, 5 columns and 100 px cells that is 540 - 2.5 * 100 =
     * 290; the top edge is found the same way from the heights.
     */
    public Vector2 getTopLeftPosition() {
        int resWidth = getRootWidth();
        int resHeight = getRootHeight();

        int cntrX = resWidth / 2;
        int cntrY = resHeight / 2;

        int leftPosX = cntrX - (int) ((getWidth() / 2f) * getCellSidePx());
        int topPosY = cntrY - (int) ((getHeight() / 2f) * getCellSidePx());

        return new Vector2(leftPosX, topPosY);
    }

    /**
     * Takes a grid coordinate, not a list index, and returns the pixel centre of that cell
     * relative to the root, as the far edge of the cell minus half a side. With the left edge at
     * 290 and 100 px cells, column 0 gives 290 + 100 - 50 = 340.
     */
    public Vector2 getCenterOfCell(Vector2 adapterPosition) {
        Vector2 leftTopPos = getTopLeftPosition();

        int posX = leftTopPos.getX() + ((adapterPosition.getX() + 1) * getCellSidePx()) - getCellSidePx() / 2;
        int posY = leftTopPos.getY() + ((adapterPosition.getY() + 1) * getCellSidePx()) - getCellSidePx() / 2;

        return new Vector2(posX, posY);
    }

    /**
     * Sizes the board, creates the adapter and then calls back. When a root width is already
     * known, the callback runs at once and the cell sizing and adapter setup are skipped, so that
     * path relies on an earlier call having done them.
     */
    public void initBoardSize(OnInitBoardCallbacks callbacks) {
        // Global listener для initialize board size
        recyclerView.getItemAnimator().setChangeDuration(0);
        // Returning true consumes every touch, so the RecyclerView never scrolls or handles
        // touches itself.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Before the first layout pass the root reports a width of 0, so the size is read in a
        // global layout listener instead.
        if (rootWidth == 0) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call so that sizing and adapter setup run once, not on
                    // every later layout pass.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rootWidth = rootView.getWidth();
                    rootHeight = rootView.getHeight();

                    // The cell size must be known before initRecyclerView, which passes it to the
                    // new adapter.
                    calculateCellSizePx();
                    initRecyclerView();

                    if (callbacks != null)
                        callbacks.onSizeInit();
                }
            });

        } else {
            if (callbacks != null)
                callbacks.onSizeInit();
        }
    }

    /**
     * Picks the smaller of the per-cell width and height so the whole grid fits both ways,
     * truncated to whole pixels. A 1080 x 1920 root with a 10 x 12 grid gives 108 and 160, so
     * cells are 108 px. Needs width and height from setLevel first.
     */
    public int calculateCellSizePx() {
        float widthScaleFactor = rootWidth / (float) width;
        float heightScaleFactor = rootHeight / (float) height;

        if (widthScaleFactor < heightScaleFactor)
            cellSidePx = (int) widthScaleFactor;
        else
            cellSidePx = (int) heightScaleFactor;

        return cellSidePx;
    }

    /**
     * Parses the current level into cells, gives them to the adapter and fades the grid in over
     * 300 ms. The adapter is cast from the RecyclerView, so initRecyclerView must already have set
     * it. A null cell list is only logged and is still passed on.
     */
    public void initLevel() {
        cells = LevelParser.getCellListFromLevel(level);// Инициализация через массив класса Cell

        if (cells == null)
            Log.e("TRM", "init level NULL");// ячейки не инициализированы

        else
            Log.e("TRM", "init level OK");

        BoardAdapter adapter = ((BoardAdapter) recyclerView.getAdapter());
        adapter.setCells(cells);
        adapter.setGameMode(gameMode);
        adapter.notifyDataSetChanged();

        //////// plot initialize
        recyclerView.setAlpha(0f);
        recyclerView.animate()
                .alpha(1f)
                .setDuration(300).start();
    }

    /**
     * Called once the board's pixel size is known.
     */
    public interface OnInitBoardCallbacks {
        void onSizeInit();
    }

    /**
     * Creates the adapter and grid only once. A span count equal to the board width wraps the flat
     * cell list into rows, matching getPositionInAdapter.
     */
    private void initRecyclerView() {
        if (recyclerView.getAdapter() == null) {
            BoardAdapter adapter = new BoardAdapter(cellSidePx, cellPaddingDp, gameMode);
            GridLayoutManager layoutManager = new GridLayoutManager(context, width, RecyclerView.VERTICAL, false);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        }
    }


    // [Получение ячейки (Cell) по заданному вектору. Null при ошибке]
    public Cell getCell(Vector2 cords) {
        // Scans the list linearly, comparing each cell's coordinates with isEquals, so the cost
        // grows with the board size. A coordinate with no matching cell, such as one off the
        // board, also yields null, and findEndPoint reads that as the board edge.
        try {
            if (cells == null)
                return null;

            for (Cell cell : cells) {
                if (cell.getCords().isEquals(cords)) {
                    return cell;
                }
            }
        } catch (Exception e) {
            Log.e("TRM", "err in get cell");
        }

        Log.v("lol", "Выход за пределы поля");
        return null;
    }

    // [Валидация на попадание в поле]
    public boolean isInBoard(Vector2 cords) {
        // Valid coordinates run from 0 to width - 1 and from 0 to height - 1. Only the bounds are
        // checked, not whether a cell exists there.
        if (cords.getX() < 0 || cords.getX() >= width) return false;
        if (cords.getY() < 0 || cords.getY() >= height) return false;
        return true;
    }

    // [Получение позиции в адаптере по векторной позиции ячейки]
    public int getPositionInAdapter(Vector2 vector2) {
        // value start from 0
        int position = vector2.getY() * width + vector2.getX();
        // Row-major index: on a 5-wide board, (2, 3) maps to 3 * 5 + 2 = 17. There is no bounds
        // check, so an x at or past the width lands in a later row.
        return position;
    }

    /**
     * Slides from the start one step at a time along the gesture's axis. It stops on the cell
     * before a barrier, on the cell before the edge, or on the finish cell itself, whichever comes
     * first; cells in state none or start are passed through. It reads the board argument, not
     * this instance. From (1, 2) moving toRight with a barrier at (4, 2), it visits x = 2, 3, 4
     * and returns (3, 2).
     */
    public Vector2 findEndPoint(Board board, Vector2 startCordsPlace, GestureListener.Gesture direction) {
        // The direction sets exactly one axis flag. step is +1 toward larger indices and -1 toward
        // smaller, so toTop lowers y.
        int moveVertical = 0;
        int moveHorizontal = 0;
        int step = 0; // шаг перемещения

        if (direction == GestureListener.Gesture.toTop) {
            step = -1;
            moveVertical = 1;
        } else if (direction == GestureListener.Gesture.toBottom) {
            step = 1;
            moveVertical = 1;
        } else if (direction == GestureListener.Gesture.toLeft) {
            step = -1;
            moveHorizontal = 1;
        } else if (direction == GestureListener.Gesture.toRight) {
            step = 1;
            moveHorizontal = 1;
        }

        int xCur = startCordsPlace.getX();
        int yCur = startCordsPlace.getY();
        Cell targetCell = null; // Целевая ячейка

        while (true) {
            if (moveHorizontal != 0) {
                // A start that is already outside the columns is returned unchanged.
                if (xCur < 0 || xCur > (board.getWidth() - 1))
                    return new Vector2(xCur, yCur);

                xCur += step;
                targetCell = board.getCell(new Vector2(xCur, yCur));
                // No cell at the new position means the step left the board, so the move stops one
                // step back.
                if (targetCell == null)
                    return new Vector2(xCur - step, yCur);

                // Unlike a barrier, the finish is entered: the move stops on it.
                if (targetCell.getState() == Cell.State.finish)
                    return new Vector2(xCur, yCur); // Цель

                if (targetCell.getState() == Cell.State.barrier)
                    return new Vector2(xCur - step, yCur);
            }

            // Same rules as the horizontal branch, applied to rows.
            if (moveVertical != 0) {
                if (yCur < 0 || yCur > (board.getHeight() - 1))
                    return new Vector2(xCur, yCur);

                yCur += step;

                targetCell = board.getCell(new Vector2(xCur, yCur));
                if (targetCell == null)
                    return new Vector2(xCur, yCur - step);

                if (targetCell.getState() == Cell.State.finish)
                    return new Vector2(xCur, yCur); // Цель

                if (targetCell.getState() == Cell.State.barrier)
                    return new Vector2(xCur, yCur - step);
            }
        }
    }

    /**
     * Lists the cells from start toward end along one axis, including start and excluding end. If
     * the x values differ, the horizontal axis is used and the y difference is ignored; equal
     * points give an empty list. For (1, 2) to (4, 2) the difference is -3, so scale is +1 and the
     * result is (1, 2), (2, 2), (3, 2).
     */
    public ArrayList<Vector2> getCordsBetween(Vector2 startCords, Vector2 endCords) {
        ArrayList<Vector2> cordsRes = new ArrayList<>();

        // moveVertical is nonzero only when x is unchanged and moveHorizontal only when x differs,
        // so at most one of them is set.
        int moveVertical = (startCords.getX() - endCords.getX()) != 0 ? 0 : (startCords.getY() - endCords.getY());
        int moveHorizontal = moveVertical != 0 ? 0 : (startCords.getX() - endCords.getX());

        int distance = Math.abs(moveHorizontal != 0 ? moveHorizontal : moveVertical);
        int startFrom = moveHorizontal != 0 ? startCords.getX() : startCords.getY();

        // scale is the step toward the end: a negative difference (end larger) gives +1 and a
        // positive one gives -1. It is 0 only when the points coincide, and then distance is 0
        // too.
        int scale;
        if (moveHorizontal != 0) {
            scale = moveHorizontal < 0 ? 1 : -1;
        } else {
            if (moveVertical == 0)
                scale = 0;
            else
                scale = moveVertical < 0 ? 1 : -1;
        }

        for (int i = 0; i < distance; i++) {
            int pointAt = startFrom + i * scale;

            if (moveHorizontal != 0)
                cordsRes.add(new Vector2(pointAt, startCords.getY()));
            else
                cordsRes.add(new Vector2(startCords.getX(), pointAt));
        }

        return cordsRes;
    }

    /**
     * Copies the level's dimensions, which calculateCellSizePx, initRecyclerView and the
     * coordinate maths all read, so call this before initBoardSize.
     */
    public void setLevel(Level level) {
        this.level = level;
        width = level.getWidth();
        height = level.getHeight();
    }
}//// END CLASS
