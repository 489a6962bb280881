package unnamed;

import com.brilefen.wallet.model.market.bean.Coin;
import com.brilefen.wallet.model.market.bean.CoinUpdates;

import java.util.ArrayList;

/**
 * A coin's details with its 24h price chart, as the details screen shows them.
 */
public class CoinDetail {
    private Coin coin;
    private CoinChart chart;
    private ArrayList<CoinUpdates> updates = new ArrayList<>();

    public Coin getCoin() {
        return coin;
    }

    public void setCoin(Coin coin) {
        this.coin = coin;
    }

    public CoinChart getChart() {
        return chart;
    }

    public void setChart(CoinChart chart) {
        this.chart = chart;
    }

    public ArrayList<CoinUpdates> getUpdates() {
        return updates;
    }
}
