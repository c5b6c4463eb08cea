package com.zenrito.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * The README's start command: starts the backend stand-in, then launches the manifest's launcher
 * activity under Robolectric and prints each screen it reaches, until the app waits for the person.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + Backend.shared().baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = Host.launch(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        while (activity != null) {
            System.out.println("screen: " + Host.screen(activity));
            Activity next = Host.await(5000);
            if (next == null) {
                System.out.println("screen: " + Host.screen(activity) + " (waits for the person)");
            }
            activity = next;
        }
    }
}
