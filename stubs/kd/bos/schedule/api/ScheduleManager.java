/*
 * Stand-in for the platform's schedule manager: disabling a job or a schedule is recorded in the
 * stand-in's journal.
 */
package kd.bos.schedule.api;

import kd.bos.servicehelper.DataStore;

public class ScheduleManager {

    public void disableJob(String jobId) {
        DataStore.record("disable job " + jobId);
    }

    public void disableSchedule(String scheduleId) {
        DataStore.record("disable schedule " + scheduleId);
    }
}
