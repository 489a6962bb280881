package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.web3j.crypto.Sign;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

/**
 * The RLP of a QKC transaction: nonce, gasPrice, gasLimit, to, value, data, networkId,
 * fromFullShardKey and toFullShardKey (4 bytes each), gasTokenId, transferTokenId; signed, then
 * version (0), v, r and s.
 */
public class TransactionEncoder {

    /** The unsigned form, whose hash is signed. */
    public static byte[] encode(QkcTransaction tx) {
        return RlpEncoder.encode(new RlpList(values(tx)));
    }

    /** The signed form; v already carries the chain id (27 + recovery id for chain id 0). */
    public static byte[] encode(QkcTransaction tx, BigInteger chainId, Sign.SignatureData signature) {
        List<RlpType> values = values(tx);
        values.add(RlpString.create(BigInteger.ZERO));
        values.add(RlpString.create(Numeric.toBigInt(signature.getV())));
        values.add(RlpString.create(Numeric.toBigInt(signature.getR())));
        values.add(RlpString.create(Numeric.toBigInt(signature.getS())));
        return RlpEncoder.encode(new RlpList(values));
    }

    private static List<RlpType> values(QkcTransaction tx) {
        List<RlpType> values = new ArrayList<>();
        values.add(RlpString.create(tx.nonce));
        values.add(RlpString.create(tx.gasPrice));
        values.add(RlpString.create(tx.gasLimit));
        values.add(RlpString.create(Numeric.hexStringToByteArray(tx.to == null ? "" : tx.to)));
        values.add(RlpString.create(tx.value));
        values.add(RlpString.create(Numeric.hexStringToByteArray(tx.data == null ? "" : tx.data)));
        values.add(RlpString.create(tx.networkId));
        values.add(RlpString.create(Numeric.toBytesPadded(tx.fromFullShardKey, 4)));
        values.add(RlpString.create(Numeric.toBytesPadded(tx.toFullShardKey, 4)));
        values.add(RlpString.create(tx.gasTokenId));
        values.add(RlpString.create(tx.transferTokenId));
        return values;
    }
}
