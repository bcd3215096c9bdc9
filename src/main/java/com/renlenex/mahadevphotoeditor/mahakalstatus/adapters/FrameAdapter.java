/*
 * Shows frame images whose paths or URIs arrive as strings, loading each one asynchronously
 * through the supplied Universal Image Loader instance. Each row shows its own progress bar until
 * the load completes, fails or is cancelled. The list starts empty. setItems and clearItems
 * replace its contents and redraw every row with notifyDataSetChanged. Taps on a frame's image go
 * to the listener with the current binding position and the tapped view. ViewHolder is an inner,
 * non-static class, so its click handler reads the adapter's listener field as it is when the tap
 * happens.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {

    /**
     * Frame strings in display order. Each is handed unchanged to displayImage and also stored as
     * the image view's tag, so a caller can read it back from the view.
     */
    private final ArrayList<String> items;
    private final String logTag;
    private final ImageLoader imageLoader;
    private OnItemClickListener listener;

    public FrameAdapter(ImageLoader imageLoader) {
        logTag = FrameAdapter.class.getSimpleName();
        this.items = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it carries no identity of the frame; after setItems
        // the same id can belong to a different frame.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // A recycled holder may still show the previous row's bitmap. The tag is replaced, the
            // image cleared and the spinner shown before the new load starts, so the old frame
            // does not linger while the new one loads.
            holder.imageView.setTag(items.get(position));
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);
            AppLogger.log(logTag, "frame_path:" + items.get(position));
            // The complete, failed and cancelled callbacks all hide the spinner, and the started
            // callback shows it. The bar is therefore visible only while a load is in flight for
            // this holder.
            imageLoader.displayImage(items.get(position), holder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
            System.gc();
        } catch (Exception e) {
            AppLogger.logException(e);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The old frames are dropped before the new ones are added. If addAll throws, for example on a
     * null list, the exception is logged and notifyDataSetChanged still runs, leaving the adapter
     * empty.
     */
    public void setItems(ArrayList<String> frameList) {
        try {
            this.items.clear();
            this.items.addAll(frameList);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, so no frames are shown until setItems is called again.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The position is read at tap time with getBindingAdapterPosition, so it reflects inserts
         * or removals made after the row was bound.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getBindingAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(position, view);
                }
            }
        };
        private final ImageView imageView;
        private final ProgressBar progressBar;

        private ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_frame);
            // Only the image view has the click handler, so the view passed to the listener is
            // always that ImageView.
            imageView.setOnClickListener(clickListener);
            this.progressBar = view.findViewById(R.id.pg_bar_frame);
        }
    }
}
