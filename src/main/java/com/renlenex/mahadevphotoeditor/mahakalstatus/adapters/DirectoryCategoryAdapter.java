/*
 * Shows category names as a row of buttons, one per DirectoryCategoryData entry. setCategories
 * copies the entries and redraws every row; clearCategories empties the list. Binding renders each
 * name as HTML text, applies a typeface from AppUtils and tags the button with the whole category
 * object. A tap on a button reports the row position and the button to the ItemClickListener set
 * with setOnItemClickListener.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.util.ArrayList;

public class DirectoryCategoryAdapter extends RecyclerView.Adapter<DirectoryCategoryAdapter.DirectoryCategoryViewHolder> {

    /**
     * The adapter's own copy of the categories, replaced as a whole by setCategories.
     */
    private final ArrayList<DirectoryCategoryData> categories = new ArrayList<DirectoryCategoryData>();
    private final Activity activity;
    private ItemClickListener itemClickListener;

    public DirectoryCategoryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final DirectoryCategoryViewHolder holder, final int position) {
        try {
            // The tag is the category object itself, so a click handler can reach every field of
            // the tapped category and not just its name.
            holder.categoryButton.setTag(categories.get(position));
            // The Html.fromHtml overload that takes flags exists only from API 24 (N); older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.categoryButton.setText(Html.fromHtml(categories.get(position).category_name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.categoryButton.setText(Html.fromHtml(categories.get(position).category_name));
            }
            // Binding sets the typeface again for each row, because a recycled button has no
            // guarantee of the font it last showed.
            holder.categoryButton.setTypeface(AppUtils.getTypeface(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DirectoryCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory_category, parent, false);
        return new DirectoryCategoryViewHolder(itemView);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCategories(ArrayList<DirectoryCategoryData> items) {
        // A null list makes addAll throw after the clear; nothing here catches it.
        categories.clear();
        categories.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearCategories() {
        categories.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    class DirectoryCategoryViewHolder extends RecyclerView.ViewHolder {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // May be RecyclerView.NO_POSITION (-1) while a layout update is pending; it goes
                // to the listener unchanged.
                final int position = getBindingAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, v);
                }
            }
        };
        private final AppCompatButton categoryButton;

        private DirectoryCategoryViewHolder(View view) {
            super(view);
            categoryButton = view.findViewById(R.id.text_directory_category);

            categoryButton.setOnClickListener(clickListener);
        }
    }
}
