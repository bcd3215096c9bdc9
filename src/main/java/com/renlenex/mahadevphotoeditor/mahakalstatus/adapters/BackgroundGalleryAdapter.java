/*
 * Shows a grid or list of gallery images, one per URI, each as a thumbnail with a progress spinner
 * over it. setItems copies the URIs into the adapter and redraws every row, and clearItems empties
 * it. Binding tags the image view itself with its URI and starts an ImageLoader load. The image
 * view is also the click target, so the view handed to the ItemClickListener is the one whose tag
 * holds the URI.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class BackgroundGalleryAdapter extends RecyclerView.Adapter<BackgroundGalleryAdapter.BackgroundGalleryViewHolder> {


    /**
     * The adapter's own copy of the URIs; setItems and clearItems are the only places that change
     * it.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private ItemClickListener itemClickListener;

    public BackgroundGalleryAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onBindViewHolder(final BackgroundGalleryViewHolder holder, final int position) {
        try {
            // The image view is both the tag holder and the click target, so a handler can read
            // the URI straight from the clicked view.
            holder.imageView.setTag(items.get(position));
            // Clears whatever a recycled holder last showed before the new load begins.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);

            // The value goes to the loader exactly as stored, so each entry must be a URI the
            // loader can fetch.
            imageLoader.displayImage(items.get(position), holder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Any ending of the load, whether failure, completion or cancellation, hides
                    // the spinner.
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
    public BackgroundGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backgrounds_gallery, parent, false);
        return new BackgroundGalleryViewHolder(itemView);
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
        try {
            this.items.clear();
            // A null list throws here, after the clear; the trace is printed, the redraw is
            // skipped and the list is left empty.
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems() {
        try {
            // The clear and the redraw share one try, so an exception in the redraw is printed
            // instead of passed to the caller.
            items.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids describe slots and not URIs.
        return position;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    class BackgroundGalleryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ProgressBar progressBar;

        BackgroundGalleryViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_backgrounds_gallery);
            // Runs after the field initializer, so clickListener is already set when attached
            // here.
            imageView.setOnClickListener(clickListener);
            progressBar = view.findViewById(R.id.pg_bar_backgrounds_gallery);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Can be RecyclerView.NO_POSITION during a layout pass; it is forwarded as is.
                final int position = getBindingAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            }
        };
    }
}
