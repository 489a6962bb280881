package com.brilefen.wallet.abi.datatypes;

import java.util.List;

import unnamed.AbiType;
import unnamed.TypeReference;
import unnamed.TypeReferenceUtils;

/**
 * Ethereum function to be called
 */
public class Function {

    private String name;
    private List<AbiType> inputParameters;
    private List<TypeReference<AbiType>> outputParameters;

    /**
     * Input parameters are stored as the given list, not copied. Output references are converted
     * once here, so the getter returns the converted list.
     */
    public Function(String name, List<AbiType> inputParameters, List<TypeReference<?>> outputParameters) {
        this.name = name;
        this.inputParameters = inputParameters;
        this.outputParameters = TypeReferenceUtils.convert(outputParameters);
    }

    public String getName() {
        return name;
    }

    public List<AbiType> getInputParameters() {
        return inputParameters;
    }

    public List<TypeReference<AbiType>> getOutputParameters() {
        return outputParameters;
    }

}
