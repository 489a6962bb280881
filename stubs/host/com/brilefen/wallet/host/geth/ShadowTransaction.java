/*
 * Wraps a web3j RawTransaction built from the arguments, where null data becomes empty input; the
 * signed bytes start unset, so encodeRLP falls back to the raw fields.
 */
package com.brilefen.wallet.host.geth;

import go.Seq;

import java.math.BigInteger;
import java.util.List;

import org.ethereum.geth.Address;
import org.ethereum.geth.BigInt;
import org.ethereum.geth.Transaction;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

/** geth's (legacy) Transaction for the JVM host. */
@Implements(Transaction.class)
public class ShadowTransaction {

    @RealObject
    private Transaction realTransaction;

    private static BigInteger value(BigInt x) {
        return GethNative.<GethNative.Int>value(x).value;
    }

    @Implementation
    protected static Seq.Ref __NewTransaction(long nonce, Address to, BigInt amount, BigInt gasLimit, BigInt gasPrice, byte[] data) {
        RawTransaction raw = RawTransaction.createTransaction(BigInteger.valueOf(nonce), value(gasPrice), value(gasLimit),
                "0x" + GethNative.hex(GethNative.<byte[]>value(to)), value(amount), Numeric.toHexString(data == null ? new byte[0] : data));
        return GethNative.ref(new GethNative.Tx(raw, null));
    }

    /** The signed RLP; unsigned, the nine fields with V, R and S zero. */
    @Implementation
    protected byte[] encodeRLP() {
        GethNative.Tx tx = GethNative.value(realTransaction);
        if (tx.signed != null) return tx.signed;
        List<RlpType> values = TransactionEncoder.asRlpValues(tx.raw, null);
        for (int i = 0; i < 3; i++) values.add(RlpString.create(BigInteger.ZERO));
        return RlpEncoder.encode(new RlpList(values));
    }
}
