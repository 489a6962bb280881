/*
 * Hosts the market tabs in a ViewPager with a SlidingTabLayout. onAttach injects the ViewModel
 * factory, and onCreate builds the pager adapter once, with three tabs or four depending on
 * whether flash is enabled. onCreate also loads favorite DApps through a MarketViewModel scoped
 * here, which the child tabs reuse. The chosen tab is saved in AppPrefs, with the flash and news
 * tabs saved as codes 1003 and 1004 so they map back correctly whichever tab set is present.
 * Hiding the fragment takes the favorites tab out of edit mode.
 */
package com.brilefen.wallet.model.market;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.SupportBaseFragment;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;
import com.brilefen.wallet.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import dagger.android.support.AndroidSupportInjection;
import unnamed.MarketViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;
import javax.inject.Inject;

public class MarketFragment extends SupportBaseFragment {
    private TabPagerAdapter pagerAdapter;

    /**
     * The arguments bundle is empty and only set so the fragment has one.
     */
    public static MarketFragment newInstance() {
        Bundle args = new Bundle();
        MarketFragment fragment = new MarketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.market_name_title;
    }

    /**
     * Public so child MarketCoinFragments can read it for their shared ViewModel lookup. Dagger
     * fills it in onAttach.
     */
    @Inject
    public MarketViewModelFactory viewModelFactory;

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach, so the factory is set before onCreate uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {

        ViewPager viewPager = view.findViewById(R.id.market_view_page);
        // pagerAdapter is built in onCreate, which runs before this view setup.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Flash and news tabs are stored as 1003 / 1004 since their index depends on the tab set
                if (FastClickUtils.isFlashEnabled(requireContext())) {
                    // With flash enabled the pages are favorite, market, flash, news, so 2 is
                    // saved as 1003 and 3 as 1004. Without flash, 2 is news and is saved as 1004.
                    // Pages 0 and 1 are saved unchanged.
                    if (position == 2) {
                        position = 1003;
                    } else if (position == 3) {
                        position = 1004;
                    }
                } else {
                    if (position == 2) {
                        position = 1004;
                    }
                }
                AppPrefs.saveMarketTab(requireContext(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        SlidingTabLayout slidingTabLayout = view.findViewById(R.id.market_tab_view);
        slidingTabLayout.setTabSpaceEqual(true);
        slidingTabLayout.setTabPadding(getResources().getDimension(R.dimen.dp_1));
        slidingTabLayout.setViewPager(viewPager);
        int currentTab = AppPrefs.getMarketTab(requireContext());
        // The reverse of the saving step. 1003 becomes 2 with flash and 1004 becomes 3. Without
        // flash, 1004 becomes 2, and 1003 (a flash tab that no longer exists) falls back to 0,
        // which is also saved.
        if (currentTab == 1003 || currentTab == 1004) {
            if (FastClickUtils.isFlashEnabled(requireContext())) {
                if (currentTab == 1003) {
                    currentTab = 2;
                } else {
                    currentTab = 3;
                }
            } else {
                if (currentTab == 1004) {
                    currentTab = 2;
                } else {
                    currentTab = 0;
                    AppPrefs.saveMarketTab(requireContext(), 0);
                }
            }
        }
        slidingTabLayout.setCurrentTab(currentTab);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is kept across view recreation, so the tab set is fixed when this instance
        // is first created even if the flash setting changes later.
        if (pagerAdapter == null) {
            boolean isWalletFlash = FastClickUtils.isFlashEnabled(requireContext());
            List<String> tabTitles;
            List<String> tabKeys;
            if (!isWalletFlash) {
                // getCount follows the titles while getItem indexes tabKeys, so the title array
                // must be no longer than the key list.
                tabTitles = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.market_tab_title_cn)));
                tabKeys = new ArrayList<>(
                        Arrays.asList("tab_favorite",
                                "tab_market",
                                "tab_news")
                );
                // The child fragment manager makes the pages children of this fragment, which
                // MarketCoinFragment relies on when it casts getParentFragment.
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, tabKeys);
            } else {
                tabTitles = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.market_tab_title)));
                tabKeys = new ArrayList<>(
                        Arrays.asList("tab_favorite",
                                "tab_market",
                                "tab_flash",
                                "tab_news")
                );
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles, tabKeys);
            }
        }

        // Uses the same owner and factory as the children, so they all share this instance.
        // Favorites are reloaded on each onCreate.
        MarketViewModel viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(MarketViewModel.class);
        viewModel.loadFavoriteDApps();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only acts when the page currently shown is the favorites tab.
            if (pagerAdapter != null && pagerAdapter.getCurrentFragment() instanceof MarketChildFavoriteFragment) {
                ((MarketChildFavoriteFragment) pagerAdapter.getCurrentFragment()).resetEditMode();
            }
        }
    }


    /**
     * FragmentStatePagerAdapter destroys off-screen pages and keeps their saved state. getItem
     * builds a new fragment each time a page is recreated.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> titles;
        private List<String> tabKeys;
        private Fragment currentFragment;

        TabPagerAdapter(FragmentManager fm, List<String> titles, List<String> tabKeys) {
            super(fm);
            this.titles = titles;
            this.tabKeys = tabKeys;
        }


        @Override
        public Fragment getItem(int position) {
            // Any key not matched below falls through to the news tab.
            if ("tab_favorite".equals(tabKeys.get(position))) {
                return MarketChildFavoriteFragment.newInstance();
            } else if ("tab_market".equals(tabKeys.get(position))) {
                return MarketChildAllCoinsFragment.newInstance();
            } else if ("tab_flash".equals(tabKeys.get(position))) {
                return MarketChildFlashFragment.newInstance();
            } else {
                return MarketChildNewsFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Null titles yield an empty pager.
            return titles != null ? titles.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The ViewPager calls this whenever the current page settles. Recording the object
            // first lets getCurrentFragment report the visible page.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        Fragment getCurrentFragment() {
            return currentFragment;
        }
    }


}
