/*
 * Backs a tabbed pager with one TransactionFragment page per title, built lazily for its position;
 * when a token was passed in, every page is created for that token instead of the token-less
 * variant.
 */
package com.brilefen.wallet.model.transaction;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brilefen.wallet.api.db.table.QWToken;

/**
 * PagerAdapter of [TransactionFragment]
 */
public class TransactionPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;

    private QWToken token;

    TransactionPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    TransactionPagerAdapter(FragmentManager fm, String[] titles, QWToken token) {
        super(fm);
        this.titles = titles;
        this.token = token;
    }

    @Override
    public Fragment getItem(int position) {
        // The token decides which factory is used, so the two constructors produce differently
        // scoped pages for the same positions.
        if (token != null) {
            return TransactionFragment.newInstance(token, position);
        }

        return TransactionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // A null title array yields zero pages rather than failing, but getPageTitle still indexes
        // the array directly.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
