/*
 * Keeps the board's RecyclerView in step with cell state. It changes visibility and selection
 * flags on the Board's cells, then tells the adapter what to redraw: either one item, found
 * through getPositionInAdapter, or the whole set at once.
 */
package com.garmerex.maze.game.render;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.maze.game.object.Player;
import com.garmerex.maze.game.object.board.Board;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.game.object.board.Vector2;

import java.util.ArrayList;

public class BoardRender {

    private Board board;
    private Player player;

    public BoardRender(Board board, Player player){
        this.board = board;
        this.player = player;
    }

    /**
     * Reveals barrier cells among the four orthogonal neighbours of cords, in the order (0,-1),
     * (1,0), (0,1), (-1,0). For cords (0,0), the first and last neighbours fail isInBoard and are
     * skipped.
     */
    public void showBarriersAroundCell(Vector2 cords){

        int offsets[][] = new int[][]{
                {0,-1},{1,0},
                {0,1},{-1,0}
        };

        RecyclerView.Adapter adapter = board.getRecyclerView().getAdapter();

        for(int i = 0; i < 4; i++){

            int offsetX = offsets[i][0];
            int offsetY = offsets[i][1];

            int neighbourX = cords.getX() + offsetX;
            int neighbourY = cords.getY() + offsetY;
            Vector2 neighbour = new Vector2(neighbourX,neighbourY);

            if(board.isInBoard(neighbour)){

                Cell cell = board.getCell(neighbour);
                if(cell.getState() == Cell.State.barrier){
                    // The old flag is kept so that only a barrier that was hidden causes a redraw.
                    // With no adapter the flag still changes, but nothing is notified.
                    boolean visible = cell.isVisible();
                    cell.setVisible(true);
                    if(!visible && adapter != null){
                        adapter.notifyItemChanged(board.getPositionInAdapter(cell.getCords()));
                    }
                }
            }
        }
    }

    /**
     * Redraws every item. With no adapter it only logs.
     */
    public void update(){
        RecyclerView.Adapter adapter = board.getRecyclerView().getAdapter();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }else{
            Log.v("lol","adapter == null WTF????");
        }
    }

    public void updateCell(Vector2 cords){
        RecyclerView.Adapter adapter = board.getRecyclerView().getAdapter();
        if(adapter != null){
            adapter.notifyItemChanged(board.getPositionInAdapter(cords));
        }else{
            Log.v("lol","adapter == null WTF????");
        }
    }

    /**
     * Clears the flags only and does not notify the adapter, so the caller must refresh
     * afterwards, for example with update.
     */
    public void clearSelections() {
        for(int i = 0; i < board.getCells().size(); i++){
            board.getCells().get(i).setSelected(false);
        }
    }

    /**
     * Path points for which getCell returns null are skipped. Like clearSelections, this leaves
     * redrawing to the caller.
     */
    public void setSelection(ArrayList<Vector2> path) {

        for(int i = 0; i < path.size(); i++){
            Cell cell = board.getCell(path.get(i));
            Log.e("TMZ","set sel = " + path.get(i).getX() + "x"+path.get(i).getY());
            if(cell != null){
                cell.setSelected(true);
            }
        }

    }

    /**
     * Makes every hidden cell visible whatever its state, and refreshes each such cell one at a
     * time through updateCell.
     */
    public void showAllBarriers() {
        for(Cell cell: board.getCells()){
            if(!cell.isVisible()){
                cell.setVisible(true);
                updateCell(cell.getCords());
            }
        }
    }
}
