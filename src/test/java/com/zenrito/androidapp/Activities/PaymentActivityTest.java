/*
 * Checks that each online payment path leaves the order unpaid when the payment side answers
 * unpaid: the card page, the mobile-wallet page, and the Flutterwave screen used for country 2.
 * Each test builds a cart, picks an option, proceeds, and hands the payment activity's result back
 * to the cart. It then reads the failure toast and the order's Payment_Status from the server.
 * page reads the address the WebView loaded. followPageLink imitates a tap on the served page, so
 * the activity's own WebViewClient decides the outcome.
 */
package com.zenrito.androidapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.flutterwave.raveandroid.RavePayActivity;
import com.zenrito.androidapp.CustomerTest;
import com.zenrito.androidapp.Host;
import com.zenrito.androidapp.Networks.SharedPrefs;
import com.zenrito.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentActivityTest extends CustomerTest {

    /** C14: card and SPENN orders go to their pay pages, which answer unpaid: the order stays unpaid. */
    @Test
    public void cardAndSpennPagesAnswerUnpaid() throws Exception {
        String id = signedIn("788300071");
        cart(id, "1", "2_0");
        CartActivity cart = cartScreen("1");
        cart.findViewById(R.id.rbCard).performClick();
        proceed(cart);
        PaymentActivity card = next(PaymentActivity.class);
        // The pay page address carries the user, the cart total and the order id. Order_Id is 1
        // because this is the first order created in the test.
        assertTrue(page(card).contains("Pay_V1/Pay_Page.php?User_Id=" + id + "&Amount=4484.0&Order_Id=1"));
        followPageLink(card);
        // Returns the payment screen's result to the cart, which shows the failure toast.
        Host.giveBack(card, cart);
        assertEquals("Payment failed. Please try again.", ShadowToast.getTextOfLatestToast());
        JSONObject order = call("API/Get_Order_Ride.php", "Order_Id", "1").getJSONObject("Order");
        // The order keeps its Online payment type even though payment failed; only its status
        // stays Pending.
        assertEquals("Online", order.getString("Payment_Type"));
        assertEquals("Pending", order.getString("Payment_Status"));

        // A second cart for the same restaurant, so the order created next gets Order_Id 2.
        cart(id, "1", "2_0");
        cart = cartScreen("1");
        cart.findViewById(R.id.rbSPENN).performClick();
        proceed(cart);
        Dialog spenn = popup(R.id.btnVerify);
        spenn.findViewById(R.id.btnVerify).performClick();
        // Verifying with the number field empty is refused in the dialog, before any payment
        // screen opens.
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) spenn.findViewById(R.id.edtMobile)).setText("250788300071");
        spenn.findViewById(R.id.btnVerify).performClick();
        PaymentActivity wallet = next(PaymentActivity.class);
        // The number typed in the dialog travels in the page address as Mobile_No.
        assertTrue(page(wallet).contains("SPENN/Pay.php?User_Id=" + id + "&Amount=4484.0&Order_Id=2&Mobile_No=250788300071"));
        followPageLink(wallet);
        Host.giveBack(wallet, cart);
        assertEquals("Payment failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", call("API/Get_Order_Ride.php", "Order_Id", "2").getJSONObject("Order").getString("Payment_Status"));
    }

    /** C14: in Nigeria (Country_Id 2) a card order goes to Flutterwave's stand-in, which answers unpaid. */
    @Test
    public void flutterwaveAnswersUnpaid() throws Exception {
        // Registers a country-2 customer straight through the API and adds a location for them, so
        // the cart can be built without the sign-up screens.
        String id = call("API/Register.php", "UserName", "Ade", "Mobile_No", "2348030000123", "Password", "secret1",
                "Country_Id", "2", "City_Id", "3", "Language_Id", "3").getString("User_Id");
        call("API/Add_Location.php", "User_Id", id, "Address", "Admiralty Way, Lekki", "Tag", "Home",
                "Latitude", "6.4300", "Longitude", "3.4200");
        signIn(id).setCountry_Id("2");  // as LoginActivity stores a Nigerian customer
        cart(id, "3", "7_0");
        CartActivity cart = cartScreen("3");
        cart.findViewById(R.id.rbCard).performClick();
        proceed(cart);
        PaymentActivity payment = next(PaymentActivity.class);
        RavePayActivity rave = next(RavePayActivity.class);
        // PaymentActivity starts the Flutterwave activity itself. Results go back innermost first:
        // Flutterwave to the payment screen, then the payment screen to the cart.
        Host.giveBack(rave, payment);
        Host.giveBack(payment, cart);
        assertEquals("Payment failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // Order_Id is 1 again because each test starts with its own orders; here the Nigerian cart
        // makes the first one.
        assertEquals("Pending", call("API/Get_Order_Ride.php", "Order_Id", "1").getJSONObject("Order").getString("Payment_Status"));
    }

    /** Flutterwave needs the customer's profile; when the server refuses it the payment ends as failed, not stuck. */
    @Test
    public void flutterwaveWithoutAProfileEndsFailed() throws Exception {
        signIn("999");  // a customer the server no longer knows
        new SharedPrefs(RuntimeEnvironment.getApplication()).setCountry_Id("2");
        // Started directly with the extras the screen reads. The wallet-number extra is empty
        // because this is a card payment.
        PaymentActivity payment = (PaymentActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("Pay_Amount", "4000.0").putExtra("Order_Id", "1").putExtra("Payment_Type", "Online")
                .putExtra("SPENN_Mobile_No", ""));
        // The activity finishes by itself, with no result handed in, so the refused profile
        // request must have ended the flow.
        waitUntil(payment::isFinishing);
        // The result intent must carry Type Fail, so the caller gets a failure rather than no
        // answer.
        assertEquals("Fail", shadowOf(payment).getResultIntent().getStringExtra("Type"));
    }

    /** The address the payment screen's page was loaded from. */
    private static String page(PaymentActivity payment) {
        return shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * The person taps the page's only link ("Back to the app"): the host reads the page from the
     * payment service and hands the link's address to the app's WebViewClient, as a WebView does.
     */
    private static void followPageLink(PaymentActivity payment) throws Exception {
        WebView web = payment.findViewById(R.id.webView);
        // The page is fetched from the address the WebView last loaded, so this must follow a step
        // that loaded the pay page.
        String address = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(address).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first href in the page. The assertion below uses the html as its message and
        // fails when the page has no link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // The href may be relative, so it is resolved against the page address before it goes to
        // the client, as a WebView would report it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(address), link.group(1)).toString());
    }
}
