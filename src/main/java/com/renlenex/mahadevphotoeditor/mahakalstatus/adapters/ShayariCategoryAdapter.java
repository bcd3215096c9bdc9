/*
 * Backs a RecyclerView grid or list of ShayariCategoryData entries, each showing its
 * HTML-formatted name in the app typeface and an optional image. Stored image values are first
 * passed through RequestHelper.resolveUrl, then loaded by the injected ImageLoader. The adapter
 * owns its category list, which setCategories refills and clearCategories empties before notifying
 * the view. Only the row container is clickable. It carries the category as a tag, and clicks are
 * forwarded to the single listener with the adapter position.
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

import com.android.objects.ShayariCategoryData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

public class ShayariCategoryAdapter extends RecyclerView.Adapter<ShayariCategoryAdapter.CategoryViewHolder> {
    /**
     * The simple class name, used as the log tag for the URL logged on each bind.
     */
    private final String tag = ShayariCategoryAdapter.class.getSimpleName();
    /**
     * Needed only as the context for AppUtils.getTypeface.
     */
    private final Activity activity;
    private final ImageLoader imageLoader;

    private CategoryClickListener listener;

    /**
     * The adapter owns this list and copies into it from setCategories, so the caller's list can
     * change afterwards without affecting the rows.
     */
    private final ArrayList<ShayariCategoryData> categories = new ArrayList<>();

    public interface CategoryClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * View Holder Object
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;
        private final TextView titleView;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        /**
         * Forwards the current adapter position, which is RecyclerView.NO_POSITION (-1) when the
         * holder has none, along with the clicked view. Nothing happens while no listener is set.
         */
        View.OnClickListener clickListener = view -> {
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onItemClick(position, view);
            }
        };

        /**
         * Only the container gets the click listener. The title, image and progress bar do not
         * handle clicks themselves.
         */
        private CategoryViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.lay_shayari_category);
            this.container.setOnClickListener(clickListener);
            this.titleView = view.findViewById(R.id.txt_shayari_category);
            this.imageView = view.findViewById(R.id.img_shayari_category);
            this.progressBar = view.findViewById(R.id.pg_bar_shayari_category);
        }
    }

    public ShayariCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shayari_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        try {
            // The tag lets a click handler read the ShayariCategoryData from the container view.
            holder.container.setTag(categories.get(position));
            // API 24 and higher use the two-argument fromHtml. Earlier versions fall back to the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(categories.get(position).name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(categories.get(position).name));
            }
            holder.titleView.setTypeface(AppUtils.getTypeface(activity));

            // Resetting to the default image first keeps a recycled holder from briefly showing
            // another category's picture.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.default_image);
            // Both a null URL and an empty one skip loading. For example, category_image_url ""
            // has length 0 and goes to the else branch.
            if (categories.get(position).category_image_url != null &&
                    categories.get(position).category_image_url.length() > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // This runs once per bind with an image, so scrolling logs the same URL again each
                // time a row is rebound.
                AppLogger.log(tag, "category_image_url:" + categories.get(position).category_image_url);
                // The stored value goes through RequestHelper.resolveUrl before loading. Every
                // callback except onLoadingStarted hides the progress bar, and onLoadingStarted
                // shows it again.
                imageLoader.displayImage(RequestHelper.resolveUrl(categories.get(position).category_image_url), holder.imageView,
                        new ImageLoadingListener() {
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
                // Hides any progress bar a recycled holder still shows and keeps the default image
                // in place.
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setImageResource(R.drawable.default_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener. Existing holders pick up the new one because they read the
     * field when clicked.
     */
    public void setOnItemClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than particular
        // categories.
        return position;
    }

    /**
     * Set Categories
     */
    public void setCategories(ArrayList<ShayariCategoryData> categories) {
        // The field is named this.categories because the parameter shadows it. Clear runs first so
        // the new list replaces the old one instead of being appended.
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Clear Categories
     */
    public void clearCategories() {
        // Leaves getItemCount at 0 until setCategories is called again.
        this.categories.clear();
        notifyDataSetChanged();
    }
}
