/*
 * Reply of the transaction list: status and message, plus the transactions.
 */
package com.zenbedex.quizcash.model;

import java.util.List;

public class TransactionListResponse extends RegisterModel {
    private List<TransactionData> data;

    public List<TransactionData> getData() {
        return data;
    }
}
