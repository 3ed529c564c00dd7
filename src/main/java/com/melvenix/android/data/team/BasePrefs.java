package com.melvenix.android.data.team;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** Settings kept in one named preference file of the app. */
public class BasePrefs {

    protected final SharedPreferences prefs;

    protected BasePrefs(String prefsName) {
        prefs = MelvenixApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
