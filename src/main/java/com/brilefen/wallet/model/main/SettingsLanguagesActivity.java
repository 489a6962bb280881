/*
 * Shows the app's languages as a list, checks the selected one and, on save, stores it, applies it
 * and relaunches this screen so the new language takes effect. The list pairs each display name
 * from a string-array resource with the code at the same index in SupportedLanguages.CODES.
 * selectedKey follows the user's clicks; languageKey keeps the language stored on first entry
 * through every relaunch. When the screen finally finishes, finish compares the two stored values
 * and sets NetworkConfig.needRefresh. onCreate uses adapter right after super.onCreate, so
 * initData must already have built it.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Analytics;
import unnamed.LocaleHelper;
import unnamed.SupportedLanguages;
import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.NetworkConfig;
import unnamed.LoadMoreAdapter;

public class SettingsLanguagesActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private LanguageAdapter adapter;

    /**
     * Key whose row shows the check mark; it starts as the stored language and changes on each
     * click, but is only persisted by onSave.
     */
    private String selectedKey;
    /**
     * Language stored when the screen was first opened, carried through each save-and-relaunch by
     * the "language_key" extra.
     */
    private String languageKey;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_language;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_languages_title;
    }

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, SettingsLanguagesActivity.class);
        activity.startActivityForResult(intent, 2009);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(view -> onBackClick(view));

        adapter = new LanguageAdapter(R.layout.holder_recycler_settings_languages_item, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.languages_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedKey = AppPrefs.getLanguage(getApplicationContext());
        languageKey = getIntent().getStringExtra("language_key");
        // A first launch has no extra, so the current stored language becomes the entry language;
        // a relaunch keeps the value passed in saveLanguage.
        if (TextUtils.isEmpty(languageKey)) {
            languageKey = selectedKey;
        }

        String[] strings = getResources().getStringArray(R.array.settings_languages);
        String[] values = SupportedLanguages.CODES;

        ArrayList<HashMap<String, String>> temp = new ArrayList<>();
        // Index i links a name to a code, so CODES needs at least as many entries as the resource
        // array or values[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0, size = strings.length; i < size; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", strings[i]);
            map.put("key", values[i]);
            temp.add(map);
        }
        adapter.setNewData(temp);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // Reads the tapped row's code from the adapter field, then rebinds every row so bind moves
        // the check mark to it.
        selectedKey = (String) ((HashMap) this.adapter.getData().get(position)).get("key");
        adapter.notifyDataSetChanged();
        Analytics.logLanguageSelected(getApplicationContext(), selectedKey, AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    public void onSave(View view) {
        String currentKey = AppPrefs.getLanguage(getApplicationContext());

        // Saving the language already stored does nothing, which avoids a needless relaunch.
        if (selectedKey.equals(currentKey)) {
            return;
        }

        saveLanguage(selectedKey);
        Analytics.logLanguageSaved(getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    private void saveLanguage(String language) {
        AppPrefs.setLanguage(getApplicationContext(), language);
        LocaleHelper.apply(MainApplication.getInstance());

        // Restart this screen so the new language takes effect
        Intent intent = new Intent(this, SettingsLanguagesActivity.class);
        // Pass the entry language on so the new instance compares against it, not the language
        // just saved.
        intent.putExtra("language_key", languageKey);
        startActivity(intent);
        // Zero animations make the relaunch look like an in-place refresh.
        overridePendingTransition(0, 0);

        new WebView(this).destroy();

        // Calls super.finish directly, skipping this class's finish, so this intermediate instance
        // never sets the refresh flag; the relaunched one decides.
        super.finish();
    }

    @Override
    public void finish() {
        // Example: entered with "en", saved "zh": the relaunched instance has languageKey "en" and
        // stored "zh", so leaving sets needRefresh; switching back to "en" before leaving does
        // not.
        if (!TextUtils.equals(languageKey, AppPrefs.getLanguage(getApplicationContext()))) {
            // Set only when the stored language on leaving differs from the one on entry,
            // including across restarts.
            NetworkConfig.needRefresh = true;
        }
        super.finish();
    }

    /**
     * Inner class so bind can read the activity's current selectedKey on every rebind.
     */
    class LanguageAdapter extends LoadMoreAdapter {
        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bind(holder, (HashMap) item);
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        LanguageAdapter(int holderLayoutId, @Nullable List<HashMap<String, String>> data) {
            super(holderLayoutId, data);
        }

        protected void bind(BaseViewHolder holder, HashMap<String, String> item) {
            holder.setText(R.id.name, item.get("name"));

            // Alpha 1 or 0 hides the check image while it keeps its space in the layout, so rows
            // don't shift when the selection moves.
            if (item.get("key").equals(selectedKey)) {
                holder.setAlpha(R.id.right_img, 1);
            } else {
                holder.setAlpha(R.id.right_img, 0);
            }

            // The last row has no divider beneath it.
            if (holder.getAdapterPosition() == getItemCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            mContext = null;
            return holder;
        }
    }
}
