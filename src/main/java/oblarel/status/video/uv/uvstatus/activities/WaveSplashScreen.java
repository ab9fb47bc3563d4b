/*
 * Runs at app start. It flips a stored ad on/off flag, schedules a daily 18:30 broadcast to
 * MyReceiver, and asks an update endpoint about this package. The endpoint's reply may replace the
 * static ApiKey and ParamKey that WaveCategoryactivity later puts into its requests. If the
 * reported version code does not match, a non-cancelable dialog sends the user to the store and
 * closes the splash. Every other outcome, including errors and failures, waits 3000 ms and then
 * calls FirstLoad to open WaveMainActivity.
 */
package oblarel.status.video.uv.uvstatus.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONObject;

import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.model.WaveUpdateResponse;
import oblarel.status.video.uv.uvstatus.services.GetClient;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;
import oblarel.status.video.uv.uvstatus.services.MyReceiver;
import oblarel.status.video.uv.uvstatus.services.WaveSaveData;

public class WaveSplashScreen extends AppCompatActivity {
    Context context;
    Activity activity;

    /**
     * Public and mutable so that Call can overwrite them from the server reply before other
     * screens read them.
     */
    public static String ApiKey = "YOUR_API_KEY";
    public static String ParamKey = "YOUR_PARAM_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        context = WaveSplashScreen.this;
        activity = WaveSplashScreen.this;

        // Code for set ads control ( on & off )
        if (WaveSaveData.getIsAd(context)) {
            // Each launch stores the opposite of the previous value, so the ad flag alternates
            // from one launch to the next: true becomes false and false becomes true.
            WaveSaveData.setIsAd(context, false);
        } else {
            WaveSaveData.setIsAd(context, true);
        }

        SetNotification();

        Call();


    }

    @SuppressLint("WrongConstant")
    public void SetNotification() {


        // Example: launched at 09:00, the first broadcast is today at 18:30; launched at 20:00, it
        // is tomorrow at 18:30. After that it repeats every INTERVAL_DAY.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 00);
        // After 18:30 the first reminder is tomorrow's, so a late launch does not fire it at once.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }


        Intent intent1 = new Intent(context, MyReceiver.class);
        // The intent and request code 0 are the same on every launch, so the PendingIntent matches
        // the earlier one. setRepeating then replaces the existing alarm instead of adding a
        // second daily one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    public void FirstLoad() {
        // The user left the splash during its delay: the main screen is not opened over them.
        if (isFinishing()) {
            return;
        }
        // The splash is finished before WaveMainActivity is opened.
        finish();
        GetServicesWave.NewIntent(context, WaveMainActivity.class);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void Call() {

        // The package name is sent in the request body and is the only parameter the update
        // endpoint receives here.
        String package_name = "fullscreen.fullscreenvideo.fullscreenvideostatus.videosattus.lovevideostatus";

        RequestParams params = new RequestParams();
        params.add("package_name", package_name);

        String URL = "https://updates.example/app_update";


        new GetClient();
        AsyncHttpClient client = GetClient.MyClient();
        client.post(URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        if (response.length() != 0) {
                            final WaveUpdateResponse responseBean = new Gson().fromJson((response
                                    .toString()), WaveUpdateResponse.class);

                            // A false flag or missing data skips both the key update and the
                            // version check, and goes straight to the delayed FirstLoad.
                            if (responseBean != null && responseBean.getFlag()) {

                                if (responseBean.getData() != null) {

                                    // Blank key fields keep the current values. A null field
                                    // throws here and lands in the catch, which still continues to
                                    // the main screen.
                                    if (!responseBean.getData().getApi_key().equals("")) {
                                        ApiKey = responseBean.getData().getApi_key();
                                    }

                                    if (!responseBean.getData().getParam_key().equals("")) {
                                        ParamKey = responseBean.getData().getParam_key();
                                    }


                                    // The keys have already been updated by this point. The
                                    // version code is compared as an exact string, so any other
                                    // value, higher or lower, shows the update dialog.
                                    if (!responseBean.getData().getVersionCode().equals(String.valueOf(4))) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setTitle("Update App");
                                        builder.setMessage("Please Update App and Enjoy New Functionality");
                                        // Not cancelable, so back and outside taps cannot skip it;
                                        // OK is the only way out.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();

                                                String redirectUrl = responseBean.getData().getRedirectUrl();
                                                try {
                                                    // Tries the store app first. If no app handles that
                                                    // URI, ActivityNotFoundException falls back to the
                                                    // store's web page with the same id.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + redirectUrl)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + redirectUrl)));
                                                }

                                                // The splash finishes without calling FirstLoad, so
                                                // after an update prompt the main screen is never
                                                // opened.
                                                finish();

                                            }
                                        });
                                        builder.show();
                                    } else {
                                        // The 3000 ms delay keeps the splash visible for a fixed
                                        // time, and FirstLoad's isFinishing check stops the jump
                                        // if the user left meanwhile.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                FirstLoad();
                                            }
                                        }, 3000);
                                    }
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            FirstLoad();
                                        }
                                    }, 3000);
                                }
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FirstLoad();
                                    }
                                }, 3000);
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FirstLoad();
                                }
                            }, 3000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FirstLoad();
                            }
                        }, 3000);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FirstLoad();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed or unreachable update check never blocks startup; both failure forms
                // fall through to the same delayed FirstLoad.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FirstLoad();
                    }
                }, 3000);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FirstLoad();
                    }
                }, 3000);
            }
        });
    }


}
