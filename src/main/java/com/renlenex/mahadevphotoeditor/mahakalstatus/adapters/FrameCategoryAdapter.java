/*
 * Shows frame categories, each as a title and a cover image, inside a clickable container.
 * Category names are parsed as HTML and drawn in the typeface AppUtils returns for the activity. A
 * cover image is loaded through Universal Image Loader only when its URL is non-empty, after the
 * URL passes through RequestHelper.resolveUrl. Every other row keeps the default placeholder and
 * has its spinner hidden. setItems and clearItems replace the whole list and redraw it. A tap on a
 * container reports the current binding position and that container to the listener.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FrameCategoryAdapter extends RecyclerView.Adapter<FrameCategoryAdapter.ViewHolder> {

    /**
     * Categories in display order. At bind time each row's container is tagged with its
     * DirectoryCategoryData.
     */
    private final ArrayList<DirectoryCategoryData> items;
    private final Activity activity;
    private final ImageLoader imageLoader;
    private OnItemClickListener listener;

    /**
     * The activity is kept only to look up the title typeface during binding.
     */
    public FrameCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        this.items = new ArrayList<>();
        this.activity = activity;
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
        // The id equals the position, so it identifies a slot rather than a category.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            holder.clickLayout.setTag(items.get(position));
            // The names may contain HTML markup. From Android N (API 24) on, the flags overload of
            // fromHtml is used in legacy mode; older versions use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(items.get(position).category_name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(items.get(position).category_name));
            }
            holder.titleView.setTypeface(AppUtils.getTypeface(activity));
            // The placeholder goes in before the URL check, so a recycled holder never shows
            // another category's cover, whichever branch follows.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.default_image);
            // A cover is loaded only for a non-null, non-empty URL. An empty string "" falls to
            // the else branch, which hides the spinner and keeps the placeholder.
            if ((items.get(position).category_image_url != null) && (items.get(position).category_image_url.length() != 0)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                // The stored URL goes through RequestHelper.resolveUrl before loading. As in the
                // other adapters, every outcome but started hides the spinner.
                imageLoader.displayImage(RequestHelper.resolveUrl(items.get(position).category_image_url), holder.imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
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
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // No load starts on this path, so the spinner is hidden here; otherwise it would
                // stay visible from an earlier bind of a recycled holder.
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setImageResource(R.drawable.default_image);
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_category, parent, false);
        return new ViewHolder(view);
    }

    /**
     * categories must not be null. addAll would throw after the old items were already cleared.
     */
    public void setItems(ArrayList<DirectoryCategoryData> categories) {
        this.items.clear();
        this.items.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Empties the category list and redraws, leaving the grid blank.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getBindingAdapterPosition is read when the tap happens, so the listener gets the
                // row's current position rather than the one it was bound at.
                int position = getBindingAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(position, view);
                }
            }
        };
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final TextView titleView;
        private final FrameLayout clickLayout;

        private ViewHolder(View view) {
            super(view);

            this.imageView = view.findViewById(R.id.img_frame_category);


            this.progressBar = view.findViewById(R.id.pg_bar_frame_category);


            this.titleView = view.findViewById(R.id.txt_frame_category);


            this.clickLayout = view.findViewById(R.id.lay_frame_category);


            // The whole container, not just the image, takes the tap. The view the listener
            // receives is this FrameLayout, which also carries the category as its tag.
            clickLayout.setOnClickListener(clickListener);
        }
    }
}
