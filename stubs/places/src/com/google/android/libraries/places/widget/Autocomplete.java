/* Stand-in for the Google Places SDK (legacy autocomplete widget): not the real library; only the members this app calls. */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

/**
 * Builds the Intent for AutocompleteActivity and reads its answer back from the result Intent's
 * extras.
 */
public class Autocomplete {

    static final String EXTRA_COUNTRY = "places_country";
    static final String EXTRA_ID = "places_id";
    static final String EXTRA_NAME = "places_name";
    static final String EXTRA_ADDRESS = "places_address";
    static final String EXTRA_LAT = "places_lat";
    static final String EXTRA_LNG = "places_lng";
    static final String EXTRA_STATUS_MESSAGE = "places_status_message";

    public static class IntentBuilder {
        private String country;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putExtra(EXTRA_COUNTRY, country);
            return intent;
        }
    }

    /** The place in a RESULT_OK answer of AutocompleteActivity. */
    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0));
        return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
                intent.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    /** The error in a RESULT_ERROR answer of AutocompleteActivity. */
    public static Status getStatusFromIntent(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        return new Status(13, message == null ? "Place search failed" : message);
    }
}
