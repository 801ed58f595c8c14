/*
 * Checks UpGradeStandardRankLevelTask. For a qualification standard with an empty rankrange, it
 * joins the names of the ranks in its requirement entries with commas and lists all their ids in
 * rankmulbasedata. For each plan standard entry with no standlevel, it collects the standard's
 * rank ids from the lowest level to the highest. It then disables its own job and schedule. A
 * standard that already has a rankrange, and a plan entry that already has levels, keep what they
 * have.
 */
package kd.tdc.caqm.bussiness.task;

import static kd.tdc.caqm.bussiness.TestData.byId;
import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.save;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public class UpGradeStandardRankLevelTaskTest {

    @Before
    public void setUp() {
        DataStore.clear();
        // The task finds its job and schedule through the TaskInfo registered under "t1", so this
        // registration has to exist before run.
        ScheduleServiceHelper.register(new TaskInfo("t1", "job1", "schedule1"));
    }

    private static void run() {
        UpGradeStandardRankLevelTask task = new UpGradeStandardRankLevelTask();
        // The task id must be set before execute, since the disabling step looks it up.
        task.setTaskId("t1");
        task.execute(RequestContext.get(), new HashMap<>());
    }

    /**
     * Requirement rows take the rank ids in the given order. That order is the sequence the plan
     * levels are collected along.
     */
    private static DynamicObject standard(long id, Long... ranks) {
        DynamicObject stand = row("caqm_qualistandard", "id", id, "rankrange", "");
        Arrays.stream(ranks).forEach(rank ->
                stand.getDynamicObjectCollection("qualirequireentity").addNew().set("qualirankinfoid", rank));
        return stand;
    }

    /**
     * Reads the id in each row of a multi-valued base-data collection, kept under fbasedataid_id.
     */
    private static List<Long> ids(DynamicObject object, String collection) {
        return object.getDynamicObjectCollection(collection).stream()
                .map(item -> item.getLong("fbasedataid_id")).collect(Collectors.toList());
    }

    @Test
    public void fillsRankRangesAndPlanLevelsThenDisablesItself() {
        seed("caqm_qualirankschemeentry", "id", 1L, "name", "Junior");
        seed("caqm_qualirankschemeentry", "id", 3L, "name", "Senior");
        // Standard 10 has ranks 1, 2 and 3. Rank 2 has no scheme entry, so it has no name.
        save(standard(10L, 1L, 2L, 3L));
        DynamicObject filled = standard(11L, 1L);
        filled.set("rankrange", "old");
        // Standard 11 already has a rankrange, "old", and a rank, so it counts as filled.
        filled.getDynamicObjectCollection("rankmulbasedata").addNew().set("fbasedataid_id", 1L);
        save(filled);
        DynamicObject plan = row("caqm_cerplan", "id", 20L);
        DynamicObject between = plan.getDynamicObjectCollection("standentryentity").addNew();
        between.set("stand", 10L);
        between.set("loweststandlevel", 1L);
        // From lowest 1 to highest 2 along ranks 1, 2, 3, this entry should get 1 and 2.
        between.set("higheststandlevel", 2L);
        DynamicObject reversed = plan.getDynamicObjectCollection("standentryentity").addNew();
        reversed.set("stand", 10L);
        reversed.set("loweststandlevel", 2L);
        // The lowest is 2 and the highest is 1, and 1 appears before 2 in the rank order. The walk
        // starts at 2 and runs to the end, giving 2 and 3.
        reversed.set("higheststandlevel", 1L);
        save(plan);

        run();

        DynamicObject stand = byId("caqm_qualistandard", 10L);
        // An unnamed rank adds neither a name nor a comma.
        assertEquals("Junior,Senior", stand.getString("rankrange"));
        // rankmulbasedata lists every rank id, including the unnamed rank 2.
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(stand, "rankmulbasedata"));
        assertEquals("old", byId("caqm_qualistandard", 11L).getString("rankrange"));
        List<DynamicObject> rows = byId("caqm_cerplan", 20L).getDynamicObjectCollection("standentryentity");
        assertEquals(Arrays.asList(1L, 2L), ids(rows.get(0), "standlevel"));
        // A highest level before the lowest one collects from the lowest to the end.
        assertEquals(Arrays.asList(2L, 3L), ids(rows.get(1), "standlevel"));
        // Disabling is seen only as journal entries naming the registered job1 and schedule1.
        assertTrue(DataStore.journal().containsAll(Arrays.asList("disable job job1", "disable schedule schedule1")));
    }

    @Test
    public void keepsPlanLevelsThatAreAlreadySet() {
        save(standard(10L, 1L, 2L));
        DynamicObject plan = row("caqm_cerplan", "id", 20L);
        DynamicObject entry = plan.getDynamicObjectCollection("standentryentity").addNew();
        entry.set("stand", 10L);
        entry.set("loweststandlevel", 1L);
        entry.set("higheststandlevel", 2L);
        // Level 9 is not one of the standard's ranks, so finding only 9 afterwards proves the
        // entry was not refilled.
        entry.getDynamicObjectCollection("standlevel").addNew().set("fbasedataid_id", 9L);
        save(plan);

        run();

        DynamicObject saved = byId("caqm_cerplan", 20L).getDynamicObjectCollection("standentryentity").get(0);
        assertEquals(Arrays.asList(9L), ids(saved, "standlevel"));
    }
}
