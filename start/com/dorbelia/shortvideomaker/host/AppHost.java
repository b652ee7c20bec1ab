package com.dorbelia.shortvideomaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host under Robolectric: it does what Android's launcher and activity manager do. It
 * installs the manifest's content provider, starts the launcher activity, lets the main looper run,
 * brings up each activity of the app that is started (honouring CLEAR_TOP and SINGLE_TOP) and takes
 * down each one that finishes. Intents for other apps (choosers, settings, the store) are left
 * alone.
 */
public class AppHost {

    /**
     * The task's activities, bottom first.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();

    public Activity launch() {
        likeAndroid();
        Robolectric.setupContentProvider(PicassoProvider.class);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
        return front();
    }

    /**
     * Retrofit hands its callbacks to the main thread only on a VM named Dalvik, as Android's is:
     * its platform is chosen under that name, once, while OkHttp keeps the JVM's own.
     */
    public static void likeAndroid() {
        okhttp3.internal.platform.Platform.get();
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vmName);
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the main looper run for the given time, a step at a time, handling what the app
     * started or finished on the way.
     */
    public void run(Duration duration) {
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /**
     * Starts what the app started and takes down what finished, until nothing is left to do.
     */
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null
                        && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(intent);
                    changed = true;
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    destroy(controller);
                    changed = true;
                }
            }
            if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        int index = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass().getName().equals(name)) {
                index = i;
            }
        }
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && index >= 0) {
            while (stack.size() > index + 1) {
                destroy(stack.get(stack.size() - 1));
            }
            if (!singleTop) {
                destroy(stack.get(index));
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (singleTop && top != null && top.get().getClass().getName().equals(name)) {
            if (stopped.remove(top)) {
                top.restart();
            }
            top.newIntent(intent).resume();
            return;
        }
        if (top != null && !stopped.contains(top)) {
            top.pause().stop();
            stopped.add(top);
        }
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /**
     * The texts a screen shows, in layout order.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
