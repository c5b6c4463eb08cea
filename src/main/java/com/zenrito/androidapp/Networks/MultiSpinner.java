package com.zenrito.androidapp.Networks;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that picks several items. A tap opens a multi-choice dialog; OK keeps the ticks and
 * reports them to the listener, Cancel puts the previous ticks back. The spinner shows the picked
 * items joined with ", ", or its prompt (android:prompt) when none is picked.
 */
public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private final List<String> items = new ArrayList<>();
    private boolean[] selected = new boolean[0];
    private boolean[] beforeDialog;
    private OnMultipleItemsSelectedListener listener;
    private ArrayAdapter<String> textAdapter;

    public MultiSpinner(Context context) {
        super(context);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        super.setAdapter(textAdapter);
        showSelection();
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the items; nothing is picked afterwards. */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selected = new boolean[items.size()];
        showSelection();
    }

    /** Picks only the item at index (an index outside the items picks nothing). */
    @Override
    public void setSelection(int index) {
        if (textAdapter == null) {
            // called by the base class while it is being built
            super.setSelection(index);
            return;
        }
        Arrays.fill(selected, false);
        if (index >= 0 && index < selected.length) {
            selected[index] = true;
        }
        showSelection();
    }

    /** Picks exactly the items equal to the given names; other names are ignored. */
    public void setSelection(String[] names) {
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < items.size(); i++) {
            selected[i] = wanted.contains(items.get(i));
        }
        showSelection();
    }

    /** The picked items in item order; empty when none is picked. */
    public List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) strings.add(items.get(i));
        }
        return strings;
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) indices.add(i);
        }
        return indices;
    }

    @Override
    public boolean performClick() {
        beforeDialog = selected.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(getPrompt())
                .setMultiChoiceItems(items.toArray(new String[0]), selected, this)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    showSelection();
                    if (listener != null) {
                        listener.selectedIndices(getSelectedIndices());
                        listener.selectedStrings(getSelectedStrings());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> selected = beforeDialog)
                .setOnCancelListener(dialog -> selected = beforeDialog)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < selected.length) {
            selected[which] = isChecked;
        }
    }

    private void showSelection() {
        List<String> picked = getSelectedStrings();
        CharSequence prompt = getPrompt();
        String text = picked.isEmpty() ? (prompt == null ? "" : prompt.toString()) : TextUtils.join(", ", picked);
        textAdapter.clear();
        textAdapter.add(text);
        textAdapter.notifyDataSetChanged();
        super.setSelection(0, false);
    }
}
