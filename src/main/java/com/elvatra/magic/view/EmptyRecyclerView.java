/*
 * Shows either this list or a separate empty view, depending on whether the adapter has any items.
 * setAdapter moves one shared observer from the old adapter to the new one and runs it once. The
 * observer repeats the count check after full changes, inserts and removes.
 */
package com.elvatra.magic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;
    public EmptyViewObserver dataObserver = new EmptyViewObserver();


    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            // Without this unregister, the outgoing adapter's changes would keep toggling the
            // views.
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Runs once now so visibility matches the initial count.
        dataObserver.onChanged();

    }


    public void setEmptyView(View emptyView) {
        // Only stores the view; visibility is not recomputed until the next adapter change or
        // setAdapter.
        this.emptyView = emptyView;
    }


    public final class EmptyViewObserver extends AdapterDataObserver {
        EmptyViewObserver() {
        }

        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            // With 0 items the empty view is shown and the list is GONE; with 3 items it is the
            // reverse.
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    EmptyRecyclerView.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    EmptyRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }
}
