/*
 * Binds LostItem records into horizontal cards in a ProgressAdapter list and opens
 * LostItemActivity for the tapped record. Each card shows the nested item's image, a formatted
 * name and a location line. Each LostItem carries its Item in model.item, so the image and name
 * come from there, while region and country come from the record itself.
 */
package com.zalveto.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.activity.LostItemActivity;
import com.zalveto.android.model.LostItem;
import com.zalveto.android.util.Image;
import com.zalveto.android.view.ProgressAdapter;

public class LostItemAdapter extends ProgressAdapter<LostItem, LostItemAdapter.ItemView> {

    public LostItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_horizontal_item;
    }

    @Override
    public void bindRealViewHolder(ItemView holder, int position) {
        final LostItem model = getModel(position);

        // model.item must be set, because its image, make and model are read directly.
        Image.displayImage(holder.image, ImeiApp.getUrl(model.item.image));
        // The item_name format string gets make and model as its two arguments; the location line
        // below passes region and country to the same format.
        holder.tvName.setText(String.format(mContext.getResources().getString(R.string.item_name), model.item.make, model.item.model));
        holder.tvLocation.setText(String.format(mContext.getResources().getString(R.string.item_name), model.region, model.country));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LostItemActivity.class);
                // The LostItem record's own id is passed, not the nested item's.
                intent.putExtra("id", model.id);
                mContext.startActivity(intent);
            }
        });
    }

    class ItemView extends RecyclerView.ViewHolder {

        TextView tvType;
        ImageView image;
        TextView tvName;
        TextView tvLocation;
        CardView layout;

        public ItemView(View view) {
            super(view);

            image = view.findViewById(R.id.iv_item);
            tvName = view.findViewById(R.id.tv_name);
            tvLocation = view.findViewById(R.id.tv_location);

            layout = view.findViewById(R.id.layout_item);
        }
    }
}
