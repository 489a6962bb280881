/*
 * Returns the account key's hex address as an Address.
 */
package com.brilefen.wallet.host.geth;

import org.ethereum.geth.Account;
import org.ethereum.geth.Address;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.web3j.utils.Numeric;

/** geth's Account for the JVM host. */
@Implements(Account.class)
public class ShadowAccount {

    @RealObject
    private Account realAccount;

    @Implementation
    protected Address getAddress() {
        GethNative.Key key = GethNative.value(realAccount);
        return GethNative.wrap(Address.class, Numeric.hexStringToByteArray(key.address));
    }
}
