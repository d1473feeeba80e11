/*
 * Reply of the FAQ request: status and message, plus the FAQ list.
 */
package com.zenbedex.quizcash.model;

import java.util.List;

public class FAQsResponse extends RegisterModel {
    private List<FAQData> data;

    public List<FAQData> getData() {
        return data;
    }
}
