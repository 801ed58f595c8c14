/*
 * Checks how PublicityStatusTask moves publicity bills with billstatus "B" through time. A bill in
 * "20" whose begindate has passed but whose enddate has not goes to "10". Its entry results in
 * "30" then move to "40", and a sendnotice operation runs on it with ishasright=true. A bill whose
 * enddate has passed goes to "30" and gets a pubdonetime. Its results in "40" move to "50", and
 * its activity instance is passed to batchConsentTask. Bills not yet begun, bills in another
 * billstatus and results in other statuses are left alone.
 */
package kd.tdc.caqm.bussiness.task;

import static kd.tdc.caqm.bussiness.TestData.byId;
import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.save;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class PublicityStatusTaskTest {

    private static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        DataStore.clear();
    }

    /**
     * Offsets are milliseconds from now, so negative values put a date in the past. Each bill gets
     * one entry row whose publicityresult holds a result id.
     */
    private static void bill(long id, String status, String billStatus, long beginOffset, long endOffset, long resultId) {
        long now = System.currentTimeMillis();
        // activityins is the id plus 1000, so ended bill 2 is consented as 1002, while started
        // bill 1 (1001) is not.
        DynamicObject bill = row("caqm_publicitybill", "id", id, "publicitystatus", status, "billstatus", billStatus,
                "begindate", new Date(now + beginOffset), "enddate", new Date(now + endOffset), "activityins", id + 1000);
        bill.getDynamicObjectCollection("empentryentity").addNew().set("publicityresult", resultId);
        save(bill);
    }

    @Test
    public void movesStartedBillsToDoingAndEndedBillsToDoneWithTheirResults() {
        seed("caqm_publicityresult", "id", 11L, "publicitystatus", "30");
        seed("caqm_publicityresult", "id", 12L, "publicitystatus", "40");
        seed("caqm_publicityresult", "id", 13L, "publicitystatus", "30");
        // Bill 1 began an hour ago and ends in an hour, so it counts as started.
        bill(1L, "20", "B", -HOUR, HOUR, 11L);
        // Bill 2 is already "10" and ended an hour ago, so it counts as finished.
        bill(2L, "10", "B", -2 * HOUR, -HOUR, 12L);
        // Bill 3 begins in an hour, so it must stay "20" and leave result 13 at "30".
        bill(3L, "20", "B", HOUR, 2 * HOUR, 13L);

        new PublicityStatusTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals("10", byId("caqm_publicitybill", 1L).getString("publicitystatus"));
        assertEquals("40", byId("caqm_publicityresult", 11L).getString("publicitystatus"));
        assertEquals("30", byId("caqm_publicitybill", 2L).getString("publicitystatus"));
        assertNotNull(byId("caqm_publicitybill", 2L).getDate("pubdonetime"));
        assertEquals("50", byId("caqm_publicityresult", 12L).getString("publicitystatus"));
        assertEquals("20", byId("caqm_publicitybill", 3L).getString("publicitystatus"));
        // The journal records the operation with the list of bill ids and its option variables.
        assertTrue(DataStore.journal().contains("operate sendnotice caqm_publicitybill [1] {ishasright=true}"));
        assertTrue(DataStore.journal().contains("call tdc.IActivityService.batchConsentTask[[1002]]"));
    }

    @Test
    public void leavesUnsubmittedBillsAndResultsInAnotherStatusAlone() {
        // Result 11 is already "50", not the "30" the start step moves, so it keeps its status
        // while bill 1 still starts.
        seed("caqm_publicityresult", "id", 11L, "publicitystatus", "50");
        seed("caqm_publicityresult", "id", 12L, "publicitystatus", "30");
        bill(1L, "20", "B", -HOUR, HOUR, 11L);
        // Bill 2 has the same dates as bill 1 but billstatus "A", so neither it nor result 12
        // changes.
        bill(2L, "20", "A", -HOUR, HOUR, 12L);

        new PublicityStatusTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals("10", byId("caqm_publicitybill", 1L).getString("publicitystatus"));
        assertEquals("50", byId("caqm_publicityresult", 11L).getString("publicitystatus"));
        assertEquals("20", byId("caqm_publicitybill", 2L).getString("publicitystatus"));
        assertEquals("30", byId("caqm_publicityresult", 12L).getString("publicitystatus"));
        // No bill has passed its enddate here, so no consent call is expected.
        assertFalse(DataStore.journal().stream().anyMatch(entry -> entry.contains("batchConsentTask")));
    }
}
