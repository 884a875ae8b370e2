package gov.nih.aidsinfo.guidelines;

import static org.junit.Assert.assertTrue;

import gov.nih.aidsinfo.guidelines.activities.HomeActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import phone.Phone;

/**
 * The user's first steps, shared by the screen tests: start the app, accept the policy, reach Home;
 * and the server data that tests edit.
 */
public class AppUser {

    /** A phone running the app against the replacement server's shipped data, on the Home screen. */
    public static Phone atHome() throws Exception {
        Phone phone = new Phone(Paths.get("stubs/server/data"));
        phone.launch().findViewById(R.id.accept_btn).performClick();
        phone.waitFor(HomeActivity.class);
        return phone;
    }

    /** A copy of the replacement server's shipped data in the folder, for a test that edits it. */
    public static Path serverDataIn(Path folder) throws IOException {
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (!file.equals(source))
                    Files.copy(file, folder.resolve(source.relativize(file).toString()));
        }
        return folder;
    }

    /** Replaces text of a data file, which the server reads again on the next request. */
    public static void edit(Path data, String file, String from, String to) throws IOException {
        Path path = data.resolve(file);
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}
