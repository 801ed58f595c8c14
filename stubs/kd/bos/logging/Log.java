/*
 * Stand-in for the platform's logger: writes to standard error, filling "{}" with the arguments.
 */
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    public void error(String message) {
        write("ERROR", message);
    }

    /**
     * Only the throwable's text is written, with no stack trace, as a real logger would give.
     */
    public void error(Throwable error) {
        write("ERROR", String.valueOf(error));
    }

    private void write(String level, String message, Object... args) {
        String text = message;
        for (Object arg : args) {
            text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println(level + " " + name + " - " + text);
    }
}
