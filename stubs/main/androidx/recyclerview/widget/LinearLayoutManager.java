/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx.recyclerview, not served
 * as a plain jar): lays the RecyclerView stand-in's items out in one vertical column.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
