// Stand-in for Google sign-in's account (not served here): a signed-in name and its granted scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class GoogleSignInAccount {
    private final String name;
    final Set<Scope> scopes;

    GoogleSignInAccount(String name, Set<Scope> scopes) {
        this.name = name;
        this.scopes = scopes;
    }

    public String getDisplayName() {
        return name;
    }
}
