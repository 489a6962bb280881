package com.brilefen.wallet.model.dapp;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.SupportBaseFragment;
import com.brilefen.wallet.model.main.DappStoreFragment;

/**
 * Base of the store tabs (DApp category, Recent, Public-Sale): one shared layout, the parent store
 * page and the tab's type id, and the hooks the store page calls on every tab.
 */
public abstract class DAppChildFragment extends SupportBaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dapp_store_child;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    public DappStoreFragment getStoreFragment() {
        return (DappStoreFragment) getParentFragment();
    }

    public int getTypeId() {
        return getArguments() != null ? getArguments().getInt("dapp_position") : 0;
    }

    public boolean isRequesting() {
        return false;
    }

    public void forceRefresh() {
    }

    /**
     * Pull to refresh on the store page.
     */
    public void reloadData() {
        forceRefresh();
    }

    public boolean isLoading() {
        return isRequesting();
    }

    public abstract void onFavoriteChanged(String json);

    /**
     * The favourites list of the store page changed: redraw the rows' favourite marks.
     */
    public void refreshFavorites() {
        refreshList();
        refreshAdapter();
    }

    public void refreshList() {
    }

    public void refreshAdapter() {
    }

    public boolean isPreloadEnabled() {
        return true;
    }
}
