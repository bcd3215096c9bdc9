/*
 * Backs a RecyclerView list of ShayariData rows, each showing an HTML-formatted title in the app
 * typeface, a favourite toggle label, and an optional image loaded through the injected
 * ImageLoader. The adapter owns its list. setItems refills it, updateItem replaces one element and
 * clearItems empties it, and each change is followed by the matching notify call so the view
 * rebinds. All six clickable views in a row carry that row's ShayariData as a tag. Clicks go
 * through one lambda per holder to the single listener set by setOnItemClickListener, with the
 * adapter position and the view that was clicked.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ShayariData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

public class ShayariAdapter extends RecyclerView.Adapter<ShayariAdapter.ShayariViewHolder> {
    /**
     * Used only as the context passed to AppUtils.getTypeface when binding titles.
     */
    private final Activity activity;
    private final ImageLoader imageLoader;

    /**
     * Stays null until setOnItemClickListener is called, and clicks are dropped while it is null.
     * Holders read this field at click time, so a replacement listener also applies to rows that
     * are already on screen.
     */
    private ShayariClickListener listener;

    /**
     * The adapter owns this list. setItems copies element references into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private final ArrayList<ShayariData> items = new ArrayList<>();

    /**
     * Receives the adapter position and the exact view clicked, so one callback can tell the row's
     * six actions apart by view id.
     */
    public interface ShayariClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * View Holder Object
     */
    class ShayariViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final FrameLayout container;
        private final TextView titleView;
        private final TextView shareButton;
        private final TextView favouriteButton;
        private final TextView editButton;
        private final TextView shareWhatsappButton;
        private final TextView copyButton;

        /**
         * One lambda is shared by all six views of a row. getAdapterPosition returns
         * RecyclerView.NO_POSITION (-1) when the holder has no current adapter position, and that
         * value is passed on unchanged.
         */
        View.OnClickListener clickListener = view -> {
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onItemClick(position, view);
            }
        };

        /**
         * Every id looked up here must exist in item_shayari_list. findViewById returns null for a
         * missing id, and the setOnClickListener call that follows would then throw.
         */
        private ShayariViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.img_my_shayari);
            this.progressBar = view.findViewById(R.id.progress_bar_my_shayari);
            this.titleView = view.findViewById(R.id.txt_my_shayari);
            this.container = view.findViewById(R.id.lay_my_shayari);
            this.container.setOnClickListener(clickListener);
            this.shareWhatsappButton = view.findViewById(R.id.img_share_whatup);
            this.shareWhatsappButton.setOnClickListener(clickListener);
            this.editButton = view.findViewById(R.id.img_edit_image);
            this.editButton.setOnClickListener(clickListener);
            this.shareButton = view.findViewById(R.id.img_share);
            this.shareButton.setOnClickListener(clickListener);
            this.favouriteButton = view.findViewById(R.id.img_favourite);
            this.favouriteButton.setOnClickListener(clickListener);
            this.copyButton = view.findViewById(R.id.img_copy_to_clipboard);
            this.copyButton.setOnClickListener(clickListener);
        }
    }

    public ShayariAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public ShayariViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shayari_list, viewGroup, false);
        return new ShayariViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShayariViewHolder holder, int position) {
        try {
            // Each clickable view is tagged with the same ShayariData, so the listener can read
            // the item from view.getTag() whichever button was hit.
            holder.container.setTag(items.get(position));
            holder.copyButton.setTag(items.get(position));
            holder.favouriteButton.setTag(items.get(position));
            holder.shareButton.setTag(items.get(position));
            holder.shareWhatsappButton.setTag(items.get(position));
            holder.editButton.setTag(items.get(position));

            // On API 24 and higher the two-argument fromHtml with legacy mode is used. Older
            // versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(items.get(position).title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(items.get(position).title));
            }
            holder.titleView.setTypeface(AppUtils.getTypeface(activity));

            // Both the text and the top drawable are set in each branch, so a recycled holder
            // never keeps the other item's favourite state.
            if (items.get(position).is_favourite) {
                holder.favouriteButton.setText(R.string.button_un_favourite);
                holder.favouriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baseline_favorite_white_24, 0, 0);
            } else {
                holder.favouriteButton.setText(R.string.button_favourite);
                holder.favouriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baseline_favorite_border_white_24, 0, 0);
            }

            // Clearing the bitmap and setting the default image first stops a recycled row from
            // showing the previous item's picture while the new one loads.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.default_image);
            // A null image and an empty string both take the else branch. For example, image ""
            // has length 0, so no load starts and the default image stays.
            if (items.get(position).image != null && items.get(position).image.length() > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // The image string is passed as is, with no RequestHelper.resolveUrl step. Every
                // callback except onLoadingStarted hides the progress bar.
                imageLoader.displayImage(items.get(position).image, holder.imageView, new ImageLoadingListener() {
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
            } else {
                // This repeats the reset done before the check and also hides any progress bar
                // left visible from the holder's earlier use.
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setImageResource(R.drawable.default_image);
            }
        } catch (Exception e) {
            // Any exception during binding is only printed. Views set before the failure keep
            // their new values, and the rest keep whatever the recycled holder last showed.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(ShayariClickListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside 0..size-1 makes set throw before notifyItemChanged runs. For example, with
     * 3 items, updateItem(3, d) leaves both the list and the screen unchanged.
     */
    public void updateItem(int index, ShayariData data) {
        try {
            this.items.set(index, data);
            notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id equals the position, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set Items
     */
    public void setItems(ArrayList<ShayariData> newItems) {
        // Clearing before addAll replaces the contents rather than appending. notifyDataSetChanged
        // then rebinds every visible row.
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Clear Items
     */
    public void clearItems() {
        // After this, getItemCount returns 0 and the list shows no rows until setItems is called
        // again.
        this.items.clear();
        notifyDataSetChanged();
    }
}
