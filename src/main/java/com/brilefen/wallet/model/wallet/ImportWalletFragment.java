/*
 * Collects the input for one kind of wallet import, checks it on the spot and hands it to
 * ImportWalletViewModel. initView reads the import type from the arguments, hides the fields that
 * type does not use and subscribes to three view model streams. onImportClick then runs the checks
 * in a fixed order and calls the one import method that matches the type. A stored wallet sends
 * the user to MainActivity and closes the host activity, a failure shows text in the error view,
 * and the loading stream drives the host's progress indicator.
 */
package com.brilefen.wallet.model.wallet;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;
import unnamed.AddressTypeUtils;
import unnamed.AddressUtils;
import unnamed.ErrorDetail;
import unnamed.ImportWalletViewModelFactory;

/**
 * One tab of ImportWalletActivity. Type 0 imports a mnemonic (HD wallet), 1 a private key, 2 a
 * keystore with its password, 3 a watch-only address; the last three for the chosen chain
 * (wallet type 1 QKC, 2 ETH, 3 TRX).
 */
public class ImportWalletFragment extends BaseFragment {

    /**
     * Filled by AndroidSupportInjection in onAttach; initView needs it to build the view model.
     */
    @Inject
    public ImportWalletViewModelFactory viewModelFactory;

    private ImportWalletViewModel viewModel;

    /**
     * The import type 0 to 3 from the arguments; every visibility rule and check below keys on it.
     */
    private int type;
    private EditText inputEdit;
    private RadioGroup chainGroup;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText hintEdit;
    private TextView errorView;

    public static ImportWalletFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The key must match the one initView reads back.
        args.putInt("key_import_type", type);
        ImportWalletFragment fragment = new ImportWalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before the view is
        // created and initView uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_import_wallet;
    }

    @Override
    public int getTitleResId() {
        return R.string.import_wallet_title;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        type = getArguments().getInt("key_import_type");
        inputEdit = v.findViewById(R.id.import_wallet_input);
        chainGroup = v.findViewById(R.id.import_wallet_chain);
        passwordEdit = v.findViewById(R.id.import_wallet_password);
        confirmEdit = v.findViewById(R.id.import_wallet_password_confirm);
        hintEdit = v.findViewById(R.id.import_wallet_hint);
        errorView = v.findViewById(R.id.error_layout);
        String[] inputHints = getResources().getStringArray(R.array.import_wallet_input_hint);
        // The hint array is indexed by type, so it needs an entry for each of the four types.
        inputEdit.setHint(inputHints[type]);
        // A mnemonic builds an HD wallet with no chain choice, so chainType is never read for type
        // 0.
        if (type == 0) {
            chainGroup.setVisibility(View.GONE);
        }
        // A keystore keeps its own password; a watch address needs none.
        if (type >= 2) {
            confirmEdit.setVisibility(View.GONE);
            hintEdit.setVisibility(View.GONE);
        }
        // Type 3 ends with only the address field and the chain choice visible.
        if (type == 3) {
            passwordEdit.setVisibility(View.GONE);
        }
        v.findViewById(R.id.import_wallet_action).setOnClickListener(this::onImportClick);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ImportWalletViewModel.class);
        // Each observer is tied to this fragment's lifecycle, so results arriving after it is
        // destroyed are not delivered.
        viewModel.getWallet().observe(this, this::onImported);
        viewModel.getResultLiveData().observe(this, this::onImportFailed);
        viewModel.getLoadingLiveData().observe(this, this::setProgressVisible);
    }

    /**
     * Maps the checked radio button to a wallet type: ETH gives 2, TRX gives 3, and QKC or no
     * selection gives 1, since getCheckedRadioButtonId returns -1 when nothing is checked.
     */
    private int chainType() {
        int checked = chainGroup.getCheckedRadioButtonId();
        return checked == R.id.import_chain_eth ? 2 : checked == R.id.import_chain_trx ? 3 : 1;
    }

    private void onImportClick(View view) {
        // Clears the previous message; the first failing check below shows its own and stops, so
        // at most one error is visible.
        errorView.setVisibility(View.GONE);
        String input = inputEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Checks run in order: the input's format, then the password, then the confirmation. For
        // example type 2 with a non-empty keystore and password "abc" passes the emptiness check,
        // skips the confirmation because type is not below 2, and reaches importKeystore.
        if (type == 0 && !AddressTypeUtils.isMnemonic(input)) {
            showError(getString(R.string.import_wallet_mnemonic_error));
        } else if (type == 1 && !AddressTypeUtils.isPrivateKey(input)) {
            showError(getString(R.string.import_wallet_private_key_error));
        } else if (type == 3 ? !isAddressOfChain(input, chainType()) : TextUtils.isEmpty(input)) {
            showError(getString(R.string.import_wallet_address_error));
        } else if (type != 3 && TextUtils.isEmpty(password)) {
            showError(getString(R.string.password_easy));
        } else if (type < 2 && !password.equals(confirmEdit.getText().toString().trim())) {
            showError(getString(R.string.create_password_not_equals));
        } else if (type == 0) {
            // Runs of whitespace, including line breaks, collapse to one space, so "a  b\nc" is
            // sent as "a b c".
            viewModel.importMnemonic(input.replaceAll("\\s+", " "), password, hintEdit.getText().toString().trim());
        } else if (type == 1) {
            viewModel.importPrivateKey(input, password, hintEdit.getText().toString().trim(), chainType());
        } else if (type == 2) {
            viewModel.importKeystore(input, password, chainType());
        } else {
            viewModel.importWatch(input, chainType());
        }
    }

    /**
     * Chain values follow chainType; any value other than 1 or 2 is checked as a TRX address.
     */
    private static boolean isAddressOfChain(String address, int chain) {
        if (chain == 1) {
            return AddressTypeUtils.isQkcAddress(address);
        } else if (chain == 2) {
            return AddressTypeUtils.isEthAddress(address);
        }
        return AddressUtils.isTrxAddress(address);
    }

    private void onImported(QWWallet wallet) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and drops the activities
        // above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void onImportFailed(ErrorDetail error) {
        // Falls back to a generic text when the error carries no message.
        showError(error.message != null ? error.message : getString(R.string.import_wallet_fail));
    }

    private void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    /**
     * The host must be ImportWalletActivity; any other activity makes this cast throw.
     */
    private void setProgressVisible(boolean visible) {
        ((ImportWalletActivity) getActivity()).setProgressVisible(visible);
    }
}
