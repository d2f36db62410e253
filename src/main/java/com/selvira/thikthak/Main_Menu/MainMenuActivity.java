/*
 * Sets up the app's start screen. It stores the private "pref_name" preferences in the static
 * Variables holder, then places a Point_F fragment in the window's content area.
 */
package com.selvira.thikthak.Main_Menu;

import android.app.Activity;
import android.os.Bundle;

import com.selvira.thikthak.Point.Point_F;
import com.selvira.thikthak.SimpleClasses.Variables;

public class MainMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Variables.sharedPreferences = getSharedPreferences("pref_name", MODE_PRIVATE);
        // A restored activity gets its fragments back from the saved state, so adding one again
        // would stack a second Point_F.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new Point_F()).commit();
        }
    }
}
