/*
 * Implements the wallet API by sending JSON-RPC calls to one of two NetworkConfig endpoints. The
 * QKC URL serves reads, QKC gas queries and QKC signing nonces, and the Ethereum URL serves the
 * Eth estimates, gas price, raw signing and sending. Each RPC method builds a fresh client inside
 * Single.fromCallable, so no request is made until the Single is subscribed, and request
 * exceptions surface as the Single's error. Only signing goes to the AccountApi backend. Both
 * transaction-signing paths first fetch the sender's nonce from a node and pass it in, and the Eth
 * path also hashes the signed bytes. Some Singles set the io scheduler here, while others run on
 * whatever thread subscribes.
 */
package unnamed;

import android.content.Context;

import com.dapp.wallet.TypedData;
import com.brilefen.wallet.jsonrpc.protocol.methods.request.GasLimitForBuyRequest;
import com.brilefen.wallet.jsonrpc.protocol.methods.request.GasLimitRequest;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactionCount;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactionReceipt;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactions;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCNetworkInfo;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCSendRawTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QuarkCall;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TransactionDetail;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TransactionReceipt;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;

import org.web3j.crypto.Hash;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthEstimateGas;
import org.web3j.protocol.core.methods.response.EthGasPrice;
import org.web3j.protocol.core.methods.response.EthSendTransaction;

public class RpcWalletService implements RpcWalletApi {
  /**
   * This is the only state. Every signature goes through it, while each RPC call goes straight to
   * an endpoint instead.
   */
  private final AccountApi backend;

  public RpcWalletService(AccountApi accountApi) {
    backend = accountApi;
  }

  @Override
  public Single<QKCNetworkInfo.NetworkInfo> getNetworkInfo() {
    // No subscribeOn is set here, so the blocking send runs on whichever thread subscribes.
    return Single.fromCallable(() -> {
      QKCNetworkInfo info = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getNetworkInfo().send();
      return info.getQKCNetworkInfo();
    });
  }

  @Override
  public Single<QKCGetAccountData.AccountData> getAccountData(String address) {
    // The io scheduler moves the blocking send off the subscriber's thread.
    return Single.fromCallable(() -> {
      QKCGetAccountData accountData = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getAccountData(address).send();
      return accountData.getQKCGetAccountData();
    }).subscribeOn(Schedulers.io());
  }

