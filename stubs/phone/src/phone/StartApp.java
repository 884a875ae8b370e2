// The start: runs the app under Robolectric as the phone would (GuidelineApp, then the launcher
// activity, the sync service it asks for, the activities it opens) against the replacement API
// server, and prints and draws (target/screens/*.png) each screen it reaches. It plays the phone's
// part, not the user's. Run it with the command in README.md.
package phone;

import android.app.Activity;

import java.io.File;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // -Dscreen=<Robolectric qualifiers> starts it on that screen: xlarge-land, say, for a tablet.
        if (System.getProperty("screen") != null)
            RuntimeEnvironment.setQualifiers(System.getProperty("screen"));
        Phone phone = new Phone(Paths.get("stubs/server/data"));
        new File("target/screens").mkdirs();
        Set<Activity> shown = new LinkedHashSet<>();
        long end = System.currentTimeMillis() + 10000;
        phone.launch();
        while (System.currentTimeMillis() < end) {
            Activity screen = phone.waitFor(() -> true);
            if (shown.add(screen)) {
                String name = screen.getClass().getSimpleName();
                phone.idle();
                System.out.println("== " + name + "\n" + phone.screenText());
                phone.screenshot("target/screens/" + shown.size() + "-" + name + ".png");
            }
            Thread.sleep(100);
        }
        phone.shutDown();
    }
}
