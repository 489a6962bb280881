/*
 * Shows the current wallet's token list with pull-to-refresh, per-token show toggles and
 * swipe-to-delete, plus an animated search overlay for finding and adding tokens. onCreate
 * registers observers on four view-model streams and fetches the wallet; the wallet's arrival
 * starts the first token load, and every later load result re-sorts and redraws the list. Search
 * text and the keyboard search action call the view model; results are shown with already-listed
 * addresses marked, and a successful add reloads the list and marks the search row. The fields
 * wallet, changed and animating are shared across callbacks: wallet gates every load, changed
 * decides the result on finish, and animating serializes the show and hide animations.
 */
package com.brilefen.wallet.model.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.api.db.table.QWWalletToken;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.view.SwipeMenuLayout;
import com.brilefen.wallet.view.ToggleButton;
import com.xdandroid.materialprogressview.MaterialProgressView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AddressFormatter;
import unnamed.Analytics;
import unnamed.AddressResolver;
import unnamed.AddressUtils;
import dagger.android.AndroidInjection;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DensityUtils;
import com.bumptech.glide.Glide;
import unnamed.LoadMoreAdapter;
import unnamed.NetworkUtils;
import unnamed.MainWallerViewModelFactory;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.WalletTokenDao;

/**
 * 货币列表
 */
public class TokenListActivity extends BaseActivity {
  
  private View topLayout;
  private View topEditLayout;
  private EditText searchEdit;
  private View clearSearchButton;
  private View cancelWidthView;
  private EditText focusEdit;
  private View cancelView;
  private SwipeRefreshLayout refreshLayout;
  private RecyclerView tokenListView;
  private TokenListAdapter tokenAdapter;
  /**
   * True from an animation's start until its end or cancel; while set, hideSearchBar and
   * onBackPressed do nothing and showSearchBar only moves focus.
   */
  private boolean animating;
  /**
   * Full width of the cancel button, read once from cancelWidthView on the first show, because the
   * view has no width before layout; zero means not yet measured.
   */
  private float cancelWidth;
  private View searchLayout;
  private TokenSearchAdapter searchAdapter;
  
  public @Inject MainWallerViewModelFactory viewModelFactory;
  
  private MainWallerViewModel viewModel;
  
  /**
   * Set whenever tokens are added, toggled or deleted, or a token was added in AddTokenActivity;
   * finish turns it into RESULT_OK.
   */
  private boolean changed;
  private View searchProgress;
  private MaterialProgressView searchProgressAnim;
  /**
   * Null until the wallet stream first emits; every path that needs it returns early while it is
   * null.
   */
  private QWWallet wallet;
  
