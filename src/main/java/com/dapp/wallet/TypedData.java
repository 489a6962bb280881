package com.dapp.wallet;

/**
 * One entry of eth_signTypedData (version 1): a name, its solidity type and its value.
 */
public class TypedData {
    public String name;
    public String type;
    public Object value;
}
