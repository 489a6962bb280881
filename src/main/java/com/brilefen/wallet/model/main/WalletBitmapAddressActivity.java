/*
 * Reads a wallet from the intent and shows its display address as text, as a QR code 70% of the
 * screen width wide, and with copy and share actions. onCreate chooses the address tip by address
 * type and, for a BrileFen address on the configured network, sets up the token request view and
 * selectedToken. It then builds the QR payload in getQrContent and, for a wallet not backed up,
 * shows a one-time backup prompt. A token request goes through requestToken, which checks a
 * per-address-and-symbol count kept in AppPrefs; onRequestTokenResult raises that count when the
 * result is not empty. The token address sent comes from selectedToken, while the count key and
 * the dialog text use the symbol shown in donateSymbolText.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;

import java.util.List;

import javax.inject.Inject;

import unnamed.AddressResolver;
import unnamed.AddressTypeUtils;
import unnamed.AddressUtils;
import unnamed.AlertDialog;
import dagger.android.AndroidInjection;
import unnamed.Analytics;
import unnamed.AppPrefs;
import unnamed.DensityUtils;
import unnamed.FastClickUtils;
import com.bumptech.glide.Glide;
import unnamed.NetworkConfig;
import unnamed.NetworkUtils;
import unnamed.PasswordCallbacks;
import unnamed.QrCodeUtils;
import unnamed.MainWallerViewModelFactory;
import unnamed.TokenDao;
import unnamed.TokenPopupWindow;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;

/**
 * Shows a wallet address as text and as a QR code, with copy and share. For BrileFen addresses
 * on chainType 255 it can also request tokens. The backup prompt appears at most once per wallet
 * key.
 */
public class WalletBitmapAddressActivity extends BaseActivity {

    @Inject
    public MainWallerViewModelFactory viewModelFactory;
    /**
     * Read from the "key_wallet" extra; onCreate dereferences it, so both start methods must
     * supply it.
     */
    private QWWallet wallet;
    private ImageView addressImage;
    private TextView addressText;
    private TextView nameText;
    private ImageView iconImage;
    private View donateView;
    private TextView donateSymbolText;
    private TokenPopupWindow tokenPopup;
    /**
     * Stays null unless onCreate sets up the request view, and requestToken returns early while it
     * is null.
     */
    private QWToken selectedToken;
    /**
     * Loaded once, on the first opening of the token selector, then reused.
     */
    private List<QWToken> tokens;
    private View progressLayout;
    private MainWallerViewModel viewModel;

    /**
     * No token extras are added, so getQrContent reads network id -1 and encodes the plain
     * address.
     */
    public static void start(Activity context, QWWallet wallet) {
        Intent starter = new Intent(context, WalletBitmapAddressActivity.class);
        starter.putExtra("key_wallet", wallet);
        context.startActivity(starter);
    }

