/*
 * Wraps the platform time picker dialog so the chosen time stays between an optional minimum and
 * maximum. The constructor reaches the dialog's internal picker by reflection and registers this
 * dialog as its change listener. onTimeChanged accepts a new time only inside the bounds and
 * otherwise snaps the picker back to the last accepted time. setMin and setMax store a bound and
 * move the picker onto it if the current time already lies outside it.
 */
package com.zenrito.androidapp.Networks;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class GaroodaTimePickerDialog extends TimePickerDialog {


        private int currentHour;
        private int currentMinute;
        /**
         * The defaults -1 and 25/61 lie outside any real hour and minute, so no time is rejected
         * until setMin or setMax is called.
         */
        private int minHour = -1;
        private int minMinute = -1;
        private int maxHour = 25;
        private int maxMinute = 61;

        private Calendar calendar = Calendar.getInstance();


    public GaroodaTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean is24HourView) {
            super(context, listener, hour, minute, is24HourView);
            currentHour = hour;
            currentMinute = minute;


            // Hook the internal picker so time changes can be clamped to the allowed range
            try {
                // Reads the private picker field from TimePickerDialog by its platform name. Any
                // failure here is swallowed, and the dialog is left as the superclass set it up.
                Class<?> superklass = getClass().getSuperclass();
                Field field = superklass.getDeclaredField("mTimePicker");
                field.setAccessible(true);
                Object timepicker = field.get(this);
                ((TimePicker) timepicker).setOnTimeChangedListener(this);
            }
            catch (NoSuchFieldException e) {}
            catch (IllegalArgumentException e) {}
            catch (IllegalAccessException e) {}
        }

        public void setMin(int hour, int minute) {
            minHour = hour;
            minMinute = minute;

            Calendar mincalendar = Calendar.getInstance();
            Calendar currentcalendar = Calendar.getInstance();
            mincalendar.set(Calendar.HOUR_OF_DAY, minHour);
            mincalendar.set(Calendar.MINUTE, minMinute);

            currentcalendar.set(Calendar.HOUR_OF_DAY, currentHour);
            currentcalendar.set(Calendar.MINUTE, currentMinute);


            // Both calendars carry today's date, so only hour and minute decide. For example, a
            // current time of 8:00 with setMin(9, 30) moves the picker to 9:30.
            if(currentcalendar.before(mincalendar))
            {
                currentHour = minHour;
                currentMinute = minMinute;
                this.updateTime(currentHour, currentMinute);
            }

        }

        public void setMax(int hour, int minute) {
            maxHour = hour;
            maxMinute = minute;

            Calendar maxcalendar = Calendar.getInstance();
            Calendar currentcalendar = Calendar.getInstance();
            maxcalendar.set(Calendar.HOUR_OF_DAY, maxHour);
            maxcalendar.set(Calendar.MINUTE, maxMinute);

            currentcalendar.set(Calendar.HOUR_OF_DAY, currentHour);
            currentcalendar.set(Calendar.MINUTE, currentMinute);


            // Mirrors setMin: a current time of 18:45 with setMax(17, 0) moves the picker to
            // 17:00.
            if(currentcalendar.after(maxcalendar))
            {
                currentHour = maxHour;
                currentMinute = maxMinute;
                this.updateTime(currentHour, currentMinute);
            }

        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            boolean validTime = true;
            // The hour is compared first, and minutes count only on the bound hour. With a minimum
            // of 9:30, 9:15 is rejected but 10:05 passes.
            if (hourOfDay < minHour || hourOfDay == minHour && minute < minMinute)
                validTime = false;
            if (hourOfDay > maxHour || hourOfDay == maxHour && minute > maxMinute)
                validTime = false;


            if (validTime) {
                currentHour = hourOfDay;
                currentMinute = minute;
            }

            // Always reapplies the stored time, so a rejected change snaps the picker back to the
            // last accepted value.
            updateTime(currentHour, currentMinute);
            updateDialogTitle(timePicker, currentHour, currentMinute);
            updateDialogTitle(currentHour, currentMinute);
        }

        private void updateDialogTitle(TimePicker timepicker, int hour, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

        }
        public void updateDialogTitle(int hour, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
        }


    }
