/* Stand-in for the Google Places SDK (legacy autocomplete widget): not the real library; only the members this app calls. */
package com.google.android.libraries.places.widget.model;

/** How the place screen is shown (the stand-in screen is always full screen). */
public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
