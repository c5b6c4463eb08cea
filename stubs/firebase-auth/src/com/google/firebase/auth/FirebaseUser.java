/* Stand-in for firebase-auth: not the real library; only the members this app calls. */
package com.google.firebase.auth;

/** A signed-in user (never produced by this stand-in). */
public abstract class FirebaseUser {
    public abstract String getPhoneNumber();
}
