package com.pelrario.fireinphoneprank;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.e;

/**
 * Application subclass that keeps a static reference to itself and sets up the image loader once
 * per process.
 */
public class ApplicationController extends Application {

    public static final String LOG_TAG = ApplicationController.class.getSimpleName();
    private static ApplicationController instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other setup so code running during startup can already read instance.
        instance = this;

        // Create global configuration and initialize ImageLoader with this configuration
        e.a(getApplicationContext(),
                "UniversalImageLoader/Cache");

        c_2 options = new c_2.a()
                .a(R.drawable.loader)
                .a()
                .b()
                .a(d.EXACTLY)
                .c();

        d_2.a().a(
                new e_2.a(getApplicationContext())
                        .a(5)
                        .b(4)
                        .a()
                        .a(new com.a.a.a.b.a.d())
                        .a(new com.a.a.a.b.a.b(10 * 1024 * 1024))
                        .a(new b())
                        .a(options)
                        .b());
    }
}
