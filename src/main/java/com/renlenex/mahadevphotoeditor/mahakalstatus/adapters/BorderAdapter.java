/*
 * Lists border images given as URIs, one row per URI with a thumbnail and a progress spinner.
 * setItems copies the URIs and redraws every row; clearItems empties the list. Binding tags the
 * row's layout with its URI and starts an ImageLoader load whose callbacks hide the spinner. A tap
 * on the layout reports the row position and the tapped view to the registered ItemClickListener.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderViewHolder> {


    /**
     * The adapter's own copy of the URIs; callers change it only through setItems and clearItems.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private ItemClickListener itemClickListener;

    public BorderAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onBindViewHolder(final BorderViewHolder holder, final int position) {
        try {
            // The layout is the click target, so the URI is tagged on it for the click handler to
            // read.
            holder.layout.setTag(items.get(position));
            // A recycled holder may still hold another border, so the image is cleared before
            // loading.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);

            // The value is passed to the loader unchanged and must already be a loadable URI.
            imageLoader.displayImage(items.get(position), holder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Every terminal callback hides the spinner, so it does not stay up after a
                    // failure or cancellation.
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public BorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_border, parent, false);
        return new BorderViewHolder(itemView);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<String> items) {
        // Unlike the other adapters' setters there is no try here, so a null list throws to the
        // caller after the clear.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is tied to the slot and not to the border.
        return position;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    class BorderViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout layout;
        private final ImageView imageView;
        private final ProgressBar progressBar;

        BorderViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.lay_border);
            imageView = view.findViewById(R.id.img_border);
            progressBar = view.findViewById(R.id.progress_bar_border);
            layout.setOnClickListener(clickListener);
        }

        /**
         * Initialized before the constructor body runs, so the layout receives a listener that is
         * not null.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Can be RecyclerView.NO_POSITION (-1) during a layout change; it is passed on
                // without a check.
                final int position = getBindingAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            }
        };
    }
}
