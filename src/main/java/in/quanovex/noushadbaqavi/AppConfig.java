/*
 * Static settings and one mutable counter that every screen shares for the life of the process.
 */
package in.quanovex.noushadbaqavi;

/**
 * App-wide settings. SERVER_URL is read from the "server.url" system property, so a run can point
 * the app at a server on this machine.
 */
public class AppConfig {
    /**
     * Read once at class load, so the property must be set before anything first touches
     * AppConfig, as AppTest does.
     */
    public static final String SERVER_URL = System.getProperty("server.url", "http://localhost:8080/");
    public static final String CATEGORY_ID = "1";
    /** Name the server files the push token under. */
    public static final String APP_NAME = "noushadbaqavi";
    /**
     * The share menu appends the package name to this prefix.
     */
    public static final String GOOGLE_MARKET_PLACE = "https://play.google.com/store/apps/details?id=";
    public static final String YOUTUBE_IMAGE = "https://img.youtube.com/vi/";
    /** Counts player opens (and interstitial showings) across screens; see PlayActivity. */
    public static int INTERSTITIAL_POSITION = 0;

    /** Sent with each request so that no cache answers it. */
    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
