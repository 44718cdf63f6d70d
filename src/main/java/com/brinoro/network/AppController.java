package com.brinoro.network;

import android.app.Application;

import unnamed.AppInitializer;

public class AppController extends Application {
    static {
        AppInitializer.init(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
