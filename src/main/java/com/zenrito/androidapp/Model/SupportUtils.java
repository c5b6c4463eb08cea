/*
 * Serializable holder for support contact text, with WAIcon defaulting to 0.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class SupportUtils implements Serializable {

    public String Tag_Line;
    public String Mobile_No;
    public int WAIcon=0;
}
