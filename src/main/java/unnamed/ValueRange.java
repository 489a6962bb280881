/*
 * Mutable holder for a BigInteger minimum and maximum, with a label for each bound. Fields stay
 * null until set, and nothing checks that min is at most max.
 */
package unnamed;

import java.math.BigInteger;

public class ValueRange {
    private BigInteger min;

    private BigInteger max;

    private String lowerLabel;

    private String upperLabel;

    public BigInteger getMin() {
        return min;
    }

    public void setMin(BigInteger min) {
        this.min = min;
    }

    public BigInteger getMax() {
        return max;
    }

    public void setMax(BigInteger max) {
        this.max = max;
    }

    public String getLowerLabel() {
        return lowerLabel;
    }

    public void setLowerLabel(String lowerLabel) {
        this.lowerLabel = lowerLabel;
    }

    public String getUpperLabel() {
        return upperLabel;
    }

    public void setUpperLabel(String upperLabel) {
        this.upperLabel = upperLabel;
    }
}
