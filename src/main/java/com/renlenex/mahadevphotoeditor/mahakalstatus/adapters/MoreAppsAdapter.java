/*
 * Shows a list of app icons, reshuffled into a new random order on every setItems call. Icons load
 * through Universal Image Loader with a per-row spinner. Binding is handed to the inner
 * ViewHolder.bind. A tap passes the MoreAppData at the tapped position, not the position itself,
 * and that item is looked up in the same shuffled list that drives the display. The adapter is
 * typed to RecyclerView.ViewHolder, but onCreateViewHolder only ever creates the inner ViewHolder,
 * so the cast in onBindViewHolder always holds.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MoreAppData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String logTag;
    /**
     * Apps in their current shuffled order. Display and click lookup both read this list, so a
     * tapped icon maps to the app drawn there.
     */
    private final ArrayList<MoreAppData> items;
    private final ImageLoader imageLoader;
    private OnItemClickListener listener;

    public MoreAppsAdapter(ImageLoader imageLoader) {
        this.logTag = MoreAppsAdapter.class.getSimpleName();
        this.items = new ArrayList<>();
        this.items.clear();
        this.imageLoader = imageLoader;
    }

    /**
     * The caller's elements are copied before shuffling, so only this adapter's copy is reordered.
     * With three apps A, B, C, one call might show B, C, A and the next C, A, B.
     */
    public void setItems(ArrayList<MoreAppData> moreAppsList) {
        try {
            items.clear();
            items.addAll(moreAppsList);
            Collections.shuffle(items);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the list and redraws, so no icons are shown.
     */
    public void clearItems() {
        try {
            items.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_apps, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {

        void onItemClick(MoreAppData moreAppData);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which after a shuffle belongs to a different app.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getBindingAdapterPosition();
                if (listener != null) {
                    // The item is fetched from the list at tap time, so after a reshuffle the
                    // listener gets the app now at that position.
                    listener.onItemClick(items.get(position));
                }
            }
        };
        private final ImageView imageView;
        private final ProgressBar progressBar;

        private ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_more_app);
            // Only the icon takes taps, and the listener gets the data object rather than the
            // view.
            this.imageView.setOnClickListener(clickListener);
            this.progressBar = view.findViewById(R.id.pg_bar_sponsored_app);
        }

        /**
         * The argument is cast to MoreAppData. Its icon URL goes to displayImage as is, without
         * passing through RequestHelper.
         */
        private void bind(Object obj) {
            final MoreAppData moreAppData = (MoreAppData) obj;
            // The image is cleared and the spinner shown first, so a recycled holder does not keep
            // the previous app's icon while the new one loads.
            this.imageView.setImageResource(0);
            this.imageView.setImageBitmap(null);
            this.progressBar.setVisibility(View.VISIBLE);
            AppLogger.log(logTag, "app_icon_url:" + moreAppData.app_icon_url);
            imageLoader.displayImage(moreAppData.app_icon_url, this.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // ViewHolder.this names the holder from inside the anonymous listener.
                    // Complete, failed and cancelled all hide the spinner, and started shows it.
                    ViewHolder.this.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ViewHolder.this.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ViewHolder.this.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ViewHolder.this.progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
