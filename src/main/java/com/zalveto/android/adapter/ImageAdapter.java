/*
 * Shows an array of image paths as a plain RecyclerView list, one item_item_image row per entry,
 * each loaded through Image.displayImage after ImeiApp.getUrl resolves the path.
 */
package com.zalveto.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.util.Image;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageView> {

    /**
     * Public so callers can swap the array; getItemCount treats null as an empty list.
     */
    public String[] images;

    public ImageAdapter(String[] images) {
        this.images = images;
    }

    @NonNull
    @Override
    public ImageView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself, but the parent is still
        // passed so the row's layout params apply.
        return new ImageView(inflater.inflate(R.layout.item_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageView holder, int position) {
        String image = images[position];
        Image.displayImage(holder.imageView, ImeiApp.getUrl(image));
    }

    @Override
    public int getItemCount() {
        return images != null ? images.length : 0;
    }

    class ImageView extends RecyclerView.ViewHolder {

        android.widget.ImageView imageView;

        public ImageView(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

}
