// Stand-in for the phone's system side under Robolectric, for the start command and the tests: it
// starts the replacement API server on loopback and points the app's setting at it, launches the
// app from its launcher activity, runs the services the app starts, brings up the activities it
// starts (and back to the one below when one finishes), draws their screens frame by frame, and
// idles the main looper while work runs.
// Intents meant for other apps (choosers, web pages, mail) are kept in `handedOn`.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gov.nih.aidsinfo.guidelines.GuidelineApp;
import gov.nih.aidsinfo.guidelines.Helpers.Constants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.GuidelineApiServer;

public class Phone {

    public final Application app = RuntimeEnvironment.getApplication();
    public final HttpServer server;
    public final List<Intent> handedOn = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Intent.FilterComparison> forResult = new ArrayList<>();
    private int startId;
    private Bitmap frame;

    public Phone(Path dataDir) throws IOException {
        server = GuidelineApiServer.start(0, dataDir);
        String address = "http://localhost:" + server.getAddress().getPort();
        Constants.API_URL = address + "/api/";
        Constants.ESPELL_URL = address + "/entrez/eutils/espell.fcgi";
        Constants.BITLY_URL = address + "/bitly";
        Constants.LINKEDIN_SHARE_URL = address + "/linkedin/shares";
    }

    /** Taps the app's icon: starts its launcher activity and lets it run. */
    public Activity launch() {
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return idle();
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** Runs what is due on the main looper, then the services and activities the app asked for. */
    public Activity idle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // A service that runs already gets the new start, as on Android.
                ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
                if (service == null)
                    services.put(intent.getComponent().getClassName(), service = Robolectric.buildService(serviceClass(intent), intent).create());
                service.withIntent(intent).startCommand(0, ++startId);
                changed = true;
            }
            // Starts for a result (request code 0 or more) get the result back when they finish.
            for (ShadowActivity.IntentForResult started; current() != null && (started = shadowOf(current()).getNextStartedActivityForResult()) != null; )
                if (started.requestCode >= 0)
                    forResult.add(new Intent.FilterComparison(started.intent));
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    handedOn.add(intent);
                    continue;
                }
                if (!activities.isEmpty())
                    activities.peek().pause().stop();
                activities.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
                View screen = current().getWindow().getDecorView();
                screen.getViewTreeObserver().addOnPreDrawListener(() -> drawFrame(screen));
                changed = true;
            }
            if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                Activity done = activities.pop().pause().stop().destroy().get();
                if (!activities.isEmpty()) {
                    activities.peek().restart();
                    if (forResult.remove(new Intent.FilterComparison(done.getIntent())))
                        shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    activities.peek().resume();
                }
                changed = true;
            }
        }
        return current();
    }

    /**
     * Draws the screen as the system does on each frame, when the window lays it out for drawing.
     * Views that move on as they are drawn (a drawer sliding open, a page sliding away) reach the
     * point the frame's time gives.
     */
    private boolean drawFrame(View screen) {
        if (screen.getWidth() == 0)
            return true;
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight())
            frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The frame's time, which view animations run by, as the system's draw sets it.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        screen.draw(new Canvas(frame));
        return true;
    }

    /** The user looks at the screen for a moment: a second passes, and what moves comes to rest. */
    public Activity waitAMoment() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return idle();
    }

    /** Lets the app run, on its own threads too, until the condition holds; fails after 30 s. */
    public Activity waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out on " + current());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return current();
    }

    /** Waits until the app shows an activity of the given class. */
    public <T extends Activity> T waitFor(Class<T> activityClass) {
        waitFor(() -> activityClass.isInstance(current()));
        return activityClass.cast(current());
    }

    /** The user allows what the current activity last asked for: the system grants it and answers. */
    public Activity grantPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        return idle();
    }

    /** The back key, as the system delivers it: to the focused view first, then to the activity. */
    public Activity back() {
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return idle();
    }

    /** The text of every shown TextView of the current screen, one per line. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        collectText(current().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectText(((ViewGroup) view).getChildAt(i), text);
    }

    /** Draws the current screen into a PNG file (needs Robolectric's native graphics). */
    public void screenshot(String file) throws IOException {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the app's screens (the top one is in front) and services, its network queue and the server. */
    public void shutDown() {
        if (!activities.isEmpty())
            activities.pop().pause().stop().destroy();
        while (!activities.isEmpty())
            activities.pop().destroy();
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        GuidelineApp.getRequestQueue().stop();
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        return (Class<? extends Activity>) load(intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        return (Class<? extends Service>) load(intent);
    }

    private static Class<?> load(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
