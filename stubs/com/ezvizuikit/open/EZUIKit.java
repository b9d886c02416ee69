/*
 * Stand-in for the camera vendor's UI kit, a video service and its renderer that can't be had
 * here: it keeps the access token that EZUIPlayer checks before a play can start.
 */
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {
    static String accessToken;

    /** The stand-in needs no app key: nothing is fetched from the vendor. */
    public static void initWithAppKey(Application application, String appkey) {
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }
}
