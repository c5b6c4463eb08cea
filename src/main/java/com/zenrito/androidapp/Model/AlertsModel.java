/*
 * Serializable pair of public strings for one alert, with no behavior.
 */
package com.zenrito.androidapp.Model;

import java.io.Serializable;

public class AlertsModel implements Serializable {

    public String Alert_Id,
            Alert_Message;
}
