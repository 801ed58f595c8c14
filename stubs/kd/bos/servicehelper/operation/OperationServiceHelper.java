/*
 * Stand-in for the platform's operation runner: an operation on bills is recorded in the
 * stand-in's journal.
 */
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class OperationServiceHelper {

    public static void executeOperate(String operation, String entityName, DynamicObject[] objects, OperateOption option) {
        DataStore.record("operate " + operation + " " + entityName + " "
                + Arrays.stream(objects).map(DynamicObject::getPkValue).collect(java.util.stream.Collectors.toList()) + " " + option);
    }
}
