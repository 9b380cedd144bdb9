// Stand-in for Play Games' achievements client (not served here): unlocks and increments per id.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

/**
 * Here increment only adds steps, never capping them or unlocking the achievement, unlike Play
 * Games, which unlocks it at its total.
 */
public final class AchievementsClient {
    private final SharedPreferences store;

    AchievementsClient(SharedPreferences store) {
        this.store = store;
    }

    public void unlock(String id) {
        store.edit().putBoolean(id + ".unlocked", true).apply();
    }

    public void increment(String id, int steps) {
        store.edit().putInt(id + ".steps", getSteps(id) + steps).apply();
    }

    public boolean isUnlocked(String id) {
        return store.getBoolean(id + ".unlocked", false);
    }

    public int getSteps(String id) {
        return store.getInt(id + ".steps", 0);
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.screen(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
