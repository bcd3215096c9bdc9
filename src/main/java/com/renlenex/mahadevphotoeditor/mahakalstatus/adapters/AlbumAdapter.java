/*
 * Shows a scrolling list of image files given as local paths, one row per path, each row with a
 * thumbnail, a progress spinner and five tappable views. The caller loads paths through setItems
 * or setItemsSafely, which copy them into the adapter's own list and redraw every row.
 * onBindViewHolder tags each row's views with its path and asks the shared ImageLoader to fill the
 * thumbnail. Taps on any of the six views go through one listener, which hands the row position
 * and the tapped view to the ItemClickListener set with setOnItemClickListener.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * The adapter's own copy of the paths; callers replace its contents through the setters and
     * never share the list object.
     */
    private final ArrayList<String> items = new ArrayList<String>();
    private final String logTag = AlbumAdapter.class.getSimpleName();
    private final ImageLoader imageLoader;
    private ItemClickListener itemClickListener;

    public AlbumAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        items.clear();
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        try {
            // Every tappable view carries this row's path as its tag, so a click handler can read
            // the path from the view it receives.
            holder.layout.setTag(items.get(position));
            holder.setAsView.setTag(items.get(position));
            holder.downloadView.setTag(items.get(position));
            holder.shareView.setTag(items.get(position));
            holder.shareWhatsAppView.setTag(items.get(position));
            holder.shareInstagramView.setTag(items.get(position));
            // Holders are reused for other rows, so the previous thumbnail is cleared first;
            // otherwise the old picture would show until the new load finishes.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            // The spinner stays visible until the failed, complete or cancelled callback hides it.
            holder.progressBar.setVisibility(View.VISIBLE);

            AppLogger.log(logTag, "my_album_path:" + items.get(position));
            imageLoader.displayImage("file:///" + items.get(position), holder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        return new AlbumViewHolder(itemView);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemsSafely(ArrayList<String> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<String> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the position itself, so an item's id is tied to its row slot and not to its path.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout layout;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final TextView shareView;
        private final TextView shareWhatsAppView;
        private final TextView shareInstagramView;
        private final TextView setAsView;
        private final TextView downloadView;

        private AlbumViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_my_ideas);
            progressBar = view.findViewById(R.id.progress_bar_my_ideas);
            layout = view.findViewById(R.id.lay_my_ideas);
            // One listener serves all six views; the view passed to onClick tells the handler
            // which one was tapped.
            layout.setOnClickListener(clickListener);

            shareWhatsAppView = view.findViewById(R.id.img_share_whatup);
            shareWhatsAppView.setOnClickListener(clickListener);

            shareInstagramView = view.findViewById(R.id.img_share_instagram);
            shareInstagramView.setOnClickListener(clickListener);

            shareView = view.findViewById(R.id.img_share);
            shareView.setOnClickListener(clickListener);

            downloadView = view.findViewById(R.id.img_download);
            downloadView.setOnClickListener(clickListener);

            setAsView = view.findViewById(R.id.img_setimageas);
            setAsView.setOnClickListener(clickListener);
        }

        /**
         * An instance field initializer runs before the constructor body, so this listener already
         * exists when the constructor attaches it.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // During a layout change this can be RecyclerView.NO_POSITION (-1); the value is
                // passed to the listener unchanged.
                final int position = getBindingAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            }
        };
    }
}
