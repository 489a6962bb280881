package com.brilefen.wallet.api.db.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A token transaction of an account: the columns of QWTransaction in a table of its own.
 */
@DatabaseTable(tableName = "qwTokenTransaction")
public class QWTokenTransaction extends QWTransaction {

    public QWTokenTransaction() {
    }

    /**
     * A QWTransaction with the same values (its id is left unset: the row lives in this table).
     */
    public QWTransaction parseTransactionList() {
        QWTransaction t = new QWTransaction();
        t.txId = txId;
        t.amount = amount;
        t.from = from;
        t.to = to;
        t.block = block;
        t.timestamp = timestamp;
        t.transferTokenId = transferTokenId;
        t.transferTokenStr = transferTokenStr;
        t.gasTokenId = gasTokenId;
        t.gasTokenStr = gasTokenStr;
        t.status = status;
        t.direction = direction;
        t.cost = cost;
        t.chain = chain;
        t.shard = shard;
        t.token = token;
        t.account = account;
        return t;
    }
}
