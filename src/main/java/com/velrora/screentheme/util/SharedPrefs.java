/*
 * Reads and writes booleans and strings in one private preferences file named "sp". The file is
 * opened through the stored context on each call, so every instance sees the same data. Reads
 * return the given default when the key is absent.
 */
package com.velrora.screentheme.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    Context c;

    public SharedPrefs(Context c) {
        this.c = c;
    }


    public boolean getBool(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = c.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);

    }


    public String getString(String key, String defaultValue) {


        SharedPreferences sharedPreferences = c.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }


    /**
     * commit writes synchronously and returns whether the save succeeded; CCScreenServices ignores
     * this result.
     */
    public boolean putBool(String key, boolean val) {

        SharedPreferences sharedPreferences;
        sharedPreferences = c.getSharedPreferences("sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, val);
        return (editor.commit());
    }


    public boolean putString(String key, String val) {

        SharedPreferences sharedPreferences;
        sharedPreferences = c.getSharedPreferences("sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        return (editor.commit());
    }
}
