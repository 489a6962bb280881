/*
 * Shows a web page in a WebView, either a URL given directly or a block explorer transaction page.
 * The address-and-transaction overload picks the explorer by the address's chain, then passes the
 * built URL to the one-argument start. That start carries it in the "key_url" extra, and initData
 * reads it back and loads it. The close button finishes the activity.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;

import unnamed.AddressTypeUtils;
import unnamed.AddressUtils;
import unnamed.NetworkConfig;

/**
 * A web page: any URL, or the block explorer's page of a transaction, chosen by the address's
 * chain (TRON, ETH, else QKC).
 */
public class TxWebViewActivity extends BaseActivity {

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, TxWebViewActivity.class);
        intent.putExtra("key_url", url);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String address, String txId) {
        String url;
        // The TRON check runs first, so an address both checks accept goes to Tronscan, and
        // anything neither check accepts falls to the third explorer.
        if (AddressUtils.isTrxAddress(address)) {
            url = NetworkConfig.url("https://tronscan.org/#/transaction/" + txId);
        } else if (AddressTypeUtils.isEthAddress(address)) {
            url = NetworkConfig.url("https://etherscan.io/tx/" + txId);
        } else {
            url = NetworkConfig.url("https://explorer.chain.example/tx/" + txId);
        }
        start(activity, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tx_web_view;
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_transaction_detail_item_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The key must match the one start(Activity, String) writes; if the activity is started
        // without that extra, getStringExtra returns null.
        webView.loadUrl(getIntent().getStringExtra("key_url"));
    }
}
