/*
 * Gson-mapped holders for a TRON account's bandwidth and energy figures, each with a shared
 * all-zero default and a builder. Gson fills the private fields through their @SerializedName
 * keys. Other code builds its own instances through newBuilder, whose setters write straight into
 * one held instance that build() then returns.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A TRON account's resources as the node's getaccountresource reports them: bandwidth (staked and
 * free) and energy, limits and amounts used.
 */
public class ResourceMessages {

    public static class NetResource {
        /**
         * One shared instance with every field 0, returned by getDefaultInstance. The fields are
         * private and builders write only their own instance, so this one never changes.
         */
        private static final NetResource DEFAULT = new NetResource();

        /**
         * The keys mix cases: NetLimit and NetUsed are capitalised, while freeNetLimit and
         * freeNetUsed are not. Each key must match the reply exactly, and a missing key leaves its
         * field at 0.
         */
        @SerializedName("NetLimit")
        private long netLimit;
        @SerializedName("NetUsed")
        private long netUsed;
        @SerializedName("freeNetLimit")
        private long freeNetLimit;
        @SerializedName("freeNetUsed")
        private long freeNetUsed;

        public long getNetLimit() { return netLimit; }
        public long getNetUsed() { return netUsed; }
        public long getFreeNetLimit() { return freeNetLimit; }
        public long getFreeNetUsed() { return freeNetUsed; }

        public static NetResource getDefaultInstance() {
            return DEFAULT;
        }

        public static NetResourceBuilder newBuilder() {
            return new NetResourceBuilder();
        }

        public static class NetResourceBuilder {
            private final NetResource value = new NetResource();

            public NetResourceBuilder setNetLimit(long v) { value.netLimit = v; return this; }
            public NetResourceBuilder setNetUsed(long v) { value.netUsed = v; return this; }
            public NetResourceBuilder setFreeNetLimit(long v) { value.freeNetLimit = v; return this; }
            public NetResourceBuilder setFreeNetUsed(long v) { value.freeNetUsed = v; return this; }

            /**
             * Returns the builder's own instance, not a copy, so a setter called after build()
             * also changes the object already returned.
             */
            public NetResource build() {
                return value;
            }
        }
    }

    public static class EnergyResource {
        private static final EnergyResource DEFAULT = new EnergyResource();

        /**
         * Capitalised keys, matched exactly like NetLimit; an absent key leaves 0.
         */
        @SerializedName("EnergyLimit")
        private long energyLimit;
        @SerializedName("EnergyUsed")
        private long energyUsed;

        public long getEnergyLimit() { return energyLimit; }
        public long getEnergyUsed() { return energyUsed; }

        public static EnergyResource getDefaultInstance() {
            return DEFAULT;
        }

        public static EnergyResourceBuilder newBuilder() {
            return new EnergyResourceBuilder();
        }

        public static class EnergyResourceBuilder {
            private final EnergyResource value = new EnergyResource();

            public EnergyResourceBuilder setEnergyLimit(long v) { value.energyLimit = v; return this; }
            public EnergyResourceBuilder setEnergyUsed(long v) { value.energyUsed = v; return this; }

            /**
             * As with NetResourceBuilder, the same instance comes back on every build(), so later
             * setters change it too.
             */
            public EnergyResource build() {
                return value;
            }
        }
    }
}
