/*
 * Serializable question-and-answer pair held as two public strings.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class FaqModel implements Serializable {

    public String Que;
    public String Ans;
}
