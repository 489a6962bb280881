/*
 * Stores a wallet as an ORMLite row and carries it, with its selected account, between Android
 * components as a Parcelable. Only the annotated fields are columns; callers fill currentAccount
 * and accountList after loading. The parcel constructor reads the fields in writeToParcel's order,
 * ending with the current account. accountList is not parceled and is null in the copy. The
 * address getters take the loaded account's shard address when there is one, fall back to the
 * stored currentAddress, and run the result through AddressFormatter for display.
 */
package com.brilefen.wallet.api.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import unnamed.AddressFormatter;

/**
 * A wallet. type: 0 HD (three accounts), 1 QKC, 2 ETH, 3 TRX. Its accounts share its key.
 * currentAccount and accountList are not stored; a parcel carries the current account.
 */
@DatabaseTable(tableName = "qwWallet")
public class QWWallet implements Parcelable {
    @DatabaseField(generatedId = true, columnName = "id")
    protected int id;
    @DatabaseField(columnName = "key")
    protected String key;
    @DatabaseField(columnName = "name")
    protected String name;
    @DatabaseField(columnName = "icon")
    protected String icon;
    @DatabaseField(columnName = "type")
    protected int type;
    @DatabaseField(columnName = "currentAddress")
    protected String currentAddress;
    /**
     * isBackup and isWatch are int flags with no boolean getters, so callers compare the raw
     * values themselves.
     */
    @DatabaseField(columnName = "isBackup")
    protected int isBackup;
    @DatabaseField(columnName = "isWatch")
    protected int isWatch;
    @DatabaseField(columnName = "hint")
    protected String hint;
    protected QWAccount currentAccount;
    /**
     * Neither stored nor parceled: null after a query and after unparceling unless a caller sets
     * it.
     */
    protected List<QWAccount> accountList;

    public QWWallet() {
    }

    public QWWallet(String key) {
        this.key = key;
    }

    /**
     * Reads in writeToParcel's order; accountList is never read, so it stays null in the rebuilt
     * wallet.
     */
    protected QWWallet(Parcel in) {
        id = in.readInt();
        key = in.readString();
        name = in.readString();
        icon = in.readString();
        type = in.readInt();
        currentAddress = in.readString();
        isBackup = in.readInt();
        isWatch = in.readInt();
        hint = in.readString();
        // Needs QWAccount's class loader to find its CREATOR; a null account written by
        // writeParcelable comes back as null.
        currentAccount = in.readParcelable(QWAccount.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(type);
        dest.writeString(currentAddress);
        dest.writeInt(isBackup);
        dest.writeInt(isWatch);
        dest.writeString(hint);
        dest.writeParcelable(currentAccount, flags);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getCurrentAddress() { return currentAddress; }
    public void setCurrentAddress(String currentAddress) { this.currentAddress = currentAddress; }
    public int getIsBackup() { return isBackup; }
    public void setIsBackup(int isBackup) { this.isBackup = isBackup; }
    public int getIsWatch() { return isWatch; }
    public void setIsWatch(int isWatch) { this.isWatch = isWatch; }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }
    public QWAccount getCurrentAccount() { return currentAccount; }
    public void setCurrentAccount(QWAccount currentAccount) { this.currentAccount = currentAccount; }
    public List<QWAccount> getAccountList() { return accountList; }
    public void setAccountList(List<QWAccount> accountList) { this.accountList = accountList; }

    /**
     * The current account's address on its chosen chain and shard (the plain current address when
     * no account is loaded).
     */
    public String getCurrentShareAddress() {
        // With no account set, as right after a query, this returns the stored currentAddress.
        // Once an account is set, its shard address wins even if currentAddress holds something
        // else.
        return currentAccount != null ? currentAccount.getShardAddress() : currentAddress;
    }

    /**
     * The address as shown and shared with others.
     */
    public String getCurrentShowAddress() {
        // Formats whichever address getCurrentShareAddress picked. When neither the account nor
        // currentAddress is set, null is passed to formatAddress.
        return AddressFormatter.formatAddress(getCurrentShareAddress());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QWWallet> CREATOR = new Creator<QWWallet>() {
        @Override
        public QWWallet createFromParcel(Parcel source) { return new QWWallet(source); }

        @Override
        public QWWallet[] newArray(int size) { return new QWWallet[size]; }
    };
}
