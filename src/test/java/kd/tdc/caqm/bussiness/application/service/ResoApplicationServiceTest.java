/*
 * Checks how a resolution bill is built from an examination arrangement and then activated once
 * the examinations are in. arrangement seeds an application, three rank items of which only two
 * are judged by examiners, and the arrangement itself. generateDy builds the bill, saveOne stores
 * it, and trigerReso must then find it by application id, set its status and pass rate, assign the
 * workflow task and send the message. The last two tests cover how getUserId picks a user id from
 * three candidate fields and which header values buildCustomParams returns for each status.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.bussiness.TestData.row;
import static kd.tdc.caqm.bussiness.TestData.save;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class ResoApplicationServiceTest {

    private final ResoApplicationService service = new ResoApplicationService();

    @Before
    public void setUp() {
        DataStore.clear();
        // The current user 5 is expected as the creator of the activated bill.
        RequestContext.get().setCurrUserId(5L);
    }

    private static DynamicObject arrangement(String resoContent, boolean judgesEval) {
        seed("caqm_cerapply", "id", 1L, "cerstand", 2L, "cerlevel", 3L);
        // The item seeded first has seqno 2, so the expected order 41, 42 comes from seqno and not
        // from insertion; item 43 is not judged by examiners and must not appear.
        seed("caqm_qualicaprankentry", "standid", 2L, "qualirankinfoid", 3L, "itemid", 42L, "isexaminerassess", true, "seqno", 2);
        seed("caqm_qualicaprankentry", "standid", 2L, "qualirankinfoid", 3L, "itemid", 41L, "isexaminerassess", true, "seqno", 1);
        seed("caqm_qualicaprankentry", "standid", 2L, "qualirankinfoid", 3L, "itemid", 43L, "isexaminerassess", false, "seqno", 3);
        // The instanceid 77 here is expected to be the task id passed to assignTask.
        return seed("caqm_examinearrange", "id", 10L, "billno", "B1", "cerapply", 1L, "resocontent", resoContent,
                "judgeseval", judgesEval, "instanceid", 77L);
    }

    private static DynamicObject examine(String result) {
        return row("caqm_examine", "examineresult", result);
    }

    @Test
    public void generateDyBuildsRowsForTheItemsJudgesAssess() {
        DynamicObject bill = service.generateDy(9L, arrangement("1", true));

        assertEquals("B1", bill.getString("billno"));
        assertEquals(9L, bill.getLong("handler.id"));
        assertEquals(10L, bill.getLong("examschedule.id"));
        assertEquals(Arrays.asList(41L, 42L), bill.getDynamicObjectCollection("itemresoentry").stream()
                .map(item -> item.getLong("resoitem")).collect(Collectors.toList()));
        // Resolution content "2" yields no item rows even though judged items exist.
        assertTrue(service.generateDy(9L, arrangement("2", true)).getDynamicObjectCollection("itemresoentry").isEmpty());
        // A handler id of 0 yields no bill at all.
        assertNull(service.generateDy(0L, arrangement("1", true)));
    }

    @Test
    public void trigerResoSetsThePassRateAssignsTheTaskAndSendsTheMessage() {
        service.saveOne(service.generateDy(9L, arrangement("1", true)));

        // Two passing examinations out of three: 2 / 3 = 0.666…, shown rounded to one decimal
        // place as "66.7%", with an examination count of 3.
        service.trigerReso(new DynamicObject[]{examine("1"), examine("1"), examine("0")}, 1L);

        DynamicObject bill = service.queryByApplyIds("", 1L);
        assertEquals("10", bill.getString("resostatus"));
        assertEquals("66.7%", bill.getString("passrate"));
        assertEquals(3, bill.getInt("examinenum"));
        assertEquals(5L, bill.getLong("creator"));
        assertTrue(DataStore.journal().contains("call tdc.IActivityService.assignTask[77, [9]]"));
        assertTrue(DataStore.journal().contains("call hrcs.IMessageService.sendTemplateMessage["
                + bill.getLong("id") + ", [9], caqm_cerresolution, caqm_reso]"));
    }

    @Test
    public void trigerResoLeavesThePassRateWithoutJudgesEvaluation() {
        // Judges' evaluation is off, so trigerReso is expected to set the status but no pass rate.
        service.saveOne(service.generateDy(9L, arrangement("1", false)));

        service.trigerReso(new DynamicObject[]{examine("1")}, 1L);

        DynamicObject bill = service.queryByApplyIds("", 1L);
        assertEquals("10", bill.getString("resostatus"));
        assertNull(bill.get("passrate"));
    }

    @Test
    public void getUserIdPrefersEmployeeThenContactThenTheUserField() {
        Map<Object, List<Long>> users = new HashMap<>();
        users.put(Arrays.asList(21L), Arrays.asList(121L));
        // The person service answers only for the employee list [21], with user 121; any other
        // employee gets an empty list.
        HRMServiceHelper.register("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo",
                args -> users.getOrDefault(((Map<?, ?>) args[0]).get("employee"), Arrays.asList()));
        seed("tdc_contactperson", "id", 31L, "bosuser", 131L);
        DynamicObject contact = row("tdc_contactperson", "bosuser", 132L);

        // Employee "21" resolves to 121, so the contact and the user fields are never reached.
        assertEquals(121L, service.getUserId(row("x", "empresoer", "21", "cttresoer", "31", "resoer", 141L), "resoer"));
        // Employee 22 has no user, so the id string "31" is looked up as a contact, whose bosuser
        // is 131.
        assertEquals(131L, service.getUserId(row("x", "empresoer", 22L, "cttresoer", "31", "resoer", 141L), "resoer"));
        // A contact given as an object is read directly, without a lookup.
        assertEquals(132L, service.getUserId(row("x", "cttresoer", contact, "resoer", 141L), "resoer"));
        // A contact without a bosuser falls through to the resoer value 141.
        assertEquals(141L, service.getUserId(row("x", "cttresoer", row("x"), "resoer", 141L), "resoer"));
        // A resoer given as an object yields that object's id.
        assertEquals(142L, service.getUserId(row("x", "resoer", row("x", "id", 142L)), "resoer"));
        // A resoer given as a string is not parsed, so the result is 0.
        assertEquals(0L, service.getUserId(row("x", "resoer", "141"), "resoer"));
    }

    @Test
    public void headerShowsInitiatorWhileUnresolvedAndTheJudgeAfterwards() {
        DynamicObject arrange = arrangement("1", true);
        DynamicObject examer = arrange.getDynamicObjectCollection("examerentity").addNew();
        examer.set("examername", "Ada");
        examer.set("examernum", "J1");
        examer.set("entityexamerbosuser", 9L);
        save(arrange);
        // Handler 9 matches entityexamerbosuser on the arrangement's examiner row, so the header
        // shows that examiner's name and number.
        DynamicObject handler = row("bos_user", "id", 9L, "name", "ada", "number", "u9");
        DynamicObject bill = row("caqm_cerresolution", "resostatus", "30", "cerapply", 1L, "handler", handler);

        // Two nested lambdas hand the bill to buildCustomParams through two levels of accessors.
        Map<String, Object> params = service.buildCustomParams(() -> () -> bill, "caqm_cerresolution", new HashMap<>());
        assertEquals("30", params.get("statusTip"));
        // Name and number joined as name(number), the format CommonUtils.constructName produces.
        assertEquals("Ada(J1)", params.get("handlername"));
        assertEquals("-", params.get("handletime"));

        bill.set("resostatus", "10");
        params = service.buildCustomParams(() -> () -> bill, "caqm_cerresolution", new HashMap<>());
        assertEquals("10", params.get("statusTip"));
        // While unresolved ("10"), the header shows the certification initiator label instead of
        // the judge.
        assertEquals("认证发起人：", params.get("personLabelTxt"));
        // Status "20" has no tip of its own and maps to the empty string.
        assertEquals("", service.matchStatus("20"));
        assertEquals("40", service.matchStatus("40"));
    }
}
