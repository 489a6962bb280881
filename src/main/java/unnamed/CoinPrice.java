package unnamed;

/**
 * A coin's price; Coin holds one, nothing fills it.
 */
public class CoinPrice {
}
