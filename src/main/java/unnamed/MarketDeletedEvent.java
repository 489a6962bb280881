package unnamed;

import com.brilefen.wallet.model.market.bean.Market;

/**
 * A favourite deleted in the favourites' edit mode.
 */
public class MarketDeletedEvent {
    private final Market market;

    public MarketDeletedEvent(Market market) {
        this.market = market;
    }

    public Market getMarket() {
        return market;
    }
}
