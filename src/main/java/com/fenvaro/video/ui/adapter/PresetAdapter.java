/*
 * Lists preset names as tappable text rows and paints the row whose text equals the current preset
 * with the accent color. The current name is fixed at construction. A tap reports only the adapter
 * position to OnPresetItemClickListener. Nothing in the adapter changes current or refreshes rows,
 * so the highlight never moves by itself.
 */
package com.fenvaro.video.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.R;

import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    private List<String> presetList;
    private String current;
    private OnPresetItemClickListener onPresetItemClickListener;

    public PresetAdapter(List<String> presetList, String current) {
        this.presetList = presetList;
        this.current = current;
    }

    @Override
    public int getItemCount() {
        return presetList.size();
    }

    public void setOnPresetItemClickListener(OnPresetItemClickListener onPresetItemClickListener) {
        this.onPresetItemClickListener = onPresetItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
        holder.presetTextView.setText(presetList.get(position));
        // The match is by string equality, so every row with the same text as current is
        // highlighted, and a null current matches no row.
        if (presetList.get(position).equals(current)) {
            holder.presetTextView.setBackgroundResource(R.color.colorAccent);
        } else {
            // The alpha byte of this color is zero, so a non-matching row gets a fully transparent
            // background. Setting it explicitly also clears an accent left on a recycled row.
            holder.presetTextView.setBackgroundColor(0x00009fff);
        }
    }

    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, parent, false);
        return new PresetViewHolder(view);
    }

    public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView presetTextView;

        public PresetViewHolder(@NonNull View itemView) {
            super(itemView);
            presetTextView = itemView.findViewById(R.id.tv_preset);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onPresetItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
                // removed or before layout, and the listener receives whatever value it returns.
                onPresetItemClickListener.onPresetItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnPresetItemClickListener {
        void onPresetItemClick(int position);
    }
}
