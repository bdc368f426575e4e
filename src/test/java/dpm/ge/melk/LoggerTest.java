/*
 * Checks the Logger through Robolectric's captured log. dd prints pretty JSON with a two-space
 * indent between two banner lines of equal length, and the first banner carries the tag. log
 * splits a 9000-character message into entries of 4000, 4000 and 1000 characters.
 */
package dpm.ge.melk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void ddPrettyPrintsJsonBetweenBannersAndLongMessagesAreLoggedInChunks() {
        // The capture is cleared first so that the indexes below count only this call's lines.
        ShadowLog.clear();
        Logger.dd("feed", "{\"p\":\"2.7\"}");
        List<String> lines = messages();
        assertEquals("{\n  \"p\": \"2.7\"\n}", lines.get(2));
        assertTrue(lines.get(1).contains(" feed "));
        assertEquals(lines.get(1).length(), lines.get(3).length());

        ShadowLog.clear();
        // Builds 9000 'x' characters by replacing the NUL characters of a new char array.
        Logger.log("T", new String(new char[9000]).replace('\0', 'x'));
        List<Integer> sizes = new ArrayList<>();
        for (String line : messages()) {
            sizes.add(line.length());
        }
        assertEquals(List.of(4000, 4000, 1000), sizes);
    }

    private static List<String> messages() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.msg);
        }
        return lines;
    }
}
