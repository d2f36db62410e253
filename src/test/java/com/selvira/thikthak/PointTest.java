/*
 * Checks the points screen end to end against ApiServer. setUp gives each test a fresh server, so
 * every account starts with all counters at zero and the default rates. Each test opens the app as
 * a user, taps views, and then checks both the screen and the server's in-memory accounts. This
 * confirms that what the screen shows matches what was stored.
 */
package com.selvira.thikthak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import api.example.ApiServer;

import org.json.JSONObject;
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

    // taps the view and waits for the server's answer
    private static void tap(Activity activity, int id) throws InterruptedException {
        // performClick runs the click listener at once. answer then runs the reply that the
        // request's worker thread posts to the main looper.
        activity.findViewById(id).performClick();
        OpenApp.answer();
    }

    @Test
    public void opensOnTheUsersWallet() throws Exception {
        Activity activity = OpenApp.open("alice");
        // These are the server's default rates of 10, 1, 2 and 3 with " pts" added. With 0 points
        // against the default goal of 100, the redeem button stays hidden.
        assertEquals("10 pts", text(activity, R.id.perdailycheckpoint));
        assertEquals("1 pts", text(activity, R.id.perlikepoint));
        assertEquals("2 pts", text(activity, R.id.pervideopoint));
        assertEquals("3 pts", text(activity, R.id.spendtimepoint));
        assertEquals(View.GONE, activity.findViewById(R.id.btnRedeem).getVisibility());
    }

    @Test
    public void refusesWithoutUserId() throws Exception {
        OpenApp.open("");
        // For an empty fb_id the server answers code 201 with this message, and the screen shows
        // it as a toast.
        assertEquals("Sign in first: no fb_id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        Activity activity = OpenApp.open("alice");
        activity.findViewById(R.id.Goback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksInOnceADay() throws Exception {
        Activity activity = OpenApp.open("alice");
        tap(activity, R.id.per_daily_checkin_layout);
        assertEquals("Checked in: +10 pts", ShadowToast.getTextOfLatestToast());
        // A successful check-in hides the check-in row at once.
        assertEquals(View.GONE, activity.findViewById(R.id.per_daily_checkin_layout).getVisibility());

        // Reopening reads the state from the server, so the same user on the same day still sees
        // the row hidden.
        activity = OpenApp.open("alice");
        assertEquals(View.GONE, activity.findViewById(R.id.per_daily_checkin_layout).getVisibility());
        tap(activity, R.id.per_daily_checkin_layout); // a second check-in the same day, as from another phone
        // Only the first check-in showed a toast; the server's refusal of the second produced
        // none. The balance still holds the single 10-point credit.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(10, server.accounts.get("alice").getInt("total_points"));
    }

    @Test
    public void watchesAnAdForPoints() throws Exception {
        Activity activity = OpenApp.open("alice");
        // One tap is enough for the server to answer view_ads with +5 pts.
        tap(activity, R.id.ads_layout);
        assertEquals("Ad watched: +5 pts", ShadowToast.getTextOfLatestToast());

        OpenApp.open("alice");
        // Reopening the app adds no toast and no second credit, so ads and total_earning each rose
        // by 5 just once.
        assertEquals(1, ShadowToast.shownToastCount());
        JSONObject account = server.accounts.get("alice");
        assertEquals(5, account.getInt("ads"));
        assertEquals(5, account.getInt("total_earning"));
    }

    @Test
    public void redeemsPastTheGoal() throws Exception {
        // A goal of 5 lets a single 10-point check-in pass it, since redeeming needs more than the
        // goal.
        server.rates.put("goal_point", 5);
        Activity activity = OpenApp.open("alice");
        // performClick runs the listener even though the button is hidden. With 0 points, 0 <= 5
        // is refused and nothing is spent.
        tap(activity, R.id.btnRedeem); // short of the goal
        assertEquals(0, server.accounts.get("alice").getInt("spend"));
        tap(activity, R.id.per_daily_checkin_layout);

        // At 10 points, above the goal of 5, the reopened screen shows the redeem button and hides
        // pointTitle.
        activity = OpenApp.open("alice");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRedeem).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pointTitle).getVisibility());
        // Redeeming takes the goal, not the whole balance: 10 - 5 leaves 5 total_points, and spend
        // rises to 5.
        tap(activity, R.id.btnRedeem);
        assertEquals("Redeemed 5 pts", ShadowToast.getTextOfLatestToast());
        JSONObject account = server.accounts.get("alice");
        assertEquals(5, account.getInt("total_points"));
        assertEquals(5, account.getInt("spend"));
    }
}
