/* Stand-in for firebase-auth: not the real library; only the members this app calls. */
package com.google.firebase.auth;

/** A phone verification id with the code the person typed. */
public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{verificationId=" + verificationId + ", code=" + smsCode + "}";
    }
}
