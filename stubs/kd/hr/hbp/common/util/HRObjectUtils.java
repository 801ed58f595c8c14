/*
 * Stand-in for the platform's object helper: null, a blank string or an empty array or collection
 * count as empty.
 */
package kd.hr.hbp.common.util;

import java.util.Collection;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return value == null;
    }
}
