/*
 * Coin data that can be parcelled and serialized, holding ids, rank, description, links, a nested
 * Market and a price. Equality and hash code use only the symbol, so coins can be matched across
 * sources. The parcel carries four strings, then description, links and market, read back in that
 * exact order. price is not part of the parcel.
 */
package com.brilefen.wallet.model.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.CoinPrice;

public class Coin implements Parcelable, Serializable {
    private String id;
    private String symbol;
    private String name;

    private String market_cap_rank;
    private Description description;
    private Market market;
    private Links links;

    /**
     * Only reachable through setPrice and getPrice. It is neither written to nor read from a
     * Parcel.
     */
    private CoinPrice price;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads in this same order. Any field added here must be added
        // there at the same position.
        dest.writeString(id);
        dest.writeString(symbol);
        dest.writeString(name);
        dest.writeString(market_cap_rank);

        dest.writeParcelable(description, flags);
        dest.writeParcelable(links, flags);
        dest.writeParcelable(market, flags);
    }
    public Coin() {

    }

    /**
     * Each nested object is read with its own class's loader, so its CREATOR can be found.
     */
    public Coin(Parcel in) {
        id = in.readString();
        symbol = in.readString();
        name = in.readString();
        market_cap_rank = in.readString();
        description = in.readParcelable(Description.class.getClassLoader());
        links = in.readParcelable(Links.class.getClassLoader());
        market = in.readParcelable(Market.class.getClassLoader());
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

    public void setName(String name) {
        this.name = name;
    }

    public void setMarketCapRank(String marketCapRank) {
        this.market_cap_rank = marketCapRank;
    }



    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setPrice(CoinPrice price) {
        this.price = price;
    }

    public CoinPrice getPrice() {
        return price;
    }

    public Market getMarket() {
        return market;
    }

    public void setMarket(Market market) {
        this.market = market;
    }

    public static final Creator<Coin> CREATOR = new Creator<Coin>() {
        @Override
        public Coin createFromParcel(Parcel in) {
            return new Coin(in);
        }

        @Override
        public Coin[] newArray(int size) {
            return new Coin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: two coins with symbol "ETH" and different ids are equal. "eth" and "ETH" are
        // not, since String.equals is case-sensitive. Two null symbols count as equal.
        if (this == obj)
            return true;

        if (!(obj instanceof Coin))
            return false;

        Coin coin = (Coin) obj;

        if (null != getSymbol())
            return getSymbol().equals(coin.getSymbol());

        if (null != coin.getSymbol())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null symbol hashes to 0, otherwise the symbol's own hash.
        return null != this.getSymbol() ? this.getSymbol().hashCode() : 0;
    }
}
