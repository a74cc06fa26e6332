/*
 * At process start, after the base setup, gets a builder from s1.o1, passes it s1.b0.Notification
 * and true, then calls b.
 */
package com.velrora.screentheme;

import android.app.Application;

import com.onesignal.s1;

public class ApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        s1.p builder = s1.o1(this);
        builder.a(s1.b0.Notification);
        builder.c(true);
        builder.b();
    }
}
