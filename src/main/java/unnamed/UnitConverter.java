package unnamed;

import java.math.BigDecimal;

/**
 * Converts amounts between a coin unit and its smallest unit (wei for QKC and ETH, sun for TRX).
 */
public class UnitConverter {

    public enum EthUnit {
        SUN(6), GWEI(9), ETHER(18);

        private final int decimals;

        EthUnit(int decimals) {
            this.decimals = decimals;
        }

        public int getDecimals() {
            return decimals;
        }
    }

    public static BigDecimal toWei(String amount, EthUnit unit) {
        return toWei(new BigDecimal(amount), unit);
    }

    public static BigDecimal toWei(BigDecimal amount, EthUnit unit) {
        return amount.movePointRight(unit.getDecimals());
    }

    public static BigDecimal fromWei(BigDecimal wei, EthUnit unit) {
        return wei.movePointLeft(unit.getDecimals());
    }
}
