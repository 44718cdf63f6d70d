/*
 * Application subclass that enables AppCompat vector drawables from resources when the class
 * loads; onCreate only calls the superclass.
 */
package com.brinoro.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class AppController extends Application {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
