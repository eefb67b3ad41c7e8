/*
 * Returns the device language as an uppercase code and picks the locale source by API level: the
 * first configuration locale from API 24 on, otherwise the JVM default locale.
 */
package com.ralvalor.sdk.accountkit;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Locale;

public class LanguageHelper {

    public static String getDeviceCurrentLanguage(Context context) {
        Locale locale;
        // The version check keeps getLocales, which exists only from API 24, from running on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getLocalAPI24(context);
        } else {
            locale = getLocalAPI19();
        }

        // For a French locale, getLanguage gives "fr" and this returns "FR"; toUpperCase applies
        // the default locale's casing rules.
        return locale.getLanguage().toUpperCase();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Locale getLocalAPI19() {
        return Locale.getDefault();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Locale getLocalAPI24(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
