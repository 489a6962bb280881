/*
 * Makes the user re-enter a wallet mnemonic by tapping shuffled word tags, then either marks an
 * existing wallet as backed up or creates a new backed-up wallet. Words move between two
 * FlowLayouts, the pool of unpicked words and the row of picked words, through two tag listeners
 * that share the lists `labelPhrases` and `inputPhrases`. The pool is always redrawn in the
 * shuffled order held in `allPhrases`. Next is enabled only when the pool is empty and the picked
 * words spell the mnemonic in order, and `verifyPhrase` checks this once more before acting. Which
 * action follows depends on the intent flags; wallet creation finishes through LiveData observers
 * that open the main screen or show a toast.
 */
package com.brilefen.wallet.model.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.WalletEditActivity;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.view.FlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import javax.inject.Inject;

import unnamed.AddressResolver;
import unnamed.Analytics;
import dagger.android.AndroidInjection;
import unnamed.DensityUtils;
import unnamed.ErrorDetail;
import unnamed.ToastUtil;
import unnamed.CreateWalletViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.WalletDao;

public class BackupPhraseInputActivity extends BaseActivity {

    /**
     * Set from intent extras in initData. They hide the skip button and choose which branch
     * `verifyPhrase` takes after a correct entry.
     */
    private boolean isExportPhrase;
    private boolean isResultBackupPhrase;
    private FlowLayout phraseInputLayout;
    private FlowLayout phraseLabelLayout;

    /**
     * Every word tag in shuffled order, each with an id equal to its shuffled index. This is the
     * reference order that `reorderLabels` restores. It stays null when the mnemonic is empty.
     */
    private ArrayList<FlowLayout.Tag> allPhrases;

    /**
     * Words picked so far, in the order they were tapped. Tapping a tag moves it between this list
     * and `labelPhrases`.
     */
    private LinkedList<FlowLayout.Tag> inputPhrases = new LinkedList<>();
    private LinkedList<FlowLayout.Tag> labelPhrases = new LinkedList<>();

