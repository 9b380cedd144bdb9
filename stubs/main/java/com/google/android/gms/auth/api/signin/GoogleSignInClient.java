// Stand-in for Google sign-in's client (not served here). The sign-in screen is an intent that
// carries the requested scopes; its result carries them back with the chosen account's name.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ACCOUNT = "account";
    /** Status code of a failed sign-in; without one the screen was cancelled (12501). */
    public static final String EXTRA_STATUS = "status";
    static final int SIGN_IN_REQUIRED = 4;

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.toString());
        }
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // Fails with status 4 unless the stored account holds every requested scope; no server is
        // asked, unlike Google sign-in.
        if (account == null || !account.scopes.containsAll(options.scopes)) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.store(context).edit().clear().apply();
        return Task.forResult(null);
    }
}
