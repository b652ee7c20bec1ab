package com.dorbelia.shortvideomaker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Prepares the app-wall view that ExitActivity shows. The promoted apps come from an app-wall ad
 * service that is not rebuilt here, so the view holds none.
 */
public class Appwall_Utils {

    public static View exit;

    public static void ExitAppWall(Activity activity) {
        // Built on the application context so that it outlives the screen that prepares it.
        exit = new LinearLayout(activity.getApplicationContext());
    }
}
