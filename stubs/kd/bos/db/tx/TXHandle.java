/*
 * Stand-in for the platform's transaction handle: keeps a copy of the in-memory store when it
 * opens and puts it back on close when the transaction was marked for rollback.
 */
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class TXHandle implements AutoCloseable {

    private final Map<String, Map<Object, DynamicObject>> snapshot = DataStore.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            DataStore.restore(snapshot);
            DataStore.record("rollback");
        }
    }
}
