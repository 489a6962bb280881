/*
 * Runs a coin search screen in which the search field switches between a stored history list and a
 * remote result list; each text change with content asks the view model for results, and those
 * results arrive through its observed search-results value, which also hides the progress views.
 * Tapping a coin in either list opens the details screen and moves that coin to the front of a
 * history capped at ten entries. The history is Java-serialized, Base64-encoded and kept as one
 * string in a private preferences file, which onCreate reads back. Result rows carry a favorite
 * toggle backed by a DAO, and favorite changes travel through EventBus so the rows redraw.
 */
package com.brilefen.wallet.model.market.market;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlertDialog;
import dagger.android.AndroidInjection;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.DecodeFormat;
import unnamed.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.FavoriteEvent;
import unnamed.FastClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.MarketFavoriteDao;
import unnamed.MarketViewModelFactory;
import unnamed.NetworkUtils;
import unnamed.AppPrefs;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import org.greenrobot.eventbus.Subscribe;
import android.arch.lifecycle.ViewModelProviders;

public class MarketCoinSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Filled by AndroidInjection.inject in onCreate, which must run before the ViewModelProviders
     * lookup that uses this factory.
     */
    @Inject
    public MarketViewModelFactory viewModelFactory;

    /**
     * One listener is shared by both layouts and both lists, so a touch down anywhere on them
     * hides the keyboard.
     */
    private View.OnTouchListener touchListener;
    private View clearButton;
    private View localLayout;
    private EditText searchEdit;
    private MarketViewModel viewModel;
    private View searchLayout;
    private View progressView;
    private View progressAnimView;
    private HistoryAdapter historyAdapter;
    private CoinListAdapter coinAdapter;
    private View historyClearView;

    /**
     * In-memory history, newest first and at most ten entries after addHistory; when it is
     * non-empty, showHistory hands this same list object to historyAdapter.
     */
    private List<Market> historyList = new ArrayList<>();

    public MarketCoinSearchActivity() {
        super();
        // The lambda calls an instance method, so the listener is built here, and it exists before
        // initData installs it on the views.
        touchListener = (view, motionEvent) -> hideKeyboardOnTouch(view, motionEvent);
    }

    /**
     * All history data goes into the private "marketSearch" preferences file; apply writes
     * asynchronously, so the call returns before the disk write finishes.
     */
    private static void putPref(
            Context context, String key, String value) {
        SharedPreferences settings =
                context.getSharedPreferences("marketSearch", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static String getPref(
            Context context, String key) {
        SharedPreferences settings =
                context.getSharedPreferences("marketSearch", MODE_PRIVATE);
        // An absent key yields an empty string, which loadObject treats as nothing stored.
        return settings.getString(key, "");
    }

    /**
     * A null object returns early, so nothing is written and the previously stored value stays.
     * The object and its elements must be Serializable, or writeObject throws an exception that
     * saveList catches and prints.
     */
    private static void saveObject(Context context, String title, Object object) throws IOException {
        if (object == null) {
            return;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
        objOut.writeObject(object);
        // Base64 turns the serialized bytes into text, because the preferences file can only store
        // them as a string.
        String value = new String(android.util.Base64.encode(byteOut.toByteArray(), android.util.Base64.DEFAULT));
        byteOut.close();
        objOut.close();
        putPref(context, title, value);
    }

    /**
     * Reverses saveObject: reads the string, decodes the Base64 text and reads back exactly one
     * object, or returns null when nothing is stored.
     */
    private static Object loadObject(Context context, String title) throws IOException, ClassNotFoundException {
        String valueStr = getPref(context, title);
        if (TextUtils.isEmpty(valueStr)) {
            return null;
        }
        byte[] bytes = Base64.decode(valueStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
        ObjectInputStream objIn = new ObjectInputStream(byteIn);
        Object value = objIn.readObject();
        byteIn.close();
        objIn.close();
        return value;
    }

    /**
     * Any failure is printed and swallowed, so callers never see an error and storage keeps its
     * last successfully written value.
     */
    public static void saveList(Context context, String title, List<Market> listData) {
        try {
            saveObject(context, title, listData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to listData rather than replacing it, so a second call on the same list would
     * duplicate entries. The unchecked cast means a stored object of another type fails inside the
     * try and leaves the list unchanged.
     */
    private static void loadList(Context context, String title, List<Market> listData) {
        try {
            Object historys = loadObject(context, title);
            if (null != historys) {
                listData.addAll((List<Market>) historys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so scrolling and item clicks still reach the
     * views.
     */
    private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
        }
        return false;
    }

    /**
     * The history list sits inside localLayout and the result list inside searchLayout;
     * SearchTextWatcher decides which of the two is visible.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.market_search_edit);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        clearButton = findViewById(R.id.market_search_remove);
        clearButton.setOnClickListener(v -> onClearClick(v));
        findViewById(R.id.edit_cancel).setOnClickListener(v -> onCancelClick(v));

        localLayout = findViewById(R.id.market_local_layout);
        localLayout.setOnTouchListener(touchListener);

        historyClearView = findViewById(R.id.market_history_clear);
        // The clear link starts hidden; showHistory shows it once history has entries.
        historyClearView.setVisibility(View.GONE);
        historyClearView.setOnClickListener(v -> onHistoryClearClick(v));
        RecyclerView localListView = findViewById(R.id.coin_list_recycler_view);
        localListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Both adapters start empty; showHistory fills this one and showSearchResult fills the
        // result adapter.
        historyAdapter = new HistoryAdapter(R.layout.holder_recycler_dapp_history_item, new ArrayList<>());
        historyAdapter.setOnItemClickListener((adapter, view, position) -> onHistoryItemClick(adapter, view, position));
        localListView.setAdapter(historyAdapter);
        localListView.setOnTouchListener(touchListener);

        searchLayout = findViewById(R.id.market_search_layout);
        searchLayout.setOnTouchListener(touchListener);
        coinAdapter = new CoinListAdapter(R.layout.coin_market_item_layout, new ArrayList<>());
        coinAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.market_search_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.setAdapter(coinAdapter);
        progressView = findViewById(R.id.market_search_progress);
        progressAnimView = findViewById(R.id.market_search_progress_anim);
        ViewCompat.setElevation(progressView, DensityUtils.dpToPx(4.0F));
    }

    private void onClearClick(View view) {
        // Setting empty text fires SearchTextWatcher with an empty string, which switches the
        // screen back to the history panel.
        searchEdit.setText("");
    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    private void onHistoryClearClick(View view) {
        clearHistory();
    }

    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        Market data = this.historyAdapter.getItem(position);
        openDetail(data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MarketViewModel.class);
        // Each value the view model delivers for search results is passed to showSearchResult.
        viewModel.getSearchResults().observe(this, result -> showSearchResult(result));
        loadHistory();
        // Paired with the unregister in onDestroy; without it eventBusFavoriteUpdate would receive
        // no events.
        EventBus.getDefault().register(this);
    }

    /**
     * With no history the clear link is hidden and the adapter gets a fresh empty list; otherwise
     * the adapter gets historyList itself, not a copy.
     */
    private void showHistory() {
        if (historyList.isEmpty()) {
            this.historyClearView.setVisibility(View.GONE);
            this.historyAdapter.setNewData(new ArrayList<>());
        } else {
            this.historyClearView.setVisibility(View.VISIBLE);
            this.historyAdapter.setNewData(historyList);
        }
    }

    private String getHistoryCacheKey() {
        return "search_history";
    }

    private void loadHistory() {
        loadList(getApplicationContext(), getHistoryCacheKey(), historyList);
        showHistory();
    }

    /**
     * Moves a coin to the front, matching entries by id. Example: history [B, A, C] and A is
     * opened: A is removed, giving [B, C], then inserted at the front, giving [A, B, C]. With ten
     * entries stored, an eleventh distinct coin pushes the oldest one out.
     */
    private void addHistory(Market coin) {
        for (Market history : historyList) {
            if (TextUtils.equals(history.getId(), coin.getId())) {
                // The break right after the removal ends the loop before the iterator is used
                // again, which avoids a ConcurrentModificationException.
                historyList.remove(history);
                break;
            }
        }
        historyList.add(0, coin);
        // Trimming replaces historyList with a new object, so the showHistory call below is what
        // gives the adapter the trimmed list.
        if (historyList.size() > 10) {
            // copy so the trimmed list stays serializable
            historyList = new ArrayList<>(historyList.subList(0, 10));
        }
        saveList(getApplicationContext(), getHistoryCacheKey(), historyList);
        showHistory();
    }

    /**
     * When the tips setting is on, a dialog asks first and clearing happens in onClearConfirm;
     * otherwise history is cleared at once. Both paths clear, store the empty list and refresh the
     * view.
     */
    private void clearHistory() {
        if (AppPrefs.isClearHistoryTipsEnabled(getApplicationContext())) {
            DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
            //清空历史询问弹框
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setTitle(R.string.dapp_clear_tips_message);
            // The checkbox lets the user turn off future prompts; onClearConfirm reads it.
            alertDialog.setCheckBoxVisible(true);
            alertDialog.setNegativeButton(R.string.cancel, view -> onClearCancel(alertDialog, view));
            alertDialog.setPositiveButton(R.string.ok, view -> onClearConfirm(alertDialog, view));
            alertDialog.show();
        } else {
            historyList.clear();
            saveList(getApplicationContext(), getHistoryCacheKey(), historyList);
            showHistory();
        }
    }

    private static void onClearCancel(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void onClearConfirm(AlertDialog alertDialog, View view) {
        // The checkbox state is read before dismiss so the user's choice is kept.
        if (alertDialog.isCheckBoxChecked()) {
            AppPrefs.disableClearHistoryTips(getApplicationContext());
        }
        alertDialog.dismiss();
        historyList.clear();
        // An empty list is stored rather than removing the key, so later loads decode an empty
        // list and add nothing.
        saveList(getApplicationContext(), getHistoryCacheKey(), historyList);
        showHistory();
    }

    /**
     * Shared by both list click handlers. The coin goes to the details screen as a Parcelable
     * under "key_coin" and is also serialized into history, so Market has to support both
     * mechanisms.
     */
    private void openDetail(Market coin) {
        Intent intent = new Intent(this, MarketCoinDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_coin", coin);
        intent.putExtras(bundle);
        startActivity(intent);
        addHistory(coin);
        DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
    }

    /**
     * With no network this returns without showing progress, so the result list keeps what it last
     * showed. It runs on every non-empty text change, so each keystroke starts a new search, and
     * text made only of spaces gives an empty keyword.
     */
    private void search(String keyword) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        //显示等待
        progressView.setVisibility(View.VISIBLE);
        progressAnimView.setVisibility(View.VISIBLE);
        viewModel.startSearchDApps(keyword);
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    /**
     * Both progress views hide whatever the result is, and the result replaces all rows in the
     * result adapter.
     */
    private void showSearchResult(ArrayList<Market> result) {
        //等待隐藏
        progressView.setVisibility(View.GONE);
        progressAnimView.setVisibility(View.GONE);

        coinAdapter.setNewData(result);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Market data = coinAdapter.getItem(position);
        openDetail(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_search;
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish so it does not stay open over the screen
        // underneath.
        DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Empty text shows the history panel and hides the clear button; any other text shows the
         * result panel and starts a search.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                localLayout.setVisibility(View.VISIBLE);
                // The right padding is 12dp when empty and 45dp when there is text, leaving room
                // for the clear button that appears alongside.
                searchEdit.setPadding((int) DensityUtils.dpToPx(12.0F), 0, (int) DensityUtils.dpToPx(12.0F), 0);
                viewModel.trackSearchDApps();
            } else {
                searchEdit.setPadding((int) DensityUtils.dpToPx(12.0F), 0, (int) DensityUtils.dpToPx(45.0F), 0);
                clearButton.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                localLayout.setVisibility(View.GONE);
                // Leading and trailing spaces are dropped before the keyword goes to search.
                search(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Binds history rows: a rounded icon, the symbol in upper case, the name and a divider.
     */
    class HistoryAdapter extends BaseQuickAdapter<Market, BaseViewHolder> {
        HistoryAdapter(int layoutResId, @io.reactivex.annotations.Nullable List<Market> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Market item) {
            String imgUrl = item.getImage();
            ImageView img = helper.getView(R.id.dapp_item_icon);
            // Glide's RoundedCorners takes a radius in pixels, and the placeholder drawable shows
            // until the icon loads.
            RequestOptions options = RequestOptions.bitmapTransform(
                    new RoundedCorners(10)).
                    format(DecodeFormat.PREFER_ARGB_8888).
                    placeholder(R.drawable.dapp_search_default);
            Glide.with(img).asBitmap().load(imgUrl).apply(options).into(img);
            helper.setText(R.id.dapp_item_name, item.getSymbol().toUpperCase());
            helper.setText(R.id.dapp_item_msg, item.getName());
            //设置Line
            if (helper.getAdapterPosition() == getItemCount() - 1) {
                helper.getView(R.id.line).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            // The adapter's mContext field is set to null after each holder is created; the
            // binding code uses the views and the activity's own context and resources instead.
            mContext = null;
            return holder;
        }
    }

    /**
     * Any FavoriteEvent, including those posted by onFavoriteClick, redraws every result row so
     * each star re-reads the database. The null check covers events arriving before initData
     * creates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFavoriteUpdate(FavoriteEvent event) {
        if (coinAdapter != null) {
            coinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds result rows: rank, symbol, icon, formatted price, 24-hour change and a favorite
     * toggle.
     */
    class CoinListAdapter extends BaseQuickAdapter<Market, BaseViewHolder> {
        CoinListAdapter(int layoutResId, @io.reactivex.annotations.Nullable List<Market> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Market item) {
            helper.setText(R.id.market_number, item.getMarketCapRank());
            helper.setText(R.id.market_name, item.getSymbol().toUpperCase());
            ImageView imageView = helper.getView(R.id.market_icon);
            Glide.with(imageView).asBitmap().load(item.getImage()).into(imageView);
            helper.setText(R.id.market_price, FastClickUtils.formatPrice(getApplicationContext(), item.getCurrentPrice()));
            //判断是否小于0
            String priceChange24H;

            TextView changeView = helper.getView(R.id.market_24h);
            // parseDouble gives 0 for null, empty or unparsable text, and that value alone picks
            // the sign and color. Example: "3.1" gives 3.1, so a "+" is prefixed and color_03c873
            // is used; an empty string gives "0%" with the text_message color; unparsable
            // non-empty text shows formatPercentage output with the text_message color.
            double change = parseDouble(item.getPriceChangePercentage24h());
            if (TextUtils.isEmpty(item.getPriceChangePercentage24h())) {
                priceChange24H = "0%";
            } else {
                priceChange24H = FastClickUtils.formatPercentage(item.getPriceChangePercentage24h()) + "%";
            }
            if (change > 0) {
                priceChange24H = "+" + priceChange24H;
                changeView.setTextColor(getResources().getColor(R.color.color_03c873));
            } else if (change < 0) {
                changeView.setTextColor(getResources().getColor(R.color.color_ff3233));
            } else {
                changeView.setTextColor(getResources().getColor(R.color.text_message));
            }
            changeView.setText(priceChange24H);
            View favoriteView = helper.getView(R.id.market_favorite);
            // A DAO lookup runs on every bind, on the thread that binds the row.
            favoriteView.setSelected(isFavorite(item));
            // The tag carries the row's Market to onFavoriteClick, which reads it from the clicked
            // view rather than capturing it.
            favoriteView.setTag(item);
            favoriteView.setOnClickListener(v -> onFavoriteClick(v));
        }

        private double parseDouble(String s) {
            double result = 0;
            try {
                result = Double.parseDouble(s);
            } catch (Exception e) {
            }
            return result;
        }

        private boolean isFavorite(Market item) {
            MarketFavoriteDao favoriteDao = new MarketFavoriteDao(getApplicationContext());
            QWMarketFavorite favorite = favoriteDao.findByCoinId(item.getId());
            // A stored record for the coin id means the coin is a favorite.
            return favorite != null;
        }

        /**
         * The view's selected state stands for the current favorite state: unselected saves,
         * selected deletes. The view flips and an event is posted only when the DAO reports
         * success, with type 100 after a save and 101 after a delete; the event comes back through
         * eventBusFavoriteUpdate.
         */
        private void onFavoriteClick(View v) {
            Market item = (Market) v.getTag();
            FavoriteEvent event = new FavoriteEvent(item);
            QWMarketFavorite itemData = new QWMarketFavorite(item);
            MarketFavoriteDao favoriteDao = new MarketFavoriteDao(getApplicationContext());
            if (!v.isSelected()) {
                boolean result = favoriteDao.save(itemData);
                if (result) {
                    v.setSelected(true);
                    event.setType(100);
                    EventBus.getDefault().post(event);
                }
            } else {
                boolean result = favoriteDao.deleteByCoinId(itemData.getCoinId());
                if (result) {
                    v.setSelected(false);
                    event.setType(101);
                    EventBus.getDefault().post(event);
                }
            }
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            mContext = null;
            return holder;
        }
    }
}
