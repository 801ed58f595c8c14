/*
 * Stand-in for the platform's database: one in-memory store of entities by name, shared by every
 * service helper of the stand-in. It also keeps a journal of what was asked of the platform's other
 * services (operations, schedules, permissions, messages, remote calls) so a run can show it.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final AtomicLong IDS = new AtomicLong(100000L);
    private static Map<String, Map<Object, DynamicObject>> tables = new LinkedHashMap<>();
    private static final List<String> JOURNAL = new ArrayList<>();
    private static final Set<String> REFUSED = new HashSet<>();

    private DataStore() {
    }

    public static synchronized void clear() {
        tables = new LinkedHashMap<>();
        JOURNAL.clear();
        REFUSED.clear();
    }

    /**
     * Makes every later save of the entity fail, as a database does when it refuses a write.
     */
    public static synchronized void refuseSaves(String entityName) {
        REFUSED.add(entityName);
    }

    public static synchronized void record(String entry) {
        JOURNAL.add(entry);
    }

    public static synchronized List<String> journal() {
        return new ArrayList<>(JOURNAL);
    }

    /**
     * Saves copies of the objects, giving a new id to each object and entry row that has none.
     */
    public static synchronized Object[] save(String entityName, DynamicObject[] objects) {
        if (REFUSED.contains(entityName)) {
            throw new IllegalStateException("save of " + entityName + " refused");
        }
        Map<Object, DynamicObject> table = tables.computeIfAbsent(entityName, key -> new LinkedHashMap<>());
        Object[] ids = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            giveIds(objects[i]);
            ids[i] = objects[i].getPkValue();
            table.put(ids[i], objects[i].copy());
        }
        return ids;
    }

    private static void giveIds(DynamicObject object) {
        Object id = object.getPkValue();
        if (id == null || Long.valueOf(0L).equals(id)) {
            object.set("id", IDS.incrementAndGet());
        }
        object.getValues().values().stream().filter(DynamicObjectCollection.class::isInstance)
                .forEach(rows -> ((DynamicObjectCollection) rows).forEach(DataStore::giveIds));
    }

    public static synchronized DynamicObject[] query(String entityName, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = tables.getOrDefault(entityName, Map.of()).values().stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row)))
                .map(DynamicObject::copy)
                .collect(Collectors.toList());
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> order = Comparator.comparing(row -> QFilter.comparable(row.get(parts[0])),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? order.reversed() : order);
        }
        return rows.toArray(new DynamicObject[0]);
    }

    public static synchronized int delete(String entityName, QFilter[] filters) {
        DynamicObject[] rows = query(entityName, filters, null);
        Arrays.stream(rows).forEach(row -> tables.get(entityName).remove(row.getPkValue()));
        return rows.length;
    }

    /**
     * A copy of every table, which restore puts back; the stand-in's transaction uses the two to
     * roll back.
     */
    public static synchronized Map<String, Map<Object, DynamicObject>> snapshot() {
        Map<String, Map<Object, DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((name, table) -> {
            Map<Object, DynamicObject> rows = new LinkedHashMap<>();
            table.forEach((id, row) -> rows.put(id, row.copy()));
            copy.put(name, rows);
        });
        return copy;
    }

    public static synchronized void restore(Map<String, Map<Object, DynamicObject>> snapshot) {
        tables = snapshot;
    }
}
