/*
 * Contract for reading an account's balance and paged transaction lists, plain or for one token,
 * each delivered lazily as an RxJava Single.
 */
package unnamed;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthTransaction;

import io.reactivex.Single;

import java.math.BigInteger;

public interface ChainDataSource {

    Single<BigInteger> getBalance(QWAccount account);

    Single<EthTransaction[]> getTransactions(String account, int page, int num);

    Single<EthTransaction[]> getTokenTransactions(String account, String token, int page, int num);
}
