/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (androidx.recyclerview, not served as a
 * plain jar): a vertical list (the only layout the app asks for) that shows one bound view holder per adapter item, with the members
 * the app calls (setLayoutManager, setAdapter, Adapter, ViewHolder, LayoutManager).
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The stand-in always lays its items out in one column, as LinearLayoutManager does.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    /**
     * Creates, binds and adds a view holder for every item of the adapter.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // viewType is always 0, as this Adapter has no getItemViewType; androidx passes
            // getItemViewType(position) and creates holders only for visible items, reusing them.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }
}
