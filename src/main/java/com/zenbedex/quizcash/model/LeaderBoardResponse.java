/*
 * Reply of the leaderboard request: status and message, plus the list of entries.
 */
package com.zenbedex.quizcash.model;

import java.util.List;

public class LeaderBoardResponse extends RegisterModel {
    private List<LeaderBoardData> data;

    public List<LeaderBoardData> getData() {
        return data;
    }
}
