package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class ContactsModel implements Serializable {
    /**
     * Both values are strings, so a number keeps any leading plus or zeros.
     */
    public String ContactName,ContactNumber;
}
