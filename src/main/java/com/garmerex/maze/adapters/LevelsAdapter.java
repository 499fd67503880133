package com.garmerex.maze.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.maze.R;
import com.garmerex.maze.game.object.Level;
import com.garmerex.maze.utils.ClickListener;

import java.util.ArrayList;

public class LevelsAdapter extends RecyclerView.Adapter {

    private ArrayList<Level> levels = new ArrayList<>();
    private ClickListener clickListener;

    public ArrayList<Level> getLevels() {
        return levels;
    }

    /**
     * The list is kept by reference, not copied. The caller must notify the adapter after changing
     * it.
     */
    public void setLevels(ArrayList<Level> levels) {
        this.levels = levels;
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_level, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Resources res = vh.itemView.getResources();
        Level level = levels.get(position);

        // Level numbers are zero-based, and one is added for display, so number 0 shows "1".
        vh.number.setText(String.valueOf(level.getNumber() + 1));

        //========lock=========
        if (level.isOpen() == false) {
            vh.lock.setVisibility(View.VISIBLE);
        }

        if (level.isOpen() == true) {
            vh.lock.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView number;
        ImageView lock;

        public ViewHolder(View itemView) {
            super(itemView);

            number = itemView.findViewById(R.id.numberLvl);
            lock = itemView.findViewById(R.id.lock);

            // A click anywhere on the row counts. The position may be -1 if the row is being
            // removed.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(itemView, getAdapterPosition());
                }
            });
        }
    }
}
