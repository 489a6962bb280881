/*
 * Stores the address as 20 raw bytes; construction rejects hex that is not 40 digits after any 0x.
 */
package com.brilefen.wallet.host.geth;

import go.Seq;

import org.ethereum.geth.Address;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.web3j.crypto.Keys;
import org.web3j.utils.Numeric;

/** geth's Address for the JVM host: 20 bytes, read back as EIP-55 hex. */
@Implements(Address.class)
public class ShadowAddress {

    @RealObject
    private Address realAddress;

    @Implementation
    protected static Seq.Ref __NewAddressFromHex(String hex) throws Exception {
        String digits = Numeric.cleanHexPrefix(hex);
        if (digits.length() != 40) throw new Exception("invalid address hex length: " + digits.length() + " != 40");
        if (!digits.matches("[0-9a-fA-F]*")) throw new Exception("invalid hex string");
        return GethNative.ref(Numeric.hexStringToByteArray(digits));
    }

    @Implementation
    protected String getHex() {
        return Keys.toChecksumAddress(GethNative.hex(GethNative.<byte[]>value(realAddress)));
    }
}
