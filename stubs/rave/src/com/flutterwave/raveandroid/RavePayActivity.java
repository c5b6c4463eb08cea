/* Stand-in for Flutterwave Rave (raveandroid): not the real library; only the members this app calls. */
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * No payment service is reachable here, so nothing is ever paid: the screen finishes at once
 * with RESULT_ERROR and a "response" extra saying the payment was not made.
 */
public class RavePayActivity extends Activity {

    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("response", "{\"status\":\"error\",\"message\":\"Payment service not available (Rave stand-in): not paid\"}");
        setResult(RESULT_ERROR, data);
        finish();
    }
}
