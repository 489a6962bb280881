package unnamed;

import java.util.ArrayList;

/**
 * A price series: [time in ms, price] text pairs, with the first and last time.
 */
public class CoinChart {
    private ArrayList<String[]> prices;
    private long startTime;
    private long endTime;

    public ArrayList<String[]> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<String[]> prices) {
        this.prices = prices;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
