/*
 * Shows idea categories, each as an HTML-parsed title and a cover image inside a clickable
 * container. Titles use the typeface AppUtils returns for the activity. A cover is loaded through
 * Universal Image Loader only when its URL is non-empty: the URL is logged, then resolved through
 * RequestHelper.resolveUrl. Rows with no URL keep the default placeholder with the spinner hidden.
 * setItems and clearItems replace the list and redraw it all. Taps on a container report the
 * current position and that container.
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

import com.android.objects.IdeasCategoryData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class IdeasCategoryAdapter extends RecyclerView.Adapter<IdeasCategoryAdapter.ViewHolder> {

    private final String logTag;
    /**
     * Categories in display order. Each row's container is tagged with its IdeasCategoryData when
     * bound.
     */
    private final ArrayList<IdeasCategoryData> items;
    /**
     * Used only to fetch the title typeface while binding.
     */
    private final Activity activity;
    private final ImageLoader imageLoader;
    private OnItemClickListener listener;

    public IdeasCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        this.logTag = IdeasCategoryAdapter.class.getSimpleName();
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
        // The id is the position, so it shifts with the list rather than following a category.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            holder.layout.setTag(items.get(position));
            // From Android N (API 24) on, fromHtml takes a mode flag, and legacy mode is used.
            // Earlier versions have only the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(items.get(position).category_name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(items.get(position).category_name));
            }
            holder.titleView.setTypeface(AppUtils.getTypeface(activity));
            // The placeholder is set first, so a recycled holder drops its old cover before either
            // branch below runs.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.default_image);
            // null or an empty URL such as "" counts as no cover. This branch hides the spinner
            // and leaves the placeholder showing.
            if ((items.get(position).category_image_url == null) || (items.get(position).category_image_url.length() <= 0)) {
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setImageResource(R.drawable.default_image);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                // The raw URL is logged under the class's simple name before it is resolved.
                AppLogger.log(logTag, "category_image_url:" + items.get(position).category_image_url);
                // The URL is passed through RequestHelper.resolveUrl before loading. Only the
                // started callback shows the spinner; the other three hide it.
                imageLoader.displayImage(RequestHelper.resolveUrl(items.get(position).category_image_url), holder.imageView, new ImageLoadingListener() {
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
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ideas_category, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps in a new category list and redraws every row. A null list throws from addAll after the
     * old items have been cleared.
     */
    public void setItems(ArrayList<IdeasCategoryData> ideasList) {
        this.items.clear();
        this.items.addAll(ideasList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, leaving no categories shown.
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
                // The position is read at tap time, so it matches the row's place in the current
                // list.
                int position = getBindingAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(position, view);
                }
            }
        };
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final TextView titleView;
        private final FrameLayout layout;

        private ViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.lay_ideas_category);
            // The container takes the tap, so the listener always receives this FrameLayout, which
            // also holds the category in its tag.
            layout.setOnClickListener(clickListener);
            this.titleView = view.findViewById(R.id.txt_ideas_category);
            this.imageView = view.findViewById(R.id.img_ideas_category);
            this.progressBar = view.findViewById(R.id.pg_bar_ideas_category);
        }
    }
}