  @Override
  public Single<QKCGetTransactions.TransactionData> getTransactions(String address, String cursor, String limit) {
    return Single.fromCallable(() -> {
      QKCGetTransactions transactionData= JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getTransactions(address, cursor, limit).send();
      return transactionData.getTransactionData();
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Same query as the overload above, with a tokenId added. Cursor and limit are passed through
   * unchanged as strings.
   */
  @Override
  public Single<QKCGetTransactions.TransactionData> getTransactions(String address, String tokenId, String cursor, String limit) {
    return Single.fromCallable(() -> {
      QKCGetTransactions transactionData= JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getTransactions(address, tokenId, cursor, limit).send();
      return transactionData.getTransactionData();
    }).subscribeOn(Schedulers.io());
  }
  @Override
  public Single<TransactionDetail> getTransaction(String txHash) {
    return Single.fromCallable(() -> {
      QKCGetTransaction response = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getTransactionByHash(txHash).send();
      return response.getTransaction();
    }).subscribeOn(Schedulers.io());
  }

  @Override
  public Single<TransactionReceipt> getTransactionReceipt(String hash) {
    return Single.fromCallable(() -> {
      QKCGetTransactionReceipt response = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getTransactionReceiptByHash(hash).send();
      return response.getTransaction();
    }).subscribeOn(Schedulers.io());
  }


  @Override
  public Single<String[]> signTransaction(String from, String password, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value, String data, BigInteger networkId, BigInteger transferTokenId, BigInteger gasTokenId) {
    // The nonce is the sender's transaction count on the QKC node, fetched at subscription time
    // and then handed to signTransactionWithNonce. The whole chain runs on the io scheduler.
    return Single.fromCallable(() -> {
      QKCGetTransactionCount count =JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl)).getTransactionCount(from).send();
      return count.getTransactionCount();
    })
        .flatMap(nonceValue -> signTransactionWithNonce(from, password, gasPrice, gasLimit, to, value, data, networkId, transferTokenId, gasTokenId, nonceValue))
        .subscribeOn(Schedulers.io());
  }

  /**
   * Passes every argument unchanged to the backend, with the fetched nonce inserted after the
   * password.
   */
  private SingleSource<String[]> signTransactionWithNonce(String from, String password, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value, String data, BigInteger networkId, BigInteger transferTokenId, BigInteger gasTokenId, BigInteger nonce) {
    return backend.signQkcTransaction(from, password, nonce, gasPrice, gasLimit, to, value, data, networkId, transferTokenId, gasTokenId);
  }

  @Override
  public Single<String> sendRawTransaction(String signedTransaction) {
    return Single.fromCallable(() -> {
      QKCSendRawTransaction response = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, true)).sendRawTransaction(signedTransaction).send();
      // A node-reported error becomes an ErrorException carrying the node's message, so the Single
      // fails rather than emitting a hash.
      if (response.hasError()) {
        throw new ErrorException(response.getError().getMessage());
      } else {
        return response.getTransactionHash();
      }
    });
  }

  @Override
  public Single<String> getQkcGasPrice(String fullShardKey) {
    return Single.fromCallable(() -> {
      QuarkCall response =JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).getGasPrice(fullShardKey).send();
      // Returns the node's value string as is, with no conversion.
      return response.getValue();
    }).subscribeOn(Schedulers.io());
  }

  @Override
  public Single<String> estimateQkcTransferGas(String from, String to, String transferTokenId, String gasTokenId) {
    return Single.fromCallable(() -> {
      GasLimitRequest gasLimitRequest = new GasLimitRequest();
      gasLimitRequest.setTo(to);
      gasLimitRequest.setFrom(from);
      gasLimitRequest.setTransferTokenId(transferTokenId);
      gasLimitRequest.setGasTokenId(gasTokenId);
      // Empty call data and no value, so the estimate covers a bare call from from to to.
      gasLimitRequest.setData("0x");
      QuarkCall response =JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).estimateGas(gasLimitRequest).send();
      return response.getValue();
    });
  }

  @Override
  public Single<String> estimateQkcTokenTransferGas(Context context, String sender, String recipient, String contract, BigInteger value,String transferTokenId, String gasTokenId) {
    return Single.fromCallable(() -> {
      GasLimitRequest gasLimitRequest = new GasLimitRequest();
      gasLimitRequest.setTo(contract);
      // The from address is derived from context, sender and contract rather than taken from sender
      // directly.
      String fromAddress = AddressResolver.getFromAddress(context, sender, contract);
      gasLimitRequest.setFrom(fromAddress);
      gasLimitRequest.setTransferTokenId(transferTokenId);
      gasLimitRequest.setGasTokenId(gasTokenId);
      // The call data is the encoded transfer of value, with recipient decoded from hex, so the
      // estimate covers that contract call.
      gasLimitRequest.setData(HexUtils.toHex(BalanceLoader.encodeTransfer(HexUtils.decodeHex(recipient), value)));
      QuarkCall response =JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).estimateGas(gasLimitRequest).send();
      return response.getValue();
    });
  }

  @Override
  public Single<String> estimateQkcBuyGas(Context context, String sender, String to, BigInteger value, String transferTokenId, String gasTokenId) {
    return Single.fromCallable(() -> {
      GasLimitForBuyRequest gasLimitForBuyRequest = new GasLimitForBuyRequest();
      gasLimitForBuyRequest.setTo(to);
      // Unlike the transfer estimates, the buy request carries the value, hex-encoded, alongside
      // call data from encodeBuy.
      gasLimitForBuyRequest.setValue(HexUtils.toHex(value));
      // The from address is resolved the same way as for token transfers, but here it is keyed on
      // the target to instead of a contract.
      String from = AddressResolver.getFromAddress(context, sender, to);
      gasLimitForBuyRequest.setFrom(from);
      gasLimitForBuyRequest.setTransferTokenId(transferTokenId);
      gasLimitForBuyRequest.setGasTokenId(gasTokenId);
      gasLimitForBuyRequest.setData(HexUtils.toHex(BalanceLoader.encodeBuy()));
      QuarkCall response =JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl, false)).estimateGas(gasLimitForBuyRequest).send();
      return response.getValue();
    });
  }

  @Override
  public Single<SignedTxResult> prepareSignedTransaction(String from,
                                                         String password, BigInteger gasPrice, long gasLimit, String to, BigInteger value, byte[] data) {
    // Gas values are stored on the result first and read back for signing, so the result reports
    // exactly what was signed. For example, gasLimit 21000 becomes BigInteger 21000 in both
    // places.
    SignedTxResult stx = new SignedTxResult();
    stx.setGasPrice(gasPrice);
    stx.setGasLimit(new BigInteger(""+gasLimit));
    return signRawTransaction(from, to, value, stx.getGasPrice(), stx.getGasLimit(), data, password)
        .flatMap(signatures -> applySignature(stx, signatures));
  }

  /**
   * Sets the hash from element 0 and the raw transaction from element 1 of signRawTransaction's
   * array, filling in the same stx object that prepareSignedTransaction created.
   */
  private static SingleSource<SignedTxResult> applySignature(SignedTxResult stx, String[] signatures) {
    return Single.fromCallable(() -> {
      stx.setHash(signatures[0]);
      stx.setRawTransaction(signatures[1]);
      return stx;
    });
  }

  @Override
  public Single<String[]> signRawTransaction(String from, String to,
                                             BigInteger value, BigInteger gasPrice, BigInteger gasLimit, byte[] data, String password) {
    return Single.fromCallable(() -> {
      // The nonce is the sender's transaction count at the latest block on the Ethereum endpoint.
      return JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false))
          .ethGetTransactionCount(from, DefaultBlockParameterName.LATEST).send().getTransactionCount();
    })
        .flatMap(lastNonce -> signRawTransactionWithNonce(from, password, to, value, gasPrice, gasLimit, data, lastNonce))
        .map(signedData -> new String[]{
            HexUtils.toHex(Hash.sha3(signedData)),
            HexUtils.toHex(signedData)
        })
        .subscribeOn(Schedulers.io());
  }

  private SingleSource<byte[]> signRawTransactionWithNonce(String from, String password, String to, BigInteger value, BigInteger gasPrice, BigInteger gasLimit, byte[] data, BigInteger lastNonce) {
    // The nonce is narrowed to long for the backend. The chain id is always
    // NetworkConfig.DEFAULT_CHAIN_ID, not a caller argument.
    return backend.signRawTransaction(
        from, password, to, value, gasPrice, gasLimit, lastNonce.longValue(), data,
        NetworkConfig.DEFAULT_CHAIN_ID);
  }
  @Override
  public Single<String> sendEthTransaction(String signedTransaction) {
    return Single.fromCallable(() -> {
      EthSendTransaction ethSendTransaction =JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false)).ethSendRawTransaction(signedTransaction).send();
      // Same error rule as sendRawTransaction, but against the Ethereum endpoint.
      if (ethSendTransaction.hasError()) {
        throw new ErrorException(ethSendTransaction.getError().getMessage());
      } else {
        return ethSendTransaction.getTransactionHash();
      }
    });
  }


  @Override
  public Single<String> getEthGasPrice() {
    return Single.fromCallable(() -> {
      EthGasPrice gasPrice = JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false)).ethGasPrice().send();
      // The price is returned hex-encoded, whereas getQkcGasPrice keeps the node's own string.
      return HexUtils.toHex(gasPrice.getGasPrice());
    });
  }

  @Override
  public Single<String> estimateEthTransferGas(String from, String to) {
    return Single.fromCallable(() -> {
      // Empty data and no value, so the estimate covers a bare call from from to to, returned as
      // hex.
      Transaction tx = Transaction.createEthCallTransaction(from,to,"0x");
      EthEstimateGas gasUsed = JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false)).ethEstimateGas(tx).send();
      return HexUtils.toHex(gasUsed.getAmountUsed());
    });
  }

  @Override
  public Single<String> estimateEthTokenTransferGas(String from, String recipient, String contract, BigInteger value) {
    return Single.fromCallable(() -> {
      // Estimates a call to the token contract with data from encodeCall(recipient, value). The
      // amount travels inside the data, not as the transaction's value.
      Transaction tx = Transaction.createEthCallTransaction(from, contract, HexUtils.toHex(BalanceLoader.encodeCall(recipient,value)));
      EthEstimateGas gasUsed = JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false)).ethEstimateGas(tx).send();
      return HexUtils.toHex(gasUsed.getAmountUsed());
    });
  }

  @Override
  public Single<String> estimateEthBuyGas(String from, String to, BigInteger value) {
    return Single.fromCallable(() -> {
      // Nonce, gas price and gas limit are left null. Only from, to, value and the encodeBuy data
      // are set for the estimate.
      Transaction tx = Transaction.createFunctionCallTransaction(from, null, null, null, to, value, HexUtils.toHex(BalanceLoader.encodeBuy()));
      EthEstimateGas gasUsed = JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false)).ethEstimateGas(tx).send();
      return HexUtils.toHex(gasUsed.getAmountUsed());
    });
  }

  @Override
  public Single<BigInteger[]> getGasPriceAndUsage(BigInteger gasPrice, long gasLimit, BigInteger value, String from,String to, String data) {
    return Single.fromCallable(() -> {
      // a zero gas price is fetched from the node, a non-positive gas limit is estimated
      BigInteger[] pair = new BigInteger[2];
      // For example, a gasPrice of 0 is replaced by the node's current price, while 20000000000 is
      // kept as given.
      pair[0] = BigInteger.ZERO.equals(gasPrice) ?
          JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false)).ethGasPrice().send().getGasPrice() : gasPrice;
      // Converted through its decimal string, so 21000 becomes BigInteger 21000. This value stands
      // whenever gasLimit is positive.
      BigInteger gas = new BigInteger(""+gasLimit);
      if (gasLimit <= 0) {
        // Null data becomes empty call data, and a null, zero or negative value becomes null. For
        // example, value 0 with data null estimates a call with data 0x and no value.
        String callData = data != null ? data : "0x";
        BigInteger callValue = value != null && value.compareTo(BigInteger.ZERO) > 0 ? value : null;
        Transaction transaction = Transaction.createFunctionCallTransaction(from, null, null, null, to, callValue, callData);
        gas = (JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false))
            .ethEstimateGas(transaction).send()).getAmountUsed();
      }
      // For example, inputs of gasPrice 0 and gasLimit 0 yield the node's price and its estimate,
      // while 5 and 21000 come back unchanged.
      pair[1] = gas;
      return pair;
    });
  }

  @Override
  public Single<String> signMessage(String address, String password, String message) {
    // Message signing passes straight to the backend, with no RPC call or scheduler set here.
    return backend.signMessage(address, password, message);
  }

  @Override
  public Single<String> signPersonalMessage(String address, String password, String message) {
    return backend.signPersonalMessage(address, password, message);
  }

  @Override
  public Single<String> signTypedData(String address, String password, TypedData[] data) {
    // Same direct delegation as signMessage, with the typed data array passed unchanged.
    return backend.signTypedData(address, password, data);
  }
}
