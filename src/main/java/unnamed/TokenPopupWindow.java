package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.model.transaction.TransactionCreateActivity;

import java.util.List;

/**
 * A drop-down list under an anchor view. A tap on a row closes it and hands the listener the
 * row's position and adapter item. The rows come from setAdapter, or from setData for a list of
 * token balances with the selected symbol marked.
 */
public class TokenPopupWindow extends PopupWindow {

    private final ListView listView;
    private OnItemSelectedListener listener;

    public TokenPopupWindow(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemSelected(position, parent.getAdapter().getItem(position));
            }
        });
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        setBackgroundDrawable(background);
        setElevation(4 * density);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Lists the balances' token symbols; the items handed back are the QWBalance objects.
     */
    public void setData(TransactionCreateActivity.TokenSelectData data) {
        setAdapter(new BalanceAdapter(data.getBalances(), data.getSelectedSymbol()));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * As tall as its rows need.
     */
    public void show(View anchor) {
        showAt(anchor, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Below the anchor, at most the given height in pixels.
     */
    public void showAt(View anchor, int height) {
        setHeight(height);
        showAsDropDown(anchor);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    /**
     * Rows use the gas-symbol spinner row; the selected symbol matches in any letter case.
     */
    static class BalanceAdapter extends BaseAdapter {
        private final List<QWBalance> balances;
        private final String selectedSymbol;

        BalanceAdapter(List<QWBalance> balances, String selectedSymbol) {
            this.balances = balances;
            this.selectedSymbol = selectedSymbol;
        }

        @Override
        public int getCount() {
            return balances.size();
        }

        @Override
        public Object getItem(int position) {
            return balances.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_gas_symbol_item, parent, false);
            }
            String symbol = balances.get(position).getQWToken().getSymbol();
            ((TextView) convertView.findViewById(R.id.gas_symbol_text)).setText(symbol.toUpperCase());
            convertView.findViewById(R.id.gas_symbol_selected).setVisibility(
                    TextUtils.equals(symbol.toUpperCase(), selectedSymbol == null ? null : selectedSymbol.toUpperCase())
                            ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
