/*
 * Stand-in for the platform's per-entity data helper: reads and writes one entity of the
 * stand-in's in-memory store. Selected properties are not narrowed; every row comes back whole, as
 * a copy.
 */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

import java.util.Arrays;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return DataStore.query(entityName, filters, null);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return DataStore.query(entityName, filters, orderBy);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = query(selectProperties, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String selectProperties, Object id) {
        return queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", id)});
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters) {
        return queryOriginalCollection(selectProperties, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entityName);
        rows.addAll(Arrays.asList(query(selectProperties, filters, orderBy)));
        return rows;
    }

    public Object saveOne(DynamicObject object) {
        return DataStore.save(entityName, new DynamicObject[]{object})[0];
    }

    public Object[] save(DynamicObject[] objects) {
        return DataStore.save(entityName, objects);
    }

    public Object updateOne(DynamicObject object) {
        return DataStore.save(entityName, new DynamicObject[]{object})[0];
    }

    public Object[] update(DynamicObject[] objects) {
        return DataStore.save(entityName, objects);
    }

    public void deleteByFilter(QFilter[] filters) {
        DataStore.delete(entityName, filters);
    }

    public void deleteOne(Object id) {
        DataStore.delete(entityName, new QFilter[]{new QFilter("id", "=", id)});
    }

    public void delete(Object[] ids) {
        DataStore.delete(entityName, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
