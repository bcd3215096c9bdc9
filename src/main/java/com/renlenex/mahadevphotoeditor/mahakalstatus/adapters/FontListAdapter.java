/*
 * Shows a list of font names in a RecyclerView and reports row taps by position. Each row uses the
 * platform's one-line list layout and draws its name in the typeface FontManager returns for that
 * name. The constructor copies the names into the adapter's own list. Each ViewHolder keeps a
 * reference to the adapter, so its click handler reaches whatever listener setOnItemClickListener
 * installed, even one set after the rows were created.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {

    /**
     * The adapter's own copy of the names, filled once in the constructor; later changes to the
     * caller's list do not show up here.
     */
    private final List<String> items = new ArrayList<>();
    private final FontManager fontManager;
    private OnItemClickListener listener;

    public FontListAdapter(List<String> items, FontManager fontManager) {
        this.items.clear();
        this.items.addAll(items);
        this.fontManager = fontManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String typefaceName = items.get(position);
        // The row shows each name in the font it names: a name X is drawn with the typeface
        // FontManager.getTypeface returns for X.
        holder.textView.setTypeface(fontManager.getTypeface(typefaceName));
        holder.textView.setText(typefaceName);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view, this);
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView textView;
        final FontListAdapter adapter;

        ViewHolder(View itemView, FontListAdapter adapter) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a listener a tap does nothing. With one, the listener gets the holder's
            // current adapter position at the moment of the tap.
            if (adapter.listener == null) {
                return;
            }
            adapter.listener.onItemClick(getAdapterPosition());
        }
    }
}
