/*
 * Market figures for one coin. Every value is kept as a String, numbers included, and callers
 * parse them; sortMarkets reads current price, 24h percent change and rank this way. It can be
 * parcelled and serialized. The parcel carries fourteen strings in declaration order, read back in
 * the same order. equals is not overridden, so two Market objects are equal only when they are the
 * same instance.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Market implements Parcelable, Serializable {
    private String id;
    private String symbol;
    private String name;

    private String image;
    /**
     * sortMarkets parses this with Double.parseDouble. Empty sorts last, and non-numeric text
     * throws.
     */
    private String current_price;
    private String market_cap;
    /**
     * Parsed as an int for the default order. Empty counts as Integer.MAX_VALUE, so unranked coins
     * come last.
     */
    private String market_cap_rank;
    private String total_volume;
    private String high_24h;
    private String low_24h;
    private String price_change_24h;
    /**
     * Parsed as a double when sorting by 24h change. The same empty and non-numeric rules apply as
     * for current_price.
     */
    private String price_change_percentage_24h;
    private String circulating_supply;
    private String total_supply;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the parcel layout. Inserting or reordering a field needs the same
        // change in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(current_price);
        dest.writeString(market_cap);
        dest.writeString(market_cap_rank);
        dest.writeString(total_volume);

        dest.writeString(high_24h);
        dest.writeString(low_24h);
        dest.writeString(price_change_24h);
        dest.writeString(price_change_percentage_24h);
        dest.writeString(circulating_supply);
        dest.writeString(total_supply);
    }

    public Market() {
    }

    /**
     * Mirrors writeToParcel field for field. A mismatch would shift every later value into the
     * wrong field.
     */
    public Market(Parcel in) {
        id = in.readString();
        symbol = in.readString();
        name = in.readString();
        image = in.readString();
        current_price = in.readString();
        market_cap = in.readString();
        market_cap_rank = in.readString();
        total_volume = in.readString();
        high_24h = in.readString();
        low_24h = in.readString();
        price_change_24h = in.readString();
        price_change_percentage_24h = in.readString();
        circulating_supply = in.readString();
        total_supply = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrentPrice() {
        return current_price;
    }

    public void setCurrentPrice(String currentPrice) {
        this.current_price = currentPrice;
    }

    public String getMarketCap() {
        return market_cap;
    }

    public void setMarketCap(String marketCap) {
        this.market_cap = marketCap;
    }

    public String getMarketCapRank() {
        return market_cap_rank;
    }

    public void setMarketCapRank(String marketCapRank) {
        this.market_cap_rank = marketCapRank;
    }

    public String getTotalVolume() {
        return total_volume;
    }

    public void setTotalVolume(String totalVolume) {
        this.total_volume = totalVolume;
    }

    public String getHigh24h() {
        return high_24h;
    }

    public void setHigh24h(String high24h) {
        this.high_24h = high24h;
    }

    public String getLow24h() {
        return low_24h;
    }

    public void setLow24h(String low24h) {
        this.low_24h = low24h;
    }

    public String getPriceChange24h() {
        return price_change_24h;
    }

    public void setPriceChange24h(String priceChange24h) {
        this.price_change_24h = priceChange24h;
    }

    public String getPriceChangePercentage24h() {
        return price_change_percentage_24h;
    }

    public void setPriceChangePercentage24h(String priceChangePercentage24h) {
        this.price_change_percentage_24h = priceChangePercentage24h;
    }

    public String getCirculatingSupply() {
        return circulating_supply;
    }

    public void setCirculatingSupply(String circulatingSupply) {
        this.circulating_supply = circulatingSupply;
    }

    public void setTotalSupply(String totalSupply) {
        this.total_supply = totalSupply;
    }

    /**
     * Lets Android rebuild Market objects, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<Market> CREATOR = new Creator<Market>() {
        @Override
        public Market createFromParcel(Parcel in) {
            return new Market(in);
        }

        @Override
        public Market[] newArray(int size) {
            return new Market[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
