package unnamed;

/**
 * TRON resources a freeze pays for; the names are the resource codes the TRON API takes.
 */
public class FeeSettings {

    public enum FeeLevel {
        BANDWIDTH, ENERGY
    }
}
