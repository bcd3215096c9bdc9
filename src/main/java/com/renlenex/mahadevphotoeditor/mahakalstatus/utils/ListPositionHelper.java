/*
 * Wraps one RecyclerView and asks it afresh on each call, so a later change of adapter or layout
 * manager is seen. With no adapter the count is 0.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Positions of a list, whatever linear or grid layout manager it has.
 */
public class ListPositionHelper {

    private final RecyclerView recyclerView;

    private ListPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static ListPositionHelper from(RecyclerView recyclerView) {
        return new ListPositionHelper(recyclerView);
    }

    public int getItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so both answer here; any other manager,
        // or none, gives RecyclerView.NO_POSITION (-1).
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
    }
}
