/*
 * Reads a field of a data entity without failing on a missing object or an empty value.
 */
package kd.tdc.caqm.bussiness.formservice;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 实体安全取值
 */
public class CaqmEntitySafeValue {

    /**
     * 布尔取值，对象或字段为空时为false
     */
    public static Boolean getBoolean(DynamicObject entity, String key) {
        if (entity == null || entity.get(key) == null) {
            return false;
        }
        return entity.getBoolean(key);
    }
}
