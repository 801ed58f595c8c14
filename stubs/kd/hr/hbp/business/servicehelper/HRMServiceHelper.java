/*
 * Stand-in for the platform's remote microservice call: each call is recorded in the stand-in's
 * journal and answered by the handler registered for that app, service and method, or null.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.servicehelper.DataStore;

public class HRMServiceHelper {

    private static final Map<String, Function<Object[], Object>> HANDLERS = new ConcurrentHashMap<>();

    public static void register(String appId, String serviceName, String methodName, Function<Object[], Object> handler) {
        HANDLERS.put(appId + "." + serviceName + "." + methodName, handler);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        DataStore.record("call " + appId + "." + serviceName + "." + methodName + Arrays.deepToString(args));
        Function<Object[], Object> handler = HANDLERS.get(appId + "." + serviceName + "." + methodName);
        return handler == null ? null : handler.apply(args);
    }
}
