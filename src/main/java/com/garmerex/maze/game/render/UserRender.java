/*
 * Places and animates the player's view over the board. setToCell snaps the player to a cell: it
 * sizes the root layout from the board's cell side and padding, then positions it by the cell's
 * centre. moveTo slides the root in fixed pixel steps posted on the animation loop, reports each
 * cell it passes to the listener, and ends with setToCell. isUserMoving acts as a lock between
 * them: it is set while a slide runs and cleared only after the final snap.
 */
package com.garmerex.maze.game.render;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.game.object.Player;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.Vector2;
import com.garmerex.maze.utils.ScreenUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class UserRender {

    private Board board;
    private Player player;

    private OnUserListener userListener;

    private final boolean USE_ANIMATOR = false;
    private final int shadowPaddingDp = 7;
    private boolean isUserMoving = false;

    public UserRender(Board board, Player player){
        this.board = board;
        this.player = player;
    }

    public OnUserListener getUserListener() {
        return userListener;
    }

    public void setUserListener(OnUserListener userListener) {
        this.userListener = userListener;
    }


    public boolean isUserMoving() {
        return isUserMoving;
    }

    public void setUserMoving(boolean userMoving) {
        isUserMoving = userMoving;
    }

    /**
     * Places the view at the player's current cell without calling onMoveFinished.
     */
    public void init() {
        setToCell(player.getCords(),false);
    }


    private void setToCell(Vector2 newCords){
        setToCell(newCords,true);
    }

    /**
     * The start position is taken before setCords, so onMoveFinished gets both ends, and the
     * listener runs before the view moves. For example, a 50 px cell side with 10 px padding gives
     * a 70 px square root.
     */
    private void setToCell(Vector2 newCords,boolean isNotify){

        Vector2 oldCords = new Vector2(player.getCords());
        player.setCords(newCords);

        if(userListener != null && isNotify){
            userListener.onMoveFinished(oldCords,newCords);
        }

        ImageView user = player.getUserCell();
        ConstraintLayout root =  player.getRoot();
        int paddingPx = ScreenUtils.dpToPx(board.getCellPaddingDp());
        user.setPadding(paddingPx,paddingPx,paddingPx,paddingPx);
        user.getLayoutParams().width = board.getCellSidePx();
        user.getLayoutParams().height = board.getCellSidePx();

        int sizePx = board.getCellSidePx() + paddingPx * 2;
        root.getLayoutParams().width = sizePx;
        root.getLayoutParams().height = sizePx;

        Vector2 topLeftVector2 = getTopLeftOfCell(player.getCords(),sizePx);

        root.setX(topLeftVector2.getX());
        root.setY(topLeftVector2.getY());

    }

    /**
     * Shifts the cell centre back by half the side. For example, centre (100,60) with side 40
     * gives (80,40).
     */
    private Vector2 getTopLeftOfCell(Vector2 cords,int sideCell){
        Vector2 cellCords = board.getCenterOfCell(cords);
        int x = cellCords.getX() - sideCell/2;
        int y = cellCords.getY() - sideCell/2;
        return new Vector2(x,y);
    }

    private Vector2 getRootPosition(){
        ConstraintLayout root = player.getRoot();
        return new Vector2(((int)root.getX()),((int)root.getY()));
    }

    /**
     * Calls made while a move runs, or aimed at the current cell, return at once.
     */
    public void moveTo(Vector2 cordsEndWays){


        if(isUserMoving){
            return;
        }

        int differentX = player.getCords().getX() - cordsEndWays.getX();
        int differentY = player.getCords().getY() - cordsEndWays.getY();

        // Ten milliseconds per cell, so a slide from x=2 to x=5 lasts 30 ms.
        int duration = (Math.abs(differentX) + Math.abs(differentY))*10;

        if(duration == 0){
            return;
        }

        ConstraintLayout layout = player.getRoot();

        if(userListener != null){
            userListener.onStartMove();
        }
        isUserMoving = true;
        int finalStepDirection;
        // The sum of both differences is used as the cell count. For a move along x only,
        // differentY is 0, so the sum equals the x distance.
        int paths = differentX+differentY;
        int countOfCellsFinal = Math.abs(paths);
        AtomicInteger countCellsAtomic = new AtomicInteger(Math.abs(paths));
        AtomicInteger animDurationAtomic = new AtomicInteger(duration);
        Vector2 topLeft = getTopLeftOfCell(cordsEndWays,player.getRoot().getWidth());
        Vector2 rootLeft = getRootPosition();
        int repeatInterval = 5;
        int stepsCount = duration / repeatInterval;
        float[] stepSizePx = new float[]{0};

        // With a 5 ms interval, the 30 ms example gives 6 steps, each one sixth of the pixel gap
        // between the root's current left edge and the target's. The direction is +1 when the
        // target coordinate is larger.
        if(differentX != 0){
            finalStepDirection = differentX < 0 ? 1 : -1;
            stepSizePx[0] = (float) Math.abs(topLeft.getX() - rootLeft.getX()) / stepsCount;
        }else if(differentY != 0){
            finalStepDirection = differentY < 0 ? 1 : -1;
            stepSizePx[0] = (float) Math.abs(topLeft.getY() - rootLeft.getY()) / stepsCount;
        }else{
            finalStepDirection = 0;
        }

        // Reports one cell per run, offset by the number of runs already made. Because the player
        // cords stay at the start until setToCell, the x=2 to x=5 example reports x=2, 3 and 4.
        Runnable cellCordsRunnable = new Runnable() {
            @Override
            public void run() {
                Vector2 nextCords = null;
                if(differentX != 0){
                    int newX = player.getCords().getX() + (countOfCellsFinal - countCellsAtomic.get()) * finalStepDirection;
                    nextCords = new Vector2(newX,player.getCords().getY());
                }else{
                    int newY = player.getCords().getY() + (countOfCellsFinal - countCellsAtomic.get()) * finalStepDirection;
                    nextCords = new Vector2(player.getCords().getX(),newY);
                }
                if(userListener!=null){
                    userListener.onMoveCords(new Vector2(nextCords));
                }
                countCellsAtomic.decrementAndGet();
            }
        };

        // Runs every 5 ms. When the remaining time is a multiple of 10, it queues a cell report,
        // then moves the root one step. In the example this happens at 30, 20 and 10 ms left. At 0
        // the view snaps to the end cell, onMoveFinished fires while isUserMoving is still true,
        // and then the lock is released.
        Runnable stepsRunnable = new Runnable() {
            @Override
            public void run() {
                if(animDurationAtomic.get() % 10 == 0){
                    layout.postOnAnimation(cellCordsRunnable);
                }
                animDurationAtomic.addAndGet(-repeatInterval);
                ConstraintLayout root = player.getRoot();
                if(differentX != 0){
                    root.setX(root.getX() + stepSizePx[0] * finalStepDirection);
                }else if(differentY != 0){
                    root.setY(root.getY() + stepSizePx[0] * finalStepDirection);
                }
                if(animDurationAtomic.get() > 0){
                    layout.postOnAnimationDelayed(this,repeatInterval);
                }else{
                    setToCell(cordsEndWays);
                    isUserMoving = false;
                }
            }
        };

        layout.postOnAnimation(stepsRunnable);

    }

    /**
     * onStartMove fires before the slide, onMoveCords once per cell passed, and onMoveFinished
     * only after the final snap of a move, never from init.
     */
    public interface OnUserListener{
        void onMoveFinished(Vector2 oldCords,Vector2 newCords);
        void onStartMove();

        void onMoveCords(Vector2 nextCords);
    }


}
