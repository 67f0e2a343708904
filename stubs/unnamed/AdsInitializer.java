// Stand-in for the ad service's start-up call, which is not rebuilt here: it only keeps the app id.
package unnamed;

import android.content.Context;

public class AdsInitializer {
    /** The app id given to initialize, or null before it is called. */
    public static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
    }
}
