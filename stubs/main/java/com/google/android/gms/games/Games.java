// Stand-in for Play Games (not served here): the clients keep what the game sends in the app's
// preferences, per achievement and leaderboard id, so a run can read it back.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    /** When a test sets it, the screens' intents fail with it, as when Play Games is unavailable. */
    public static Exception unavailable;

    private Games() {
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    /**
     * The account is ignored; the real clients act for that signed-in player.
     */
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(store(activity, "achievements"));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(store(activity, "leaderboards"));
    }

    static SharedPreferences store(Context context, String name) {
        return context.getSharedPreferences("games_" + name, Context.MODE_PRIVATE);
    }

    static <T> Task<T> screen(T intent) {
        return unavailable != null ? Task.forException(unavailable) : Task.forResult(intent);
    }
}
