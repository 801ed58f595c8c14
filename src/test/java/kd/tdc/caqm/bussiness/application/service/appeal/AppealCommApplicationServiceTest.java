/*
 * Checks that supplementary appeal information creates one record per handler and that its header
 * takes the appeal's handler and refusal opinion when the record was abandoned. trigerComm returns
 * the saved records in handler order, or null when it has no appeal or no handlers.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.bussiness.TestData.all;
import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class AppealCommApplicationServiceTest {

    private final AppealCommApplicationService service = new AppealCommApplicationService();

    @Before
    public void setUp() {
        DataStore.clear();
    }

    @Test
    public void createsOneRecordPerHandler() {
        DynamicObject appeal = seed("caqm_appealdealbill", "id", 1L, "billno", "AP1", "cerapply", 2L);

        // Handlers 8 and 9 give two records; index 1 belongs to handler 9.
        DynamicObject[] records = service.trigerComm(appeal, Arrays.asList(8L, 9L));

        assertEquals(2, all("caqm_appealcomm").length);
        assertEquals(9L, records[1].getLong("handler"));
        assertEquals(1L, records[1].getLong("cerappeal"));
        // New records start in status "10".
        assertEquals("10", records[1].getString("commstatus"));
    }

    @Test
    public void noAppealOrNoHandlerGivesNull() {
        assertNull(service.trigerComm(null, Arrays.asList(8L)));
        // An appeal with an empty handler list is refused like a null appeal, and nothing is
        // saved.
        assertNull(service.trigerComm(row("caqm_appealdealbill"), Collections.emptyList()));
        assertEquals(0, all("caqm_appealcomm").length);
    }

    @Test
    public void abandonedRecordsShowTheAppealsHandlerAndReason() {
        DynamicObject handler = row("bos_user", "name", "Bo", "number", "u2");
        // The header of a record in status "20" is read from this appeal bill, found through the
        // record's cerappeal 1.
        seed("caqm_appealdealbill", "id", 1L, "handler", handler, "refuseopinion", "late");
        DynamicObject bill = row("caqm_appealcomm", "commstatus", "20", "cerappeal", 1L);

        Map<String, Object> params = service.buildCustomParams(() -> () -> bill, "caqm_appealcomm", new HashMap<>());

        // Status "20" is shown with tip "40".
        assertEquals("40", params.get("statusTip"));
        assertEquals("Bo(u2)", params.get("handlername"));
        assertEquals("late", params.get("terreason"));
        bill.set("commstatus", "30");
        params = service.buildCustomParams(() -> () -> bill, "caqm_appealcomm", new HashMap<>());
        assertEquals("30", params.get("statusTip"));
        // In status "30" no handler is shown, only the placeholder "-".
        assertEquals("-", params.get("handlername"));
    }
}
