/* Stand-in for Flutterwave Rave (raveandroid): not the real library; only the members this app calls. */
package com.flutterwave.raveandroid.rave_java_commons;

/** One name/value pair sent with a payment. */
public class Meta {

    private final String metaname;
    private final String metavalue;

    public Meta(String metaname, String metavalue) {
        this.metaname = metaname;
        this.metavalue = metavalue;
    }

    @Override
    public String toString() {
        return metaname + "=" + metavalue;
    }
}
