package com.garmerex.maze.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.maze.R;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.game.object.board.Cell;
import com.garmerex.maze.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * This is a raw Adapter, so holders arrive as RecyclerView.ViewHolder and are cast back to
 * ViewHolder.
 */
public class BoardAdapter extends RecyclerView.Adapter {

    private int cellSidePx;
    private int cellPaddingDp;
    private String gameMode = "";

    private ArrayList<Cell> cells = new ArrayList<>();

    public BoardAdapter(int cellSidePx, int cellPaddingDp, String gameMode) {
        this.cellSidePx = cellSidePx;
        this.cellPaddingDp = cellPaddingDp;
        this.gameMode = gameMode;
    }

    public ArrayList<Cell> getCells() {
        return cells;
    }

    /**
     * The list is kept by reference, not copied, and no change is signalled. The caller must
     * notify the adapter after replacing or editing it.
     */
    public void setCells(ArrayList<Cell> cells) {
        this.cells = cells;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_board, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // Every cell is a square of cellSidePx pixels. The padding is given in dp and converted
        // here.
        vh.root.getLayoutParams().width = cellSidePx;
        vh.root.getLayoutParams().height = cellSidePx;
        int paddingPx = ScreenUtils.dpToPx(cellPaddingDp);
        vh.root.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Cell cell = cells.get(position);
        Resources res = vh.itemView.getResources();

        // gameMode must not be null because equals is called on it. Paint mode sets only the cell
        // colour and visibility and returns early, so exit and arrow are never touched in this
        // branch.
        if (gameMode.equals(Level.LEVEL_MODE_PAINT)) {
            //=========cell==========
            if (cell.isWayContain() == true) {
                vh.cell.setColorFilter(res.getColor(R.color.colorIsWayContain));
            } else {
                vh.cell.setColorFilter(res.getColor(R.color.colorCellBoard));
            }
            //=========barrier========
            if (cell.getState() == Cell.State.barrier) {
                // GONE removes the barrier's image from the layout entirely.
                vh.cell.setVisibility(View.GONE);
            } else {
                vh.cell.setVisibility(View.VISIBLE);
            }
            return;
        }

        //=========cell==========
        if (cell.getState() == Cell.State.barrier && cell.isVisible() == true) {
            vh.cell.setColorFilter(res.getColor(android.R.color.white));
        } else {
            if (cell.isWayContain() == true) {
                vh.cell.setColorFilter(res.getColor(R.color.colorIsWayContain));
            } else {
                vh.cell.setColorFilter(res.getColor(R.color.colorCellBoard));
            }
        }

        //=========exit==========
        if (cell.getState() == Cell.State.finish) {
            // INVISIBLE keeps the icon's space, so the cell layout does not shift between finish
            // and ordinary cells.
            vh.exit.setVisibility(View.VISIBLE);
        } else {
            vh.exit.setVisibility(View.INVISIBLE);
        }

        //=========arrow=========
        if (cell.isArrowVisible() == true) {
            vh.arrow.setVisibility(View.VISIBLE);
            vh.arrow.setRotation(cell.getArrowRotation());
        } else {
            vh.arrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root;
        ImageView cell, exit, arrow;

        public ViewHolder(View itemView) {
            super(itemView);

            cell = itemView.findViewById(R.id.cell);
            exit = itemView.findViewById(R.id.exit);
            arrow = itemView.findViewById(R.id.arrow);
            root = itemView.findViewById(R.id.root);

        }
    }
}
