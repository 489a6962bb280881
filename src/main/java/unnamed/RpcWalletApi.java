/*
 * Declares the asynchronous wallet operations against two RPC networks, each returning an RxJava
 * Single: reads of network, account and transaction data, gas price lookups and gas estimates,
 * signing of transactions and messages, and broadcasting of signed transactions. Methods named Qkc
 * and Eth target separate endpoints. The sendRawTransaction and sendEthTransaction methods take an
 * already signed transaction string, so a send needs a signing call first.
 */
package unnamed;

import android.content.Context;

import com.dapp.wallet.TypedData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactions;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCNetworkInfo;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TransactionDetail;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TransactionReceipt;

import io.reactivex.Single;

import java.math.BigInteger;

public interface RpcWalletApi {
  Single<QKCNetworkInfo.NetworkInfo> getNetworkInfo();
  Single<String> estimateQkcTokenTransferGas(Context context, String sender, String recipient, String contract, BigInteger value,String transferTokenId, String gasTokenId);
  Single<String> estimateQkcBuyGas(Context context, String sender, String to, BigInteger value,String transferTokenId, String gasTokenId);
  Single<QKCGetAccountData.AccountData> getAccountData(String address);
  Single<String> estimateEthTransferGas(String from, String to);
  Single<QKCGetTransactions.TransactionData> getTransactions(String address, String cursor, String limit);
  Single<QKCGetTransactions.TransactionData> getTransactions(String address, String tokenId, String cursor, String limit);
  Single<String> estimateEthTokenTransferGas(String from, String recipient, String contract, BigInteger value);
  Single<String> estimateEthBuyGas(String from, String to, BigInteger value);
  /**
   * The result carries the given gas price and gas limit, plus the hash and raw hex of the
   * transaction signed with them.
   */
  Single<SignedTxResult> prepareSignedTransaction(String from, String password, BigInteger gasPrice, long gasLimit, String to, BigInteger value, byte[] data);
  Single<String[]> signTransaction(String from, String password, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value, String data, BigInteger networkId, BigInteger transferTokenId,BigInteger gasTokenId);
  /**
   * Element 0 is the hex hash of the signed bytes and element 1 is the signed bytes in hex, and
   * prepareSignedTransaction reads them in that order.
   */
  Single<String[]> signRawTransaction(String from, String to, BigInteger value, BigInteger gasPrice, BigInteger gasLimit, byte[] data, String password);
  Single<String> signTypedData(String address, String password, TypedData[] data);
  /**
   * Element 0 is the gas price and element 1 is the gas limit. A zero price, or a limit of zero or
   * less, is looked up from the node instead.
   */
  Single<BigInteger[]> getGasPriceAndUsage(BigInteger gasPrice, long gasLimit, BigInteger value, String from, String to, String data);
  Single<String> getEthGasPrice();
  Single<TransactionDetail> getTransaction(String hash);
  Single<String> signMessage(String address, String password, String message);
  Single<String> estimateQkcTransferGas(String from, String to, String transferTokenId,String gasTokenId);
  Single<TransactionReceipt> getTransactionReceipt(String hash);
  Single<String> signPersonalMessage(String address, String password, String message);
  Single<String> sendRawTransaction(String signedTransaction);
  Single<String> getQkcGasPrice(String fullShardKey);
  Single<String> sendEthTransaction(String signedTransaction);
}
