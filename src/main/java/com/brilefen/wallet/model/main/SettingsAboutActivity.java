/*
 * Shows an About screen with a header giving the app name and version, a website line, and a list
 * of social-media rows that each open their link when tapped. initData binds the views and
 * attaches an empty adapter. onCreate then fills the header from the package info and loads three
 * row maps into that adapter, unless it already holds data. Each row is a HashMap keyed name and
 * icon (resource ids), linkName (shown text) and link (the URL opened on click). AboutAdapter
 * reads the first three keys and onItemClick reads link, so the keys must match on both sides.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import java.util.HashMap;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.FastClickUtils;
import unnamed.LoadMoreAdapter;
import unnamed.UrlUtils;

public class SettingsAboutActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private TextView headerName;

    private AboutAdapter aboutAdapter;

    /**
     * Launches the screen from any Activity with no extras.
     */
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, SettingsAboutActivity.class));
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_about_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_about;
    }

    /**
     * The back control only closes this screen.
     */
    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // click back
        findViewById(R.id.re_take).setOnClickListener(v -> onBackClicked(v));

        // header showing app name and version
        headerName = findViewById(R.id.header_name);

        TextView headerWebsite = findViewById(R.id.header_website);
        headerWebsite.setText("https://www.sampleapp.example/");
        // A transparent highlight hides the colour the website text would otherwise show while
        // pressed.
        headerWebsite.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The adapter starts with an empty list; onCreate supplies the rows later.
        aboutAdapter = new AboutAdapter(R.layout.holder_recycler_settings_about_item, new ArrayList<>());
        aboutAdapter.setOnItemClickListener(this);

        RecyclerView settingsRecycler = findViewById(R.id.about_recycler);
        settingsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        settingsRecycler.setAdapter(aboutAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // After this call headerName and aboutAdapter must already be set by initData, or the
        // lines below throw NullPointerException.
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);

            String appNameVersion = appName+" "+packageInfo.versionName;
            headerName.setText(appNameVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If rows are already present, they are kept rather than replaced by a second copy.
        if (!aboutAdapter.getData().isEmpty())
            return;

        ArrayList<HashMap<String,Object>> dataAbout = new ArrayList<>();
        HashMap<String,Object> itemAbout = new HashMap<>();


        // twitter
        itemAbout = new HashMap<>();
        // Name and icon are stored as boxed Integer resource ids, because bindItem casts them back
        // with (int); any other type here would throw ClassCastException.
        itemAbout.put("name", R.string.settings_about_twitter);
        itemAbout.put("icon", R.drawable.about_twitter);
        itemAbout.put("linkName", "@sampleapp_official");
        itemAbout.put("link", "https://twitter.com/sampleapp_official");
        dataAbout.add(itemAbout);


        // medium
        itemAbout = new HashMap<>();
        itemAbout.put("name", R.string.settings_about_medium);
        itemAbout.put("icon", R.drawable.about_medium);
        itemAbout.put("linkName", "@sampleapp");
        itemAbout.put("link", "https://medium.com/@sampleapp");
        dataAbout.add(itemAbout);


        // weibo
        itemAbout = new HashMap<>();
        itemAbout.put("name", R.string.settings_about_weibo);
        itemAbout.put("icon", R.drawable.about_weibo);
        itemAbout.put("linkName", "@sampleapp_official");
        itemAbout.put("link", "https://weibo.com/sampleapp");
        dataAbout.add(itemAbout);

        // setNewData swaps in the three-row list and refreshes the RecyclerView.
        aboutAdapter.setNewData(dataAbout);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // A tap that FastClickUtils counts as too quick after the previous one is dropped, so one
        // burst of taps opens a single link.
        if (FastClickUtils.isFastClick())
            return;

        // Position indexes the adapter's data list directly, so the clicked row's map is read back
        // with its link.
        HashMap<String,Object> item = (HashMap<String, Object>) aboutAdapter.getData().get(position);

        UrlUtils.openLink(this, (String) item.get("link"));
    }

    class AboutAdapter extends LoadMoreAdapter {

        AboutAdapter(int layoutResId, @Nullable List<HashMap<String, Object>> data) {
            super(layoutResId, data);

        }

        @Override
        @NonNull
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            mContext = null;

            return baseViewHolder;
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Object item) {
            bindItem(baseViewHolder, (HashMap<String, Object>) item);
        }

        protected void bindItem(BaseViewHolder baseViewHolder, HashMap<String, Object> item) {
            // Name is shown via a string resource id, while linkName is set as literal text.
            baseViewHolder.setText(R.id.about_name, (int)item.get("name"));
            baseViewHolder.setImageResource(R.id.about_img,(int)item.get("icon"));
            baseViewHolder.setText(R.id.about_link, (String)item.get("linkName"));

            // With the three rows and getItemCount() counting only them, position 2 equals 3 − 1,
            // so only the last row hides its divider. The else branch restores the divider on
            // recycled views that last showed the final row.
            if (baseViewHolder.getAdapterPosition() == getItemCount() - 1) {
                baseViewHolder.getView(R.id.line).setVisibility(View.GONE);
            } else {
                baseViewHolder.getView(R.id.line).setVisibility(View.VISIBLE);
            }

        }
    }


}
