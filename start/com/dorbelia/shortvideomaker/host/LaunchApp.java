package com.dorbelia.shortvideomaker.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (run by start.sh, left out of the test run): launches the app as Android's launcher
 * does, lets it run for a while, then prints the screens of the task and the text of the one in
 * front.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        AppHost host = new AppHost();
        host.launch();
        host.run(Duration.ofSeconds(Long.getLong("run.seconds", 5)));
        StringBuilder screens = new StringBuilder();
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            Activity activity = host.stack.get(i).get();
            screens.append(i == host.stack.size() - 1 ? "In front: " : "\n  beneath: ")
                    .append(activity.getClass().getSimpleName());
        }
        System.out.println(screens);
        System.out.println("It shows: " + String.join(" | ", AppHost.texts(host.front())));
    }
}
