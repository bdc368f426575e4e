/*
 * Wraps android.util.Log behind a process-wide switch that starts enabled, and writes each entry
 * at info level. The d overloads prefix the message with the calling class and method, read from
 * the stack trace. dd frames an object between dashed rules and reindents it when its text parses
 * as JSON. Every path ends in log, which cuts long text into chunks.
 */
package dpm.ge.melk;

import android.os.Build;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {

    /**
     * Checked by isEnable in d and dd only. log does not check it, so direct calls to log still
     * print when the switch is off.
     */
    private static boolean DEBUG = true;

    public static void d(String msg) {
        if (isEnable()) {
            // Example: msg "ok" sent from method load of class a.b.Home is logged under tag Home
            // as "load(): ok".
            log(getCurrentClassName(), getCurrentMethodName() + "(): " + msg);
        }
    }

    public static void d(Map<String, String> map) {
        if (isEnable()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                log(getCurrentClassName(), getCurrentMethodName() + "(): " + entry.getKey() + "  :  " + entry.getValue());
            }
        }
    }

    public static void dd(String msg,Object obj) {
        try {
            if (isEnable()) {
                // Parses the object's text, so a String holding JSON and a JSONObject are both
                // reindented by two spaces; any other text is framed unchanged.
                Object json = getJsonObjFromStr(obj);
                if (json != null) {
                    try {
                        if (json instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) json;
                            format(msg, jsonObject.toString(2));
                        } else if (json instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) json;
                            format(msg, jsonArray.toString(2));
                        } else if (json instanceof Map) {
                            String mapString = "";
                            for (Map.Entry<String, String> entry : ((Map<String, String>) obj).entrySet()) {
                                mapString = "KEY=" + entry.getKey() + "\tVALUE=" + entry.getValue() + "\n";
                            }
                            format(msg, mapString);
                        } else {
                            format(msg, obj);
                        }
                    } catch (JSONException e) {
                        format(msg, obj);
                    }
                }else{
                    format(msg, obj);
                }
            }
        } catch (Exception e) {
            // The fallback is d(String, String), so msg becomes the tag and the object's text
            // becomes the message, with no class or method prefix.
            d(msg,obj.toString());
        }
    }


    public static void d(String tag, String msg) {
        if (isEnable()) {
            log(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        try {
            // Logcat truncates long entries, so print in chunks
            if (msg.length() > 4000) {
                // Example: a 9000-character message is logged as 4000, then 4000, then 1000
                // characters through the recursive call.
                Log.i(tag, msg.substring(0, 4000));
                log(tag, msg.substring(4000));
            } else {
                Log.i(tag, msg);
            }
        } catch (Exception e) {

        }
    }

    private static String getSplitter(int length) {
        StringBuilder returnStr = new StringBuilder();
        for (int i = 0; i < length; i++)
            returnStr.append("-");
        return returnStr.toString();
    }

    private static void format(String msg, Object obj) {
        int repeate = 50;
        msg = " " + msg + " ";
        log(" ", " ");
        log(" ", getSplitter(repeate) + msg + getSplitter(repeate));
        log(" ", obj + "");
        // Matches the width of the title line: 50 dashes, the padded msg, then 50 more dashes.
        log(" ", getSplitter(100 + msg.length()));
        log(" ", " ");
    }

    private static String getCurrentMethodName() {
        // Index 4 depends on a fixed call depth from this helper up to the caller of d; calling it
        // through an extra method layer names the wrong frame.
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    private static String getCurrentClassName() {
        String[] nameArr = Thread.currentThread().getStackTrace()[4].getClassName().split("[\\.]");
        // Keeps the text after the last dot, so a.b.Home gives Home and an inner class gives
        // Home$1.
        return nameArr[nameArr.length - 1];
    }

    /**
     * Returns a JSONObject, a JSONArray or null. Array text is parsed with the JSONArray(String)
     * constructor, and only from API 19 (KITKAT). Below that, non-object input returns null.
     */
    static private Object getJsonObjFromStr(Object jsonString) {
        Object json = null;
        try {
            json = new JSONObject(jsonString.toString());
        } catch (JSONException ex) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    json = new JSONArray(jsonString.toString());
            } catch (JSONException ex1) {
                return null;
            }
        }
        return json;
    }

    public static boolean isEnable() {
        return DEBUG;
    }

    public static void setEnable(boolean value) {
        DEBUG = value;
    }
}
