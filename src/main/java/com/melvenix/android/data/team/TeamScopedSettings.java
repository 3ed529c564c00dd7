/*
 * Thin BasePrefs subclass whose constructor only forwards the given preferences name.
 */
package com.melvenix.android.data.team;

public class TeamScopedSettings extends BasePrefs {
    protected TeamScopedSettings(String prefsName) {
        super(prefsName);
    }
}
