/*
 * Builds a stepper from three equal-width TextView cells, laid out as minus, number, plus. The
 * count lives in two places: the field number, and the text of tvNumber, which getNumber reads.
 * Both changeBy and setNumber update the two together. Only the buttons go through changeBy, so
 * only a tap reaches the listener, and only when the value really moves.
 */
package com.zenrito.androidapp.Files;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- number +" stepper built in code. The buttons move the number by one, never below zero, and
 * report each change to the listener; setNumber only shows a number and reports nothing.
 */
public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    /**
     * The floor for both taps and setNumber; a count never shows below it.
     */
    private static final int MIN = 0;

    private TextView btnSubtract, tvNumber, btnAdd;
    private int number = MIN;
    /**
     * Null until set; taps before then change the count silently.
     */
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        super(context);
        init();
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElegantNumberButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        btnSubtract = addCell("-");
        tvNumber = addCell(String.valueOf(number));
        btnAdd = addCell("+");
        btnSubtract.setOnClickListener(v -> changeBy(-1));
        btnAdd.setOnClickListener(v -> changeBy(1));
        // Gray is the default; a later setBackColor call replaces the whole background.
        setBackColor(Color.GRAY);
    }

    private TextView addCell(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Weight 1 with width 0 splits the row into three equal thirds.
        addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return tv;
    }

    /**
     * Example: at 2, "+" makes old 2 and new 3 and reports them. At 0, "-" gives max(0, -1) = 0,
     * which equals the old value, so the method returns without reporting.
     */
    private void changeBy(int step) {
        if (!isEnabled()) {
            return;
        }
        int oldValue = number;
        int newValue = Math.max(MIN, oldValue + step);
        if (newValue == oldValue) {
            return;
        }
        number = newValue;
        tvNumber.setText(String.valueOf(number));
        if (listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }

    /** Paints the stepper's rounded background in the given colour. */
    public void setBackColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // 4dp is converted to pixels by screen density; at density 2 the corners get a radius of
        // 8px.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        setBackground(background);
    }

    /** Shows the given number (a whole number; anything else shows the minimum) without reporting it. */
    public void setNumber(String value) {
        try {
            // " 5 " shows 5 and "-3" shows 0. Text that is not a whole number, or null, is caught
            // and shows 0.
            number = Math.max(MIN, Integer.parseInt(value.trim()));
        } catch (Exception e) {
            number = MIN;
        }
        tvNumber.setText(String.valueOf(number));
    }

    public String getNumber() {
        // This is the shown text, so it always matches the last changeBy or setNumber.
        return tvNumber.getText().toString();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The cells are null until init has run. Before then, only the layout's own state changes.
        if (btnSubtract != null) {
            btnSubtract.setEnabled(enabled);
            btnAdd.setEnabled(enabled);
        }
    }
}
