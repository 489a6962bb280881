package unnamed;

import com.dapp.wallet.TypedData;
import com.brilefen.wallet.api.db.table.QWAccount;

import io.reactivex.Single;

import java.math.BigInteger;

/**
 * Account derivation and signing. Every result comes back as a single-value Rx type.
 */
public interface AccountApi {

    /**
     * type selects which account is derived from the same key and pwd. WalletServiceImpl calls
     * this with 99999999, 60 and 195.
     */
    Single<QWAccount> getAccountOfType(int type, String key, String pwd);

    Single<String> exportKeystore(QWAccount account, String password, String newPassword);

    Single<QWAccount> getAccountByAddress(String password, String address);

    Single<QWAccount> getAccountByKey(String password, String accountName, String key);

    Single<byte[]> signRawTransaction(String password,
                                      String mnemonic,
                                      String accountName,
                                      BigInteger nonce,
                                      BigInteger gasPrice,
                                      BigInteger gasLimit,
                                      long chainId,
                                      byte[] rlp,
                                      long signs);

    /**
     * Builds several transactions in one call. numTxPerCall is passed through as given.
     */
    Single<String[]> createTransactionBatch(String password,
                                            String mnemonic,
                                            BigInteger nonce,
                                            BigInteger gasPrice,
                                            BigInteger fee,
                                            String contractAddr,
                                            BigInteger chainId,
                                            String data,
                                            BigInteger feeTokenId,
                                            BigInteger amount,
                                            BigInteger numTxPerCall);

    Single<String> signTypedData(String password, String mnemonic, TypedData[] recipientData);

    Single<String> exportPrivateKey(QWAccount account, String password, String newPassword);

    /**
     * WalletServiceImpl compares the returned address with the stored account address to decide
     * whether to delete the account's data.
     */
    Single<String> getAddressForKey(String adr, String accountName);

    Single<String> getPrivateKey(String adr, String password, String accountName);

    Single<String> signPersonalMessage(String hash64idChain, String seedPhrase, String password);
}
