package unnamed;

import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWToken;

/**
 * One token of an account with its balance row; the balance is null when none is stored.
 */
public class AccountBalance {
    private QWToken token;
    private QWBalance balance;

    public AccountBalance(QWToken token, QWBalance balance) {
        this.token = token;
        this.balance = balance;
    }

    public QWToken getToken() {
        return token;
    }

    public void setToken(QWToken token) {
        this.token = token;
    }

    public QWBalance getBalance() {
        return balance;
    }

    public void setBalance(QWBalance balance) {
        this.balance = balance;
    }
}
