/*
 * Checks that triggering an appeal's arbitration creates one arbitration bill from the appeal and
 * from a preset examination arrangement of the same application, marks the appeal as moved on and
 * binds the workflow task to the new bill. Each test starts from appeal 1 of application 2 and
 * from registered answers for the workflow number and version and for the sla. The cases cover
 * copying or skipping the preset's examiners, default values when no preset exists, and denial of
 * the queue message when there are no handlers or the save fails.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.bussiness.TestData.all;
import static kd.tdc.caqm.bussiness.TestData.byId;
import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.save;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.DataStore;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class AppealArrangeApplicationServiceTest {

    private final AppealArrangeApplicationService service = new AppealArrangeApplicationService();

    @Before
    public void setUp() {
        DataStore.clear();
        // Workflow number and version that the sla lookup below is assumed to receive.
        HRMServiceHelper.register("wf", "IWorkflowService", "getWorkFlowNumberAndVersion",
                args -> Map.of("number", "flow", "version", "2"));
        // The sla of 48 is expected to be copied onto the arbitration.
        HRMServiceHelper.register("tdc", "IActivityService", "getSlaByNumberAndVersion", args -> 48);
        // Appeal in activity status "10"; a successful trigger moves it to "20".
        seed("caqm_appealdealbill", "id", 1L, "billno", "AP1", "cerapply", 2L, "cerstand", 3L, "actvstatus", "10");
    }

    private static DynamicObject preset(boolean judgesEval) {
        DynamicObject arrange = row("caqm_examinearrange", "cerapply", 2L, "judgeseval", judgesEval,
                "resocontent", "1", "cergroup", 4L, "resoer", 5L);
        arrange.getDynamicObjectCollection("examerentity").addNew().set("examername", "Ada");
        return save(arrange);
    }

    private static DynamicObject trigger() {
        // Arguments are appeal 1, 6, task 7, handlers 8 and 9, an acker and message id "m1"; the
        // journal shows 7 being bound to the new bill.
        new AppealArrangeApplicationService().trigerActv(1L, 6L, 7L, Arrays.asList(8L, 9L), new MessageAcker(), "m1");
        // Each test triggers once, so the arbitration is the only row.
        return all("caqm_appealarrange")[0];
    }

    @Test
    public void createsTheArbitrationFromTheAppealAndThePreset() {
        preset(true);

        DynamicObject arbitration = trigger();

        assertEquals("AP1", arbitration.getString("billno"));
        assertEquals(1L, arbitration.getLong("cerappeal"));
        assertEquals("10", arbitration.getString("arrangestatus"));
        assertEquals(48, arbitration.getInt("sla"));
        assertEquals(2, arbitration.getDynamicObjectCollection("arrangehandlers").size());
        assertEquals("1", arbitration.getString("resocontent"));
        assertEquals(4L, arbitration.getLong("appealgroup.id"));
        assertEquals(5L, arbitration.getLong("resoerf7.id"));
        assertEquals("Ada", arbitration.getDynamicObjectCollection("examerentity").get(0).getString("examername"));
        assertEquals("20", byId("caqm_appealdealbill", 1L).getString("actvstatus"));
        // Task 7 is bound to the new bill's id and to the appeal's bill number.
        assertTrue(DataStore.journal().contains("call tdc.IActivityService.updateTaskBindBillInfo[7, "
                + arbitration.getLong("id") + ", AP1]"));
    }

    @Test
    public void presetWithoutJudgesEvaluationCopiesNoExaminers() {
        preset(false);

        DynamicObject arbitration = trigger();

        assertFalse(arbitration.getBoolean("judgeseval"));
        // With judges' evaluation off, the preset's examiner rows are not copied.
        assertTrue(arbitration.getDynamicObjectCollection("examerentity").isEmpty());
    }

    @Test
    public void withoutPresetTheDefaultsStand() {
        DynamicObject arbitration = trigger();

        // Without a preset, judges' evaluation defaults to true and the resolution content to "2".
        assertTrue(arbitration.getBoolean("judgeseval"));
        assertEquals("2", arbitration.getString("resocontent"));
    }

    @Test
    public void withoutHandlersTheMessageIsDenied() {
        service.trigerActv(1L, 6L, 7L, Collections.emptyList(), new MessageAcker(), "m1");

        assertEquals(0, all("caqm_appealarrange").length);
        // An empty handler list creates nothing and denies message m1.
        assertTrue(DataStore.journal().contains("deny message m1"));
    }

    @Test
    public void failedSaveRollsBackAndDeniesTheMessage() {
        // Saving the appeal fails, so the arbitration saved with it must not remain either.
        DataStore.refuseSaves("caqm_appealdealbill");

        service.trigerActv(1L, 6L, 7L, Arrays.asList(8L, 9L), new MessageAcker(), "m1");

        assertEquals(0, all("caqm_appealarrange").length);
        assertTrue(DataStore.journal().contains("deny message m1"));
        // The task is not bound when the save failed.
        assertFalse(DataStore.journal().stream().anyMatch(entry -> entry.contains("updateTaskBindBillInfo")));
    }

    @Test
    public void headerShowsTheStatus() {
        DynamicObject bill = row("caqm_appealarrange", "arrangestatus", "30");

        Map<String, Object> params = service.buildCustomParams(() -> () -> bill, "caqm_appealarrange", new HashMap<>());

        // Examining and resolving share one tip.
        assertEquals("20", params.get("statusTip"));
        // Bill type name as CommUtils.getBillName gives it for caqm_appealarrange.
        assertEquals("申诉仲裁", params.get("billtypename"));
        assertEquals("20", service.matchStatus("20"));
        // Status "50" shares tip "40"; a status outside the known ones, such as "60", gets "".
        assertEquals("40", service.matchStatus("50"));
        assertEquals("", service.matchStatus("60"));
    }
}
