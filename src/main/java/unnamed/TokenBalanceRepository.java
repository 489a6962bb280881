/*
 * Contract for per-account token balances, token lists and lookups, plus public scale and public
 * sale data. Most methods return RxJava types, so the work waits for subscription. collectBalances
 * and getAccountBalances return their lists directly and so do their work on the calling thread.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface TokenBalanceRepository {

    Single<AccountBalance> fetchTokenBalance(Context context, QWAccount account, QWToken token);

    Observable<List<QWPublicScale>> getPublicScales(Context context, int type, boolean readLocal);

    /**
     * Receives an ObservableEmitter as well as returning the list, so an implementation can push
     * values through it while building the result.
     */
    ArrayList<AccountBalance> collectBalances(ObservableEmitter emitter, Context context,
                                              QWAccount account, boolean currentShard);

    Single<List<QWToken>> getTokens(Context context, QWAccount account, int mode);

    ArrayList<AccountBalance> getAccountBalances(Context context, QWAccount account);

    /**
     * Returns an Observable rather than a Single like fetchTokenBalance, so it can emit more than
     * one AccountBalance for the token.
     */
    Observable<AccountBalance> watchTokenBalance(Context context, QWAccount account, QWToken token);

    Single<String> addTokenToAccount(Context context, String address, QWToken token);

    Single<List<QWToken>> findTokensByKeyword(QWAccount account, String keyword);

    Single<QWToken> findToken(Context context, String address, int type);

    Single<AccountBalance> getTokenBalance(Context context, QWAccount account, QWToken token);

    Single<Boolean> isTokenEnabled(Context context, QWToken token);

    Single<QWBalance[]> getPublicSaleBalances(Context context, QWAccount account, QWToken token);
}
