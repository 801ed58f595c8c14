/*
 * Checks the overdue flag that CerOverdueCalculateTask writes on apply bills with cerstatus "20".
 * Each bill's sla is compared with the time since a modifytime. Both values come from the bill
 * itself or from the document of the bill's current activity stage (actvstatus), matched by
 * billno. With a modifytime ten hours back, sla 9 is overdue and sla 11 is not, so sla counts
 * hours. The first test covers the bill's own stage; the second covers stages that read other
 * documents.
 */
package kd.tdc.caqm.bussiness.task;

import static kd.tdc.caqm.bussiness.TestData.byId;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.DataStore;

public class CerOverdueCalculateTaskTest {

    /**
     * Taken once when the class loads, ten hours back. The gap stays well clear of the sla values
     * 9 and 11 while the tests run.
     */
    private static final Date TEN_HOURS_AGO = new Date(System.currentTimeMillis() - 10 * 3600_000L);

    @Before
    public void setUp() {
        DataStore.clear();
    }

    /**
     * Seeds an open bill with cerstatus "20" and billno "B" plus the id. Stage documents use that
     * billno to find the bill.
     */
    private static void apply(long id, String actvStatus, int sla) {
        seed("caqm_cerapply", "id", id, "billno", "B" + id, "cerstatus", "20", "actvstatus", actvStatus,
                "sla", sla, "modifytime", TEN_HOURS_AGO);
    }

    private static boolean overdue(long id) {
        return "1".equals(byId("caqm_cerapply", id).getString("isoverdue"));
    }

    @Test
    public void selfAssessmentIsJudgedOnTheBillsOwnSlaAndModifyTime() {
        apply(1L, "10", 9);
        apply(2L, "10", 11);
        apply(3L, "10", 0);
        // Bill 4 has sla 1, so it would be overdue if it were checked. Its "30" status is what
        // keeps it unflagged.
        seed("caqm_cerapply", "id", 4L, "billno", "B4", "cerstatus", "30", "actvstatus", "10", "sla", 1,
                "modifytime", TEN_HOURS_AGO);

        new CerOverdueCalculateTask().execute(RequestContext.get(), new HashMap<>());

        assertTrue(overdue(1L));
        assertFalse(overdue(2L));
        // No sla means no limit, and finished bills are not looked at.
        assertFalse(overdue(3L));
        assertFalse(overdue(4L));
    }

    @Test
    public void eachStageTakesItsSlaFromTheRightDocument() {
        // Confirmation: the apply bill's sla against the confirmation's modifytime.
        apply(1L, "20", 9);
        // Bill sla 9 against the confirmation's ten-hour-old modifytime makes bill 1 overdue. The
        // confirmation's own sla 100 would not.
        seed("caqm_qualconfirm", "billno", "B1", "sla", 100, "modifytime", TEN_HOURS_AGO);
        // Arrangement: its own sla.
        apply(2L, "30", 100);
        // Here the arrangement's sla 9 decides and the bill's sla 100 plays no part.
        seed("caqm_examinearrange", "billno", "B2", "sla", 9, "modifytime", TEN_HOURS_AGO);
        // Evaluation: the arrangement's sla against the examine bill's modifytime.
        apply(3L, "40", 100);
        seed("caqm_examine", "billno", "B3", "modifytime", TEN_HOURS_AGO);
        // This arrangement was modified just now, so only the examine bill's ten-hour-old time can
        // make bill 3 overdue against sla 9.
        seed("caqm_examinearrange", "billno", "B3", "sla", 9, "modifytime", new Date());
        // Resolution without an arrangement counts as no limit.
        apply(4L, "50", 1);
        // Bill 4's sla 1 would flag it if it applied, so the unflagged result shows a missing
        // arrangement means no limit.
        seed("caqm_cerresolution", "billno", "B4", "modifytime", TEN_HOURS_AGO);
        // A stage with no document is never overdue.
        apply(5L, "20", 1);

        new CerOverdueCalculateTask().execute(RequestContext.get(), new HashMap<>());

        assertTrue(overdue(1L));
        assertTrue(overdue(2L));
        assertTrue(overdue(3L));
        assertFalse(overdue(4L));
        assertFalse(overdue(5L));
    }
}
