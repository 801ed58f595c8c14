/*
 * Stand-in for the platform's schedule lookup: tasks the platform has started are registered here.
 */
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {

    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    public static void register(TaskInfo task) {
        TASKS.put(task.getId(), task);
    }

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }
}
