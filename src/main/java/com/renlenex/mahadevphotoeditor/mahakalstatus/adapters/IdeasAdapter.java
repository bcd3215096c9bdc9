/*
 * Shows idea images with a set of action buttons on each row: set-as, download or delete, share,
 * WhatsApp share and edit. The container and all five buttons share one click handler. It reports
 * the current position and the tapped view, so the caller tells the actions apart by which view it
 * received. Every clickable view is also tagged with the row's IdeasData. Thumbnails load
 * asynchronously through Universal Image Loader with a per-row spinner. setItems and clearItems
 * redraw the whole list, while updateItem swaps one entry and redraws only that row.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class IdeasAdapter extends RecyclerView.Adapter<IdeasAdapter.ViewHolder> {

    /**
     * Ideas in display order. The same object is set as the tag of the container and of every
     * action button in its row.
     */
    private final ArrayList<IdeasData> items;
    private final Activity activity;
    private final ImageLoader imageLoader;
    private OnItemClickListener listener;

    public IdeasAdapter(Activity activity, ImageLoader imageLoader) {
        this.items = new ArrayList<>();
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position must lie in 0..size-1. Otherwise ArrayList.set throws
     * IndexOutOfBoundsException, which is caught and printed, and neither the list nor the row
     * changes. notifyItemChanged makes RecyclerView rebind just that row, which refreshes the
     * download or delete label.
     */
    public void updateItem(int position, IdeasData data) {
        try {
            items.set(position, data);
            notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not anything drawn from the IdeasData itself.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // All six clickable views get the same item, so whichever one was tapped, the caller
            // can recover the idea from its tag.
            holder.layout.setTag(items.get(position));
            holder.setAs.setTag(items.get(position));
            holder.download.setTag(items.get(position));
            holder.share.setTag(items.get(position));
            holder.shareWhatsApp.setTag(items.get(position));
            holder.edit.setTag(items.get(position));
            // The download button toggles to delete once the idea is saved locally
            if (!AppUtils.isImageDownloaded(activity, items.get(position))) {
                holder.download.setText(R.string.button_download);
                // The label and its icon, which sits above the text as the top compound drawable,
                // change together, so the two never disagree.
                holder.download.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download, 0, 0);
            } else {
                holder.download.setText(R.string.button_delete);
                holder.download.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_delete_option, 0, 0);
            }
            // Clearing the resource and the bitmap removes whatever a recycled holder last
            // displayed before the new thumbnail arrives.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The URL is built from the whole IdeasData by RequestHelper.getThumbnailUrl.
            // Complete, failed and cancelled all hide the spinner; started shows it.
            imageLoader.displayImage(RequestHelper.getThumbnailUrl(items.get(position)), holder.imageView, new ImageLoadingListener() {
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
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ideas_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces every idea and redraws. A null list makes addAll throw after the old items are
     * already gone, and here nothing catches it.
     */
    public void setItems(ArrayList<IdeasData> ideasList) {
        this.items.clear();
        this.items.addAll(ideasList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws every row.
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
         * The position comes from getBindingAdapterPosition at tap time, and the view is whichever
         * of the six the user touched.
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
        private final FrameLayout layout;
        /**
         * The five actions are TextViews showing an icon above a label, not ImageViews.
         */
        private final TextView shareWhatsApp, edit, share, download, setAs;

        private ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_my_ideas);
            this.progressBar = view.findViewById(R.id.progress_bar_my_ideas);
            this.layout = view.findViewById(R.id.lay_my_ideas);
            layout.setOnClickListener(clickListener);
            shareWhatsApp = view.findViewById(R.id.img_share_whatup);
            shareWhatsApp.setOnClickListener(clickListener);
            edit = view.findViewById(R.id.img_edit_image);
            edit.setOnClickListener(clickListener);
            share = view.findViewById(R.id.img_share);
            share.setOnClickListener(clickListener);
            download = view.findViewById(R.id.img_download);
            download.setOnClickListener(clickListener);
            setAs = view.findViewById(R.id.img_setimageas);
            setAs.setOnClickListener(clickListener);
        }
    }
}
