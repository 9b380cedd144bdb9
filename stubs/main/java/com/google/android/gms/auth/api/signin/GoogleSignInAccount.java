// Stand-in for Google sign-in's account (not served here): the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class GoogleSignInAccount {
    final Set<Scope> scopes;

    GoogleSignInAccount(Set<Scope> scopes) {
        this.scopes = scopes;
    }
}
