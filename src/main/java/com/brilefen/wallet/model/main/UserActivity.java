/*
 * Shows the signed-in user's points, QKC amount, total, remaining days and task history, and
 * handles logout. onCreate fills the views with "0" placeholders, then with the cached account
 * JSON from AppPrefs, then starts fetchUserAccount on the LoginViewModel. Both the cached JSON and
 * each fetched result go through applyUserInfo, which parses the JSON, updates the text views,
 * writes pts and countdown into the UserSession and fills TaskHistoryAdapter in reverse array
 * order. Logout runs from a confirm dialog through the view model to onLogoutResult, which clears
 * the session and returns RESULT_OK. finish also returns RESULT_OK once any fetched account result
 * has arrived.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.LoginViewModel;
import com.brilefen.wallet.view.MaxHeightLayoutManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialog;
import dagger.android.AndroidInjection;
import javax.inject.Inject;
import unnamed.Analytics;
import unnamed.AppPrefs;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DateFormatUtils;
import unnamed.DensityUtils;
import unnamed.LoadMoreAdapter;
import unnamed.LoginViewModelFactory;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.UserSession;
import android.arch.lifecycle.ViewModelProviders;

public class UserActivity extends BaseActivity {
    @Inject
    public LoginViewModelFactory viewModelFactory;
    private SwipeRefreshLayout refreshLayout;
    private TextView nameText;
    private TextView pointsText;
    private TextView qkcText;
    private TextView totalText;
    private TextView endTimeText;
    private View progressLayout;
    private RecyclerView historyList;

    private MaxHeightLayoutManager layoutManager;
    private TaskHistoryAdapter adapter;

    private LoginViewModel loginViewModel;
    // If data changed then set activity result OK, or else set activity result CANCELED
    private boolean dataChanged;

    /**
     * Uses startActivityForResult with LoginActivity.REQUEST_ID, so the caller gets the result set
     * by finish or onLogoutResult under that request code.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserActivity.class);
        activity.startActivityForResult(intent, LoginActivity.REQUEST_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.user_info_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The back control only calls finish, which still goes through the overridden finish and
        // its dataChanged check.
        findViewById(R.id.re_take).setOnClickListener(v -> onBackClick(v));
        refreshLayout = findViewById(R.id.user_swipe_layout);
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        nameText = findViewById(R.id.user_info_name);
        pointsText = findViewById(R.id.user_info_jifen_value);
        qkcText = findViewById(R.id.user_info_qkc_value);
        totalText = findViewById(R.id.user_info_total_value);
        endTimeText = findViewById(R.id.user_info_end_time);
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3));
        findViewById(R.id.login_out_action).setOnClickListener(v->onLogoutClick(v));
        historyList = findViewById(R.id.user_info_list);
        // The maximum height is not known yet; updateListHeight sets it once the refresh layout
        // has been measured.
        layoutManager = new MaxHeightLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, and applyUserInfo replaces its contents through
        // setNewData.
        adapter = new TaskHistoryAdapter(R.layout.user_task_history_item, new ArrayList<>());
        historyList.setAdapter(adapter);
    }

    private void onLogoutClick(View v) {
        showLogoutDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills viewModelFactory before super.onCreate, as dagger-android expects for activities.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // The view fields used below must already be bound by initData; otherwise these setText
        // calls throw NullPointerException.
        UserSession userSession = new UserSession(getApplicationContext());
        nameText.setText(userSession.getUserInfo().nickname);
        // These "0" placeholders stay only until the cached or fetched JSON is applied; totalText
        // reuses the QKC format string.
        pointsText.setText(String.format(getString(R.string.user_info_jifen_value), "0"));
        qkcText.setText(String.format(getString(R.string.user_info_qkc_val), "0"));
        totalText.setText(String.format(getString(R.string.user_info_qkc_val), "0"));
        endTimeText.setText(String.format(getString(R.string.user_info_end_time), "0"));
        // With an empty cache, applyUserInfo only stops the refresh spinner and the placeholders
        // stay.
        String userInfo = AppPrefs.getCachedUserInfo(getApplicationContext());
        applyUserInfo(userInfo);
        // Points are then taken from the UserSession created above, which overrides the pts that
        // the cached JSON just set.
        pointsText.setText(String.format(getString(R.string.user_info_jifen_value), "" + userSession.getUserInfo().pts));

        // Posting defers the call until after layout, so refreshLayout reports a real measured
        // height instead of 0.
        historyList.post(() -> updateListHeight());

        loginViewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel.class);
        loginViewModel.getLogoutResult().observe(this, success -> onLogoutResult(success));
        loginViewModel.getAccountInfo().observe(this, userInfo1 -> onUserInfoReceived(userInfo1));

        // The spinner is shown in a posted call, after layout, while the fetch starts at once.
        refreshLayout.post(()->showRefreshing());
        loginViewModel.fetchUserAccount();
    }

    private void updateListHeight() {
        // Gives the list the refresh layout height minus 65dp; for example, 1200px measured at
        // density 3 (65dp = 195px) gives a maximum of 1005px.
        int height = (int) (refreshLayout.getMeasuredHeight() - DensityUtils.dpToPx(65));
        layoutManager.setMaxHeight(height);
        historyList.requestLayout();
    }

    private void onUserInfoReceived(String userInfo) {
        // Only fetched results set dataChanged; the cached JSON applied in onCreate does not.
        applyUserInfo(userInfo);
        dataChanged = true;
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void onRefresh() {
        // With no network no result will arrive to stop the spinner, so it is stopped here.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            refreshLayout.setRefreshing(false);
            return;
        }
        loginViewModel.fetchUserAccount();
    }

    /**
     * Formats with at most four fraction digits and no trailing zeros, using US symbols so the
     * separator is always '.'; for example 12.345678 gives "12.3457" and 3.0 gives "3".
     */
    public static String formatAmount(Double qkc) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        otherSymbols.setDecimalSeparator('.');

        DecimalFormat df = new DecimalFormat("#.####", otherSymbols);

        return  df.format(qkc);

    }

    private void applyUserInfo(String userInfo) {
        // Stopping the spinner first means it stops even when the JSON is empty or fails to parse.
        refreshLayout.setRefreshing(false);

        if (!TextUtils.isEmpty(userInfo)) {
            try {
                final JSONObject jsonObject = new JSONObject(userInfo);
                // Each get call throws JSONException when the key is missing or has the wrong
                // type; the catch below then skips every later step, including the view and
                // session updates.
                int pts = jsonObject.getInt("pts");
                double qkc = jsonObject.getDouble("qkc");
                String total = jsonObject.getString("total");
                long countdown = jsonObject.getLong("countdown");
                // countdown is in milliseconds, shown as whole days
                int days = (int) Math.floor(1f * countdown / (24 * 60 * 60 * 1000));
                pointsText.setText(String.format(getString(R.string.user_info_jifen_value), "" + pts));
                qkcText.setText(String.format(getString(R.string.user_info_qkc_val), formatAmount(qkc)));
                // total is shown exactly as the JSON string, while qkc goes through formatAmount.
                totalText.setText(String.format(getString(R.string.user_info_qkc_val), total));
                endTimeText.setText(String.format(getString(R.string.user_info_end_time), "" + days));

                // Persists pts and countdown so that later reads of the session see the latest
                // values.
                UserSession userSession = UserSession.get(getApplicationContext());
                userSession.getUserInfo().pts = pts;
                userSession.getUserInfo().countdown = countdown;
                userSession.save();

                // Without a history key the list keeps its previous rows.
                if (jsonObject.has("history")) {
                    JSONArray historyArray = jsonObject.getJSONArray("history");
                    List<TaskHistoryItem> historyItems = new ArrayList<>();
                    // Walks the array from its last element to its first, so [a, b, c] is shown as
                    // c, b, a.
                    for (int i = historyArray.length() - 1; i >= 0; i--) {
                        JSONObject historyJsonObject = historyArray.getJSONObject(i);
                        TaskHistoryItem historyItem = new TaskHistoryItem();
                        historyItem.source = historyJsonObject.getString("source");
                        historyItem.pts = historyJsonObject.getString("pts");
                        historyItem.qkc = historyJsonObject.getString("qkc");
                        historyItem.createdAt = historyJsonObject.getLong("createdAt");
                        historyItems.add(historyItem);
                    }
                    adapter.setNewData(historyItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Hides the overlay that onLogoutConfirmed showed, whether or not the logout succeeded.
     */
    private void onLogoutResult(boolean success) {
        progressLayout.setVisibility(View.GONE);
        if (success) {
            // Clears the session and sets RESULT_OK before finishing; the overridden finish can
            // only set RESULT_OK again.
            new UserSession(getApplicationContext()).clear();
            setResult(RESULT_OK);
            finish();

            Analytics.trackLogout(getApplicationContext());
        } else {
            ToastUtil.showToast(this, R.string.user_info_logout_fail);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void showLogoutDialog() {
        // The network check runs before the dialog, so an offline user never reaches the logout
        // request.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }

        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(R.string.user_info_logout_message);
        dialog.setNegativeButton(R.string.cancel, v -> dismissDialog(dialog, v));
        dialog.setPositiveButton(R.string.ok, v -> onLogoutConfirmed(dialog, v));
        dialog.show();
    }

    private static void dismissDialog(AlertDialog dialog, View v) { dialog.dismiss(); }

    private void onLogoutConfirmed(AlertDialog dialog, View v) {
        dialog.dismiss();
        progressLayout.setVisibility(View.VISIBLE);
        loginViewModel.logout();
    }

    @Override
    public void finish() {
        // When nothing was fetched, the result stays at whatever was set earlier, which is
        // RESULT_CANCELED by default for an activity.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Binds each TaskHistoryItem into a user_task_history_item row: a task label chosen from its
     * source, the raw pts and qkc strings, and the formatted time.
     */
    class TaskHistoryAdapter extends LoadMoreAdapter<TaskHistoryItem, BaseViewHolder> {

        TaskHistoryAdapter(int layoutResId, @Nullable List<TaskHistoryItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TaskHistoryItem item) {
            // taskView
            switch (item.source) {
                case "checkin":
                    helper.setText(R.id.user_item_task, R.string.user_task_checkin);
                    break;
                case "referral":
                    helper.setText(R.id.user_item_task, R.string.user_task_referral);
                    break;
                case "redeemTQKC":
                    helper.setText(R.id.user_item_task, R.string.user_task_redem_qkc);
                    break;
                case "redeem":
                    helper.setText(R.id.user_item_task, R.string.user_task_down);
                    break;
                case "likeTweetqPocket_wallet":
                    helper.setText(R.id.user_item_task, R.string.user_task_like_qpocket);
                    break;
                case "likeTweetQuark_Chain":
                    helper.setText(R.id.user_item_task, R.string.user_task_like_quarkchian);
                    break;
                case "retweetqPocket_wallet":
                    helper.setText(R.id.user_item_task, R.string.user_task_zhuanfa_qpocket);
                    break;
                case "retweetQuark_Chain":
                    helper.setText(R.id.user_item_task, R.string.user_task_zhuanfa_quarkchian);
                    break;
                case "hashtagTwitterqPocket_wallet":
                    helper.setText(R.id.user_item_task, R.string.user_task_fasong_qpocket);
                    break;
                case "hashtagTwitterQuark_Chain":
                    helper.setText(R.id.user_item_task, R.string.user_task_fasong_quarkchian);
                    break;
                case "followTwitterQuark_Chain":
                    helper.setText(R.id.user_item_task, R.string.user_task_guanzhu_quarkchian);
                    break;
                case "followTwitterqPocket_wallet":
                    helper.setText(R.id.user_item_task, R.string.user_task_guanzhu_qpocket);
                    break;
            }

            helper.setText(R.id.user_item_pts, item.pts);
            helper.setText(R.id.user_item_qkc, item.qkc);
            // createdAt is passed to DateFormatUtils with a month/day/year, 24-hour pattern.
            helper.setText(R.id.user_item_time, DateFormatUtils.format(item.createdAt, "MM/dd/yyyy HH:mm:ss"));
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            mContext = null;
            return viewHolder;
        }
    }

    /**
     * Holds one parsed history entry; pts and qkc are kept as text because the adapter shows them
     * unchanged.
     */
    class TaskHistoryItem {
        private String source;
        private String pts;
        private String qkc;
        private long createdAt;

        private TaskHistoryItem() {}
    }
}
