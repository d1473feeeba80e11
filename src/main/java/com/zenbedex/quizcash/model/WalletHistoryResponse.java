/*
 * Reply of the withdrawal history: status and message, plus the requests.
 */
package com.zenbedex.quizcash.model;

import java.util.List;

public class WalletHistoryResponse extends RegisterModel {
    private List<HistoryData> data;

    public List<HistoryData> getData() {
        return data;
    }
}
