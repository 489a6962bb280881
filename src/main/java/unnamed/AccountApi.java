/*
 * Declares the asynchronous key operations the wallet layer relies on: deriving an account from a
 * mnemonic, importing and exporting private keys and keystores, deleting an account's key, and
 * signing raw transactions, QKC transactions, typed data and messages. Each result comes back as
 * an RxJava Single, so the work runs only when something subscribes and any failure reaches the
 * subscriber as an error. Most operations pick an account by its address and take a password to
 * unlock the stored key.
 */
package unnamed;

import com.dapp.wallet.TypedData;
import com.brilefen.wallet.api.db.table.QWAccount;

import io.reactivex.Single;

import java.math.BigInteger;

public interface AccountApi {

    /**
     * type selects which account is derived from the same mnemonic. WalletServiceImpl calls
     * this with 99999999, 60 and 195.
     */
    Single<QWAccount> getAccountOfType(int type, String mnemonic, String password);

    Single<String> exportKeystore(QWAccount account, String password, String newPassword);

    Single<QWAccount> importPrivateKey(String privateKey, String password);

    Single<QWAccount> importKeystore(String keyJson, String password, String newPassword);

    /**
     * Emits the signed transaction as bytes. Here the nonce and chain id are plain longs, while
     * signQkcTransaction takes its nonce and network id as BigInteger.
     */
    Single<byte[]> signRawTransaction(String address,
                                      String password,
                                      String to,
                                      BigInteger value,
                                      BigInteger gasPrice,
                                      BigInteger gasLimit,
                                      long nonce,
                                      byte[] data,
                                      long chainId);

    /**
     * Signs one QKC transaction and emits its hash and signed RLP.
     */
    Single<String[]> signQkcTransaction(String address,
                                            String password,
                                            BigInteger nonce,
                                            BigInteger gasPrice,
                                            BigInteger gasLimit,
                                            String to,
                                            BigInteger value,
                                            String data,
                                            BigInteger networkId,
                                            BigInteger transferTokenId,
                                            BigInteger gasTokenId);

    Single<String> signTypedData(String address, String password, TypedData[] data);

    Single<String> exportPrivateKey(QWAccount account, String password, String newPassword);

    /**
     * WalletServiceImpl treats the emitted string as an address and removes the stored account
     * only when it equals that account's own address.
     */
    Single<String> deleteAccount(String address, String password);

    Single<String> signMessage(String address, String password, String data);

    Single<String> signPersonalMessage(String address, String password, String data);
}
