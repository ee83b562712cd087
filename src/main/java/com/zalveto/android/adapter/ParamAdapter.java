/*
 * Lists label/value pairs as two-column text rows. The rows are built either from a ready Param
 * array or from a string map, which is turned into one Param per entry.
 */
package com.zalveto.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.android.R;
import com.zalveto.android.model.Param;

import java.util.Map;

public class ParamAdapter extends RecyclerView.Adapter<ParamAdapter.ParamView> {

    private Param[] models;

    /**
     * The array is sized from map.size() and filled in the map's own key order, so a HashMap gives
     * no set row order; a map {Make=Acme, Model=X1} yields two rows labelled Make and Model.
     */
    public ParamAdapter(Map<String, String> map) {
        this.models = new Param[map.size()];

        int i = 0;
        for (String key : map.keySet()) {
            models[i] = new Param();
            models[i].label = key;
            models[i].value = map.get(key);
            i++;
        }
    }

    public ParamAdapter(Param[] models) {
        // The array is kept as given, so getItemCount and binding read its current contents.
        this.models = models;
    }

    @NonNull
    @Override
    public ParamView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ParamView(inflater.inflate(R.layout.layout_item_param, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ParamView holder, int position) {
        Param param = models[position];
        holder.tvName.setText(param.label);
        holder.tvValue.setText(param.value);
    }

    @Override
    public int getItemCount() {
        return models.length;
    }

    class ParamView extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvValue;

        public ParamView(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }

}
