/*
 * Shows the start screen with a banner pager and buttons that open wallet creation or wallet
 * import. Normally the banner has three pages that scroll without end. The adapter reports
 * Integer.MAX_VALUE pages and folds each position modulo three, the pager starts near the middle,
 * and the indicator follows the folded position. When opened from the wallet manager, it shows a
 * single image with hidden texts and no indicator or auto scroll.
 */
package com.brilefen.wallet.model.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.view.BannerIndicator;
import com.brilefen.wallet.view.ScrollGallery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class HomeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public int getTitleResId() {
        return R.string.home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Switches between the three-page banner and the single-image manager variant.
        boolean isFromManager = intent.getBooleanExtra("from_wallet_manager", false);
        View backButton = findViewById(R.id.re_take);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        findViewById(R.id.new_account_action).setOnClickListener(this::onNewAccountClick);
        findViewById(R.id.import_account_action).setOnClickListener(this::onImportClick);
        BannerIndicator indicator = findViewById(R.id.banner_indicator);
        if (isFromManager) {
            indicator.setVisibility(View.GONE);
        } else {
            // Matches the three images the adapter loads when not opened from the manager.
            indicator.setCount(3);
        }

        ScrollGallery viewPager = findViewById(R.id.create_home_view_page);
        viewPager.setAdapter(new BannerAdapter(this, isFromManager));
        if (!isFromManager) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual page to one of the three real pages, matching
                    // `getRealPosition`.
                    indicator.setCurrentItem(position % 3);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setAutoScroll(true);
            // Start in the middle so the banner can be scrolled both ways
            viewPager.setCurrentItem(1073741824 - 1);
        }
    }

    static class BannerAdapter extends PagerAdapter {

        /**
         * The weak reference means the adapter does not keep the activity alive; pages requested
         * after the activity is gone are not inflated.
         */
        private WeakReference<Activity> activityRef;
        private boolean isManager;

        private String[] titles;
        private String[] messages;

        private ArrayList<Integer> bannerImages = new ArrayList<>();

        BannerAdapter(Activity activity, boolean isManager) {
            this.activityRef = new WeakReference<>(activity);
            this.isManager = isManager;
            if (!isManager) {
                bannerImages.add(R.drawable.home_create_logo1);
                bannerImages.add(R.drawable.home_create_logo3);
                bannerImages.add(R.drawable.home_create_logo2);
            } else {
                bannerImages.add(R.drawable.home_create_logo_manager);
            }
            // Indexed by the real position, so each array needs at least as many entries as there
            // are images.
            titles = activity.getResources().getStringArray(R.array.create_wallet_titles);
            messages = activity.getResources().getStringArray(R.array.create_wallet_messages);
        }

        @Override
        public int getCount() {
            // More than one image gives an effectively endless count; a single image gives exactly
            // one page.
            return bannerImages.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int realPosition = getRealPosition(position);
            Activity activity = activityRef.get();
            // When the activity is gone nothing is inflated, and the container itself is returned
            // as the page object.
            if (activity != null) {
                View item = LayoutInflater.from(activity).inflate(R.layout.home_bananer_item, container, false);
                ImageView icon = item.findViewById(R.id.icon);
                int image = bannerImages.get(realPosition);
                Glide.with(activity).asBitmap().load(image).into(icon);
                TextView createTitle = item.findViewById(R.id.create_title);
                createTitle.setText(titles[realPosition]);
                TextView createMessage = item.findViewById(R.id.create_message);
                createMessage.setText(messages[realPosition]);
                if (isManager) {
                    // INVISIBLE keeps the space of both texts, so the layout matches the normal
                    // banner.
                    createTitle.setVisibility(View.INVISIBLE);
                    createMessage.setVisibility(View.INVISIBLE);
                }
                container.addView(item);
                return item;
            }
            return container;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        int getRealPosition(int position) {
            int realCount = bannerImages.size();
            // Example: position 7 with three images gives real page 1. An empty list returns 0
            // instead of dividing by zero.
            return realCount == 0 ? 0 : position % realCount;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNewAccountClick(View view) {
        openCreateWallet();
    }

    private void onImportClick(View view) {
        openImportWallet();
    }

    private void openCreateWallet() {
        startActivity(new Intent(this, CreateWalletActivity.class));
    }

    private void openImportWallet() {
        startActivity(new Intent(this, ImportWalletActivity.class));
    }
}
