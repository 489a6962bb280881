/*
 * Describes a contract function call by its name, the argument values to encode and the type
 * references expected when decoding its result; the object only holds these three values and hands
 * them back through getters.
 */
package com.brilefen.wallet.abi.datatypes;

import java.util.List;

import org.web3j.abi.TypeReference;
import org.web3j.abi.Utils;
import org.web3j.abi.datatypes.Type;

/**
 * Ethereum function to be called
 */
public class Function {

    private String name;
    private List<Type> inputParameters;
    private List<TypeReference<Type>> outputParameters;

    public Function(String name, List<Type> inputParameters, List<TypeReference<?>> outputParameters) {
        this.name = name;
        this.inputParameters = inputParameters;
        // Utils.convert narrows the wildcard references to TypeReference<Type>, so
        // getOutputParameters can return one uniformly typed list.
        this.outputParameters = Utils.convert(outputParameters);
    }

    public String getName() {
        return name;
    }

    public List<Type> getInputParameters() {
        return inputParameters;
    }

    public List<TypeReference<Type>> getOutputParameters() {
        return outputParameters;
    }

}
