/*
 * Lets the user pick a coin code from NetworkConfig.COIN_CODES, reusing the language settings
 * layout and adapter shape. Codes are paired by index with display names from the
 * setings_coin_all_country string array. A tap saves the choice to AppPrefs at once, so the save
 * button is hidden and onSave does nothing. The adapter marks the row whose code equals
 * selectedCode.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.FastClickUtils;
import unnamed.NetworkConfig;

public class CoinsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private LanguageAdapter adapter;
    /**
     * Code of the checked row, read from AppPrefs on create and replaced on each tap; convert
     * compares every row's code with it.
     */
    private String selectedCode;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CoinsActivity.class));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_language;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_coin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.setting_title)).setText(R.string.settings_coin);
        findViewById(R.id.save).setVisibility(View.GONE);
        adapter = new LanguageAdapter(R.layout.holder_recycler_settings_languages_item, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.languages_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedCode = AppPrefs.getCoinCode(getApplicationContext());
        String[] codes = NetworkConfig.COIN_CODES;
        // Names are read by the same index as the codes, so this array must hold at least
        // COIN_CODES.length entries, or the loop throws ArrayIndexOutOfBoundsException.
        String[] allContries = this.getResources().getStringArray(R.array.setings_coin_all_country);
        List<LanguageItem> languageItems = new ArrayList<>();
        for (int i = 0, length = codes.length; i < length; i++) {
            LanguageItem item = new LanguageItem();
            item.name = allContries[i];
            item.code = codes[i];
            languageItems.add(item);
        }
        adapter.setNewData(languageItems);

    }

    public void onSave(View view) {

    }

    class LanguageItem {

        String name;
        String code;

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeat taps are dropped before anything changes.
        if (FastClickUtils.isFastClick()) return;
        selectedCode = this.adapter.getData().get(position).code;
        // Every row is rebound so the old check mark is cleared and the new one shown.
        adapter.notifyDataSetChanged();
        // Saved immediately on each tap; there is no separate confirm step.
        AppPrefs.setCoinCode(this.getApplicationContext(), selectedCode);
    }

    class LanguageAdapter extends BaseQuickAdapter<LanguageItem, BaseViewHolder> {

        LanguageAdapter(int layoutResId, @Nullable List<LanguageItem> data) {

            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, LanguageItem item) {
            baseViewHolder.setText(R.id.name, item.name);
            // Alpha 1 or 0 shows or hides the check image while keeping its space in the row
            // layout.
            if (item.code.equals(selectedCode)) {
                baseViewHolder.setAlpha(R.id.right_img, 1);
            } else {
                baseViewHolder.setAlpha(R.id.right_img, 0);
            }

            // The divider is hidden on the last row only; for example, with 5 codes, position 4
            // has no line.
            if (baseViewHolder.getAdapterPosition() == getItemCount() - 1) {
                baseViewHolder.getView(R.id.line).setVisibility(View.GONE);
            } else {
                baseViewHolder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            mContext = null;
            return baseViewHolder;
        }
    }

}
