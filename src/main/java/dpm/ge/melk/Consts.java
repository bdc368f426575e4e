/*
 * Shared static strings for the site address, the web service base address and the login fields.
 */
package dpm.ge.melk;

public class Consts {
    public static String URL=                  "https://www.homes.example";
    public static String URL_WEBSERVICE=       "https://www.homes.example/service/";
    public static String username =            "";
    public static String password =            "";
}
