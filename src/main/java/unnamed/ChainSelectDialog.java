/*
 * Lists one balance per row under a message and reports which row was tapped. setBalances turns
 * each QWBalance into one formatted string and backs the list with a plain ArrayAdapter. A row's
 * position therefore equals its index in the list passed in. Callers set the message, balances and
 * listener before showDialog().
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWBalance;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the shards that can cover a shortfall: one row a balance (chain, shard, amount) under a
 * message. A tapped row closes the dialog and hands its index to the listener.
 */
public class ChainSelectDialog {

    public interface OnChainSelectedListener {
        void onChainSelected(int index);
    }

    private final Dialog dialog;
    private final TextView messageView;
    private final ListView listView;
    private OnChainSelectedListener listener;

    public ChainSelectDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_chain_select);
        messageView = dialog.findViewById(R.id.chain_select_message);
        listView = dialog.findViewById(R.id.chain_select_list);
        // The listener gets the adapter position, which matches the balance's index in the last
        // list given to setBalances. With no listener, a tap only closes the dialog.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onChainSelected(position);
            }
        });
        // The negative button only closes the dialog, and no listener is called.
        dialog.findViewById(R.id.negative_btn).setOnClickListener(v -> dialog.dismiss());
    }

    public void setBalances(ArrayList<QWBalance> balances) {
        List<String> rows = new ArrayList<>();
        for (QWBalance balance : balances) {
            // Fills the send_chain_shard_balance format with three values: the chain and shard
            // ids, parsed by HexUtils.toBigInteger and printed in decimal, and the balance as
            // AddressResolver.formatBalance returns it.
            rows.add(String.format(dialog.getContext().getString(R.string.send_chain_shard_balance),
                    HexUtils.toBigInteger(balance.getChain().getChain()).toString(),
                    HexUtils.toBigInteger(balance.getQWShard().getShard()).toString(),
                    AddressResolver.formatBalance(balance.getBalance())));
        }
        // Replaces any earlier adapter, so calling setBalances again swaps the whole list. An
        // empty list gives an empty list view.
        listView.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, rows));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnChainSelectedListener(OnChainSelectedListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }
}
