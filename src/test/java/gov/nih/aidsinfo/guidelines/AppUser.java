package gov.nih.aidsinfo.guidelines;

import gov.nih.aidsinfo.guidelines.activities.HomeActivity;

import java.nio.file.Paths;

import phone.Phone;

/** The user's first steps, shared by the screen tests: start the app, accept the policy, reach Home. */
public class AppUser {

    /** A phone running the app against the replacement server's shipped data, on the Home screen. */
    public static Phone atHome() throws Exception {
        Phone phone = new Phone(Paths.get("stubs/server/data"));
        phone.launch().findViewById(R.id.accept_btn).performClick();
        phone.waitFor(HomeActivity.class);
        return phone;
    }
}
