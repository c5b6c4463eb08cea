package com.zenrito.androidapp;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * A plain stand-in for Google Play services' map renderer, which a device has and Robolectric
 * lacks (the host's part, registered for every run in robolectric.properties). getMapAsync hands
 * the app a map whose delegate draws nothing: calls that return an interface get another such
 * delegate, the camera stays at a plain position, and the map reports itself loaded, as a loaded
 * map does. The camera and marker-icon factories get the same kind of delegate, as MapsInitializer
 * gives them on a device.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    @Implementation
    public void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(delegate(zze.class));
        GoogleMap map = new GoogleMap(delegate(IGoogleMapDelegate.class));
        post(() -> callback.onMapReady(map));
    }

    private static <T> T delegate(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                case "setOnMapLoadedCallback":
                    if (args[0] != null) {
                        post(() -> {
                            try {
                                args[0].getClass().getMethod("onMapLoaded").invoke(args[0]);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                    }
                    return null;
                default:
                    break;
            }
            Class<?> result = method.getReturnType();
            if (result == CameraPosition.class) return new CameraPosition(new LatLng(0, 0), 15, 0, 0);
            if (result.isInterface()) return delegate(result);
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        }));
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
