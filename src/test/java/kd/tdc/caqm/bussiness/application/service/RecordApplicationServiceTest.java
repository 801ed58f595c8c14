/*
 * Checks that generating a certification record from an application copies the result, opinion,
 * assessment form and validity into a new record, moves the application to its finished state, and
 * disables the employee's older enabled records of the same standard. Each test first seeds a
 * standard with one requirement row for LEVEL, the requirement entity and the application through
 * apply, then calls generate, then reads the record back through recordOf. The cases cover a
 * resolution alone, a publicity change result that overrides it, each way a validity can be set,
 * and an application id that is null or points to no application.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.bussiness.TestData.all;
import static kd.tdc.caqm.bussiness.TestData.byId;
import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.save;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class RecordApplicationServiceTest {

    /**
     * Rank used both in the requirement rows and in the applications, so that every application
     * finds its own requirement row.
     */
    private static final long LEVEL = 3L;

    @Before
    public void setUp() {
        // Clears rows left by earlier tests so that the record counts and the recordOf lookups see
        // only this test's data.
        DataStore.clear();
    }

    /** An application of standard {@code stand}, whose requirement row for the level has the given validity. */
    private static void apply(long applyId, long stand, boolean limitless, BigDecimal expiry, String unit) {
        DynamicObject standard = row("caqm_qualistandard", "id", stand);
        DynamicObject requirement = standard.getDynamicObjectCollection("qualirequireentity").addNew();
        requirement.set("qualirankinfoid", LEVEL);
        requirement.set("islimitexdate", limitless);
        requirement.set("expirydate", expiry);
        requirement.set("expirydateunit", unit);
        save(standard);
        // The assessment form 9 seeded here is expected to reappear on the generated record.
        seed("caqm_qualirequireentity", "boid", stand, "qualirankinfoid", LEVEL, "assessform", 9L);
        // Application in status "20" with activity status "50"; a passing generate is expected to
        // move it to "30" and to clear the activity status.
        seed("caqm_cerapply", "id", applyId, "employee", 2L, "person", 1L, "cerstand", stand, "cerlevel", LEVEL,
                "cerstatus", "20", "actvstatus", "50", "createtime", new Date(0));
    }

    private static DynamicObject recordOf(long applyId) {
        return new HRBaseServiceHelper("caqm_cerrecord").queryOne("", new QFilter[]{new QFilter("applyid", "=", applyId)});
    }

    private static LocalDate day(Date date) {
        // Reduces a Date to its calendar day in the system zone, so the expected dates ignore the
        // time at which generate ran.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Test
    public void passingApplicationGetsAnEnabledRecordAndDisablesOlderOnes() {
        apply(100L, 10L, false, new BigDecimal(2), "1");
        seed("caqm_cerresolution", "cerapply", 100L, "resoresult", "1", "opinion", "fine");
        // Same employee and same standard 10 as the new record, so it is expected to be disabled;
        // other, on standard 11, must stay enabled.
        DynamicObject old = seed("caqm_cerrecord", "employee", 2L, "cerstandid", 10L, "cerresult", "1", "isenable", "1");
        DynamicObject other = seed("caqm_cerrecord", "employee", 2L, "cerstandid", 11L, "cerresult", "1", "isenable", "1");

        new RecordApplicationService().generate(100L);

        DynamicObject record = recordOf(100L);
        assertEquals("1", record.getString("cerresult"));
        assertEquals("1", record.getString("isenable"));
        assertEquals("fine", record.getString("ceropinion"));
        assertEquals(9L, record.getLong("assessform"));
        // Expiry 2 with unit "1" counts in years: today plus two years.
        assertEquals(day(new Date()).plusYears(2), day(record.getDate("disenabledate")));
        DynamicObject bill = byId("caqm_cerapply", 100L);
        assertEquals("30", bill.getString("cerstatus"));
        assertEquals("", bill.getString("actvstatus"));
        assertEquals(record.getDate("disenabledate"), bill.getDate("disenabledate"));
        assertEquals("0", byId("caqm_cerrecord", old.getPkValue()).getString("isenable"));
        assertEquals("1", byId("caqm_cerrecord", other.getPkValue()).getString("isenable"));
    }

    @Test
    public void validityFollowsTheRequirementRow() {
        // Four validity cases: no limit, a zero expiry, 5.5 in unit "2", and a null expiry.
        apply(101L, 11L, true, null, null);
        apply(102L, 12L, false, BigDecimal.ZERO, "1");
        apply(103L, 13L, false, new BigDecimal("5.5"), "2");
        apply(104L, 14L, false, null, "1");
        RecordApplicationService service = new RecordApplicationService();
        for (long applyId = 101L; applyId <= 104L; applyId++) {
            service.generate(applyId);
        }

        // Both the no-limit flag and a zero expiry lead to the fixed far date 2199-12-31.
        assertEquals(LocalDate.of(2199, 12, 31), day(recordOf(101L).getDate("disenabledate")));
        assertEquals(LocalDate.of(2199, 12, 31), day(recordOf(102L).getDate("disenabledate")));
        // With unit "2" the 5.5 counts in months and the fraction is dropped: today plus five
        // months.
        assertEquals(day(new Date()).plusMonths(5), day(recordOf(103L).getDate("disenabledate")));
        // A null expiry with a limit leaves the record without a disable date.
        assertNull(recordOf(104L).getDate("disenabledate"));
    }

    @Test
    public void publicityChangeResultOverridesTheResolution() {
        apply(100L, 10L, false, new BigDecimal(2), "1");
        seed("caqm_cerresolution", "cerapply", 100L, "resoresult", "1");
        // The publicity change result "0" replaces the resolution's "1", on both the record and
        // the application.
        seed("caqm_publicityresult", "cerapply", 100L, "changeresult", "0");
        DynamicObject old = seed("caqm_cerrecord", "employee", 2L, "cerstandid", 10L, "cerresult", "1", "isenable", "1");

        new RecordApplicationService().generate(100L);

        assertEquals("0", recordOf(100L).getString("cerresult"));
        assertEquals("0", byId("caqm_cerapply", 100L).getString("cerresult"));
        // A failing record does not disable the older enabled record of the same standard.
        assertEquals("1", byId("caqm_cerrecord", old.getPkValue()).getString("isenable"));
    }

    @Test
    public void missingApplicationCreatesNoRecord() {
        // Neither a null id nor an unknown id may create a record or throw.
        new RecordApplicationService().generate(null);
        new RecordApplicationService().generate(404L);

        assertEquals(0, all("caqm_cerrecord").length);
    }
}
