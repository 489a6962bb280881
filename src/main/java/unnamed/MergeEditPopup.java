/*
 * Bottom-anchored dialog for editing an amount, a gas price, a gas limit and the gas token. It
 * checks the balance before handing the values to OnConfirmListener. The constructor inflates the
 * layout, wires the watchers and seek bar, and builds the Dialog. setData must then fill the
 * fields and the balance state (maxBalance, balances, selectedToken, selectedBalance) before
 * show(), because confirm reads all of them. The text watchers keep the confirm button enabled
 * only while both the amount and the gas price parse to non-zero numbers. The gas token label
 * opens a TokenPopupWindow that replaces selectedToken, and the gas limit is held as a seek bar
 * offset from 30000.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.model.transaction.TransactionCreateActivity;
import com.brilefen.wallet.view.SeekBar;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

public class MergeEditPopup implements DialogInterface.OnKeyListener {
    private Dialog dialog;

    public MergeEditPopup(Activity activity) {
        Context context = activity;
        View contentView = LayoutInflater.from(context).inflate(R.layout.merge_edit_pop_layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        tipText = contentView.findViewById(R.id.merge_edit_pop_tip);
        amountEdit = contentView.findViewById(R.id.merge_edit_amount);
        amountEdit.addTextChangedListener(new AmountWatcher());

        gasPriceEdit = contentView.findViewById(R.id.merge_edit_gas_price);
        gasPriceEdit.addTextChangedListener(new GasPriceWatcher());
        gasLimitValue = contentView.findViewById(R.id.merge_edit_gas_limit_value);
        gasLimitSeekBar = contentView.findViewById(R.id.merge_edit_gas_limit);
        gasLimitSeekBar.setLineColor("#03c774");
        gasLimitSeekBar.setRange(0,70000,0,1);
        gasLimitSeekBar.setOnSeekChangeListener(new SeekBar.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(float v, float v1) {

            }

            @Override
            public void onProgressChanged(float v, float v1) {
                // the seek bar value is an offset from the minimum gas limit of 30000
                int gasLimit = (int) (v + 30000);
                // For example, a bar value of 20000.7 gives 50000.7, and the int cast shows 50000.
                String gasLimitStr = String.valueOf(gasLimit);
                gasLimitValue.setText(gasLimitStr);
            }

            @Override
            public void onStopTrackingTouch(float v, float v1) {

            }
        });
        tokenSymbolText = contentView.findViewById(R.id.merge_edit_token_symbol);
        gasTokenSymbolText = contentView.findViewById(R.id.merge_edit_gas_token_symbol);
        gasTokenSymbolText.setOnClickListener(this::onTokenSelectClick);

        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(this);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM); // set gravity
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0)); // set background
            // requestFeature has to come before setContentView; Android throws if a window feature
            // is requested after content is set.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.setContentView(contentView);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // get window parameters
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog spans the full display width, while its height follows the content.
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            dialogWindow.setAttributes(lp);
        }

        this.dialog = dialog;

        View okBtn = contentView.findViewById(R.id.positive_btn);
        okBtn.setOnClickListener(this::onConfirmClick);
        contentView.findViewById(R.id.negative_btn).setOnClickListener(this::onCancelClick);
        // Kept for updateConfirmButton, which the text watchers call on each edit.
        confirmButton = okBtn;
    }

    private void onConfirmClick(View view) {
        confirm();
    }
    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    public interface OnConfirmListener {
        /**
         * amount and gasPrice arrive in wei, as converted in confirm, and tokenId is the address
         * of the chosen gas token.
         */
        void onClick(BigDecimal amount, String tokenId, BigInteger gasPrice, BigInteger gasLimit);
    }

    private OnConfirmListener confirmListener;

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setData(BalanceInfo balanceInfo, String tip, String gasPrice, String gasLimit, String tokenSymbol) {
        // Balance strings are hex and decoded by HexUtils; this value is the limit confirm checks
        // the amount against.
        maxBalance = HexUtils.toBigInteger(balanceInfo.balance.getBalance());
        balances = new ArrayList<>();
        // Copied into a new list, so later adds or removes on balanceInfo.balances do not change
        // the choices here.
        balances.addAll(balanceInfo.balances);
        selectedToken = findToken(balanceInfo.tokenId, balanceInfo.balances);
        selectedBalance = balanceInfo.balance;
        tipText.setText(tip);
        // This setText fires AmountWatcher while the gas price field may still be empty. The gas
        // price set on the next line fires GasPriceWatcher and settles the button's final state.
        amountEdit.setText(AddressResolver.formatBalance(balanceInfo.amount.toString()));
        gasPriceEdit.setText(AddressResolver.formatWei(gasPrice, UnitConverter.EthUnit.GWEI, 0, false));
        // gasLimit must be a decimal integer string, or parseInt throws; for example, "50000" puts
        // the bar at 20000.
        gasLimitSeekBar.setValue(Integer.parseInt(gasLimit) - 30000);
        gasLimitValue.setText(gasLimit);
        tokenSymbolText.setText(tokenSymbol);
        // When tokenId matched no balance, this shows the fallback token returned by findToken.
        gasTokenSymbolText.setText(selectedToken.getSymbol().toUpperCase());
    }

    /**
     * Returns the token whose address equals tokenId. With a null or empty list, or no match, it
     * falls back to TokenDao.createQkcToken().
     */
    private QWToken findToken(String tokenId, ArrayList<QWBalance> balances) {
        if (balances == null || balances.isEmpty()) {
            return TokenDao.createQkcToken();
        }
        for(QWBalance balance: balances) {
            if (TextUtils.equals(tokenId, balance.getQWToken().getAddress())) {
                return balance.getQWToken();
            }
        }
        return TokenDao.createQkcToken();
    }

    private void onTokenSelectClick(View view) {
        // With no balances there is nothing to choose from, so the click does nothing.
        if (balances == null || balances.isEmpty()) {
            return;
        }
        // The popup is built once and reused; its data is refreshed on every click with the
        // current gas token symbol.
        if (tokenSelectPopup == null)
        {
            tokenSelectPopup = new TokenPopupWindow(view.getContext());
            tokenSelectPopup.setOnItemSelectedListener(this::onTokenSelected);
        }
        tokenSelectPopup.setData(new TransactionCreateActivity.TokenSelectData(balances, selectedToken.getSymbol().toUpperCase()));
        hideKeyboard(amountEdit);
        // The popup is posted to show 100 ms later on the symbol view's queue, after the keyboard
        // hide request has been made.
        gasTokenSymbolText.postDelayed(() -> showTokenPopup(view), 100);
    }
    private void onTokenSelected(int index, Object symbol) {
        // The chosen item is cast to QWBalance. Only the gas token changes; selectedBalance and
        // maxBalance stay as setData left them.
        QWBalance balance = (QWBalance) symbol;
        selectedToken = balance.getQWToken();
        gasTokenSymbolText.setText(balance.getQWToken().getSymbol().toUpperCase());
    }
    private void showTokenPopup(View view) {
        tokenSelectPopup.showAt(
                view,
                (int) DensityUtils.dpToPx(175));
    }
    private void hideKeyboard(EditText editText) {
        try {
            InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on key down dismisses; returning false still lets the dialog's default key handling
        // run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
        }
        return false;
    }

    public final void show() {
        dialog.show();
    }

    private TextView tipText;
    private EditText amountEdit;
    private SeekBar gasLimitSeekBar;
    private TextView gasLimitValue;
    private EditText gasPriceEdit;
    private TextView tokenSymbolText;
    private TextView gasTokenSymbolText;

    private BigInteger maxBalance;
    private ArrayList<QWBalance> balances;
    private QWToken selectedToken;
    private QWBalance selectedBalance;
    private TokenPopupWindow tokenSelectPopup;
    private View confirmButton;

    private void confirm() {
        // Without a listener no check runs and the dialog just closes.
        if (confirmListener != null) {
            // The typed amount is read as ether and converted to wei.
            BigDecimal amountDecimal = UnitConverter.toWei(amountEdit.getText().toString().trim(), UnitConverter.EthUnit.ETHER);
            // A zero amount shows a toast and keeps the dialog open with the amount field focused.
            if (amountDecimal.compareTo(BigDecimal.ZERO) == 0) {
                ToastUtil.showToast(amountEdit.getContext(), R.string.wallet_transaction_to_amount_error);
                amountEdit.requestFocus();
                return;
            }
            BigInteger gasPrice = AddressResolver.gweiToWei(gasPriceEdit.getText().toString().trim());
            BigInteger gasLimit = new BigInteger(String.valueOf((int) (gasLimitSeekBar.getValue() + 30000)));
            // Gas cost in wei; for example, 10 gwei (10,000,000,000 wei) times a 50000 limit is
            // 500,000,000,000,000 wei.
            BigInteger balanceForGas = gasPrice.multiply(gasLimit);
            // When gas is paid in the token being sent, the amount plus the gas cost must fit in
            // maxBalance; toBigInteger drops any fractional wei.
            if (TextUtils.equals(selectedToken.getAddress(), selectedBalance.getQWToken().getAddress())) {
                if (balanceForGas.add(amountDecimal.toBigInteger()).compareTo(maxBalance) > 0) {
                    ToastUtil.showToast(amountEdit.getContext(), R.string.transaction_balance_error_title);
                    return;
                }
            } else {
                // With a different gas token, that token's balance must cover the gas cost and the
                // amount alone must fit in maxBalance. With a null or empty balance list, both
                // checks are skipped.
                if (balances != null && !balances.isEmpty()) {
                    boolean hasEnoughGasValue = false;
                    for (QWBalance balance : balances) {
                        // If no entry matches the gas token, the loop ends without any gas check.
                        if (TextUtils.equals(selectedToken.getAddress(), balance.getQWToken().getAddress())) {
                            hasEnoughGasValue = HexUtils.toBigInteger(balance.getBalance()).compareTo(balanceForGas) >= 0;
                            if (!hasEnoughGasValue) {
                                // The toast names the chain and shard of that balance, both
                                // decoded from hex and printed in decimal.
                                String hint = String.format(amountEdit.getContext().getString(R.string.wallet_transaction_gas_enough_other),
                                        HexUtils.toBigInteger(balance.getChain().getChain()).toString(),
                                        HexUtils.toBigInteger(balance.getQWShard().getShard()).toString());

                                ToastUtil.showToast(amountEdit.getContext(), hint);
                                return;
                            }
                            break;
                        }
                    }
                    if (amountDecimal.toBigInteger().compareTo(maxBalance) > 0) {
                        ToastUtil.showToast(amountEdit.getContext(), R.string.transaction_balance_error_title);
                        return;
                    }
                }
            }
            confirmListener.onClick(amountDecimal, selectedToken.getAddress(), gasPrice, gasLimit);
        }
        // Reached after a successful confirm or when no listener is set; each failed check above
        // returns first and leaves the dialog open.
        dialog.dismiss();
    }

    /**
     * The button is disabled when either field is empty, cannot be parsed, or parses to zero, e.g. "0.00".
     */
    private void updateConfirmButton() {
        if (TextUtils.isEmpty(amountEdit.getText())
                || TextUtils.isEmpty(gasPriceEdit.getText())
                || isZeroOrInvalid(amountEdit.getText().toString())
                || isZeroOrInvalid(gasPriceEdit.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Uses float parsing: "0.00" gives 0 and counts as zero, while "." or "1.2.3" throws and
     * counts as invalid.
     */
    private static boolean isZeroOrInvalid(String text) {
        try {
            return Float.valueOf(text) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    class AmountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text disables the button directly, without running updateConfirmButton.
            if (TextUtils.isEmpty(s)) {
                confirmButton.setEnabled(false);
            } else {
                String content = s.toString().trim();
                // A decimal comma is taken as the decimal point, so the amount can be parsed.
                if (content.contains(",")) {
                    // setText inside onTextChanged runs this watcher again for the new text;
                    // afterwards the outer call continues with the corrected s.
                    s = content = content.replace(',', '.');
                    amountEdit.setText(s);
                    amountEdit.setSelection(s.length());
                }
                // At most 14 digits are kept after the decimal point.
                int limit = 14;
                if (content.startsWith(".")) {
                    // A leading point gets a zero in front; for example, typing "." leaves "0."
                    // with the cursor after it.
                    s = "0.";
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }
                if (content.startsWith(",")) {
                    s = "0,";
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                if (content.contains(".")) {
                    String text = s.toString();
                    // For example, "1.123456789012345" has length 17 and its point at index 1, so
                    // decimalCount is 15; subEnd is then 16 and the text becomes
                    // "1.12345678901234".
                    int decimalCount = text.length() - 1 - text.indexOf(".");
                    if (decimalCount > limit) {
                        int subEnd = limit + 1 + text.indexOf(".");
                        s = text.subSequence(0, subEnd);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                if (content.contains(",")) {
                    String text = s.toString();
                    int decimalCount = text.length() - 1 - text.indexOf(",");
                    if (decimalCount > limit) {
                        int subEnd = limit + 1 + text.indexOf(",");
                        s = text.subSequence(0, subEnd);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                // Runs on every non-empty change, after any rewrite of the text above.
                updateConfirmButton();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    }
    class GasPriceWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The gas price is only re-validated here; its text is never rewritten.
            updateConfirmButton();
        }
        @Override
        public void afterTextChanged(Editable s) {}
    }
}
