/*
 * Shows the wallet import screen as a tab strip over a pager, with one ImportWalletFragment for
 * each type value in `TABS`. Tab titles come from a string array that also sets the page count.
 * The window is flagged secure, and a progress overlay can be toggled through a public method.
 */
package com.brilefen.wallet.model.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.view.SlidingTabLayout;

import unnamed.DensityUtils;

public class ImportWalletActivity extends BaseActivity {

    // Import type passed to the fragment of each tab
    private static final int[] TABS = new int[]{0, 1, 2, 3};

    private View progressLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_import_wallet;
    }

    @Override
    public int getTitleResId() {
        return R.string.import_wallet_title;
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        ViewPager viewPager = findViewById(R.id.import_wallet_view_page);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        SlidingTabLayout tabs = findViewById(R.id.import_wallet_tab_view);
        String[] tabTitles = getResources().getStringArray(R.array.import_wallet_tag);
        // `getItem` indexes `TABS` by position, so the title array may hold at most four entries.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabTitles));
        tabs.setEndHasMargin(false);
        tabs.setViewPager(viewPager, tabTitles);
        tabs.setCurrentTab(0);
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3.0F));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep imported secrets out of screenshots and the recent apps preview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    static class TabAdapter extends FragmentStatePagerAdapter {

        private String[] titles;

        TabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // The tab position selects the import type handed to the fragment.
            return ImportWalletFragment.newInstance(TABS[position]);
        }

        @Override
        public int getCount() {
            return titles != null ? titles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
