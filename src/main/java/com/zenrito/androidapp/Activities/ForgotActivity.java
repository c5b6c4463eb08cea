/*
 * Runs the forgot-password flow: the user picks a country and enters a mobile number, the server
 * confirms the account, and an OTP is sent and checked before handing off to
 * ChangePasswordActivity in reset mode. getCountry loads countries from the COUNTRY endpoint into
 * the picker and makes the first one the default, setting the allowed number length; the picker's
 * listener keeps countryUtils and maxLength in step with the selection. The button checks the
 * number and calls forgotCheck, which stores the returned Id and calls sendOTP. The OTP in
 * sendOTP's reply is what the two-argument showOTPPopup compares with the typed code. A Firebase
 * phone-auth path (setUpFireOTP, its callbacks and the one-argument popup) ends in the same
 * ChangePasswordActivity hand-off after a successful sign-in.
 */
package com.zenrito.androidapp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.zenrito.androidapp.Model.CityUtils;
import com.zenrito.androidapp.Model.CountryUtils;
import com.zenrito.androidapp.Networks.JsonParser;
import com.zenrito.androidapp.Networks.NetworkTask;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {

    CountryCodePicker ccp;
    EditText edt_Email;
    LinearLayout Loginbtn;
    /**
     * Currently selected country. It stays null until getCountry succeeds, and while it is null
     * the button rejects every number.
     */
    CountryUtils countryUtils;
    /**
     * Number of local digits: the country's total Digit count minus the length of its country
     * code. Numbers of maxLength or maxLength+1 characters are accepted.
     */
    int maxLength=0;
    ArrayList<CountryUtils> countryList = new ArrayList<>();

    String Type;
    private FirebaseAuth mAuth;
    /**
     * Set in onCodeSent. mVerificationId is needed to build a credential from the typed code, and
     * mResendToken is needed to resend.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private String mVerificationId;
    Dialog dialog;
    /**
     * Account id from forgotCheck's reply, passed on as the "Id" extra; it is "0" until that reply
     * arrives.
     */
    String Id="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        Type=getIntent().getStringExtra("Type");

        ccp=findViewById(R.id.ccp);
        // Hidden until the country list has loaded.
        ccp.setVisibility(View.GONE);
        edt_Email=findViewById(R.id.edt_Email);
        Loginbtn=findViewById(R.id.Loginbtn);

        Loginbtn.setOnClickListener(view -> {
            String sMobile=edt_Email.getText().toString().trim();
            // Example: Digit "12" and Country_Code "91" give maxLength 10, so 10 or 11 characters
            // pass and 9 or 12 are rejected.
            if (countryUtils==null || sMobile.equals("") || (sMobile.length()!=(maxLength) && sMobile.length()!=(maxLength+1))){
                Toast.makeText(ForgotActivity.this,getResources().getString(R.string.plz_valid_mobile), Toast.LENGTH_LONG).show();
                return;
            }
            String UserType="";
            // Maps the intent's Type to the server's wording; any other value leaves UserType
            // empty.
            switch (Type){
                case "RIDER":
                    UserType="Rider";
                    break;
                case "VENDER":
                    UserType="Vendor";
                    break;
                case "CUSTOMER":
                    UserType="Customer";
                    break;
            }
            HashMap<String, String> map=new HashMap<>();
            map.put("Accesskey",Url.ACCESSKEY);
            map.put("Type",UserType);
            // The country code is prefixed with no separator, so code 91 and number 9876543210
            // become 919876543210.
            map.put("Mobile_No",countryUtils.Country_Code+sMobile);
            map.put("Api_Type","Check");
            forgotCheck(map,countryUtils.Country_Code+sMobile);
        });
        // The callbacks are built before any verification call. The country request is
        // asynchronous, so countryUtils stays null and the picker stays hidden until it returns.
        setUpFireOTP();
        getCountry();
        ccp.setOnCountryChangeListener(() -> {
            String sCountryCode = ccp.getSelectedCountryCode();
            for (int i=0;i<countryList.size();i++){
                if (countryList.get(i).Country_Code.equals(sCountryCode)){
                    countryUtils=countryList.get(i);
                    // Same length rule as in getCountry. The filter allows one extra character so
                    // the maxLength+1 case can be typed.
                    maxLength=Integer.parseInt(countryUtils.Digit)-countryUtils.Country_Code.length();
                    edt_Email.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength+1)});
                    break;
                }
            }
        });
    }

    /**
     * Takes a View so the layout's onClick attribute can bind to it.
     */
    public void onBackClick(View view)
    {
        onBackPressed();
    }

    private void getCountry() {
        HashMap<String,String> map=new HashMap<>();
        map.put("Accesskey",Url.ACCESSKEY);
        new NetworkTask(this, Url.COUNTRY, response -> {
            try {
                JSONObject jsonObject=new JSONObject(response);
                JSONArray jsonArray=jsonObject.getJSONArray("Country");
                // Replaced rather than appended, so a repeated load does not duplicate entries.
                countryList=new ArrayList<>();
                ArrayList<String> codes=new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);
                    CountryUtils countryUtils=(CountryUtils) JsonParser.parseJson(object, new CountryUtils());
                    JSONArray jsonArray1=object.getJSONArray("City");
                    ArrayList<CityUtils> cityList=new ArrayList<>();
                    for (int j=0;j<jsonArray1.length();j++){
                        cityList.add((CityUtils)JsonParser.parseJson(jsonArray1.getJSONObject(j),new CityUtils()));
                    }
                    countryUtils.CityList=cityList;
                    // These values are used as the picker's country name codes, both as its
                    // allowed list and as the default selection.
                    codes.add(countryUtils.Google_Map);
                    countryList.add(countryUtils);
                }
                // Restricts the picker to the server's countries and lists them first, in the
                // server's order.
                ccp.setCustomMasterCountries(TextUtils.join(",", codes));
                ccp.setCountryPreference(TextUtils.join(",", codes));

                // With no countries, countryUtils stays null and the button keeps rejecting input.
                if (codes.size()!=0){
                    countryUtils=countryList.get(0);
                    ccp.setCountryForNameCode(codes.get(0));
                    maxLength=Integer.parseInt(countryUtils.Digit)-countryUtils.Country_Code.length();
                    edt_Email.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength+1)});
                }
                ccp.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, map, true);
    }

    private void setUpFireOTP() {
        mAuth = FirebaseAuth.getInstance();
        // onVerificationCompleted covers automatic verification and signs in straight away.
        // onCodeSent saves what verifyPhoneNumberWithCode and resendVerificationCode need later.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.e("FCM", "onVerificationCompleted:" + credential);
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("FCM", "onVerificationFailed", e);

                // Failures of any other type are only logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Invalid phone number.", Snackbar.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.e("FCM", "onCodeSent:" + verificationId);
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
    }
    private void startPhoneNumberVerification(String phoneNumber) {
        // A leading + is added only when the string contains no + anywhere.
        if (!phoneNumber.contains("+")) phoneNumber="+"+phoneNumber;
        // Sixty seconds is the auto-retrieval timeout. Results arrive on mCallbacks, tied to this
        // activity's lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks);
    }
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        if (!phoneNumber.contains("+")) phoneNumber="+"+phoneNumber;
        // Passing the saved token makes Firebase send a new SMS for the same number.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks,
                token);
    }
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }
    /**
     * On success the Firebase user is only logged. The hand-off carries the server Id from
     * forgotCheck, not any Firebase account data.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.e("FCM", "signInWithCredential:success");

                        FirebaseUser user = task.getResult().getUser();
                        Log.e("FCM",user.getPhoneNumber()+"");
                        String UserType="";
                        switch (Type){
                            case "RIDER":
                                UserType="Rider";
                                break;
                            case "VENDER":
                                UserType="Vendor";
                                break;
                            case "CUSTOMER":
                                UserType="Customer";
                                break;
                        }
                        Intent in=new Intent(this, ChangePasswordActivity.class);
                        in.putExtra("type","Reset");
                        in.putExtra("Id",Id);
                        in.putExtra("Type",UserType);
                        startActivity(in);
                        finish();

                    } else {
                        Log.e("FCM", "signInWithCredential:failure", task.getException());
                        Snackbar.make(findViewById(android.R.id.content), "Invalid OTP", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    private void showOTPPopup(String MobileNo) {
        // The dialog is non-cancelable, so back presses and outside touches do not close it.
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_otp, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        TextView tvResend=layout.findViewById(R.id.tvResend);
        Button btnVerify=layout.findViewById(R.id.btnVerify);
        EditText edtOTP=layout.findViewById(R.id.edtOTP);

        btnVerify.setOnClickListener(view1 -> {
            // Disabled so a single tap starts a single sign-in attempt.
            btnVerify.setEnabled(false);
            String sOTP=edtOTP.getText().toString().trim();
            verifyPhoneNumberWithCode(mVerificationId,sOTP);
        });
        tvResend.setOnClickListener(view -> resendVerificationCode(MobileNo,mResendToken));

        dialog.show();
    }

    /**
     * Checks the typed code on the device against the OTP string from the SEND_OTP reply; the
     * number is shown in the popup.
     */
    private void showOTPPopup(String MobileNo,String Otp) {
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_otp, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        TextView tvResend=layout.findViewById(R.id.tvResend);
        Button btnVerify=layout.findViewById(R.id.btnVerify);
        EditText edtOTP=layout.findViewById(R.id.edtOTP);
        TextView tvMobile=layout.findViewById(R.id.tvMobile);
        tvMobile.setText(MobileNo);

        btnVerify.setOnClickListener(view1 -> {
            String sOTP=edtOTP.getText().toString().trim();
            // The typed code must match exactly after trimming; on a mismatch the popup stays open
            // for another try.
            if (!sOTP.equals(Otp)){
                Toast.makeText(ForgotActivity.this,getResources().getString(R.string.plz_otp), Toast.LENGTH_LONG).show();
                return;
            }
            // The popup is closed before the hand-off to ChangePasswordActivity.
            dialog.dismiss();
            String UserType="";
            switch (Type){
                case "RIDER":
                    UserType="Rider";
                    break;
                case "VENDER":
                    UserType="Vendor";
                    break;
                case "CUSTOMER":
                    UserType="Customer";
                    break;
            }
            Intent in=new Intent(this, ChangePasswordActivity.class);
            in.putExtra("type","Reset");
            in.putExtra("Id",Id);
            in.putExtra("Type",UserType);
            startActivity(in);
            finish();
        });
        tvResend.setOnClickListener(view -> {
            // Closed first because sendOTP opens a fresh popup on success. If the resend fails, no
            // popup remains.
            dialog.dismiss();
            sendOTP(MobileNo);
        });

        dialog.show();
    }

    /**
     * Asks SEND_OTP for a "Forgot" code. The Message is toasted on any parsed reply, and only
     * Status "1" opens the popup with the returned OTP_Number.
     */
    private void sendOTP(String mobileNo) {
        HashMap<String, String> map=new HashMap<>();
        map.put("Accesskey",Url.ACCESSKEY);
        map.put("Mobile_No",mobileNo);
        map.put("Type","Forgot");

        new NetworkTask(this, Url.SEND_OTP, response -> {
            try {
                JSONObject jsonObject= new JSONObject(response);
                String Status=jsonObject.getString("Status");
                String Message=jsonObject.getString("Message");
                Toast.makeText(ForgotActivity.this, Message, Toast.LENGTH_LONG).show();
                if (Status.equals("1")){
                    String OTP=jsonObject.getString("OTP_Number");
                    showOTPPopup(mobileNo,OTP);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, map, true);
    }

    /**
     * Posts the check to RESET_PASSWORD. On Status "1" it keeps the Id and goes straight to
     * sendOTP without a toast; otherwise it shows the server's Message. mobileNo is the full
     * number with the country code prefixed.
     */
    private void forgotCheck(HashMap<String, String> map,String mobileNo) {
        new NetworkTask(this, Url.RESET_PASSWORD, response -> {
            Log.e("respo",response);
            try {
                JSONObject jsonObject= new JSONObject(response);
                String Status=jsonObject.getString("Status");
                String Message=jsonObject.getString("Message");
                if (Status.equals("1")) {
                    Id=jsonObject.getString("Id");
                    sendOTP(mobileNo);
                    return;
                }
                Toast.makeText(ForgotActivity.this, Message, Toast.LENGTH_LONG).show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }, map, true);
    }
}
