package utils;

import android.content.Context;

/**
 * The app's configuration. The web service's address is the setting "service_url".
 */
public class AppConfig {

    public String getBannerAdUnitId() {
        return "banner";
    }

    public static String getServiceUrl(Context context) {
        return PrefsUtils.getString(context, "service_url", "http://localhost:8790");
    }
}
