/*
 * Shows the signed-in user's point wallet as seven animated ring gauges and lets the user check in
 * daily, redeem points and watch a rewarded video ad. When the view is created it hides the
 * check-in row if a check-in is already stored for today, starts loading a rewarded ad and
 * requests the wallet from the server. Parse_data stores the returned counts in int fields, which
 * the ring labels and the animators read. A click handler routes each tap to a server call or to
 * the ad. Finishing a video reports the view to the server, and closing the ad loads a new one.
 */
package com.selvira.thikthak.Point;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.selvira.thikthak.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.selvira.thikthak.R;
import com.selvira.thikthak.SimpleClasses.ApiRequest;
import com.selvira.thikthak.SimpleClasses.Callback;
import com.selvira.thikthak.SimpleClasses.Variables;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Point_F extends RootFragment implements View.OnClickListener, RewardedVideoAdListener {

    View view;
    Context context;

    /**
     * Each ring's label shows its raw count from the wallet response, while its fill comes from
     * the same count scaled by the animate methods.
     */
    private CircleProgressBar videopoint,earningpoint,spentcount,likepoint,adspoint,totalearningcount,reveicepoint;

    /**
     * Created in loadRewardedVideoAd, reloaded after each close and destroyed in onDestroy.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * These are zero until Parse_data succeeds; the ring formatters and animators read them, so
     * they must be set before the animations start.
     */
    private int earning,spent,likes,video,ads,receive,totleEarning;

    public RelativeLayout per_daily_checkin_layout,spend_time_layout,ads_layout,per_like_layout,per_video_layout;
    public TextView videoTitle,pointTitle,AdsTitle,likeTitle,ReceiveTitle,
            perdailycheckpoint,spendtimepoint,perlikepoint,pervideopoint;
    public Button btnRedeem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_point, container, false);
        // Kept so the async server callbacks, which run after this method returns, can still reach
        // preferences and show toasts.
        context = getContext();

        view.findViewById(R.id.Goback).setOnClickListener(this);

        earningpoint = view.findViewById(R.id.earningpoint);
        totalearningcount = view.findViewById(R.id.totalearningcount);
        spentcount = view.findViewById(R.id.spentcount);
        likepoint = view.findViewById(R.id.likepoint);
        likeTitle = view.findViewById(R.id.likeTitle);
        videopoint = view.findViewById(R.id.videopoint);
        videoTitle = view.findViewById(R.id.videoTitle);
        adspoint = view.findViewById(R.id.adspoint);
        AdsTitle = view.findViewById(R.id.AdsTitle);
        reveicepoint = view.findViewById(R.id.reveicepoint);
        ReceiveTitle = view.findViewById(R.id.ReceiveTitle);
        perdailycheckpoint = view.findViewById(R.id.perdailycheckpoint);
        spendtimepoint = view.findViewById(R.id.spendtimepoint);
        perlikepoint = view.findViewById(R.id.perlikepoint);
        pervideopoint = view.findViewById(R.id.pervideopoint);
        per_daily_checkin_layout = view.findViewById(R.id.per_daily_checkin_layout);
        spend_time_layout = view.findViewById(R.id.spend_time_layout);
        ads_layout = view.findViewById(R.id.ads_layout);
        per_like_layout = view.findViewById(R.id.per_like_layout);
        per_video_layout = view.findViewById(R.id.per_video_layout);
        btnRedeem = view.findViewById(R.id.btnRedeem);
        pointTitle = view.findViewById(R.id.pointTitle);

        // hide the daily check-in when it was already done today
        SharedPreferences pref = context.getSharedPreferences("pref_name", Context.MODE_PRIVATE);
        String date = pref.getString("date", "");
        // This pattern must match the one in Call_Api_For_Daily_Check_In, because the stored and
        // current dates are compared as plain strings.
        String currentDateTimeString = DateFormat.format("MM/dd/yyyy", new Date()).toString();
        // An empty value means no check-in has ever been stored, so the row stays visible.
        if(!"".equals(date)){
            if(date.equals(currentDateTimeString)){
                per_daily_checkin_layout.setVisibility(View.GONE);
            }
        }

        // Loading starts here so that an ad may be ready by the time the user taps the ads row.
        loadRewardedVideoAd();

        per_daily_checkin_layout.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
        ads_layout.setOnClickListener(this);

        // The request is asynchronous, so the rings show zero until Parse_data runs.
        Call_Api_For_get_Wallet();


        return view;

    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Depends on onCreateView having created the ad instance through loadRewardedVideoAd.
        mRewardedVideoAd.destroy(context);
        super.onDestroy();
    }

    private void animateTotalEarning() {
        // The count is mapped to a percentage of 10000, so 2500 points animates from 0 to 25. Each
        // frame casts to int, which truncates, so 37.9 shows as 37.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (totleEarning /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                totalearningcount.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void animateSpent() {
        // Uses the same count-to-percentage mapping as animateTotalEarning, so 500 spent points
        // ends at 5.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (spent /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                spentcount.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void animateLikes() {
        // Likes use the same mapping, so 150 likes gives a target of 1.5, and the bar only ever
        // reaches progress 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (likes /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                likepoint.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void animateVideo() {
        // Video points use the same mapping and the same 4000 ms duration as the other rings.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (video /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                videopoint.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void animateAds() {
        // Ad points use the same mapping, so a count of 0 gives an animator from 0 to 0 and the
        // ring stays empty.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (ads /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                adspoint.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void animateReceive() {
        // Received points use the same mapping, so 10000 points gives a target of 100.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (receive /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                reveicepoint.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void animateEarning() {
        // Total points use the same mapping. The label comes from the formatter set in Parse_data,
        // not from this progress value.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (earning /10000f) *100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                earningpoint.setProgress((int) value);
            }
        });
        animator.setDuration(4000);
        animator.start();

    }

    private void loadRewardedVideoAd() {
        // Initializes the Mobile Ads SDK with the app id string resource each time the view is
        // built, before the rewarded instance is requested.
        MobileAds.initialize(context,getResources().getString(R.string.ad_app_id));

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // This fragment is the listener, so the completion and close callbacks below drive the
        // reporting and reloading.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd(getString(R.string.rewardvideo_ad),
                new AdRequest.Builder().build());
    }

    private void Call_Api_For_get_Wallet(){

        JSONObject parameters = new JSONObject();
        try {
            // The stored u_id is sent as fb_id; if it is missing, an empty string is sent.
            parameters.put("fb_id",Variables.sharedPreferences.getString("u_id",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context,"http://api.example/API/index.php?p=wallet",parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                // The raw response body goes to Parse_data, which fills the counts and starts the
                // animations.
                Parse_data(resp);
            }
        });
    }


    private void Parse_data(String responce){
        try {
            JSONObject object = new JSONObject(responce);
            // optString turns a numeric code into text, so both "200" and 200 count as success.
            if(object.optString("code").equals("200")){

                // The seven counts are read as strings and parsed to int, then kept in fields for
                // the formatters below.
                earning = Integer.parseInt(object.optString("total_points"));
                totleEarning = Integer.parseInt(object.optString("total_earning"));
                ads = Integer.parseInt(object.optString("ads"));
                likes = Integer.parseInt(object.optString("likes"));
                video = Integer.parseInt(object.optString("video"));
                receive = Integer.parseInt(object.optString("receive"));
                spent = Integer.parseInt(object.optString("spend"));

                // The formatter ignores progress and max and returns the stored count, so the
                // label shows the full value while the ring is still filling.
                totalearningcount.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(totleEarning);
                    }
                });

                adspoint.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(ads);
                    }
                });

                likepoint.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(likes);
                    }
                });

                videopoint.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(video);
                    }
                });

                reveicepoint.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(receive);
                    }
                });

                spentcount.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(spent);
                    }
                });

                earningpoint.setProgressFormatter(new CircleProgressBar.ProgressFormatter() {
                    @Override
                    public CharSequence format(int progress, int max) {
                        return String.valueOf(earning);
                    }
                });

                // The per-action rates are shown exactly as the server sends them, with a " pts"
                // suffix.
                perdailycheckpoint.setText(object.optString("checkin")+" pts");
                perlikepoint.setText(object.optString("per_like_point")+" pts");
                pervideopoint.setText(object.optString("per_video_point")+" pts");
                spendtimepoint.setText(object.optString("per_time_spend")+" pts");

                // The comparison is strict: with goal_point 1000 and earning 1000 the button stays
                // hidden. If goal_point is missing, getInt throws, the catch below runs and no
                // ring is animated.
                if(object.getInt("goal_point") < earning){
                    pointTitle.setVisibility(View.GONE);
                    btnRedeem.setVisibility(View.VISIBLE);
                }

                // All seven animators start together and each runs for 4000 ms, so the rings fill
                // side by side.
                animateTotalEarning();
                animateSpent();
                animateLikes();
                animateVideo();
                animateAds();
                animateReceive();
                animateEarning();

            }else{
                // On any code other than 200, the server's msg is shown and the counts stay at
                // their previous values.
                Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view whose listener was set in onCreateView. Any other view id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.Goback:
                getActivity().onBackPressed();
                break;
            case R.id.per_daily_checkin_layout:
                Call_Api_For_Daily_Check_In();
                break;
            case R.id.btnRedeem:
                Call_Api_For_Redeem();
                break;
            case R.id.ads_layout:
                show_Reward_ad();
                break;
        }
    }

    private void show_Reward_ad(){
        // If the ad has not finished loading, the tap is ignored with no feedback.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    private void Call_Api_For_Daily_Check_In(){
        // The date is captured when the user taps, before the request, and the callback stores
        // this value rather than the time the response arrives.
        String currentDateTimeString = DateFormat.format("MM/dd/yyyy", new Date()).toString();



        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id",Variables.sharedPreferences.getString("u_id",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context,"http://api.example/API/index.php?p=checkin",parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);
                    // Only a 200 response marks today as done. Other codes leave the row visible
                    // so the user can try again.
                    if(object.optString("code").equals("200")){
                        SharedPreferences pref = context.getSharedPreferences("pref_name", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("date", currentDateTimeString);
                        // commit writes synchronously, so the next onCreateView sees today's date
                        // and hides the row.
                        editor.commit();
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        // The row is also hidden at once, without waiting for the next view
                        // creation.
                        per_daily_checkin_layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void Call_Api_For_Redeem(){

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id",Variables.sharedPreferences.getString("u_id",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context,"http://api.example/API/index.php?p=redeem",parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);
                    // A successful redeem only shows the server message; the wallet is not fetched
                    // again, so the rings keep their old values. Other codes show nothing.
                    if(object.optString("code").equals("200")){
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Left empty; the ad view is credited through onRewardedVideoCompleted instead of the reward
     * item.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A new ad is requested after every close, so a later tap on the ads row can find one
        // ready.
        mRewardedVideoAd.loadAd(getString(R.string.rewardvideo_ad),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Reporting happens when playback completes, not when the ad is closed or the reward
        // callback fires.
        Call_Api_For_View_Ads();
    }

    private void Call_Api_For_View_Ads(){

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id",Variables.sharedPreferences.getString("u_id",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same request shape as the other calls: only the user id is sent. Success shows the
        // server message; other codes show nothing.
        ApiRequest.Call_Api(context,"http://api.example/API/index.php?p=view_ads",parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);
                    if(object.optString("code").equals("200")){
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
