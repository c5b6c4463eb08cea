/* Stand-in for firebase-auth: not the real library; only the members this app calls. */
package com.google.firebase.auth;

/** The result of a successful sign-in (never produced by this stand-in). */
public interface AuthResult {
    FirebaseUser getUser();
}
