/*
 * Exercises JsonRequestWithCookies directly, without a queue: the encoding of its body, the
 * parsing of answers with and without a charset, the parse failure, and the cookie capture. The
 * cookie field is static, so a cookie parsed in one test stays set for any later request in the
 * same JVM.
 */
package dpm.ge.melk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestWithCookiesTest {

    @Test
    public void postsItsParamsFormEncodedAndReadsTheAnswerAsUtf8OrFailsWithAParseError() throws Exception {
        JsonRequestWithCookies request = request(Collections.singletonMap("books", "101,103,"));
        // The form body percent-encodes the commas, and every pair ends with "&", including the
        // last.
        assertEquals("books=101%2C103%2C&", new String(request.getBody(), UTF_8));
        // This Content-Type names no charset, so the Persian text can decode correctly only
        // through the UTF-8 default.
        Map<String, String> noCharset = Collections.singletonMap("Content-Type", "application/json");
        Response<JSONObject> answer = request.parseNetworkResponse(
                new NetworkResponse("{\"p_name\":\"دلار\"}".getBytes(UTF_8), noCharset));
        assertEquals("دلار", answer.result.getString("p_name"));
        Response<JSONObject> broken = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes(UTF_8), noCharset));
        assertTrue(broken.error instanceof ParseError);
    }

    @Test
    public void keepsTheCookieThatTheServiceSetsForLaterRequests() throws Exception {
        // With null params there is no body at all.
        assertNull(request(null).getBody());
        request(null).parseNetworkResponse(new NetworkResponse("{}".getBytes(UTF_8),
                Collections.singletonMap("Set-Cookie", "PHPSESSID=42; path=/")));
        // A third, new instance sends the cookie that a different instance parsed, which shows the
        // cookie is shared across instances and has lost its path attribute.
        assertEquals("PHPSESSID=42", request(null).getHeaders().get("Cookie"));
    }

    private static JsonRequestWithCookies request(Map<String, String> params) {
        return new JsonRequestWithCookies(Request.Method.POST, "http://127.0.0.1/service/", params,
                response -> { }, error -> { });
    }
}
