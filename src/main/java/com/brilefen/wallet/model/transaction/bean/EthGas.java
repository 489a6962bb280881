package com.brilefen.wallet.model.transaction.bean;

/**
 * The ETH gas-price feed (ethgasAPI.json): prices in tenths of a gwei for each speed.
 */
public class EthGas {
    private double fast;
    private double fastest;
    private double safeLow;
    private double average;

    public double getFast() {
        return fast;
    }

    public double getFastest() {
        return fastest;
    }

    public double getSafeLow() {
        return safeLow;
    }

    public double getAverage() {
        return average;
    }
}
