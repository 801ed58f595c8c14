/*
 * Stand-in for the platform's multi-language resources: there is one language, so the given text is
 * the text, with its {0}-style arguments filled in.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
