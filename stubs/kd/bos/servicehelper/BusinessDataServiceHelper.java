/*
 * Stand-in for the platform's business data loader: loads whole objects of an entity from the
 * stand-in's in-memory store.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * selectProperties is ignored and whole rows come back, whereas the platform loads only the
     * listed properties.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.query(entityName, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return DataStore.query(entityName, filters, orderBy);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = DataStore.query(entityName, filters, null);
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return loadSingle(entityName, null, filters);
    }

    public static DynamicObject loadSingle(Object id, String entityName) {
        return loadSingle(entityName, null, new QFilter[]{new QFilter("id", "=", id)});
    }
}
