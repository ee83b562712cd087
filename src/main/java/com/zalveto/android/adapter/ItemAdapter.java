/*
 * Binds Item models into card rows for a ProgressAdapter list, showing an image, the category, the
 * identifier, a make-and-model name and a status icon. Tapping a card opens ItemViewActivity for
 * that item. The base class supplies the context, the layout through getItemLayout and the model
 * for each position. ItemView caches the widget references once per holder.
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
import com.zalveto.android.activity.ItemViewActivity;
import com.zalveto.android.model.Item;
import com.zalveto.android.util.Image;
import com.zalveto.android.view.ProgressAdapter;

public class ItemAdapter extends ProgressAdapter<Item, ItemAdapter.ItemView> {

    public ItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_item;
    }

    @Override
    public void bindRealViewHolder(ItemView holder, int position) {
        final Item model = getModel(position);

        Image.displayImage(holder.image, ImeiApp.getUrl(model.image));
        holder.tvCategory.setText(model.category);
        holder.tvId.setText(model.identifier);
        // Plain concatenation: make "Acme" and model "X1" give "Acme X1", and a null part prints
        // as "null".
        holder.tvName.setText(model.make + " " + model.model);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ItemViewActivity.class);
                // ItemViewActivity receives the item's id under the key "id".
                intent.putExtra("id", model.id);
                mContext.startActivity(intent);
            }
        });
        // Present shows a check, lost or stolen shows an error icon, and unknown or reported-found
        // shows a warning; any other status value leaves ivStatus as it was.
        switch (model.status) {
            case Item.STATUS_PRESENT:
                holder.ivStatus.setImageResource(R.drawable.ic_checked);
                break;
            case Item.STATUS_LOST:
            case Item.STATUS_STOLEN:
                holder.ivStatus.setImageResource(R.drawable.ic_status_error);
                break;
            case Item.STATUS_UNKNOWN:
            case Item.STATUS_REPORTED_FOUND:
                holder.ivStatus.setImageResource(R.drawable.ic_status_warning);
                break;
        }

    }

    class ItemView extends RecyclerView.ViewHolder {

        CardView layout;
        ImageView image;
        TextView tvCategory;
        TextView tvName;
        TextView tvId;
        ImageView ivStatus;

        public ItemView(View view) {
            super(view);

            // The card itself is the click target set during binding.
            layout = view.findViewById(R.id.cv_item);
            image = view.findViewById(R.id.iv_image);
            tvCategory = view.findViewById(R.id.tv_category);
            tvName = view.findViewById(R.id.tv_model);
            tvId = view.findViewById(R.id.tv_id);
            ivStatus = view.findViewById(R.id.iv_status);
        }
    }
}
