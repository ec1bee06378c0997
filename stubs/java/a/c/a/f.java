package a.c.a;

import logging.Logger;

/**
 * Stand-in for an obfuscated log helper from an outside SDK: formats the message with
 * String.format when arguments are given and logs it through logging.Logger.
 */
public class f {
    private f() {
    }

    public static void a(String format, Object... args) {
        Logger.debug(Logger.format(format, args));
    }
}
