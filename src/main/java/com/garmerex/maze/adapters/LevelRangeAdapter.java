package com.garmerex.maze.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.maze.R;
import com.garmerex.maze.game.object.LevelRange;
import com.garmerex.maze.utils.ClickListener;

import java.util.ArrayList;

/**
 * This is a raw Adapter. Each row shows one range's move count and its completed/total level
 * count.
 */
public class LevelRangeAdapter extends RecyclerView.Adapter {

    private ArrayList<LevelRange> levelRanges = new ArrayList<>();
    private ClickListener clickListener;

    public ArrayList<LevelRange> getLevelRanges() {
        return levelRanges;
    }

    /**
     * The list is kept by reference, not copied. The caller must notify the adapter after changing
     * it.
     */
    public void setLevelRanges(ArrayList<LevelRange> levelRanges) {
        this.levelRanges = levelRanges;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_level_range, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Context context = vh.itemView.getContext();

        LevelRange levelRange = levelRanges.get(position);

        // For example, a moves count of 12 gives "12 " followed by the localised moves string.
        String movesCountMeas = String.valueOf(levelRange.getMovesCount());
        String moves = context.getString(R.string.moves);
        movesCountMeas += " " + moves;
        vh.movesCountText.setText(movesCountMeas);

        // For example, 3 completed of 20 levels shows "3/20".
        String levelCount = String.valueOf(levelRange.getCompletedLevelCount()) + "/" + String.valueOf(levelRange.getCommonLevelCount());
        vh.levelCountText.setText(levelCount);
    }

    @Override
    public int getItemCount() {
        return levelRanges.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView levelCountText, movesCountText;
        ConstraintLayout button;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            movesCountText = itemView.findViewById(R.id.movesCount);
            levelCountText = itemView.findViewById(R.id.levelCount);
            button = itemView.findViewById(R.id.button);
            // The listener is read at click time, so it may be set after holders exist. A null
            // listener ignores clicks.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The button view is passed, not the row. getAdapterPosition returns -1
                        // while the row is being removed or updates are pending.
                        clickListener.onClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }
}
