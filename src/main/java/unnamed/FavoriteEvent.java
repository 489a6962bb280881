package unnamed;

import com.brilefen.wallet.model.market.bean.Market;

/**
 * A coin saved as favourite (type 100) or removed from the favourites (type 101).
 */
public class FavoriteEvent {
    private final Market market;
    private int type;

    public FavoriteEvent(Market market) {
        this.market = market;
    }

    public Market getMarket() {
        return market;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
