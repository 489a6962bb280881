/*
 * Shows every icon in NetworkConfig.iconResIds in a four-column grid and returns the one the user
 * taps. The path of the current icon comes in under "key_wallet_icon_path"; any icon whose
 * IconUtils path equals it gets a border in the title colour, and the others get the hint colour.
 * Tapping an icon puts its path back into the same intent under the same key, sets RESULT_OK and
 * closes the screen, which is the result WalletEditActivity reads for request code 1001.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DensityUtils;
import unnamed.IconUtils;
import unnamed.LoadMoreAdapter;
import unnamed.NetworkConfig;

public class WalletEditSettingIconActivity extends BaseActivity {
    private String iconPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_setting_icon;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // May be null when the extra is missing; then equals in convert never matches and no icon
        // is highlighted.
        iconPath = getIntent().getStringExtra("key_wallet_icon_path");

        findViewById(R.id.re_take).setOnClickListener((View v) -> {
            finish();
        });

        RecyclerView recycle = findViewById(R.id.change_icon_layout);
        recycle.setLayoutManager(new GridLayoutManager(this, 4));

        // Copies the resource ids into a boxed list, in array order, because the adapter takes a
        // List<Integer>.
        List<Integer> recInfos = new ArrayList();
        for (int icon : NetworkConfig.iconResIds) {
            recInfos.add(icon);
        }

        IconAdapter adapter = new IconAdapter(R.layout.holder_recycler_icon_item, recInfos);
        recycle.setAdapter(adapter);
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_edit_icon;
    }

    class IconAdapter extends LoadMoreAdapter<Integer, BaseViewHolder> {

        IconAdapter(int resId, List<Integer> data) {
            super(resId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, Integer item) {
            CircleImageView imageview = holder.getView(R.id.wallet_icon);
            imageview.setBorderWidth((int) DensityUtils.dpToPx(3));
            imageview.setImageResource(item.intValue());
            imageview.setBorderOverlay(true);
            imageview.setOnClickListener((View v) -> onIconClick(item, v));

            // highlight the icon the wallet currently uses
            String path = IconUtils.getIconPath(getApplicationContext(), item.intValue());
            // The path is compared rather than the resource id, since the caller knows the
            // wallet's icon only as a path string.
            if (path.equals(iconPath)) {
                imageview.setBorderColor(
                        getResources().getColor(R.color.text_title));
            } else {
                imageview.setBorderColor(
                        getResources().getColor(R.color.text_hint));
            }
        }

        private void onIconClick(Integer item, View view) {
            selectIcon(item);
        }

        private void selectIcon(int resId) {
            String path = IconUtils.getIconPath(getApplicationContext(), resId);
            // Reuses the intent that started this screen, so the new path replaces the incoming
            // one under the same key.
            Intent intent = getIntent();
            intent.putExtra("key_wallet_icon_path", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder createdViewHolder = super.onCreateDefViewHolder(parent, viewType);
            mContext = null;
            return createdViewHolder;
        }
    }
}
