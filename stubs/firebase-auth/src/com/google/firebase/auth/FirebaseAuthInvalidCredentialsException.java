/* Stand-in for firebase-auth: not the real library; only the members this app calls. */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Thrown when a credential (a phone number or a code) is not accepted. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode + ": " + detailMessage);
    }
}
