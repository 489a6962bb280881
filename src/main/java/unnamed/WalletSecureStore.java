/*
 * Contract for keeping a wallet's secret and password, producing a mnemonic and localized text,
 * and storing aliased secrets.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.api.db.table.QWWallet;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Locale;

public interface WalletSecureStore {

    Single<String> getWalletSecret(QWWallet wallet);

    Single<String> getWalletPassword(QWWallet wallet);
    //存密钥和密码
    Completable saveWalletSecret(QWWallet wallet, String secret, String password);

    Single<String> generateMnemonic();

    Single<String> getLocalizedString(Context context, String text, Locale locale);

    /**
     * The alias methods run at once on the calling thread and report failure by throwing
     * CodedException, unlike the deferred wallet methods above.
     */
    void putSecret(String alias, String secret, String message,String hint) throws CodedException;

    String getSecret(String alias, String message) throws CodedException;

    void removeSecret(String alias, String message) throws CodedException;
}
