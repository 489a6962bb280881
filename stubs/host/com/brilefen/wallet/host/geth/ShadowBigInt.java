package com.brilefen.wallet.host.geth;

import go.Seq;

import java.math.BigInteger;

import org.ethereum.geth.BigInt;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** geth's BigInt for the JVM host. */
@Implements(BigInt.class)
public class ShadowBigInt {

    @RealObject
    private BigInt realBigInt;

    @Implementation
    protected static Seq.Ref __NewBigInt(long x) {
        return GethNative.ref(new GethNative.Int(BigInteger.valueOf(x)));
    }

    @Implementation
    protected void setString(String x, long base) throws Exception {
        try {
            // Base 0 fails here, since BigInteger takes only radixes 2 to 36, while Go's SetString
            // then reads the base from the number's prefix.
            GethNative.<GethNative.Int>value(realBigInt).value = new BigInteger(x, (int) base);
        } catch (NumberFormatException e) {
            throw new Exception("invalid number " + x, e);
        }
    }
}
