/*
 * Draws sticky group headers for a RecyclerView as decorations rather than list rows.
 * getItemOffsets leaves a header-high gap above each row that starts a group, and onDrawOver
 * paints headers into those gaps, pinning the first visible row's header at the top padding until
 * the next one pushes it up. Header views are built once per header id and cached until
 * invalidateHeaders.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the group headers of an ItemConvertible adapter above the first row of each group, and
 * keeps the current group's header stuck to the top until the next one pushes it up.
 */
public class FlashDecoration extends RecyclerView.ItemDecoration {
    private final ItemConvertible adapter;
    /**
     * Keyed by header id, so all rows of one group share one holder, bound at the position that
     * first asked for it.
     */
    private final LongSparseArray<RecyclerView.ViewHolder> headers = new LongSparseArray<>();

    public FlashDecoration(ItemConvertible adapter) {
        this.adapter = adapter;
    }

    /** Drops the built headers, so they are bound again from the current data. */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean startsGroup(int position) {
        // Groups are runs of equal header ids: ids 5,5,7 start groups at positions 0 and 2.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View view = holder.itemView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Headers are never attached to the parent, so they are measured by hand here: exactly
            // the parent's inner width, and any height the content wants.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    0, params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            0, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    private int position(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        // A position at or past the adapter's item count is treated like NO_POSITION, so no header
        // is asked for it.
        return position < adapter.getItemCount() ? position : RecyclerView.NO_POSITION;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = position(parent, view);
        outRect.set(0, position != RecyclerView.NO_POSITION && startsGroup(position)
                ? header(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = position(parent, child);
            // The first visible child always gets a header, even mid-group, and that is the sticky
            // one; other children get one only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) continue;
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // With a 40-high header, top padding 0 and a first child at top -10, top is -50
                // and is raised to 0.
                top = Math.max(parent.getPaddingTop(), top);
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = position(parent, next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        int nextTop = next.getTop() - header(parent, nextPosition).getHeight();
                        // If the next group's first row has top 70 and a 40-high header, that
                        // header starts at 30, so this one moves to 30-40 = -10 and slides up as
                        // it rises.
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            int save = canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
