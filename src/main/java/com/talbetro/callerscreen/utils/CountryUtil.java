/*
 * Works out a country code by trying the SIM country first, then the default locale's country,
 * then the network country, and returns null if none yields a value or anything throws. isUSA
 * builds on that result.
 */
package com.talbetro.callerscreen.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.talbetro.callerscreen.FlashApplication;

import java.util.Locale;

public class CountryUtil {
    // Country from the SIM, else from the locale, else from the network; null if none is known
    public static String getCountryISO() {

        String countryISO = null;
        String country = null;

        try {
            countryISO = getSimCountryISO(FlashApplication.getInstance());

            if (LogE.isLog) {
                LogE.e("country", "countryISO=" + countryISO);
            }

            // getSimCountryISO returns "" on failure, so a failed SIM read falls through to the
            // locale step here.
            if (countryISO == null || "".equals(countryISO)) {

                Locale locale = Locale.getDefault();
                if (LogE.isLog) {
                    LogE.e("country", "locale1=" + locale.toString()
                    );
                }
                country = locale.getCountry();
                if (LogE.isLog) {
                    LogE.e("country", "country=" + country);
                }

                if (country == null || "".equals(country)) {
                    // The network country is consulted only when the locale has no country; an
                    // empty network result is turned into null.
                    countryISO = getNetworkCountry(FlashApplication.getInstance());
                    if (countryISO == null || "".equals(countryISO)) {
                        countryISO = null;
                    }
                } else {
                    // The locale country is used as given, while the SIM and network values are
                    // upper-cased.
                    countryISO = country;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            countryISO = null;
        }
        return countryISO;
    }

    public static boolean isUSA() {
        boolean retValue = false;
        String country = CountryUtil.getCountryISO();
        // Accepts both "US" and "us"; for example, a SIM value "us" is upper-cased to "US" and
        // returns true, while a null result returns false.
        if (country != null && ("US".equals(country) || "us".equals(country))) {
            retValue = true;
        }
        return retValue;
    }

    private static String getSimCountryISO(Context context) {
        try {
            TelephonyManager tmTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            if (tmTelephonyManager != null) {
                // toUpperCase uses the default locale, so a SIM value "us" becomes "US".
                return tmTelephonyManager.getSimCountryIso().toUpperCase();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    private static String getNetworkCountry(Context context) {
        // Unlike getSimCountryISO, this method catches nothing, so its exceptions reach
        // getCountryISO's catch, which returns null.
        TelephonyManager tmTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        if (tmTelephonyManager != null) {
            return tmTelephonyManager.getNetworkCountryIso().toUpperCase();
        }

        return "";
    }
}
