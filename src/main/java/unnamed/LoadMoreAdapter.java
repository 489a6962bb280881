/*
 * Base class for BaseQuickAdapter lists that replaces the library's load-more footer with an app
 * layout. Subclasses still supply the item layout, the data and the item binding.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.brilefen.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.List;

public abstract class LoadMoreAdapter<M, B extends BaseViewHolder> extends BaseQuickAdapter<M, B> {
    public LoadMoreAdapter(int layoutResId, @Nullable List<M> data) {
        super(layoutResId, data);
        // Every subclass gets this footer when it is constructed.
        addLoadMoreView();
    }

    private void addLoadMoreView() {
        setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * Maps the library's loading, failed and ended footer states to the views with these ids
     * inside load_more_layout.
     */
    public final class CustomLoadMoreView extends LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.load_more_layout;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end;
        }
    }
}
