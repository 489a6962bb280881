/*
 * Keeps the list's keys in a Java list; get throws outside 0 to size minus one.
 */
package com.brilefen.wallet.host.geth;

import go.Seq;

import java.util.ArrayList;
import java.util.List;

import org.ethereum.geth.Account;
import org.ethereum.geth.Accounts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** geth's Accounts list for the JVM host. */
@Implements(Accounts.class)
public class ShadowAccounts {

    @RealObject
    private Accounts realAccounts;

    private List<GethNative.Key> keys() {
        return GethNative.value(realAccounts);
    }

    @Implementation
    protected static Seq.Ref __New() {
        return GethNative.ref(new ArrayList<GethNative.Key>());
    }

    @Implementation
    protected Account get(long i) throws Exception {
        if (i < 0 || i >= keys().size()) throw new Exception("index out of range");
        return GethNative.wrap(Account.class, keys().get((int) i));
    }

    @Implementation
    protected long size() {
        return keys().size();
    }
}
