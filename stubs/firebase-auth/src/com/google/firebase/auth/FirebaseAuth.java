/* Stand-in for firebase-auth: not the real library; only the members this app calls. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * No sign-in service is reachable here: every sign-in fails with
 * FirebaseAuthInvalidCredentialsException, so nobody is ever signed in.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                "Phone sign-in is not available (firebase-auth stand-in): the code cannot be checked"));
    }
}
