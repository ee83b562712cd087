/*
 * Binds Blog models into cards of the news-item layout inside a ProgressAdapter list, and opens
 * BlogActivity for the tapped entry. The base class supplies the context, the model for each
 * position and the row layout through getItemLayout. bindRealViewHolder then fills a BlogView,
 * whose widget references are looked up once when the holder is built.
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
import com.zalveto.android.activity.BlogActivity;
import com.zalveto.android.model.Blog;
import com.zalveto.android.util.Image;
import com.zalveto.android.view.ProgressAdapter;

public class BlogAdapter extends ProgressAdapter<Blog, BlogAdapter.BlogView> {

    public BlogAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout() {
        // Resource handed to the ProgressAdapter base; it must contain every id that BlogView
        // looks up, or those fields stay null.
        return R.layout.item_news_item;
    }

    @Override
    public void bindRealViewHolder(BlogView holder, int position) {
        final Blog model = getModel(position);

        // The stored image value is turned into a full address by ImeiApp.getUrl before it is
        // loaded.
        Image.displayImage(holder.ivImage, ImeiApp.getUrl(model.image));
        holder.tvDescription.setText(model.description);
        holder.tvTitle.setText(model.title);
        holder.tvDate.setText(model.date);

        // model is final so the listener keeps this row's own Blog; each rebind replaces the
        // previous listener, so a recycled card opens its current entry.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlogActivity.class);
                // BlogActivity receives the entry's id under the key "id".
                intent.putExtra("id", model.id);
                mContext.startActivity(intent);
            }
        });
    }

    class BlogView extends RecyclerView.ViewHolder {

        CardView layout;
        ImageView ivImage;
        TextView tvTitle;
        TextView tvDate;
        TextView tvDescription;

        public BlogView(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivImage = itemView.findViewById(R.id.iv_image);

            layout = itemView.findViewById(R.id.layout_container);
        }
    }
}
