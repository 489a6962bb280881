/*
 * Shows two NumberPickers for a chain and a shard and reports the pair on confirm. Their bounds
 * come from the chain count and the per-chain shard sizes that AppPrefs holds. Changing the chain
 * re-reads the shard sizes and resets the shard picker's range for that chain, so the shard bound
 * always follows the chosen chain.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.brilefen.wallet.R;

import java.util.List;

/**
 * Picks a QKC chain and a shard of it, within the node's chain count and shard sizes.
 */
public class ChainShardDialog {

    public interface OnChainShardSelectedListener {
        void onSelected(int chain, int shard);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final NumberPicker chainPicker;
    private final NumberPicker shardPicker;
    private OnChainShardSelectedListener listener;

    public ChainShardDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_chain_shard);
        chainPicker = dialog.findViewById(R.id.chain_picker);
        shardPicker = dialog.findViewById(R.id.shard_picker);
        String chainSize = AppPrefs.getChainSize(activity);
        chainPicker.setMinValue(0);
        // The maximum is the count minus one, clamped to at least 0. An empty or missing chain
        // size, or a parsed size of 0 or 1, gives the range 0..0. A parsed size of 8 gives 0..7.
        chainPicker.setMaxValue(Math.max(1, android.text.TextUtils.isEmpty(chainSize) ? 1 : HexUtils.toBigInteger(chainSize).intValue()) - 1);
        chainPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateShards(newValue));
        // Sets the shard range for the initial chain 0 before any user change.
        updateShards(0);
        dialog.findViewById(R.id.positive_btn).setOnClickListener(this::onConfirm);
        dialog.findViewById(R.id.negative_btn).setOnClickListener(v -> dialog.dismiss());
    }

    private void updateShards(int chain) {
        List<String> shardSizes = AppPrefs.getShardSizes(activity);
        // Falls back to one shard when the size list is missing or has no entry for this chain. If
        // two sizes are stored and chain is 2, size becomes 1 and the range is 0..0.
        int size = shardSizes != null && chain < shardSizes.size() ? HexUtils.toBigInteger(shardSizes.get(chain)).intValue() : 1;
        shardPicker.setMinValue(0);
        shardPicker.setMaxValue(Math.max(1, size) - 1);
    }

    public void setSelected(int chain, int shard) {
        chainPicker.setValue(chain);
        // Runs between the two setValue calls so the shard range matches the new chain before
        // shardPicker.setValue. Otherwise the picker would adjust a shard outside the old range.
        updateShards(chain);
        shardPicker.setValue(shard);
    }

    public void setOnChainShardSelectedListener(OnChainShardSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Dismisses, then reports the pickers' current values.
     */
    private void onConfirm(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onSelected(chainPicker.getValue(), shardPicker.getValue());
        }
    }
}
