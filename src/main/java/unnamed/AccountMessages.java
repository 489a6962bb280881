package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A TRON account as the node's getaccount reports it: the balance in sun, the TRX frozen for
 * bandwidth (one entry per freeze) and the TRX frozen for energy. Absent parts read as empty.
 */
public class AccountMessages {

    public static class AccountFrozen {
        private long balance;
        @SerializedName("frozen")
        private List<FrozenEntry> frozenList;
        @SerializedName("account_resource")
        private AccountResource accountResource;

        public long getBalance() {
            return balance;
        }

        public List<FrozenEntry> getFrozenList() {
            return frozenList == null ? new ArrayList<>() : frozenList;
        }

        public AccountResource getAccountResource() {
            return accountResource == null ? new AccountResource() : accountResource;
        }

        public static class AccountResource {
            @SerializedName("frozen_balance_for_energy")
            private FrozenEntry frozenEnergy;

            public FrozenEntry getFrozenEnergy() {
                return frozenEnergy == null ? new FrozenEntry() : frozenEnergy;
            }
        }

        /** An amount of sun frozen until expireTime (ms). */
        public static class FrozenEntry {
            @SerializedName("frozen_balance")
            private long frozenBalance;
            @SerializedName("expire_time")
            private long expireTime;

            public long getFrozenBalance() { return frozenBalance; }
            public long getExpireTime() { return expireTime; }

            public static FrozenEntryBuilder newBuilder() {
                return new FrozenEntryBuilder();
            }

            public static class FrozenEntryBuilder {
                private final FrozenEntry value = new FrozenEntry();

                public FrozenEntryBuilder setFrozenBalance(long v) { value.frozenBalance = v; return this; }
                public FrozenEntryBuilder setExpireTime(long v) { value.expireTime = v; return this; }

                public FrozenEntry build() {
                    return value;
                }
            }
        }
    }
}
