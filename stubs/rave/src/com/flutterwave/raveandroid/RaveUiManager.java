/* Stand-in for Flutterwave Rave (raveandroid): not the real library; only the members this app calls. */
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

import com.flutterwave.raveandroid.rave_java_commons.Meta;

import java.util.List;

/**
 * Collects the payment's details and, on initialize(), starts RavePayActivity for a result
 * (request code 4199). The details are not sent anywhere: there is no payment service here.
 */
public class RaveUiManager {

    public static final int RAVE_REQUEST_CODE = 4199;

    private final Activity activity;
    private double amount;
    private String currency;
    private String txRef;

    public RaveUiManager(Activity activity) {
        this.activity = activity;
    }

    public RaveUiManager setAmount(double amount) { this.amount = amount; return this; }
    public RaveUiManager setCurrency(String currency) { this.currency = currency; return this; }
    public RaveUiManager setTxRef(String txRef) { this.txRef = txRef; return this; }
    /**
     * From here on, each setter in this stub ignores its argument and only returns this, unlike
     * Flutterwave Rave, which keeps the email, names, keys, phone number, payment options and meta
     * for the payment.
     */
    public RaveUiManager setEmail(String email) { return this; }
    public RaveUiManager setfName(String fName) { return this; }
    public RaveUiManager setlName(String lName) { return this; }
    public RaveUiManager setPublicKey(String publicKey) { return this; }
    public RaveUiManager setEncryptionKey(String encryptionKey) { return this; }
    public RaveUiManager setPhoneNumber(String phoneNumber, boolean displayPhoneNumber) { return this; }
    public RaveUiManager acceptCardPayments(boolean accept) { return this; }
    public RaveUiManager acceptAccountPayments(boolean accept) { return this; }
    public RaveUiManager acceptMpesaPayments(boolean accept) { return this; }
    public RaveUiManager acceptAchPayments(boolean accept) { return this; }
    public RaveUiManager acceptGHMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptUgMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptZmMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptRwfMobileMoneyPayments(boolean accept) { return this; }
    public RaveUiManager acceptSaBankPayments(boolean accept) { return this; }
    public RaveUiManager acceptUkPayments(boolean accept) { return this; }
    public RaveUiManager acceptBankTransferPayments(boolean accept) { return this; }
    public RaveUiManager acceptUssdPayments(boolean accept) { return this; }
    public RaveUiManager acceptBarterPayments(boolean accept) { return this; }
    public RaveUiManager allowSaveCardFeature(boolean allow) { return this; }
    public RaveUiManager onStagingEnv(boolean staging) { return this; }
    public RaveUiManager setMeta(List<Meta> meta) { return this; }

    public void initialize() {
        Intent intent = new Intent(activity, RavePayActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("currency", currency);
        intent.putExtra("txRef", txRef);
        activity.startActivityForResult(intent, RAVE_REQUEST_CODE);
    }
}
