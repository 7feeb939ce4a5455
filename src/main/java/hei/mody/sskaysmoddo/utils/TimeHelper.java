package hei.mody.sskaysmoddo.utils;

/**
 * A helper class for working with timestamps.
 */
public class TimeHelper {

    public static String getTimestamp() {
        // Milliseconds since the epoch as decimal digits, for example "1700000000000".
        return String.valueOf(System.currentTimeMillis());
    }
}
