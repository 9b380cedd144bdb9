// Stand-in for Play Games' leaderboards client (not served here): the best score per id.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {
    private final SharedPreferences store;

    LeaderboardsClient(SharedPreferences store) {
        this.store = store;
    }

    public void submitScore(String id, long score) {
        // Higher always wins; real boards can rank lower first.
        store.edit().putLong(id, Math.max(score, getScore(id))).apply();
    }

    /** The best score submitted under id, or -1 when none was. */
    public long getScore(String id) {
        return store.getLong(id, -1);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Games.screen(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }
}
