/* Stand-in for the Google Places SDK (legacy autocomplete widget): not the real library; only the members this app calls. */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The place screen: the person types a place name, an address, a latitude and a longitude and
 * taps OK; the screen returns RESULT_OK with the place in the result extras (read it with
 * Autocomplete.getPlaceFromIntent). Back returns RESULT_CANCELED. No place search service is used.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    EditText edtName, edtAddress, edtLat, edtLng;
    Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        setTitle(country == null || country.isEmpty() ? "Place" : "Place (" + country + ")");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        edtName = addField(layout, "Place name", InputType.TYPE_CLASS_TEXT);
        edtAddress = addField(layout, "Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        edtLat = addField(layout, "Latitude", number);
        edtLng = addField(layout, "Longitude", number);
        btnOk = new Button(this);
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(v -> onOk());
        layout.addView(btnOk);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    private EditText addField(LinearLayout layout, String hint, int inputType) {
        EditText edt = new EditText(this);
        edt.setHint(hint);
        edt.setInputType(inputType);
        edt.setSingleLine(true);
        layout.addView(edt);
        return edt;
    }

    /** Needs a latitude in -90..90 and a longitude in -180..180; name and address may be empty. */
    private void onOk() {
        Double lat = readNumber(edtLat, 90);
        Double lng = readNumber(edtLng, 180);
        if (lat == null || lng == null) {
            return;
        }
        String name = edtName.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_ID, lat + "," + lng);
        data.putExtra(Autocomplete.EXTRA_NAME, name);
        data.putExtra(Autocomplete.EXTRA_ADDRESS, address);
        data.putExtra(Autocomplete.EXTRA_LAT, lat.doubleValue());
        data.putExtra(Autocomplete.EXTRA_LNG, lng.doubleValue());
        setResult(RESULT_OK, data);
        finish();
    }

    private Double readNumber(EditText edt, double limit) {
        try {
            double value = Double.parseDouble(edt.getText().toString().trim());
            if (Math.abs(value) <= limit) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        edt.setError("A number from -" + (int) limit + " to " + (int) limit);
        edt.requestFocus();
        return null;
    }
}
