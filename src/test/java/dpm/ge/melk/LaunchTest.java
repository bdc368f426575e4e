/*
 * Launches the app from its manifest and opens the bookmarks screen through the main menu. It then
 * reads each activity's Java source and, for every findViewById(R.id.name) call found there,
 * checks that the launched activity's layout contains a view with that id. The test thus fails if
 * a layout drops a view that the code still looks up.
 */
package dpm.ge.melk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void bothScreensOpenFromTheManifestWithEveryViewTheyLookUp() throws Exception {
        Activity main = Device.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        ((MainActivity) main).bookmark.performClick();
        Activity bookmarks = Device.startNext(main);
        assertTrue(bookmarks instanceof BookmarkActivity);
        assertViews(main, "MainActivity");
        assertViews(bookmarks, "BookmarkActivity");
    }

    private static void assertViews(Activity activity, String source) throws Exception {
        // The path is relative, so the test must run from the module's root directory.
        String code = new String(Files.readAllBytes(Paths.get("src/main/java/dpm/ge/melk/" + source + ".java")), "UTF-8");
        Matcher m = Pattern.compile("findViewById\\(R\\.id\\.(\\w+)\\)").matcher(code);
        while (m.find()) {
            // Resolves the id name by reflection. A name that is missing from R.id throws
            // NoSuchFieldException and fails the test.
            int id = R.id.class.getField(m.group(1)).getInt(null);
            assertNotNull(m.group(1), activity.findViewById(id));
        }
    }
}
