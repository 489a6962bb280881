/*
 * Stores whether a token is open for one account as an ORMLite row. Both sides are plain address
 * strings rather than foreign objects, so lookups compare text, and no column is declared unique.
 */
package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A token opened (isOpen 1) or closed (isOpen 0) for one account address.
 */
@DatabaseTable(tableName = "qwWalletToken")
public class QWWalletToken {
    /**
     * Assigned by the database on create; there is no setter, so only ORMLite writes it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "accountAddress")
    protected String accountAddress;
    @DatabaseField(columnName = "tokenAddress")
    protected String tokenAddress;
    /**
     * Read raw through getIsOpen; the class comment gives 1 as open and 0 as closed.
     */
    @DatabaseField(columnName = "isOpen")
    protected int isOpen;

    public QWWalletToken() {
    }

    public int getId() { return id; }
    public String getAccountAddress() { return accountAddress; }
    public void setAccountAddress(String accountAddress) { this.accountAddress = accountAddress; }
    public String getTokenAddress() { return tokenAddress; }
    public void setTokenAddress(String tokenAddress) { this.tokenAddress = tokenAddress; }
    public int getIsOpen() { return isOpen; }
    public void setIsOpen(int isOpen) { this.isOpen = isOpen; }
}
