/*
 * Stand-in for the platform's permission service: a user holds a permission item on an entity once
 * it has been granted here.
 */
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

import kd.bos.servicehelper.DataStore;

public class PermissionServiceHelper {

    private static final Set<String> GRANTS = new HashSet<>();

    public static void grant(long userId, String appId, String entityName, String permItem) {
        GRANTS.add(userId + "/" + appId + "/" + entityName + "/" + permItem);
    }

    public static boolean checkPermission(long userId, String appId, String entityName, String permItem) {
        DataStore.record("check permission " + userId + " " + entityName + " " + permItem);
        return GRANTS.contains(userId + "/" + appId + "/" + entityName + "/" + permItem);
    }
}
