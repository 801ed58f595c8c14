/*
 * Stand-in for the platform's dynamic object helper: the id of a possibly missing object.
 */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDyObjectPropUtil {

    public static Long getId(DynamicObject object) {
        return object == null ? null : object.getLong("id");
    }
}
