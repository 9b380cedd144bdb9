// Stand-in for Google sign-in (not served here): the signed-in account is kept in the app's
// preferences, as the real library caches it, so it survives a restart of the app.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Here an account is only its granted scopes, kept in the app's preferences; Play services'
 * account also carries details such as the user's id and email.
 */
public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    /** The application of the last client made; the sign-in result comes without a context. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = store(context);
        String name = store.getString(GoogleSignInClient.EXTRA_ACCOUNT, null);
        if (name == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String scope : store.getStringSet(GoogleSignInClient.EXTRA_SCOPES, new HashSet<>())) {
            scopes.add(new Scope(scope));
        }
        return new GoogleSignInAccount(scopes);
    }

    public static GoogleSignInAccount getAccountForScopes(Context context, Scope scope, Scope... more) {
        GoogleSignInAccount account = getLastSignedInAccount(context);
        if (account == null || !account.scopes.contains(scope) || !account.scopes.containsAll(Arrays.asList(more))) {
            return null;
        }
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (name == null) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(GoogleSignInClient.EXTRA_STATUS, SIGN_IN_CANCELLED);
            return Task.forException(new ApiException(status));
        }
        ArrayList<String> granted = data.getStringArrayListExtra(GoogleSignInClient.EXTRA_SCOPES);
        Set<String> scopes = granted == null ? new HashSet<>() : new HashSet<>(granted);
        // store(null) falls back on the context saved by getClient, so a client must be made
        // before this result is read.
        store(null).edit().putString(GoogleSignInClient.EXTRA_ACCOUNT, name)
                .putStringSet(GoogleSignInClient.EXTRA_SCOPES, scopes).apply();
        return Task.forResult(getLastSignedInAccount(null));
    }

    static SharedPreferences store(Context context) {
        return (context != null ? context : appContext).getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
