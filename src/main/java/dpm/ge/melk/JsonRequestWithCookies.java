/*
 * A Volley request that sends its params as a form body and turns the answer into a JSONObject,
 * which deliverResponse hands to the listener. One static cookie is shared by every instance.
 * parseNetworkResponse captures it from a Set-Cookie header on Volley's worker thread, and
 * getHeaders attaches it to every later request of this class. The field is volatile so a cookie
 * written on one thread is seen by the others.
 */
package dpm.ge.melk;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts its params form-encoded (none: no body) and hands the answer on as a JSONObject. The
 * cookie that the service sets is kept and sent back on later requests; callers that override
 * getHeaders send their own headers instead.
 */
public class JsonRequestWithCookies extends Request<JSONObject> {

    /**
     * Holds only the name=value part before the first semicolon. For example, "PHPSESSID=42;
     * path=/" is kept as "PHPSESSID=42". It stays null until some answer sets a cookie.
     */
    private static volatile String cookie;
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JsonRequestWithCookies(int method, String url, Map<String, String> params,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String setCookie = response.headers.get("Set-Cookie");
            if (setCookie != null) {
                cookie = setCookie.split(";", 2)[0];
            }
            // The charset comes from the Content-Type header, and UTF-8 is used when that header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
