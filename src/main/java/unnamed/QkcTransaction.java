/*
 * A value holder for the fields of a QKC transaction, built only through the static create method.
 * create passes its eleven arguments to the private constructor in the same order. The fields are
 * package-private and final, so code in this package reads them directly and none can change after
 * creation. No argument is checked, so nulls are stored as given.
 */
package unnamed;

import java.math.BigInteger;

/**
 * A QKC transaction: an Ethereum-style transaction plus the network id, the sender's and the
 * receiver's full shard keys and the ids of the transferred and the gas token.
 */
public class QkcTransaction {

    final BigInteger nonce;
    final BigInteger gasPrice;
    final BigInteger gasLimit;
    final String to;
    final BigInteger value;
    final BigInteger fromFullShardKey;
    final BigInteger toFullShardKey;
    final String data;
    final BigInteger networkId;
    final BigInteger transferTokenId;
    final BigInteger gasTokenId;

    private QkcTransaction(BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value,
                            BigInteger fromFullShardKey, BigInteger toFullShardKey, String data, BigInteger networkId,
                            BigInteger transferTokenId, BigInteger gasTokenId) {
        this.nonce = nonce;
        this.gasPrice = gasPrice;
        this.gasLimit = gasLimit;
        this.to = to;
        this.value = value;
        this.fromFullShardKey = fromFullShardKey;
        this.toFullShardKey = toFullShardKey;
        this.data = data;
        this.networkId = networkId;
        this.transferTokenId = transferTokenId;
        this.gasTokenId = gasTokenId;
    }

    /**
     * Arguments must come in exactly this order; most share the type BigInteger, so swapping, say,
     * gasPrice and gasLimit still compiles and is stored without notice.
     */
    public static QkcTransaction create(BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value,
                                         BigInteger fromFullShardKey, BigInteger toFullShardKey, String data, BigInteger networkId,
                                         BigInteger transferTokenId, BigInteger gasTokenId) {
        return new QkcTransaction(nonce, gasPrice, gasLimit, to, value, fromFullShardKey, toFullShardKey, data, networkId,
                transferTokenId, gasTokenId);
    }
}
