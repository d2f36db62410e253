package com.selvira.thikthak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import api.example.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenApp.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheUsersWallet() throws Exception {
        Activity activity = OpenApp.open("alice");
        assertEquals("10 pts", text(activity, R.id.perdailycheckpoint));
        assertEquals("1 pts", text(activity, R.id.perlikepoint));
        assertEquals("2 pts", text(activity, R.id.pervideopoint));
        assertEquals("3 pts", text(activity, R.id.spendtimepoint));
        assertEquals(View.GONE, activity.findViewById(R.id.btnRedeem).getVisibility());

        server.rates.put("goal_point", -1);
        activity = OpenApp.open("alice");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRedeem).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pointTitle).getVisibility());
    }

    @Test
    public void refusesWithoutUserId() throws Exception {
        OpenApp.open("");
        assertEquals("Sign in first: no fb_id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        Activity activity = OpenApp.open("alice");
        activity.findViewById(R.id.Goback).performClick();
        assertTrue(activity.isFinishing());
    }
}
