/*
 * Holds one static SharedPreferences, which stays null until MainMenuActivity.onCreate assigns it.
 */
package com.selvira.thikthak.SimpleClasses;

import android.content.SharedPreferences;

public class Variables {
    public static SharedPreferences sharedPreferences;
}
