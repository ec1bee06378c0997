package logging;

import android.util.Log;

/**
 * Stand-in for the logging facade's default logger: writes each line to android.util.Log.
 */
public class DefaultLogger extends Logger {
    private final String tag;

    public DefaultLogger() {
        this("H5KY");
    }

    public DefaultLogger(String tag) {
        this.tag = tag;
    }

    @Override
    protected void write(int level, String message) {
        Log.println(level, tag, message);
    }
}
