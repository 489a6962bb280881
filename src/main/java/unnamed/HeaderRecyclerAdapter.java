package unnamed;

import android.support.v7.widget.RecyclerView;

import com.brilefen.wallet.model.market.bean.CoinUpdates;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of a coin's status updates for a RecyclerView; subclasses create and bind the rows.
 */
public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CoinUpdates> items = new ArrayList<>();

    public void addData(List<CoinUpdates> data) {
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public CoinUpdates getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
