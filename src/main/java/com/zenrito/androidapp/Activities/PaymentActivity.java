/*
 * Runs a payment for one order and reports the outcome to the calling activity as a "Type" extra
 * of "Success" or "Fail", always with RESULT_OK. The "Online" type either loads a payment page
 * into the WebView or, when the stored country id is "2", fetches the user profile and then
 * launches the Rave payment UI. Any other type loads a second payment page that also carries a
 * mobile number. WebView navigations are matched against success and fail URLs, and Rave results
 * arrive in onActivityResult. Both paths end in setResult followed by finish.
 */
package com.zenrito.androidapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RaveUiManager;
import com.flutterwave.raveandroid.rave_java_commons.Meta;
import com.zenrito.androidapp.Model.UserUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Read from the launching intent in onCreate and reused later by the WebView client, the Rave
     * setup and the metadata.
     */
    String Pay_Amount, Order_Id, Payment_Type, Country_Id;
    /**
     * Null until getProfile parses a successful response, and openFlutterwave returns early while
     * it is still null.
     */
    UserUtils userUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        webView = findViewById(R.id.webView);
        Pay_Amount = getIntent().getStringExtra("Pay_Amount");
        Order_Id = getIntent().getStringExtra("Order_Id");
        Payment_Type = getIntent().getStringExtra("Payment_Type");
        String SPENN_Mobile_No = getIntent().getStringExtra("SPENN_Mobile_No");
        // An empty extra falls back to the logged-in user's mobile number saved in shared
        // preferences. The number is only used in the non-Online URL.
        if (SPENN_Mobile_No.isEmpty()) {
            SPENN_Mobile_No = new SharedPrefs(this).getSettings("Login_User_Mobile");
        }
        String User_Id = new SharedPrefs(this).getUserId();

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled because the payment pages run in this WebView.
        // The cache mode serves stored resources before going to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);

        Country_Id = new SharedPrefs(this).getCountry_Id();

        // Stays empty on the country "2" route, so the WebView loads nothing there and the screen
        // waits for the profile request and Rave.
        String fullUrl = "";
        if (Payment_Type.equals("Online")) {
            if (Country_Id.equals("2")) {
                getProfile();
            } else {
                // String.format fills the URL's placeholders in order: user id, amount, order id.
                fullUrl = String.format(Url.PAYMENT_URL, User_Id, Pay_Amount, Order_Id);
            }
        } else {
            // Same three values as the Online URL, followed by the mobile number resolved above.
            fullUrl = String.format(Url.SPENN_PAYMENT_URL, User_Id, Pay_Amount, Order_Id, SPENN_Mobile_No);
        }

        if (Url.isDebug()) {
            Log.e("url", fullUrl);
        }
        if (!fullUrl.equals("")) {
            webView.loadUrl(fullUrl);
        }

        // The first progress callback of a load creates a non-cancelable dialog, and each later
        // callback updates its percentage. At 100 the dialog is dismissed and set to null, so the
        // next page load creates a fresh one.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress == null) {
                    try {
                        mProgress = new ProgressDialog(PaymentActivity.this);
                        mProgress.setCancelable(false);
                        mProgress.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mProgress.setMessage("Loading " + newProgress + "%");
                if (newProgress == 100) {
                    try {
                        mProgress.dismiss();
                        mProgress = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Every navigation is loaded into this same WebView and then checked for a result URL.
        // Returning true tells the WebView that the app has handled the URL itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.e("url", url);
                if (Payment_Type.equals("Online")) {
                    if (Country_Id.equals("2")) {
                        // A URL counts as success if it equals or starts with the configured
                        // success URL, or if it contains "Success.php" anywhere. The fail test is
                        // a separate if, so both tests run on every URL.
                        if (url.equals(Url.Flutterwave_PAYMENT_SUCCESS) || url.startsWith(Url.Flutterwave_PAYMENT_SUCCESS) ||
                                url.contains("Success.php")) {
                            Intent intent = new Intent();
                            intent.putExtra("Type", "Success");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (url.equals(Url.Flutterwave_PAYMENT_FAIL) || url.startsWith(Url.Flutterwave_PAYMENT_FAIL) ||
                                url.contains("Fail.php")) {
                            Intent intent = new Intent();
                            intent.putExtra("Type", "Fail");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // Same success and fail tests, this time against the general gateway's
                        // result URLs.
                        if (url.equals(Url.PAYMENT_SUCCESS) || url.startsWith(Url.PAYMENT_SUCCESS) ||
                                url.contains("Success.php")) {
                            Intent intent = new Intent();
                            intent.putExtra("Type", "Success");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (url.equals(Url.PAYMENT_FAIL) || url.startsWith(Url.PAYMENT_FAIL) ||
                                url.contains("Fail.php")) {
                            Intent intent = new Intent();
                            intent.putExtra("Type", "Fail");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    // For non-Online payments the SPENN result URLs are checked, with the same
                    // "Success.php" and "Fail.php" fallbacks.
                    if (url.equals(Url.SPENN_PAYMENT_SUCCESS) || url.startsWith(Url.SPENN_PAYMENT_SUCCESS) ||
                            url.contains("Success.php")) {
                        Intent intent = new Intent();
                        intent.putExtra("Type", "Success");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    if (url.equals(Url.SPENN_PAYMENT_FAIL) || url.startsWith(Url.SPENN_PAYMENT_FAIL) ||
                            url.contains("Fail.php")) {
                        Intent intent = new Intent();
                        intent.putExtra("Type", "Fail");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The empty override ignores the back key, so this screen closes only through one of the
     * result paths.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds and launches the Rave payment UI from the loaded profile. The order id doubles as the
     * transaction reference, and the order, user and amount are also sent as metadata.
     */
    private void openFlutterwave() {
        if (userUtils == null) return;
        String F_Name = null;
        String L_Name = "";
        // The name is split on single spaces and only the first two tokens are used: "A B C" gives
        // first name "A" and last name "B". A name without a space leaves the last name empty.
        if (userUtils.UserName.contains(" ")) {
            String[] namesValue = userUtils.UserName.split(" ");
            F_Name = namesValue[0];
            L_Name = namesValue[1];
        } else {
            F_Name = userUtils.UserName;
        }

        String txRef = Order_Id;
        String userId = new SharedPrefs(this).getUserId();

        List<Meta> metaData = new ArrayList<>();
        metaData.add(new Meta("Order_Id", Order_Id));
        metaData.add(new Meta("User_Id", userId));
        metaData.add(new Meta("Pay_Amount", Pay_Amount));

        // Pay_Amount must be a decimal string such as "12.50", or parseDouble throws
        // NumberFormatException.
        double amount = Double.parseDouble(Pay_Amount);

        // The outcome of this payment UI is read in onActivityResult, which reacts to request code
        // 4199 and the RavePayActivity result codes.
        new RaveUiManager(this).setAmount(amount)
                .setCurrency(userUtils.Currency_Name)
                .setEmail(userUtils.Email)
                .setfName(F_Name)
                .setlName(L_Name)
                .setPublicKey("YOUR_FLUTTERWAVE_PUBLIC_KEY")
                .setEncryptionKey("YOUR_FLUTTERWAVE_ENCRYPTION_KEY")
                .setTxRef(txRef)
                .setPhoneNumber(userUtils.Mobile_No, true)
                .acceptCardPayments(true)
                .acceptAccountPayments(true)
                .acceptMpesaPayments(true)
                .acceptAchPayments(true)
                .acceptGHMobileMoneyPayments(true)
                .acceptUgMobileMoneyPayments(true)
                .acceptZmMobileMoneyPayments(true)
                .acceptRwfMobileMoneyPayments(true)
                .acceptSaBankPayments(true)
                .acceptUkPayments(true)
                .acceptBankTransferPayments(true)
                .acceptUssdPayments(true)
                .acceptBarterPayments(true)
                .allowSaveCardFeature(true)
                .onStagingEnv(false)
                .setMeta(metaData)
                .initialize();
    }

    /**
     * Posts the access key and user id to the profile endpoint. Status "1" parses the "User"
     * object into userUtils and continues into openFlutterwave. Any other status, or an exception
     * while parsing, ends the screen as a failure.
     */
    private void getProfile() {
        HashMap<String, String> param = new HashMap<>();
        param.put("Accesskey", Url.ACCESSKEY);
        param.put("User_Id", new SharedPrefs(PaymentActivity.this).getUserId());

        new NetworkTask(PaymentActivity.this, Url.PROFILE, result -> {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("Status");
                if (status.equals("1")) {
                    userUtils = (UserUtils) JsonParser.parseJson(json.getJSONObject("User"), new UserUtils());
                    openFlutterwave();
                } else {
                    finishPayment("fail");
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishPayment("fail");
            }

        }, param, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4199 with non-null data is handled here, and every other result goes
        // to the superclass. Only RESULT_SUCCESS counts as paid; error, cancel and any other code
        // all report "Fail".
        if (requestCode == 4199 && data != null) {
            data.getStringExtra("response");
            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                finishPayment("successful");
            } else if (resultCode == RavePayActivity.RESULT_ERROR) {
                finishPayment("fail");
            } else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                finishPayment("fail");
            } else {
                finishPayment("fail");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps "successful" to Type "Success" and every other string to "Fail". RESULT_OK is set in
     * both cases, so callers must read the extra to tell them apart.
     */
    public void finishPayment(String status) {
        Intent intent = new Intent();
        if (status.equals("successful")) {
            intent.putExtra("Type", "Success");
        } else {
            intent.putExtra("Type", "Fail");
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shared by the progress callbacks across page loads; null means no dialog is currently
     * showing.
     */
    ProgressDialog mProgress;
}
