/*
 * Shows a RecyclerView of texture images, each row backed by one string passed unchanged to the
 * injected ImageLoader as the image URI. The adapter holds its own string list, which setItems
 * replaces and clearItems empties, and both then call notifyDataSetChanged. Each row's container
 * is tagged with its string and is the one view that sends clicks, with the adapter position, to
 * the single listener.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureViewHolder> {
    /**
     * Each string acts as both the load URI and the container's tag. Duplicate strings give
     * separate rows with equal tags.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private final ImageLoader imageLoader;

    private TextureClickListener listener;

    public interface TextureClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * View Holder Object
     */
    class TextureViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final FrameLayout container;
        /**
         * Sends getAdapterPosition, possibly RecyclerView.NO_POSITION (-1), together with the
         * clicked view. Nothing is sent while the listener is null.
         */
        View.OnClickListener clickListener = view -> {
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onItemClick(position, view);
            }
        };

        /**
         * Only the container is made clickable. The ids must exist in item_texture, since
         * findViewById returns null for a missing id.
         */
        TextureViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.lay_texture);
            this.imageView = view.findViewById(R.id.img_texture);
            this.progressBar = view.findViewById(R.id.progress_bar_texture);
            this.container.setOnClickListener(clickListener);
        }
    }

    public TextureAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public TextureViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_texture, viewGroup, false);
        return new TextureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextureViewHolder holder, int position) {
        try {
            // The tag lets a click handler get the texture's string from the clicked container.
            holder.container.setTag(items.get(position));
            // Resource 0 followed by a null bitmap clears a recycled holder's old image. No
            // default image is shown while the new one loads.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            // Showing the bar before the request ensures it is visible during the load. The
            // listener hides it on completion, failure or cancellation.
            holder.progressBar.setVisibility(View.VISIBLE);
            // Every entry, null or empty included, goes to the loader unchanged. All callbacks
            // except onLoadingStarted hide the progress bar.
            imageLoader.displayImage(items.get(position), holder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Exceptions while binding are only printed, and the holder keeps whatever it had been
            // set to up to that point.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(TextureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever entries before a texture are added
        // or removed.
        return position;
    }

    /**
     * Set Items
     */
    public void setItems(ArrayList<String> newItems) {
        // Clear first, then copy the references in, so the list matches newItems at this moment
        // and ignores its later changes.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Clear Items
     */
    public void clearItems() {
        // The adapter shows no rows after this until setItems supplies new strings.
        items.clear();
        notifyDataSetChanged();
    }
}
