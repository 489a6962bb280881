/*
 * Base for the coin-list tabs of the market screen: it shares one MarketViewModel with its parent
 * MarketFragment, wires pull-to-refresh, a linear RecyclerView, a SoftRadioGroup of sort buttons
 * and a search field, and leaves loading and drawing to subclasses through refreshData and
 * updateUi. A FragmentHandler turns any posted message into an updateUi call. sortMarkets orders
 * Market lists by the checked column and direction. The static helpers keep strings in the private
 * preferences file "market_save_data", and takeSavedString blanks the value as it reads it.
 */
package com.brilefen.wallet.model.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.market.MarketCoinSearchActivity;
import com.brilefen.wallet.model.market.view.SoftRadioGroup;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import android.arch.lifecycle.ViewModelProviders;

/**
 * Being abstract, it leaves onGroupCheckedChanged and onItemClick to subclasses, along with
 * refreshData and updateUi.
 */
public abstract class MarketCoinFragment extends BaseFragment implements SoftRadioGroup.OnGroupCheckedChangeListener
        , BaseQuickAdapter.OnItemClickListener {
    protected SoftRadioGroup radioGroup;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;


    /**
     * Nothing in this class assigns it. A FragmentHandler built for this fragment calls updateUi
     * for every message it receives.
     */
    protected FragmentHandler handler;

    /**
     * Set in onCreate from the parent's ViewModelStore, so every tab and MarketFragment itself
     * hold the same instance.
     */
    protected MarketViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_coin_layout;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }


    // Reads the stored value and clears it, so it is only consumed once
    protected static String takeSavedString(Context context, String key) {
        // A missing key reads as "". Writing "" back means a second call also returns "", so
        // "never saved" and "already taken" look the same to the caller.
        SharedPreferences sharedPreferences = context.getSharedPreferences("market_save_data", Context.MODE_PRIVATE);
        String valueStr = sharedPreferences.getString(key, "");
        saveString(context, key, "");
        return valueStr;
    }

    protected static void saveString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("market_save_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a takeSavedString call right after sees the new value.
        editor.apply();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent must be a MarketFragment or this cast throws ClassCastException. Its
        // viewModelFactory is injected in its onAttach, which runs before child fragments are
        // created.
        MarketFragment marketFragment = (MarketFragment) getParentFragment();
        viewModel = ViewModelProviders.of(marketFragment, marketFragment.viewModelFactory)
                .get(MarketViewModel.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        swipeRefreshLayout = view.findViewById(R.id.market_coin_swipe);
        // The swipe gesture goes straight to the subclass's refreshData. Nothing here clears the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        recyclerView = view.findViewById(R.id.market_coin_recycler);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);

        radioGroup = view.findViewById(R.id.market_soft_radiogroup);
        // Check changes arrive at onGroupCheckedChanged, which each subclass implements.
        radioGroup.setOnCheckedChangeListener(this);

        // Tapping the search field calls openSearch, which subclasses may override.
        view.findViewById(R.id.market_search_edit).setOnClickListener(this::onSearchClick);


    }

    private void onSearchClick(View view) {
        openSearch();
    }

    protected abstract void refreshData();

    protected abstract void updateUi();

    /**
     * checkId picks the column: button 1 is symbol, 2 is price and 3 is the 24h change. sortRule 2
     * sorts ascending and 1 descending. Any other rule or id falls through to market cap rank. If
     * one side has an empty value, it goes after the other; two empty values count as equal.
     */
    protected void sortMarkets(List<Market> marketCoinList, int checkId, int sortRule) {
        // Collections.sort is stable, so items the comparator calls equal keep their order. Ties
        // inside a column return 0 and do not fall back to rank. A non-empty value that is not a
        // number makes parseDouble or parseInt throw NumberFormatException, and the sort stops
        // there.
        Collections.sort(marketCoinList, (m1, m2) -> {
            switch (checkId) {
                case R.id.softradiobutton1:
                    // Example: "" against "btc" gives Boolean.compare(true, false) = 1, so the
                    // empty symbol goes last in both directions. toLowerCase makes "btc" and "ETH"
                    // compare as "btc" < "eth".
                    if (TextUtils.isEmpty(m1.getSymbol()) || TextUtils.isEmpty(m2.getSymbol()))
                        return Boolean.compare(TextUtils.isEmpty(m1.getSymbol()), TextUtils.isEmpty(m2.getSymbol()));
                    if (sortRule == 2) {
                        return m1.getSymbol().toLowerCase().compareTo(m2.getSymbol().toLowerCase());
                    } else if (sortRule == 1) {
                        return m2.getSymbol().toLowerCase().compareTo(m1.getSymbol().toLowerCase());
                    }
                    // A sortRule other than 1 or 2 leaves the switch and uses the rank comparison
                    // below.
                    break;
                case R.id.softradiobutton2:

                    // Example with sortRule 2: "1.5" against "0.2" gives Double.compare(1.5, 0.2)
                    // = 1, so 0.2 comes first. With sortRule 1 the arguments swap and 1.5 leads.
                    if (TextUtils.isEmpty(m1.getCurrentPrice()) || TextUtils.isEmpty(m2.getCurrentPrice()))
                        return Boolean.compare(TextUtils.isEmpty(m1.getCurrentPrice()), TextUtils.isEmpty(m2.getCurrentPrice()));
                    double price1 = Double.parseDouble(m1.getCurrentPrice());
                    double price2 = Double.parseDouble(m2.getCurrentPrice());
                    if (sortRule == 2) {
                        return Double.compare(price1, price2);
                    } else if (sortRule == 1) {
                        return Double.compare(price2, price1);
                    }
                    break;
                case R.id.softradiobutton3:

                    if (TextUtils.isEmpty(m1.getPriceChangePercentage24h()) || TextUtils.isEmpty(m2.getPriceChangePercentage24h()))
                        return Boolean.compare(TextUtils.isEmpty(m1.getPriceChangePercentage24h()), TextUtils.isEmpty(m2.getPriceChangePercentage24h()));
                    double change1 = Double.parseDouble(m1.getPriceChangePercentage24h());
                    double change2 = Double.parseDouble(m2.getPriceChangePercentage24h());
                    if (sortRule == 2) {
                        return Double.compare(change1, change2);
                    } else if (sortRule == 1) {
                        return Double.compare(change2, change1);
                    }
                    break;
            }
            // Fall back to market cap rank, unranked entries last
            int sort1 = TextUtils.isEmpty(m1.getMarketCapRank()) ? Integer.MAX_VALUE : Integer.parseInt(m1.getMarketCapRank());
            int sort2 = TextUtils.isEmpty(m2.getMarketCapRank()) ? Integer.MAX_VALUE : Integer.parseInt(m2.getMarketCapRank());
            return Integer.compare(sort1, sort2);
        });
    }


    public void setRefreshEnabled(boolean enabled) {
        // Calls before initView has set the layout are ignored.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    protected void openSearch() {
        // Starts the search activity with no extras.
        Intent intent = new Intent(getActivity(), MarketCoinSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Being static, it holds no hidden reference to an outer instance. The SoftReference lets the
     * fragment be reclaimed under memory pressure. The no-argument Handler constructor binds it to
     * the Looper of the thread that creates it.
     */
    public static class FragmentHandler extends Handler {
        private SoftReference<MarketCoinFragment> fragmentRef;


        FragmentHandler(MarketCoinFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message's contents are never read. If the fragment has been reclaimed, the
            // message is dropped.
            if (fragmentRef.get() != null) {
                fragmentRef.get().updateUi();
            }
        }
    }


}
