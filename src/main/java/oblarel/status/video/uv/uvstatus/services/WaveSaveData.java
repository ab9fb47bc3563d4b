/*
 * Reads and writes a few app settings in one private SharedPreferences file. These are the string
 * values IsLatter, ServerDate and MyDate and the boolean values FistTimeOpen and IsAd. Every
 * accessor opens the file through getPreferences. Every setter and ClearData saves with commit,
 * which writes synchronously before returning.
 */
package oblarel.status.video.uv.uvstatus.services;

import android.content.Context;
import android.content.SharedPreferences;

import oblarel.status.video.uv.uvstatus.R;

public class WaveSaveData
{
    static SharedPreferences getPreferences(Context ctx)
    {
        // The file name is app_name without spaces, e.g. "My App" gives "MyApp". Changing that
        // string switches to a different, empty file.
        return ctx.getSharedPreferences(ctx.getString(R.string.app_name).replace(" ", ""), Context.MODE_PRIVATE);
    }

    public static String getIsLatter(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // Returns an empty string until setIsLatter has stored a value.
        return preferences.getString("IsLatter", "");
    }

    public static void setIsLatter(Context context, String IsLatter)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("IsLatter", IsLatter);
        // commit returns whether the write succeeded, and that result is ignored here.
        editor.commit();
    }

    public static String getServerDate(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // When nothing is saved, the default comes from GetServicesWave.GetTodayDate with pattern
        // dd/MM/yyyy. It is worked out again on every call, so an unset value can differ between
        // calls.
        return preferences.getString("ServerDate", GetServicesWave.GetTodayDate("dd/MM/yyyy", ""));
    }

    public static void setServerDate(Context context, String ServerDate)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ServerDate", ServerDate);
        editor.commit();
    }

    public static String getMyDate(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // Uses the same fallback as getServerDate, so the two read alike until one of them is
        // saved.
        return preferences.getString("MyDate", GetServicesWave.GetTodayDate("dd/MM/yyyy", ""));
    }

    public static void setMyDate(Context context, String MyDate)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MyDate", MyDate);
        editor.commit();
    }

    public static boolean getFistTimeOpen(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // Defaults to true, so the app counts as opened for the first time until setFistTimeOpen
        // stores false.
        return preferences.getBoolean("FistTimeOpen", true);
    }

    public static void setFistTimeOpen(Context context, boolean FistTimeOpen)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FistTimeOpen", FistTimeOpen);
        editor.commit();
    }

    public static boolean getIsAd(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        // Defaults to true until setIsAd stores false.
        return preferences.getBoolean("IsAd", true);
    }

    public static void setIsAd(Context context, boolean IsAd)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsAd", IsAd);
        editor.commit();
    }

    public static void ClearData(Context context)
    {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this file. Afterwards each getter returns its default again, e.g.
        // getFistTimeOpen gives true.
        editor.clear();
        editor.commit();
    }
}