    private View nextButton;
    private TextView errorView;
    private View progressLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_backup_input;
    }

    @Override
    public int getTitleResId() {
        return R.string.backup_wallet_input_hint_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Key of the stored wallet that `updateBackup` marks as backed up in the export and result
        // flows.
        walletKey = getIntent().getStringExtra("wallet_key");
        isExportPhrase = getIntent().getBooleanExtra("is_export_phrase", false);
        isResultBackupPhrase = getIntent().getBooleanExtra("is_result_backup_phrase", false);
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        View skipButton = findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(this::onSkipClick);
        // Skipping only creates a new wallet, so the button is hidden when the screen verifies the
        // phrase of an existing wallet.
        if (isExportPhrase || isResultBackupPhrase) {
            skipButton.setVisibility(View.GONE);
        }
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3.0F));
        nextButton = findViewById(R.id.account_action_next);
        nextButton.setOnClickListener(this::onNextClick);
        // Starts disabled. Only the pool listener enables it, once the last word is picked and the
        // picked order matches the mnemonic.
        nextButton.setEnabled(false);
        errorView = findViewById(R.id.error_layout);
        errorView.setText(R.string.backup_wallet_input_fail);
        phraseInputLayout = findViewById(R.id.backup_phrase_edit_text);
        // Tapping a picked word sends it back to the pool and redraws both layouts from their
        // lists.
        phraseInputLayout.setTagListener(new FlowLayout.TagListener() {
            @Override
            public void onTagClick(FlowLayout.Tag tag) {
                inputPhrases.remove(tag);
                phraseInputLayout.removeAllViews();
                phraseInputLayout.setData(inputPhrases);

                labelPhrases.add(tag);
                // Without this reordering the returned word would sit at the end of the pool
                // instead of at its shuffled position.
                reorderLabels();
                phraseLabelLayout.removeAllViews();
                phraseLabelLayout.setData(labelPhrases);
                // The pool now holds at least the returned word, so Next is turned off again.
                if (!labelPhrases.isEmpty()) {
                    nextButton.setEnabled(false);
                }
                updateErrorVisibility();

            }
        });
        phraseLabelLayout = findViewById(R.id.backup_phrase_edit_label);
        phraseLabelLayout.setTextBackgroundId(R.drawable.flow_layout_gray_bg);
        phraseLabelLayout.setTextColor(getResources().getColor(R.color.text_title));
        // Tapping a pool word appends it to the end of the picked row.
        phraseLabelLayout.setTagListener(new FlowLayout.TagListener() {
            @Override
            public void onTagClick(FlowLayout.Tag tag) {
                labelPhrases.remove(tag);
                phraseLabelLayout.removeAllViews();
                phraseLabelLayout.setData(labelPhrases);

                inputPhrases.add(tag);
                phraseInputLayout.removeAllViews();
                phraseInputLayout.setData(inputPhrases);
                // Example: for mnemonic "a b c" with picks a, c, b, the pool is empty, but "acb"
                // is not a prefix of "abc". Next stays disabled and the error shows.
                if (labelPhrases.isEmpty() && !isInputMismatch()) {
                    nextButton.setEnabled(true);
                }
                updateErrorVisibility();
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Creates the wallet without the phrase check, then records a skip event with the current
     * address.
     */
    private void onSkipClick(View v) {
        createWallet();
        Analytics.recordSkipBackup(this.getApplicationContext(), AddressResolver.getCurrentAddress(this.getApplicationContext()));
    }

    private void onNextClick(View v) {
        verifyPhrase();
    }

    @Inject
    public CreateWalletViewModelFactory factory;

    CreateWalletViewModel viewModel;

    /**
     * Read from the launching intent in onCreate. All three are handed unchanged to the view model
     * when a wallet is created.
     */
    private String mnemonic;
    private String password;
    private String passwordHint;
    private String walletKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills `factory` before it is used below to obtain the view model.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // Keep the mnemonic out of screenshots and the recent apps preview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        mnemonic = getIntent().getStringExtra("key_mnemonic");
        password = getIntent().getStringExtra("key_password");
        passwordHint = getIntent().getStringExtra("key_password_hint");
        viewModel = ViewModelProviders.of(this, factory).get(CreateWalletViewModel.class);
        // A created wallet opens the main screen, a result value is treated as a failure, and the
        // loading flag drives the progress overlay.
        viewModel.getWallet().observe(this, this::onWalletCreated);
        viewModel.getResultLiveData().observe(this, this::onCreateError);
        viewModel.getLoadingLiveData().observe(this, this::setProgressVisible);
        populateLabels();
    }

    private void onWalletCreated(QWWallet wallet) {
        openMain();
    }

    private void onCreateError(ErrorDetail error) {
        showCreateFailure();
    }

    /**
     * With a null or empty mnemonic the pool stays empty and `allPhrases` stays null.
     */
    private void populateLabels() {
        if (TextUtils.isEmpty(mnemonic)) {
            return;
        }

        // Words are split on single spaces. Tag ids follow the shuffled order, so "a b c" shuffled
        // to c, a, b gives c id 0, a id 1 and b id 2.
        String[] phrases = shuffle(mnemonic.split(" "));
        allPhrases = new ArrayList<>();
        int i = 0;
        for (String phrase : phrases) {
            FlowLayout.Tag tag = new FlowLayout.Tag(i, phrase);
            allPhrases.add(tag);
            i++;
        }

        labelPhrases.clear();
        labelPhrases.addAll(allPhrases);
        phraseLabelLayout.setData(labelPhrases);
    }

    // Random order of the words; picked entries are overwritten in the input array
    public String[] shuffle(String[] before) {
        String[] result = new String[before.length];
        int currLen = before.length;
        Random random = new Random();
        int index;
        // Each step draws a random slot among the `currLen` words not yet taken, then moves the
        // last untaken word into that slot. Example with [a,b,c]: drawing 0 yields a, and the
        // array becomes [c,b,c] with length 2. An empty array returns an empty result.
        for (int i = 0; i < result.length; i++) {
            index = random.nextInt(currLen);
            result[i] = before[index];
            before[index] = before[currLen - 1];
            currLen--;
        }
        return result;
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it, this
        // one included, and SINGLE_TOP hands the intent to that existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openWalletEdit() {
        Intent intent = new Intent(this, WalletEditActivity.class);
        // CLEAR_TOP removes any activities above an existing WalletEditActivity. finish also
        // closes this screen directly.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing when there is no mnemonic. Otherwise joins the picked words with no separator.
     */
    private void verifyPhrase() {
        if (TextUtils.isEmpty(mnemonic)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (FlowLayout.Tag tag : inputPhrases) {
            builder.append(tag.getText());
        }
        // Spaces are dropped from both sides, so "a b c" matches picks a, b, c joined as "abc".
        if (builder.toString().equals(mnemonic.replaceAll(" ", ""))) {
            if (isExportPhrase) {
                new WalletDao(getApplicationContext()).updateBackup(true, walletKey);
                // Posts event 1115 with an empty payload on the bus after the backup flag is
                // stored.
                RxBus.get().send(1115, "");
                openWalletEdit();
            } else if (isResultBackupPhrase) {
                new WalletDao(getApplicationContext()).updateBackup(true, walletKey);
                RxBus.get().send(1115, "");
                setResult(RESULT_OK);
                finish();
            } else {
                // Runs asynchronously; the outcome arrives through the observers registered in
                // onCreate.
                viewModel.createBackedUpWallet(mnemonic, password, passwordHint, 1);
            }
        } else {
            // Shown here as well, in case verification runs while the live check has hidden the
            // error.
            errorView.setVisibility(View.VISIBLE);
        }
    }

    // Restores the shuffled order of the words still left to pick
    private void reorderLabels() {
        // Keeps only the tags of `allPhrases` that are still in the pool, which restores the
        // shuffled order.
        ArrayList<FlowLayout.Tag> tags = new ArrayList<>();
        for (FlowLayout.Tag tag : allPhrases) {
            if (labelPhrases.contains(tag)) {
                tags.add(tag);
                labelPhrases.remove(tag);
            }
        }
        labelPhrases.clear();
        labelPhrases.addAll(tags);
    }

    private void updateErrorVisibility() {
        // Lets the error appear as soon as the picked words stop forming a prefix of the mnemonic,
        // before all words are picked.
        if (isInputMismatch()) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty pick list is a prefix of any mnemonic, so no mismatch is reported before the first
     * tap.
     */
    private boolean isInputMismatch() {
        StringBuilder builder = new StringBuilder();
        for (FlowLayout.Tag tag : inputPhrases) {
            builder.append(tag.getText());
        }
        return !mnemonic.replaceAll(" ", "").startsWith(builder.toString());
    }

    private void createWallet() {
        // Unlike the verified path, this calls the creation method that takes no backed-up
        // argument.
        viewModel.createWallet(mnemonic, password, passwordHint);
    }

    private void showCreateFailure() {
        // Hides the progress overlay, because a failure may arrive while loading is still shown.
        setProgressVisible(false);
        ToastUtil.showToast(this, R.string.create_password_fail);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
