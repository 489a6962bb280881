/*
 * Builder gathers colour, size and orientation and passes them to the private constructor.
 * getItemOffsets reserves the gap and onDraw paints that same strip. Both use the same last-item
 * test and the same isHorizontal choice, so the painted area and the reserved space line up.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size after every item but the last, to the right in a horizontal list
 * and below in a vertical one, and paints it in the given colour (0 leaves it clear). Without an
 * orientation the list's LinearLayoutManager decides.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    /**
     * -1 means unset, which hands the choice to the layout manager.
     */
    private final int orientation;
    private final Paint paint = new Paint();

    private SpaceItemDecoration(Builder builder) {
        size = builder.size;
        orientation = builder.orientation;
        paint.setColor(builder.color);
    }

    private boolean isHorizontal(RecyclerView parent) {
        // A set orientation wins, and any value other than HORIZONTAL counts as vertical.
        if (orientation != -1) {
            return orientation == LinearLayoutManager.HORIZONTAL;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // With no layout manager, or one that is not a LinearLayoutManager, the gap goes below.
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Skips views with no adapter position and the last item: with 5 items, positions 0 to 3
        // get a gap and position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        if (isHorizontal(parent)) {
            outRect.right = size;
        } else {
            outRect.bottom = size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A colour of 0 is fully transparent ARGB, and it is the Builder's default, so nothing is
        // painted unless setColor was called.
        if (paint.getColor() == 0) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            if (horizontal) {
                // The rectangle starts at the child's edge and spans size pixels, which is exactly
                // the offset reserved above.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }

    public static class Builder {
        private int color;
        private int size;
        private int orientation = -1;

        /**
         * The size starts at one dp.
         */
        public Builder(Context context) {
            // The density is truncated by the int cast: 2.75 gives 2 and 0.75 gives 0.
            size = (int) context.getResources().getDisplayMetrics().density;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public SpaceItemDecoration build() {
            return new SpaceItemDecoration(this);
        }
    }
}
