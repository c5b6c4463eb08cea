/*
 * Shows the activity_list layout and nothing else; it has no state, listeners or server calls.
 */
package com.zenrito.androidapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrito.androidapp.R;

public class ListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
    }

}
