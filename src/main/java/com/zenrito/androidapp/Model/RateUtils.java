/*
 * Plain holder of a star value, a comment and a creation time, all strings.
 */
package com.zenrito.androidapp.Model;

public class RateUtils {

    public String Star,Comment,Created_At;
}
