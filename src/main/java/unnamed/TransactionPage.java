package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of a transaction list and whether another page may follow.
 */
public class TransactionPage<T> {
    private List<T> transactions = new ArrayList<>();
    private boolean hasMore;

    public List<T> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<T> transactions) {
        this.transactions = transactions == null ? new ArrayList<>() : transactions;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
