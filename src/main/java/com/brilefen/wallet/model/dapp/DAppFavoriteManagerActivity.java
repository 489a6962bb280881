/*
 * Shows the favourite DApps of one account in a list that the user can reorder by dragging,
 * bulk-delete in an edit mode, or tap to open in a web view. The view model loads the list and
 * passes it to updateFavorites, which hands it to the adapter. The adapter keeps its data list and
 * a checked list of per-row selection flags at the same indexes, and every insert, remove, swap
 * and reset touches both. Deletes go to the DAO and reorders go to the view model. Both are
 * announced on RxBus, and incoming bus events change the list while the activity is registered
 * between onCreate and onDestroy.
 */
package com.brilefen.wallet.model.dapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;
import com.brilefen.wallet.rx.ThreadMode;
import com.brilefen.wallet.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import unnamed.MainWallerViewModelFactory;
import unnamed.Analytics;
import unnamed.AppPrefs;
import unnamed.DensityUtils;
import unnamed.DAppUtils;
import unnamed.AlertDialog;
import com.bumptech.glide.Glide;
import dagger.android.AndroidInjection;
import com.bumptech.glide.load.DecodeFormat;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DAppFavoriteDao;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.LoadMoreAdapter;
import unnamed.ItemTouchAdapter;
import unnamed.ItemTouchViewHolder;
import unnamed.ItemTouchCallback;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class DAppFavoriteManagerActivity extends BaseActivity {

    private View backView;
    private TextView editView;
    private TextView deleteView;
    private View titleView;
    private FavoriteAdapter adapter;

    /**
     * Attached to the recycler view in initData; the adapter's drag handles call startDrag on it,
     * so it must exist before any row is bound.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * The edit button's text doubles as the edit-mode state: isInEditMode compares it with
     * cancelLabel, so the two labels must differ.
     */
    private String cancelLabel;
    private String editLabel;

    private String accountAddress;

    @Inject
    public MainWallerViewModelFactory viewModelFactory;
    private MainWallerViewModel viewModel;
    private int accountType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_manager;
    }

    @Override
    public int getTitleResId() {
        return R.string.my_dapp_favorite;
    }

    /**
     * The extra keys written here must match the keys onCreate reads back. A missing account type
     * falls back to 3 there.
     */
    public static void start(Activity aty, int accountType, String accountAddress) {
        Intent intent = new Intent(aty, DAppFavoriteManagerActivity.class);
        intent.putExtra("account_type", accountType);
        intent.putExtra("account_address", accountAddress);
        aty.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        backView = findViewById(R.id.re_take);
        backView.setOnClickListener(this::onBackClick);

        RecyclerView view = findViewById(R.id.favorite_recycler_view);
        view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter = new FavoriteAdapter(R.layout.holder_recycler_dapp_favorite_manager_item,
                new ArrayList<>());
        view.setAdapter(adapter);

        // The callback forwards drag moves to the adapter's onItemMove, which keeps data, flags
        // and stored order in step.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(view);

        titleView = findViewById(R.id.title);

        editLabel = getResources().getString(R.string.my_dapp_edit);
        cancelLabel = getResources().getString(R.string.cancel);
        editView = findViewById(R.id.favorite_edit);
        editView.setOnClickListener(this::onEditClick);

        deleteView = findViewById(R.id.favorite_delete);
        deleteView.setOnClickListener(this::onDeleteClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEditClick(View view) {
        toggleEditMode();
    }

    private void onDeleteClick(View view) {
        handleDelete();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection has to run before viewModelFactory is read when the view model is created below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);

        accountAddress = getIntent().getStringExtra("account_address");
        accountType = getIntent().getIntExtra("account_type", 3);

        // The observer is registered before fetchFavorites so the first loaded list reaches
        // updateFavorites.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainWallerViewModel.class);
        viewModel.getFavorites().observe(this, this::updateFavorites);
        viewModel.fetchFavorites(accountType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
    }

    /**
     * setNewData also rebuilds every check flag as false, so a reload drops any current selection.
     */
    private void updateFavorites(List<DAppFavorite> favorites) {

        adapter.setNewData(favorites);

        // The edit button is only ever shown here; a null or empty list leaves its visibility as
        // it was.
        if (favorites != null && !favorites.isEmpty()) {
            editView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isInEditMode() {

        String text = editView.getText().toString();
        return cancelLabel.equals(text);
    }

    /**
     * Entering edit mode is tracked for analytics; leaving it is not.
     */
    private void toggleEditMode() {
        if (isInEditMode()) {
            exitEditMode();
        } else {
            enterEditMode();
            Analytics.trackEditMode(getApplicationContext());
        }
    }

    /**
     * The single delete button has two roles. With nothing checked, a tap checks every row; with
     * at least one row checked, it asks for confirmation. For example, with three rows and none
     * checked, the first tap checks all three and relabels the button Delete, and the second tap
     * opens the dialog.
     */
    private void handleDelete() {

        if (adapter.getSelectedItems().isEmpty()) {
            adapter.selectAll();
            deleteView.setText(R.string.delete);
        } else {

            AlertDialog dialog = new AlertDialog(this);
            // The dialog cannot be dismissed by back or outside touch, so only Cancel or OK closes
            // it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(R.string.my_dapp_delete_msg);
            dialog.setNegativeButton(R.string.cancel, view -> dismissDeleteDialog(dialog, view));
            dialog.setPositiveButton(R.string.ok, view -> confirmDelete(dialog, view));
            dialog.show();
        }
    }

    private static void dismissDeleteDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void confirmDelete(AlertDialog dialog, View view) {
        dialog.dismiss();

        deleteSelectedFavorites();
    }

    /**
     * Selection is read again here rather than passed in from the dialog, so it reflects the flags
     * at the moment OK is pressed.
     */
    private void deleteSelectedFavorites() {

        List<DAppFavorite> favorites = adapter.getSelectedItems();
        if (favorites.isEmpty()) {
            return;
        }

        DAppFavoriteDao dao = new DAppFavoriteDao(this.getApplicationContext());
        for (DAppFavorite favorite : favorites) {
            // Rows are removed from storage by URL, one delete and one analytics event per
            // selected favourite.
            dao.deleteByUrl(favorite.getUrl());
            Analytics.logFavoriteRemove(getApplicationContext(), favorite.getUrl(), accountAddress);
        }

        // removeItems resets every remaining flag to false, which is why the label goes back to
        // select-all below.
        adapter.removeItems(favorites);

        // With no rows left the empty layout is shown and the screen closes.
        if (adapter.getItemCount() <= 0) {
            findViewById(R.id.favorite_card_view).setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            finish();
        } else {
            deleteView.setText(R.string.my_dapp_select_all);
        }

        // The "more" body tells listeners that a bulk delete happened without naming a favourite;
        // this activity's own 1122 handler ignores that body.
        RxBus.get().send(1122, "more");
    }

    private void exitEditMode() {
        titleView.setVisibility(View.VISIBLE);
        editView.setText(editLabel);
        deleteView.setVisibility(View.GONE);

        // Leaving edit mode keeps the flags as they are; enterEditMode clears them again before
        // they are shown.
        adapter.setEditMode(false);
    }

    private void enterEditMode() {
        titleView.setVisibility(View.INVISIBLE);
        editView.setText(cancelLabel);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setText(R.string.my_dapp_select_all);

        adapter.setEditMode(true);
    }

    /**
     * Called by the adapter after every check toggle so the button reads Delete only while some
     * row is checked.
     */
    public void updateDeleteLabel(boolean hasSelection) {
        if (hasSelection) {
            deleteView.setText(R.string.delete);
        } else {
            deleteView.setText(R.string.my_dapp_select_all);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first, so the screen only closes on a second press.
        if (isInEditMode()) {
            exitEditMode();
        } else {
            finish();
        }
    }

    /**
     * Shown instead of opening a DApp when no account address was passed in.
     */
    private void showCreateWalletDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.empty_create_wallet_title);
        dialog.setMessage(R.string.empty_create_wallet_msg);
        dialog.setNegativeButton(R.string.cancel, view -> dismissCreateWalletDialog(dialog, view));
        dialog.setPositiveButton(R.string.ok, view -> goToHome(dialog, view));
        dialog.show();
    }

    private static void dismissCreateWalletDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void goToHome(AlertDialog dialog, View view) {
        startActivity(new Intent(this, HomeActivity.class));
        dialog.dismiss();
    }

    /**
     * While the tips preference is enabled, a dialog with its check box pre-checked comes first.
     * Confirming it opens the DApp, and if the box is still checked the tips are turned off for
     * later opens.
     */
    private void openDApp(QWRecentDApp recentDApp) {

        if (AppPrefs.isOpenDAppTipsEnabled(this)) {
            AlertDialog dialog = new AlertDialog(DAppFavoriteManagerActivity.this);
            dialog.setTitle(R.string.dapp_open_tips_title);
            dialog.setMessage(R.string.dapp_open_tips_message);
            dialog.setChecked(true);
            dialog.setNegativeButton(R.string.cancel, view -> dismissOpenTipsDialog(dialog, view));
            dialog.setPositiveButton(R.string.ok, view -> openDAppAndRemember(recentDApp, dialog, view));
            dialog.show();
        } else {
            // Request code 2015 is matched in onActivityResult.
            StoreWebViewActivity.startForResult(DAppFavoriteManagerActivity.this, recentDApp, 2015);
            Analytics.logDAppOpen(getApplicationContext(), recentDApp.getUrl(), accountAddress, "Favorite");
        }
    }

    private static void dismissOpenTipsDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void openDAppAndRemember(QWRecentDApp recentDApp, AlertDialog dialog, View view) {
        StoreWebViewActivity.startForResult(DAppFavoriteManagerActivity.this, recentDApp, 2015);
        if (dialog.isCheckBoxChecked()) {
            AppPrefs.disableOpenDAppTips(DAppFavoriteManagerActivity.this);
        }
        dialog.dismiss();

        Analytics.logDAppOpen(getApplicationContext(), recentDApp.getUrl(), accountAddress, "Favorite");
    }

    /**
     * Code 1121 brings a favourite added elsewhere, serialised as a string that
     * DAppFavorite.fromString parses.
     */
    @Subscribe(code = 1121, threadMode = ThreadMode.MAIN)
    public void rxBusEventFavorite(String msgBody) {

        DAppFavorite favorite = DAppFavorite.fromString(msgBody);

        // Removing before inserting at 0 moves an existing entry to the top rather than
        // duplicating it. This depends on DAppFavorite.equals matching the parsed copy. The
        // checked list is kept parallel to the data.
        removeFavorite(favorite);
        adapter.getData().add(0, favorite);
        adapter.checked.add(0, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Code 1122 carries either the "more" marker from a bulk delete or one serialised favourite
     * removed elsewhere.
     */
    @Subscribe(code = 1122, threadMode = ThreadMode.MAIN)
    public void rxBusEventClear(String msgBody) {

        if ("more".equals(msgBody)) {
            return;
        }

        DAppFavorite favorite = DAppFavorite.fromString(msgBody);

        // If the row is no longer in the list, remove returns false and the checked list is left
        // unchanged.
        removeFavorite(favorite);
        adapter.notifyDataSetChanged();
    }

    /** Removes the favourite's row and its checked flag, so both lists stay parallel. */
    private void removeFavorite(DAppFavorite favorite) {
        // The index is taken first because remove(Object) does not return one. indexOf and remove
        // both use equals, so they find the same first matching entry.
        int index = adapter.getData().indexOf(favorite);
        if (adapter.getData().remove(favorite)) {
            adapter.checked.remove(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bus handlers can empty the list while the web view is open, so on return an empty
        // list closes this screen.
        if (requestCode == 2015) {
            if (adapter.getItemCount() <= 0) {
                finish();
            }
        }
    }

    /**
     * Drag feedback for a row: onItemSelected shows the top line and a light grey background, and
     * onItemClear hides the line and sets background 0, which is fully transparent.
     */
    public static class ItemViewHolder extends BaseViewHolder implements ItemTouchViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onItemSelected() {
            getView(R.id.top_line).setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }

        @Override
        public void onItemClear() {
            getView(R.id.top_line).setVisibility(View.GONE);
            itemView.setBackgroundColor(0);
        }
    }

    class FavoriteAdapter extends LoadMoreAdapter<DAppFavorite, ItemViewHolder> implements ItemTouchAdapter {

        /**
         * One flag per row, at the same index as getData(); code that indexes one list with a
         * position from the other relies on this.
         */
        private ArrayList<Boolean> checked = new ArrayList<>();
        private boolean editMode;

        FavoriteAdapter(int layoutResId, @Nullable List<DAppFavorite> data) {
            super(layoutResId, data);
        }

        /**
         * Both load-more hooks are empty, so this list never shows a load-more row.
         */
        @Override
        public void addLoadMoreView() {
        }

        @Override
        public void removeLoadMoreView() {
        }

        @Override
        protected void convert(ItemViewHolder helper, DAppFavorite favorite) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.itemView;
            // Swipe is turned off for every row.
            swipeMenuLayout.setSwipeEnable(false);

            // icon
            String iconUrl = favorite.getIconUrl();
            ImageView imageView = helper.getView(R.id.dapp_item_icon);
            // Icons are decoded as ARGB_8888 bitmaps with corners rounded by 10 pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(imageView)
                    .asBitmap()
                    .load(iconUrl)
                    .apply(options)
                    .apply(new RequestOptions())
                    .into(imageView);

            helper.setText(R.id.dapp_item_name, favorite.getName());
            helper.setText(R.id.dapp_item_msg, DAppUtils.getDescription(swipeMenuLayout.getContext(),
                    favorite));

            View deleteView = helper.getView(R.id.btnDelete);
            deleteView.setTag(favorite);
            deleteView.setOnClickListener(this::onDeleteButtonClick);

            View dragHandle = helper.getView(R.id.drag_handle);
            // Any touch on the handle is consumed by returning true, and the drag starts on
            // ACTION_DOWN, so the user does not need a long press first.
            dragHandle.setOnTouchListener((v, event) -> {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(helper);
                }

                return true;
            });

            // The click tags below hold the view holder. The click handlers read its current
            // position and index both getData() and checked with it.
            int position = helper.getAdapterPosition();
            View contentView = helper.getView(R.id.dapp_item_context);
            ImageView checkBoxView = helper.getView(R.id.dapp_check_box);

            // Both branches set visibility and margins because row views are recycled; without the
            // reset a reused row would keep the previous mode's layout. In edit mode the icon's
            // left margin is 0 and the text gets a 15 dp right margin; otherwise the icon gets 20
            // dp and the text 0.
            if (editMode) {
                checkBoxView.setVisibility(View.VISIBLE);
                dragHandle.setVisibility(View.GONE);
                // Assumes checked has an entry for this position, which the parallel-list rule
                // provides.
                checkBoxView.setSelected(checked.get(position));

                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                iconParams.leftMargin = 0;
                imageView.setLayoutParams(iconParams);

                RelativeLayout.LayoutParams contextParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                contextParams.rightMargin = (int) DensityUtils.dpToPx(15f);
                contentView.setLayoutParams(contextParams);

            } else {
                checkBoxView.setVisibility(View.GONE);
                dragHandle.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                iconParams.leftMargin = (int) DensityUtils.dpToPx(20f);
                imageView.setLayoutParams(iconParams);

                RelativeLayout.LayoutParams contextParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                contextParams.rightMargin = 0;
                contentView.setLayoutParams(contextParams);
            }

            checkBoxView.setTag(helper);
            checkBoxView.setOnClickListener(this::onCheckBoxClick);

            contentView.setTag(helper);
            contentView.setOnClickListener(this::onContentClick);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            // The result of super.onCreateDefViewHolder is used as an ItemViewHolder, so the base
            // adapter must create that type for this layout.
            mContext = null;
            return holder;
        }

        /**
         * Only this check box view is updated; the row is not rebound.
         */
        private void onCheckBoxClick(View view) {

            int position = ((ItemViewHolder) view.getTag()).getAdapterPosition();
            boolean selected = !checked.get(position);

            view.setSelected(selected);
            checked.set(position, selected);

            DAppFavoriteManagerActivity.this.updateDeleteLabel(hasSelection());
        }

        private void onContentClick(View view) {

            // The position is read when the click happens, not when the row was bound, so it stays
            // right after moves and removals.
            int position = ((ItemViewHolder) view.getTag()).getAdapterPosition();
            if (editMode) {
                boolean selected = !checked.get(position);
                checked.set(position, selected);
                // notifyItemChanged rebinds the row so convert redraws the check box from the new
                // flag.
                notifyItemChanged(position);

                DAppFavoriteManagerActivity.this.updateDeleteLabel(hasSelection());

            } else {

                if (TextUtils.isEmpty(accountAddress)) {
                    showCreateWalletDialog();
                    return;
                }

                DAppFavorite value = getData().get(position);
                QWRecentDApp recentDApp = new QWRecentDApp(value);
                openDApp(recentDApp);
            }
        }

        /**
         * Deletes one row by equality with the favourite stored in the button's tag. The first
         * match is removed from both lists. For example, deleting row 2 sends notifyItemRemoved(2)
         * and then notifyItemChanged(1) for the row above; row 0 has no row above.
         */
        private void onDeleteButtonClick(View view) {

            DAppFavorite favorite = (DAppFavorite) view.getTag();

            List<DAppFavorite> list = getData();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (favorite.equals(list.get(i))) {
                    list.remove(i);
                    checked.remove(i);

                    notifyItemRemoved(i);
                    if (--i >= 0) {
                        notifyItemChanged(i);
                    }

                    break;
                }
            }

            // sync on database
            DAppFavoriteDao dao = new DAppFavoriteDao(getApplicationContext());
            dao.deleteByUrl(favorite.getUrl());

            // fire
            String msg = new Gson().toJson(favorite);
            RxBus.get().send(1122, msg);
        }

        private void removeItems(List<DAppFavorite> favorites) {
            // removeAll uses equals, so every row equal to a selected favourite goes, including
            // duplicates.
            getData().removeAll(favorites);

            checked.clear();
            int size = getData().size();
            for (int i = 0; i < size; i++) {
                checked.add(false);
            }

            notifyDataSetChanged();
        }

        /**
         * ItemTouchHelper moves one neighbour at a time. For example, dragging row 1 to row 3
         * arrives as 1→2 and then 2→3. Each step swaps rows and flags, stores the order through
         * the view model by URL, and broadcasts the URL pair under code 1123.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            int fromAdapterPosition = fromPosition;
            int toAdapterPosition = toPosition;

            DAppFavorite fromFavorite = getData().get(fromAdapterPosition);
            DAppFavorite toFavorite = getData().get(toAdapterPosition);

            viewModel.moveFavorite(accountType, fromFavorite.getUrl(), toFavorite.getUrl());

            Collections.swap(getData(), fromAdapterPosition, toAdapterPosition);
            Collections.swap(checked, fromAdapterPosition, toAdapterPosition);
            notifyItemMoved(fromAdapterPosition, toAdapterPosition);

            RxBus.get().send(1123,
                    new String[]{fromFavorite.getUrl(), toFavorite.getUrl()});
            return true;
        }

        @Override
        public void setNewData(@Nullable List<DAppFavorite> data) {
            super.setNewData(data);

            // A fresh list with one false flag per row; null data leaves it empty.
            checked = new ArrayList<>();
            if (data != null) {
                for (DAppFavorite favorite : data) {
                    checked.add(false);
                }
            }
        }

        private void setEditMode(boolean mode) {

            editMode = mode;

            // Entering edit mode always starts with nothing checked.
            if (editMode) {
                int size = checked.size();
                for (int i = 0; i < size; i++) {
                    checked.set(i, false);
                }
            }

            notifyDataSetChanged();
        }

        private boolean hasSelection() {
            // True if at least one row is checked; the delete button label depends on it.
            return checked.contains(true);
        }

        /**
         * Returns favourites in row order by walking the flags, so it needs checked to be no
         * longer than the data list.
         */
        private List<DAppFavorite> getSelectedItems() {
            List<DAppFavorite> selected = new ArrayList<>();

            int size = checked.size();
            for (int i = 0; i < size; i++) {
                if (checked.get(i)) {
                    selected.add(getData().get(i));
                }
            }

            return selected;
        }

        private void selectAll() {
            // Replaces the flags with one true per current row, so the list sizes match even if
            // they had drifted apart.
            checked = new ArrayList<>();
            for (DAppFavorite favorite : getData()) {
                checked.add(true);
            }

            notifyDataSetChanged();
        }
    }
}
