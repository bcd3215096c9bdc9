/*
 * Shows a strip of photo filters, each row a preview image with the filter's name, and highlights
 * the row at selectedPosition. setFilters copies FilterEffectItem entries and redraws. Binding
 * colours the label by whether the row is selected and loads the preview through ImageLoader. A
 * tap passes the row's Filter to the FilterSelectionListener, then moves the highlight to that row
 * and redraws every row so only one label shows the selected colour.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.FilterEffectItem;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {


    private final ArrayList<FilterEffectItem> filters = new ArrayList<FilterEffectItem>();
    private final String logTag = FilterAdapter.class.getSimpleName();
    private final Context context;
    private final ImageLoader imageLoader;
    private FilterSelectionListener filterSelectionListener;
    /**
     * Starts at 0, so the first filter is highlighted before any tap or call to
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFilters(ArrayList<FilterEffectItem> items) {
        try {
            filters.clear();
            filters.addAll(items);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // Sits outside the try, so the rows are redrawn even if the copy failed and left the list
        // empty.
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearFilters() {
        filters.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        try {
            holder.layout.setTag(filters.get(position));
            holder.label.setText(filters.get(position).filterName);
            // Both colours are set in each bind, because a recycled holder may still carry the
            // selected colour from another row.
            if (selectedPosition == position) {
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.filter_label_selected));
            } else {
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.filter_label_normal));
            }
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);

            // The whole item is concatenated into the message, so the text comes from
            // FilterEffectItem's toString.
            AppLogger.log(logTag, "filters_path:" + filters.get(position));
            // No loading listener or spinner here; the preview simply appears when the load
            // finishes.
            imageLoader.displayImage(filters.get(position).image, holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filters, parent, false);
        return new FilterViewHolder(itemView);
    }

    public void setOnFilterSelectedListener(FilterSelectionListener listener) {
        filterSelectionListener = listener;
    }

    /**
     * Changes only the stored index and does not redraw; the new highlight shows once the caller
     * triggers notifyDataSetChanged or the rows rebind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface FilterSelectionListener {
        void onFilterSelected(Filter filter);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layout;
        private final ImageView imageView;
        private final TextView label;

        FilterViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.lay_filters);
            imageView = view.findViewById(R.id.img_filters);
            label = view.findViewById(R.id.txt_filter_name);
            layout.setOnClickListener(clickListener);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                final int position = getBindingAdapterPosition();
                // A row tapped before the list is laid out again has no position yet.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (filterSelectionListener != null) {
                    // The listener is called before the highlight moves, so while it runs
                    // selectedPosition still points to the earlier row.
                    filterSelectionListener.onFilterSelected(filters.get(position).filter);
                }

                selectedPosition = position;
                // A full redraw is needed because both the old and the new selected rows must
                // change label colour.
                notifyDataSetChanged();
            }
        };
    }
}
