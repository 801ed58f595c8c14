/*
 * Builds, saves and reads rows of the in-memory DataStore by entity name so each test can arrange
 * its data in a few lines. row only builds an object, seed builds and saves it, save persists one
 * that was built by hand, and all and byId read back what the service under test wrote.
 */
package kd.tdc.caqm.bussiness;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Seeds and reads entities of the stand-in's in-memory store for the tests.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * keyValues alternates field name and value, so the array length must be even and every key a
     * String, or the loop fails on keyValues[i + 1] or on the cast.
     */
    public static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject object = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    /**
     * Same as row followed by save, for rows that need no nested entries before saving.
     */
    public static DynamicObject seed(String entity, Object... keyValues) {
        return save(row(entity, keyValues));
    }

    /**
     * Returns the same object it was given, so a caller can seed and keep the reference in one
     * step.
     */
    public static DynamicObject save(DynamicObject object) {
        new HRBaseServiceHelper(object.getEntityName()).saveOne(object);
        return object;
    }

    public static DynamicObject[] all(String entity) {
        return new HRBaseServiceHelper(entity).query("", null);
    }

    public static DynamicObject byId(String entity, Object id) {
        return new HRBaseServiceHelper(entity).queryOne("", id);
    }
}
