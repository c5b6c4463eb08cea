/*
 * Shows a bottom sheet with a checkbox that toggles between a grey button and a green button. Only
 * the green button reacts to taps, and it opens ListActivity. When the sheet is dragged to its
 * hidden state, a behavior callback dismisses the fragment.
 */
package com.zenrito.androidapp.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrito.androidapp.Activities.ListActivity;
import com.zenrito.androidapp.R;

public class BottomsheetFragment1 extends BottomSheetDialogFragment {
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bottomsheet1, null);
        dialog.setContentView(view);
        // The content view's parent is the sheet container; the cast assumes that container sits
        // inside a CoordinatorLayout, which is where the BottomSheetBehavior is attached.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        LinearLayout greyBtn=view.findViewById(R.id.greybtn);
        LinearLayout greenBtn=view.findViewById(R.id.greenbtn);
        // Only the green button gets a listener, so the grey button does nothing when tapped.
        greenBtn.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ListActivity.class));
        });
        CheckBox checkBox=view.findViewById(R.id.ivCheckBox);
        // Checked shows green and hides grey; unchecked does the reverse, so exactly one of the
        // two is visible after any toggle.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                greenBtn.setVisibility(View.VISIBLE);
                greyBtn.setVisibility(View.GONE);
            }else {
                greenBtn.setVisibility(View.GONE);
                greyBtn.setVisibility(View.VISIBLE);
            }
        });
        // The callback is registered only when the container's behavior is a BottomSheetBehavior.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    // Dismisses the fragment once the sheet reaches the hidden state, so the
                    // fragment does not stay attached after the sheet is swiped away.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }
                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
        }
    }
}