  /**
   * Address to scroll to after the next token load. "0" means scroll to the top, and the value is
   * reset to "" once a load has used it.
   */
  private String pendingTokenAddress;
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_token_list;
  }
  
  @Override
  public int getTitleResId() {
    return R.string.token_list_title;
  }
  
  /**
   * Binds views and listeners only; data arrives later through the observers registered in
   * onCreate.
   */
  @Override
  public void initData(Bundle bundle) {
    findViewById(R.id.re_take).setOnClickListener(v -> onBackClick(v));
    findViewById(R.id.add_token_info).setOnClickListener(v -> onAddTokenClick(v));
    topLayout = findViewById(R.id.top_layout);
    topEditLayout = findViewById(R.id.top_edit_layout);
    searchEdit = findViewById(R.id.token_list_search_edit);
    searchEdit.addTextChangedListener(new SearchTextWatcher());
    searchEdit.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChange(v, hasFocus));
    searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
    clearSearchButton = findViewById(R.id.search_edit_remove);
    clearSearchButton.setOnClickListener(v -> onSearchClearClick(v));
    focusEdit = findViewById(R.id.edit_focus);
    cancelView = findViewById(R.id.edit_cancel);
    cancelView.setOnClickListener(v -> onEditCancelClick(v));
    cancelWidthView = findViewById(R.id.edit_cancel_width_view);
    
    refreshLayout = findViewById(R.id.token_list_swipe);
    refreshLayout.setOnRefreshListener(() -> refreshTokens());
    tokenListView = findViewById(R.id.token_list_recycler_view);
    tokenListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    tokenAdapter = new TokenListAdapter(R.layout.holder_recycler_token_list_item, new ArrayList<>());
    tokenListView.setAdapter(tokenAdapter);
    
    searchAdapter = new TokenSearchAdapter(R.layout.holder_recycler_token_search_item, new ArrayList<>());
    
    searchLayout = findViewById(R.id.token_search_layout);
    // Both touch listeners return false, so the touch still reaches scrolling and item clicks;
    // they only hide the keyboard on the first ACTION_DOWN.
    searchLayout.setOnTouchListener((v, event) -> onSearchLayoutTouch(v, event));
    RecyclerView searchListView = findViewById(R.id.token_search_list_view);
    searchListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    searchListView.setAdapter(searchAdapter);
    searchListView.setOnTouchListener((v, event) -> onSearchListTouch(v, event));
    searchProgress = findViewById(R.id.token_search_progress);
    searchProgressAnim = findViewById(R.id.token_search_progress_anim);
    // Raises the progress overlay above the search list so it stays visible over the results.
    ViewCompat.setElevation(searchProgress, DensityUtils.dpToPx(4));
  }
  
  private void onBackClick(View view) {
    finish();
  }
  
  private void onAddTokenClick(View view) {
    openAddTokenActivity();
    Analytics.logAddTokenClick(getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
  }
  
  private void onSearchFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      showSearchBar();
    }
  }
  
  /**
   * Returning true consumes only the keyboard search action; other actions fall through to default
   * handling.
   */
  private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      String searchTokenStr = searchEdit.getText().toString().trim();
      if (!TextUtils.isEmpty(searchEdit.getText())) {
        searchTokens(searchTokenStr);
      }
      return true;
    }
    return false;
  }
  
  private void onSearchClearClick(View view) {
    searchEdit.setText("");
  }
  
  private void onEditCancelClick(View view) {
    hideSearchBar();
  }
  
  private boolean onSearchLayoutTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
    }
    return false;
  }
  
  private boolean onSearchListTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
    }
    return false;
  }
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection fills viewModelFactory, which the view-model lookup below needs, so it must come
    // first.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainWallerViewModel.class);
    viewModel.getWalletLiveData().observe(this, this::onWalletChanged);
    viewModel.getTokensLiveData().observe(this, this::onTokensLoaded);
    viewModel.getSearchResultsLiveData().observe(this, this::onSearchResultsLoaded);
    viewModel.getAddTokenLiveData().observe(this, this::onTokenAddSuccess);
    // Runs after all observers are registered, so the wallet emission reaches onWalletChanged and
    // starts the first load.
    viewModel.fetchWallet();
  }
  
  /**
   * Shows the refresh spinner before loading; onTokensLoaded turns it off when results arrive.
   */
  private void onWalletChanged(QWWallet qwWallet) {
    this.wallet = qwWallet;
    refreshLayout.setRefreshing(true);
    viewModel.loadTokens(wallet, 101);
  }
  
  private void onTokensLoaded(List<QWToken> qwTokens) {
    refreshLayout.setRefreshing(false);
    // 原生 token 与地址校验通过的 token 排在前面
    ArrayList<QWToken> tokens = new ArrayList<>();
    ArrayList<QWToken> disTokens = new ArrayList<>();
    for (QWToken token : qwTokens) {
      if (token.isNative() || AddressUtils.isTrxAddress(token.getAddress())) {
        tokens.add(token);
      } else {
        disTokens.add(token);
      }
    }
    tokens.addAll(disTokens);
    tokenAdapter.setNewData(tokens);
    // The match compares addresses exactly, so a case difference or no match leaves the scroll
    // position unchanged; a null or empty pending value skips the scroll.
    if(!TextUtils.isEmpty(pendingTokenAddress)) {
      if ("0".equals(pendingTokenAddress)) {
        tokenListView.scrollToPosition(0);
      } else {
        for(int i = 0, size = tokens.size(); i < size; i++) {
          QWToken token = tokens.get(i);
          if (TextUtils.equals(pendingTokenAddress, token.getAddress())){
            tokenListView.scrollToPosition(i);
            break;
          }
        }
      }
    }
    // Cleared on every load, so a later pull-to-refresh does not jump again.
    pendingTokenAddress = "";
  }
  
  private void onSearchResultsLoaded(List<QWToken> qwTokens) {
    List<QWToken> tokens = tokenAdapter.getData();
    // Lowercased so the search adapter's added check is case-insensitive against result addresses.
    ArrayList<String> addresses = new ArrayList<>();
    for(QWToken token : tokens){
      addresses.add(token.getAddress().toLowerCase());
    }
    searchAdapter.updateTokens(qwTokens, addresses);
    searchProgress.setVisibility(View.GONE);
    // Hides the spinner that searchTokens showed; it stays visible until results arrive.
    searchProgressAnim.setVisibility(View.GONE);
  }
  
  /**
   * Persists an open entry linking the formatted token address to the wallet's current address.
   */
  private void onTokenAdded(QWToken token) {
    WalletTokenDao dao = new WalletTokenDao(getApplication());
    QWWalletToken qwWalletToken = new QWWalletToken();
    qwWalletToken.setTokenAddress(AddressFormatter.formatAddress(token.getAddress()));
    qwWalletToken.setAccountAddress(wallet.getCurrentAddress());
    dao.openToken(qwWalletToken);
  }
  
  /**
   * Closes the DAO entry for this wallet address and token address.
   */
  private void onTokenRemoved(QWToken token) {
    WalletTokenDao dao = new WalletTokenDao(getApplication());
    dao.closeToken(wallet.getCurrentAddress(), token.getAddress());
  }
  
  /**
   * Each early return must clear the spinner that the pull gesture started, or it keeps spinning
   * with no load running.
   */
  private void refreshTokens() {
    if (wallet == null) {
      refreshLayout.setRefreshing(false);
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      ToastUtil.showToast(TokenListActivity.this, R.string.network_error);
      refreshLayout.setRefreshing(false);
      return;
    }
    
    viewModel.loadTokens(wallet, 102);
  }
  
  private void openAddTokenActivity() {
    if (wallet == null) {
      return;
    }
    Intent intent = new Intent(this, AddTokenActivity.class);
    intent.putExtra("key_wallet", wallet);
    // Request code 2010 is the one matched in onActivityResult.
    startActivityForResult(intent, 2010);
  }
  
  /**
   * Runs when the view model reports a successful add from the search list; reloads the main list
   * and flips that search row to its added state.
   */
  private void onTokenAddSuccess(String address) {
    viewModel.loadTokens(wallet, 100);
    searchAdapter.markTokenAdded(address);
    changed = true;
  }
  
  @Override
  public void finish() {
    // Without a change the result is left untouched, so the caller receives the default result.
    if (changed) {
      setResult(Activity.RESULT_OK);
    }
    super.finish();
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // A result with no Intent stores "0", which makes the next load scroll to the top; a missing
    // extra yields null, which skips the scroll.
    if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
      if(data != null) {
        pendingTokenAddress = data.getStringExtra("key_token_address");
      } else {
        pendingTokenAddress = "0";
      }
      if (wallet != null) {
        viewModel.loadTokens(wallet, 102);
      }
      changed = true;
    }
  }
  
  /**
   * Expands the search overlay: fades the top bar out, slides the edit row up to the top and
   * widens the cancel button over 250 ms.
   */
  private void showSearchBar() {
    if (searchLayout.getVisibility() == View.VISIBLE) {
      return;
    }
    
    // A tap during an animation moves focus to the hidden focusEdit instead of starting a second
    // animation.
    if (animating) {
      focusEdit.requestFocus();
      return;
    }
    
    if (cancelWidth == 0) {
      cancelWidth = cancelWidthView.getWidth();
    }
    
    // Cancel stays invisible while its width animates and is shown at full width on end.
    cancelView.setVisibility(View.INVISIBLE);
    searchLayout.setVisibility(View.VISIBLE);
    
    final float searchEditRightMargin = DensityUtils.dpToPx(20);
    final float topEditTopMargin = getResources().getDimension(R.dimen.dp_98);
    
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.setDuration(250);
    animator.addUpdateListener(valueAnimator -> updateSearchExpand(topEditTopMargin, searchEditRightMargin, valueAnimator));
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
        // The search edit's right margin is dropped here because the cancel view's animated width,
        // starting at the same 20dp, now supplies that gap.
        layoutParams.rightMargin = 0;
        searchEdit.setLayoutParams(layoutParams);
        animating = true;
      }
      
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topEditLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        topEditLayout.setLayoutParams(layoutParams);
        
        layoutParams = (RelativeLayout.LayoutParams) cancelView.getLayoutParams();
        layoutParams.width = (int) cancelWidth;
        cancelView.setLayoutParams(layoutParams);
        
        cancelView.setVisibility(View.VISIBLE);
        animating = false;
      }
      
      // Cancel reuses the end handling, so the layout reaches its final state and animating is
      // reset.
      @Override
      public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
      }
    });
    animator.start();
  }
  
  /**
   * Per-frame interpolation: with a 294 px top margin and fraction 0.5, topMargin is 147; with
   * cancelWidth 120 and a 60 px margin, width is 60 + 30 = 90, moving from the margin at 0 to the
   * full cancel width at 1.
   */
  private void updateSearchExpand(float topEditTopMargin, float searchEditRightMargin, ValueAnimator valueAnimator) {
    float fraction = valueAnimator.getAnimatedFraction();
    topLayout.setAlpha(1 - fraction);
    
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topEditLayout.getLayoutParams();
    params.topMargin = (int) (topEditTopMargin - topEditTopMargin * fraction);
    topEditLayout.setLayoutParams(params);
    
    params = (RelativeLayout.LayoutParams) cancelView.getLayoutParams();
    params.width = (int) (cancelWidth * fraction) + (int) (searchEditRightMargin * (1 - fraction));
    cancelView.setLayoutParams(params);
  }
  
  /**
   * Reverses showSearchBar; clearing the text also empties search results and hides the clear
   * button through the text watcher.
   */
  private void hideSearchBar() {
    if (animating) {
      return;
    }
    
    // Moves focus off the search edit first, so its focus listener does not reopen the overlay.
    focusEdit.requestFocus();
    cancelView.setVisibility(View.INVISIBLE);
    searchEdit.setText("");
    DensityUtils.hideKeyboard(getApplicationContext(), searchEdit);
    final float searchEditRightMargin = DensityUtils.dpToPx(20);
    final float topEditTopMargin = getResources().getDimension(R.dimen.dp_98);
    
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.setDuration(250);
    animator.addUpdateListener(valueAnimator -> updateSearchCollapse(topEditTopMargin, searchEditRightMargin, valueAnimator));
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        animating = true;
      }
      
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topEditLayout.getLayoutParams();
        // End state restores the top margin and the search edit's 20dp right margin that the show
        // animation removed.
        layoutParams.topMargin = (int) topEditTopMargin;
        topEditLayout.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) searchEdit.getLayoutParams();
        layoutParams.rightMargin = (int) searchEditRightMargin;
        searchEdit.setLayoutParams(layoutParams);
        
        cancelView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        animating = false;
      }
      
      @Override
      public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
      }
    });
    animator.start();
  }
  
  /**
   * Mirror of updateSearchExpand: with a 294 px margin and fraction 0.25, topMargin is 73; with
   * cancelWidth 120 and a 60 px margin, width is 90 + 15 = 105.
   */
  private void updateSearchCollapse(float topEditTopMargin, float searchEditRightMargin, ValueAnimator valueAnimator) {
    float fraction = valueAnimator.getAnimatedFraction();
    topLayout.setAlpha(fraction);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topEditLayout.getLayoutParams();
    params.topMargin = (int) (topEditTopMargin * fraction);
    topEditLayout.setLayoutParams(params);
    params = (RelativeLayout.LayoutParams) cancelView.getLayoutParams();
    params.width = (int) (cancelWidth - cancelWidth * fraction) + (int) (searchEditRightMargin * fraction);
    cancelView.setLayoutParams(params);
  }
  
  /**
   * Without a wallet or network it does nothing, and no spinner is shown; otherwise the spinner
   * stays up until onSearchResultsLoaded.
   */
  private void searchTokens(String addressStr) {
    if(wallet == null){
      return;
    }
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      searchProgress.setVisibility(View.VISIBLE);
      searchProgressAnim.setVisibility(View.VISIBLE);
      viewModel.searchTokens(wallet.getCurrentAccount(), addressStr);
    }
  }
  
  @Override
  public void onBackPressed() {
    // Back is ignored mid-animation, and closes the search overlay before leaving the screen.
    if (animating) {
      return;
    }
    if (searchLayout.getVisibility() == View.VISIBLE) {
      hideSearchBar();
    } else {
      super.onBackPressed();
    }
  }
  
  /**
   * 搜索监听
   */
  class SearchTextWatcher implements TextWatcher {
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      searchAdapter.setNewData(new ArrayList());
      if (TextUtils.isEmpty(s)) {
        clearSearchButton.setVisibility(View.GONE);
      } else {
        clearSearchButton.setVisibility(View.VISIBLE);
        searchTokens(s.toString().trim());
      }
    }
    
    
    @Override
    public void afterTextChanged(Editable s) {
    }
  }
  
  
  class TokenListAdapter extends LoadMoreAdapter<QWToken, BaseViewHolder> {
    
    TokenListAdapter(int layoutResId, @Nullable List<QWToken> data) {
      super(layoutResId, data);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, QWToken item) {
      SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.itemView;
      View content = helper.getView(R.id.content);
      View line = helper.getView(R.id.line);
      int position = helper.getAdapterPosition();
      if (item.getIsAdd() == 0 || "qkc".equals(item.getSymbol())) {
        swipeMenuLayout.setSwipeEnable(false);
        content.setBackgroundColor(Color.parseColor("#f7f7f7"));
        if (position == getItemCount() - 1) {
          line.setVisibility(View.GONE);
        } else {
          line.setVisibility(View.VISIBLE);
        }
      } else {
        swipeMenuLayout.setSwipeEnable(true);
        content.setBackgroundColor(Color.WHITE);
        // A removable row hides its divider when the next row is a fixed one; when there is no
        // next item, the divider is shown.
        QWToken next = getItem(position + 1);
        if (next != null && (next.getIsAdd() == 0 || "qkc".equals(next.getSymbol()))) {
          line.setVisibility(View.GONE);
        } else {
          line.setVisibility(View.VISIBLE);
        }
      }
      
      ImageView imageView = helper.getView(R.id.token_img);
      String iconPath = item.getIconPath();
      if (!TextUtils.isEmpty(iconPath)) {
        Glide.with(imageView).asBitmap().load(iconPath).into(imageView);
      } else {
        Glide.with(imageView).asBitmap().load(R.drawable.token_default_icon).into(imageView);
      }
      
      helper.setText(R.id.token_symbol, item.getSymbol().toUpperCase());
      helper.setText(R.id.token_name, item.getName());
      helper.setText(R.id.token_address, item.getAddress());
      ToggleButton toggleButton = helper.getView(R.id.token_toggle);
      if (item.isShow()) {
        toggleButton.setToggleOn(true);
      } else {
        toggleButton.setToggleOn(false);
      }
      // The tag carries the bound token to the shared handlers, and both listeners are set again
      // on each bind because rows are recycled.
      toggleButton.setTag(item);
      toggleButton.setOnToggleChanged(this::onShowToggleChanged);
      
      View deleteButton = helper.getView(R.id.btnDelete);
      deleteButton.setTag(item);
      deleteButton.setOnClickListener(this::onDeleteClick);
    }
    
    @Override
    @NonNull
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
      BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
      mContext = null;
      return baseViewHolder;
    }
    
    /**
     * Persists the new visibility and then updates the in-memory flag, so a later rebind shows the
     * same toggle state.
     */
    private void onShowToggleChanged(View view, boolean toggleOn) {
      QWToken token = (QWToken) view.getTag();
      if (toggleOn) {
        onTokenAdded(token);
        token.setIsShow(1);
      } else {
        onTokenRemoved(token);
        token.setIsShow(0);
      }
      changed = true;
    }
    
    /**
     * Removes the first equal item from the adapter data. Example: deleting index 3 notifies
     * removal at 3 and a change at 2, so row 2 recomputes its divider. It then deletes the stored
     * rows and tells the view model.
     */
    private void onDeleteClick(View v) {
      QWToken token = (QWToken) v.getTag();
      List<QWToken> tokens = getData();
      for (int i = 0, size = tokens.size(); i < size; i++) {
        QWToken item = tokens.get(i);
        if (token.equals(item)) {
          tokens.remove(i);
          notifyItemRemoved(i);
          int top = i - 1;
          if (top >= 0) {
            notifyItemChanged(top);
          }
          break;
        }
      }
      WalletTokenDao dao = new WalletTokenDao(getApplication());
      dao.deleteByAddresses(wallet.getCurrentAddress(), token.getAddress());
      viewModel.removeToken(token);
      changed = true;
    }
  }
  
  
  /**
   * 搜索token adapter
   */
  class TokenSearchAdapter extends BaseQuickAdapter<QWToken, BaseViewHolder> {
    
    /**
     * Lowercased addresses of tokens already in the wallet list, plus those added from search
     * during this session.
     */
    private ArrayList<String> addedAddresses = new ArrayList<>();
    
    TokenSearchAdapter(int layoutResId, @Nullable List<QWToken> data) {
      super(layoutResId, data);
    }
    
    /**
     * The address set is replaced before setNewData, so the rebind triggered there already sees
     * it.
     */
    void updateTokens(List<QWToken> tokens, List<String> addresses){
      addedAddresses.clear();
      addedAddresses.addAll(addresses);
      super.setNewData(tokens);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, QWToken item) {
      ImageView imageView = helper.getView(R.id.token_img);
      String iconPath = item.getIconPath();
      // The "qkc" symbol always uses the bundled icon, whatever its iconPath.
      if ("qkc".equals(item.getSymbol().toLowerCase())) {
        Glide.with(imageView).asBitmap().load(R.drawable.token_qkc_icon).into(imageView);
      } else if (!TextUtils.isEmpty(iconPath)) {
        Glide.with(imageView).asBitmap().load(iconPath).into(imageView);
      } else {
        Glide.with(imageView).asBitmap().load(R.drawable.token_default_icon).into(imageView);
      }
      helper.setText(R.id.token_symbol, item.getSymbol().toUpperCase());
      helper.setText(R.id.token_name, item.getName());
      helper.setText(R.id.token_address, item.getAddress());
      View addedResultView = helper.getView(R.id.add_token_success);
      View addButton = helper.getView(R.id.add_token_info);
      addButton.setTag(item);
      addButton.setOnClickListener(this::onAddButtonClick);
      if (addedAddresses.contains(item.getAddress().toLowerCase())) {
        // INVISIBLE keeps the button's space, so the row layout does not shift when the success
        // marker appears.
        addButton.setVisibility(View.INVISIBLE);
        addedResultView.setVisibility(View.VISIBLE);
      } else {
        addButton.setVisibility(View.VISIBLE);
        addedResultView.setVisibility(View.GONE);
      }
    }
    
    /**
     * Only requests the add; the row changes to added only when the view model emits through
     * onTokenAddSuccess.
     */
    private void onAddButtonClick(View v){
      QWToken token = (QWToken) v.getTag();
      viewModel.addToken(wallet.getCurrentAddress(), token);
      Analytics.logAddToken(getApplicationContext(), token.getSymbol(), wallet.getCurrentAddress());
    }
    
    /**
     * Appends the lowercased address and rebinds just the first row whose address matches,
     * compared case-insensitively.
     */
    private void markTokenAdded(String address) {
      addedAddresses.add(address.toLowerCase());
      List<QWToken> data = getData();
      for (int i = 0, size = data.size(); i < size; i++) {
        QWToken token = data.get(i);
        if (address.toLowerCase().equals(token.getAddress().toLowerCase())) {
          notifyItemChanged(i);
          break;
        }
      }
    }
  }
}
