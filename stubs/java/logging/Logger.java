package logging;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Stand-in for the app's outside logging facade: static calls format the line and hand it with a
 * level to the current logger; before setLogger they go straight to android.util.Log.
 */
public abstract class Logger {
    private static final String TAG = "Logger";
    private static volatile Logger current;

    public static void setLogger(Logger logger) {
        current = logger;
    }

    public static void log(String message) {
        dispatch(Log.DEBUG, message);
    }

    public static void log(String format, Object... args) {
        dispatch(Log.DEBUG, format(format, args));
    }

    public static void info(String message) {
        dispatch(Log.INFO, message);
    }

    public static void debug(String message) {
        dispatch(Log.DEBUG, message);
    }

    /**
     * Formats with String.format when there are arguments; a bad pattern keeps the raw text.
     */
    public static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder line = new StringBuilder(format);
            for (Object arg : args) {
                line.append(' ').append(arg);
            }
            return line.toString();
        }
    }

    private static void dispatch(int level, String message) {
        Logger logger = current;
        String line = String.valueOf(message);
        if (logger == null) {
            Log.println(level, TAG, line);
        } else {
            logger.write(level, line);
        }
    }

    /**
     * Writes one line at an android.util.Log level (Log.DEBUG, Log.INFO, ...).
     */
    protected abstract void write(int level, String message);
}