    /**
     * networkId and tokenAddress go into the QR payload, and tokenAddress also decides whether the
     * request view is shown.
     */
    public static void startWithToken(Activity context, QWWallet wallet, String tokenAddress, int networkId) {
        Intent starter = new Intent(context, WalletBitmapAddressActivity.class);
        starter.putExtra("key_wallet", wallet);
        starter.putExtra("key_token_address", tokenAddress);
        starter.putExtra("key_token_network_id", networkId);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_bitmap_address;
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_qr_address_title2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(v->onBackClick(v));
        // Tapping the address text copies the display address through onClick.
        findViewById(R.id.wallet_address).setOnClickListener(this::onClick);
        findViewById(R.id.share_btn).setOnClickListener(this::onShare);

        donateView = findViewById(R.id.qr_donate);
        donateView.setOnClickListener(v->onDonateClick(v));

        donateSymbolText = findViewById(R.id.qr_donate_symbol);
        donateSymbolText.setOnClickListener(v->onTokenSelectorClick(v));
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3));


        iconImage = findViewById(R.id.wallet_icon);
        addressImage = findViewById(R.id.wallet_address_img);
        addressText = findViewById(R.id.wallet_address);
        nameText = findViewById(R.id.wallet_name);
    }

    private void onDonateClick(View v) {
        requestToken();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The request observers are registered before any request can be sent, so no result is
        // missed.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainWallerViewModel.class);
        viewModel.getRequestTokenResult()
                .observe(this, result -> onRequestTokenResult(result));

        viewModel.getRequestTokenFailure()
                .observe(this, noPwd -> onRequestTokenFailure(noPwd));

        wallet = getIntent().getParcelableExtra("key_wallet");
        // The display address drives the type checks, the text and the QR code, while requests use
        // getCurrentAddress and getCurrentShareAddress.
        String address = wallet.getCurrentShowAddress();

        // Checked in this order: Ethereum first, then TRX (on the current address rather than the
        // shown one), then BrileFen.
        if (AddressTypeUtils.isEthAddress(address)) {
            TextView addressTipsText = findViewById(R.id.address_tips);
            addressTipsText.setText(R.string.wallet_qr_eth_address);
        } else if (AddressUtils.isTrxAddress(wallet.getCurrentAddress())) {
            TextView addressTipsText = findViewById(R.id.address_tips);
            addressTipsText.setText(R.string.wallet_qr_trx_address);
        } else if (AddressTypeUtils.isQkcAddress(address)) {
            // The request feature is set up only when the configured network id equals 255.
            if (NetworkConfig.qkcNetworkId.intValue() == 255) {
                // mutate gives this drawable its own state, so the white tint does not reach other
                // users of the same resource; setBounds is required because setCompoundDrawables
                // uses the drawable's existing bounds.
                Drawable drawable = getResources().getDrawable(R.drawable.create_wallet_language).mutate();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                Drawable wrap = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrap, Color.WHITE);
                donateSymbolText.setCompoundDrawables(null,null,wrap,null);

                String token = getIntent().getStringExtra("key_token_address");
                // The request view appears only when no token was passed or the passed value is
                // not a BrileFen address. Otherwise selectedToken stays null and requests are
                // ignored.
                if (TextUtils.isEmpty(token) || !AddressTypeUtils.isQkcAddress(token)){
                    donateView.setVisibility(View.VISIBLE);
                    // With no token extra the default token from TokenDao.createQkcToken is used
                    // and the symbol text keeps its layout value; a found token's symbol is shown
                    // in upper case.
                    if (TextUtils.isEmpty(token)) {
                        selectedToken = TokenDao.createQkcToken();
                    } else {
                        selectedToken = new TokenDao(getApplicationContext()).findByAddress(token);
                        donateSymbolText.setText(selectedToken.getSymbol().toUpperCase());
                    }
                }

            }
        }
        addressText.setText(address);
        nameText.setText(wallet.getName());
        Glide.with(this).asBitmap().load(wallet.getIcon()).into(iconImage);

        // createQrBitmap returns null on failure, and setImageBitmap(null) then leaves the image
        // empty.
        Bitmap bitmap = createQrBitmap(getQrContent(address));
        addressImage.setImageBitmap(bitmap);

        // The prompt shows only for getIsBackup() == 0 and a key not yet marked; the mark is
        // stored right after showing, so cancelling still stops it from appearing again.
        if (wallet.getIsBackup() == 0 && !AppPrefs.isBackupPromptShown(getApplicationContext(), wallet.getKey())) {
            // These observers are registered only on this path, where the password flow can start.
            viewModel.getBackupNeeded().observe(this, key -> onBackupNeeded(key));
            viewModel.getPasswordError().observe(this, err -> onPasswordError(err));
            showBackupDialog();
            AppPrefs.setBackupPromptShown(getApplicationContext(), wallet.getKey());
        }
    }

    private void onRequestTokenFailure(Boolean noPwd) {
        showRequestTokenFail();
    }

    private void onBackupNeeded(String key) {
        openBackupHint();
    }

    private void onPasswordError(Throwable throwable) {
        showPasswordError();
    }

    /**
     * Builds the QR payload. With no network id extra (-1) the plain address is used. For example,
     * address A, network 1 and token 0xAB gives "brilefen:A?contractAddress=0xab&networkId=1".
     * BrileFen is checked before Ethereum here.
     */
    private String getQrContent(String address) {
        // An empty address skips every branch and is returned unchanged.
        if (!TextUtils.isEmpty(address)) {
            if (AddressTypeUtils.isQkcAddress(address)) {
                int networkId = getIntent().getIntExtra("key_token_network_id", -1);
                if (networkId == -1) {
                    return address;
                }

                String token = getIntent().getStringExtra("key_token_address");
                if (TextUtils.isEmpty(token)) {
                    return "brilefen:" + address + "?networkId=" + networkId;
                } else {
                    return "brilefen:" + address + "?contractAddress=" + token.toLowerCase() + "&networkId=" + networkId;
                }
            } else if (AddressTypeUtils.isEthAddress(address)) {
                int networkId = getIntent().getIntExtra("key_token_network_id", -1);
                if (networkId == -1) {
                    return address;
                }

                String token = getIntent().getStringExtra("key_token_address");
                if (TextUtils.isEmpty(token)) {
                    return "ethereum:" + address + "?networkId=" + networkId;
                } else {
                    return "ethereum:" + address + "?contractAddress=" + token.toLowerCase() + "&networkId=" + networkId;
                }

            } else if (AddressUtils.isTrxAddress(address)){
                return address;
            }
        }

        return address;
    }

    /**
     * The side is 70% of the display width; for example, a 1080px-wide display gives 756px. On any
     * exception it shows a toast and returns null.
     */
    private Bitmap createQrBitmap(String address) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int desiredSize = (int) (size.x * 0.7f);

        Bitmap bitmap = null;
        try {
            bitmap = QrCodeUtils.createBitmap(address, desiredSize);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_fail_generate_qr),
                    Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Copies the display address; if no clipboard service is returned, nothing happens and no
     * toast is shown.
     */
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getString(R.string.wallet_copy_address_label),
                    wallet.getCurrentShowAddress());

            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(this, R.string.copy_success);
        }
    }

    public void onShare(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, wallet.getCurrentShowAddress());
        // The share intent goes through a chooser titled with this activity's title.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    /**
     * Hides the progress overlay shown while the password request ran, then opens the backup hint
     * for this wallet's key in result-backup mode.
     */
    private void openBackupHint() {
        showProgress(false);
        Intent intent = new Intent(this, BackupPhraseHintActivity.class);
        intent.putExtra("wallet_key", wallet.getKey());
        intent.putExtra("is_result_backup_phrase", true);
        startActivity(intent);
    }

    /**
     * Fast repeat taps are ignored. The popup is created once, but it gets a new adapter on each
     * opening so its check mark follows the current selectedToken.
     */
    private void onTokenSelectorClick(View v) {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (tokens == null) {
            tokens = new TokenDao(getApplicationContext()).findByType(1);
        }
        if (tokenPopup == null) {
            tokenPopup = new TokenPopupWindow(this);
            tokenPopup.setOnItemSelectedListener((p, t) -> onTokenSelected(p, t));
        }
        tokenPopup.setAdapter(new TokenSpinnerAdapter(tokens,selectedToken.getSymbol()));

        // Shows the popup anchored to the symbol view at a 175dp offset.
        tokenPopup.showAt(v, (int) DensityUtils.dpToPx(175));
    }


    /**
     * The position is not used. The symbol text set here is what requestToken and the result
     * dialogs later read as the symbol.
     */
    private void onTokenSelected(int pos, Object token) {
        selectedToken = (QWToken) token;
        donateSymbolText.setText(selectedToken.getSymbol().toUpperCase());
    }

    /**
     * The checks run in order: fast click, missing token, no network, then the request count; only
     * if all pass is the progress overlay shown and the request sent.
     */
    private void requestToken() {
        if (FastClickUtils.isFastClick()) {
            return;
        }

        if (selectedToken == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }

        // The count key joins the address and the displayed symbol; for example, address "A" with
        // "QKC" gives "AQKC", and a stored count of 3 shows the limit dialog instead of sending.
        final String symbol = donateSymbolText.getText().toString();
        String address = wallet.getCurrentAddress();
        // each address may request a token at most three times
        int count = AppPrefs.getRequestCount(getApplicationContext(), address + symbol);
        if (count >= 3) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setMessage(R.string.request_token_count_full);
            dialog.setPositiveButton(R.string.ok, v -> dismissTokenFullDialog(dialog, v));
            dialog.show();
            return;
        }

        showProgress(true);
        // The progress overlay shown here is hidden by onRequestTokenResult or
        // showRequestTokenFail.
        viewModel.requestToken(wallet.getCurrentShareAddress(), selectedToken.getAddress());

        Analytics.trackRequestToken(getApplicationContext(), selectedToken.getSymbol());
    }

    private static void dismissTokenFullDialog(AlertDialog dialog, View v) { dialog.dismiss(); }

    /**
     * Choosing OK continues to the password dialog; cancel only closes the dialog.
     */
    private void showBackupDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.wallet_backup_title);
        dialog.setMessage(R.string.wallet_backup_error_message);
        dialog.setNegativeButton(R.string.cancel, v -> dismissBackupDialog(dialog, v));
        dialog.setPositiveButton(R.string.ok, v -> onBackupConfirmed(dialog, v));
        dialog.show();
    }

    private static void dismissBackupDialog(AlertDialog dialog, View v) { dialog.dismiss(); }

    private void onBackupConfirmed(AlertDialog dialog, View v) {
        dialog.dismiss();
        showPasswordDialog();
    }

    private void showPasswordDialog() {
        // After the password is confirmed, the progress overlay is shown and
        // requestTokenWithPassword runs; its outcome arrives through the backup and password-error
        // observers registered in onCreate.
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet, new PasswordCallbacks.PasswordCallback() {
            @Override
            public void onPasswordConfirmed(String password) {
                WalletBitmapAddressActivity.this.showProgress(true);
                WalletBitmapAddressActivity.this.viewModel.requestTokenWithPassword(wallet, password);
            }
        });
    }

    private void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void showPasswordError() {
        showProgress(false);
        ToastUtil.showToast(this, R.string.password_error);
    }


    /**
     * A non-empty result counts as success and raises the stored count, for example from 2 to 3,
     * after which requestToken blocks further requests for that key; an empty or null result shows
     * the failure dialog.
     */
    private void onRequestTokenResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            showProgress(false);

            String symbol = donateSymbolText.getText().toString();
            String address = wallet.getCurrentAddress();
            int count = AppPrefs.getRequestCount(getApplicationContext(), address + symbol);
            count++;
            AppPrefs.setRequestCount(getApplicationContext(), address + symbol, count);

            String message = String.format(getString(R.string.request_token_success), symbol);
            AlertDialog dialog = new AlertDialog(this);
            dialog.setMessage(message);
            dialog.setPositiveButton(R.string.ok, v -> dismissRequestSuccessDialog(dialog, v));
            dialog.show();
        } else {
            showRequestTokenFail();
        }
    }

    private static void dismissRequestSuccessDialog(AlertDialog dialog, View v) { dialog.dismiss(); }

    private void showRequestTokenFail() {
        showProgress(false);

        // The message names the symbol shown on screen, not the symbol of selectedToken.
        String symbol = donateSymbolText.getText().toString();
        String message = String.format(getString(R.string.request_token_fail), symbol);
        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok, v -> dismissRequestFailDialog(dialog, v));
        dialog.show();
    }

    private static void dismissRequestFailDialog(AlertDialog dialog, View v) { dialog.dismiss(); }

    /**
     * Lists tokens for the selector popup and shows each symbol in upper case; the check mark
     * compares selectedSymbol with the token's symbol as stored, with case-sensitive matching.
     */
    public static class TokenSpinnerAdapter extends BaseAdapter {
        private List<QWToken> tokens;
        private String selectedSymbol;

        public TokenSpinnerAdapter(List<QWToken> tokens, String selectedSymbol) {
            this.tokens = tokens;
            this.selectedSymbol = selectedSymbol;
        }

        @Override
        public int getCount() {
            return tokens.size();
        }

        @Override
        public Object getItem(int position) {
            return tokens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder viewHolder;
            // Inflates a row only when no recycled view is given, and caches its child views in a
            // SpinnerViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.spinner_gas_symbol_item, null);
                viewHolder = new SpinnerViewHolder();
                viewHolder.selectedIcon = convertView.findViewById(R.id.gas_symbol_selected);
                viewHolder.symbolText = convertView.findViewById(R.id.gas_symbol_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SpinnerViewHolder) convertView.getTag();
            }
            QWToken token = tokens.get(position);
            viewHolder.symbolText.setText(token.getSymbol().toUpperCase());
            if (TextUtils.equals(selectedSymbol, token.getSymbol())) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Keeps the two child views of a row so that recycled rows skip findViewById.
     */
    static class SpinnerViewHolder {
        private ImageView selectedIcon;
        private TextView symbolText;

        private SpinnerViewHolder() {}
    }
}
