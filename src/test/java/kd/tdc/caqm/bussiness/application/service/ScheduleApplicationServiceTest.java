/*
 * Checks that recounting plan applications counts only those whose standard belongs to the plan,
 * and that plans with no counted application fall back to the default number for the operation.
 * defaultApplyNum gives 0 for an operation that takes an application away, as "delete" does, and 1
 * for others such as "submit".
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.bussiness.TestData.byId;
import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.save;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class ScheduleApplicationServiceTest {

    private final ScheduleApplicationService service = new ScheduleApplicationService();

    @Before
    public void setUp() {
        DataStore.clear();
    }

    private static void plan(long id, Long... stands) {
        // Every plan starts with 7 applications, so an unchanged 7 shows that a plan was left
        // alone.
        DynamicObject plan = row("caqm_cerplan", "id", id, "applynumber", 7);
        Arrays.stream(stands).forEach(stand ->
                plan.getDynamicObjectCollection("standentryentity").addNew().set("stand", stand));
        save(plan);
    }

    @Test
    public void countsApplicationsOverThePlansStandardsAndFallsBackToTheDefault() {
        plan(1L, 10L, 11L);
        plan(2L, 12L);
        plan(3L);
        seed("caqm_cerapply", "cerplan", 1L, "cerstand", 10L);
        seed("caqm_cerapply", "cerplan", 1L, "cerstand", 11L);
        // Plan 1 does not list standard 12, so this application is not counted: plan 1 counts 2.
        seed("caqm_cerapply", "cerplan", 1L, "cerstand", 12L);
        seed("caqm_cerapply", "cerplan", 2L, "cerstand", 10L);

        // "delete" removes applications, so the default passed here is 0.
        Map<Long, Integer> counts = service.updatePlanApplyNum(Arrays.asList(1L, 2L, 3L),
                service.defaultApplyNum("delete"));

        // Only plans with at least one counted application appear in the returned map.
        assertEquals(Map.of(1L, 2), counts);
        assertEquals(2, byId("caqm_cerplan", 1L).getInt("applynumber"));
        // Plan 2's only application uses standard 10, which plan 2 does not list, so it gets the
        // default 0.
        assertEquals(0, byId("caqm_cerplan", 2L).getInt("applynumber"));
        // Plan 3 lists no standards and is expected to keep its 7.
        assertEquals(7, byId("caqm_cerplan", 3L).getInt("applynumber"));
        assertEquals(1, service.defaultApplyNum("submit"));
    }
}
