package com.zenrito.androidapp.MapHelpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves the car marker along one segment: the marker slides from start to end in the given time,
 * turned to face its heading, while the camera follows to the end point. The callback's onFinish
 * runs when the car arrives (onCancel if the animation is cancelled or there is no marker or map).
 */
public class CarMoveAnim {

    public static void startcarAnimation(final Marker marker, final GoogleMap map, final LatLng start, final LatLng end,
                                         int duration, final GoogleMap.CancelableCallback callback) {
        if (marker == null || map == null || start == null || end == null) {
            if (callback != null) callback.onCancel();
            return;
        }
        if (!start.equals(end)) {
            marker.setRotation(bearing(start, end));
        }
        map.animateCamera(CameraUpdateFactory.newLatLng(end), duration, null);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float t = animation.getAnimatedFraction();
            double lat = start.latitude + (end.latitude - start.latitude) * t;
            double lng = start.longitude + (end.longitude - start.longitude) * t;
            marker.setPosition(new LatLng(lat, lng));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) callback.onCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) callback.onFinish();
            }
        });
        animator.start();
    }

    /** The initial compass bearing, in degrees from north, of the way from start to end. */
    private static float bearing(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
