/*
 * The start: does the platform's part against the stand-in in stubs/. It sets the request user,
 * registers the remote services, the permission and the schedule task, seeds a few records of each
 * entity, runs every job and prints what each returns or writes, then the stand-in's journal.
 */
package kd.tdc.caqm.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.caqm.bussiness.application.service.RecordApplicationService;
import kd.tdc.caqm.bussiness.application.service.ResoApplicationService;
import kd.tdc.caqm.bussiness.application.service.ScheduleApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.AppealArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.AppealCommApplicationService;
import kd.tdc.caqm.bussiness.formservice.workbench.PremInfoCallable;
import kd.tdc.caqm.bussiness.task.AppealOpinionUpGradeTask;
import kd.tdc.caqm.bussiness.task.CerOverdueCalculateTask;
import kd.tdc.caqm.bussiness.task.PublicityStatusTask;
import kd.tdc.caqm.bussiness.task.UpGradeStandardRankLevelTask;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

/**
 * Each step reads rows that the earlier steps seeded or wrote, so the order of calls in main
 * matters. For example, the resolution form header at the end reads the resolution bills of
 * application 202 that the resolution steps produced.
 */
public class Example {

    /**
     * The one acting user. It is set on the request context, granted the permission, stored as the
     * examiner's user on arrangement 401, passed as the resolution creator and listed as a
     * handler.
     */
    private static final long USER = 1001L;
    /**
     * Milliseconds in one hour. 100 * HOUR = 360,000,000 ms puts longAgo 100 hours back.
     */
    private static final long HOUR = 3600_000L;

    public static void main(String[] args) throws Exception {
        // Set before registering or seeding, so every later call runs under user 1001.
        RequestContext.get().setCurrUserId(USER);
        registerPlatform();
        seedData();

        // Scheduled tasks
        new AppealOpinionUpGradeTask().execute(RequestContext.get(), new HashMap<>());
        // Each job gets an empty parameter map and is followed by a print of the entities it may
        // change, so the console shows the state right after that job.
        print("AppealOpinionUpGrade, records", query("caqm_cerrecord"));
        new PublicityStatusTask().execute(RequestContext.get(), new HashMap<>());
        print("PublicityStatus, bills", query("caqm_publicitybill"));
        print("PublicityStatus, results", query("caqm_publicityresult"));
        // Applications 203 and 204 share a modify time 100 hours back but have sla 2 and 200. If
        // sla counts hours, as the activity service's sla does, 203 is 98 hours past it and 204 is
        // 100 hours short.
        new CerOverdueCalculateTask().execute(RequestContext.get(), new HashMap<>());
        print("CerOverdueCalculate, applications", query("caqm_cerapply"));
        UpGradeStandardRankLevelTask upGrade = new UpGradeStandardRankLevelTask();
        // This id equals the TaskInfo registered in registerPlatform. This is the only task that
        // is given an id here.
        upGrade.setTaskId("task-upgrade");
        upGrade.execute(RequestContext.get(), new HashMap<>());
        print("UpGradeStandardRankLevel, standards", query("caqm_qualistandard"));
        print("UpGradeStandardRankLevel, plans", query("caqm_cerplan"));

        // Permission snapshot
        PermInfoBo perm = new PremInfoCallable(new PermInfoBo("caqm_cerapply")).call();
        // The snapshot comes from the hrcs services registered above. Admin orgs come from a list
        // holding 91 twice plus 92. Bos orgs come from hasAllOrgPerm true with no ids. Filters
        // come from the rule org in (91, 92).
        System.out.println("PremInfoCallable: function " + perm.isFunctionPerm() + ", admin orgs "
                + perm.getAdminOrgIds() + ", bos orgs " + perm.getBosOrgIds() + ", filters "
                + perm.getPermFilters("org"));

        // Holding record of a finished application
        new RecordApplicationService().generate(201L);
        // Application 201 already has a holding record and a resolution bill, so the print shows
        // records after generate works on that application.
        print("RecordApplicationService.generate, records", query("caqm_cerrecord"));

        // Resolution
        ResoApplicationService reso = new ResoApplicationService();
        // Arrangement 401 belongs to application 202 and carries one examiner row for user 1001.
        DynamicObject arrange = new HRBaseServiceHelper("caqm_examinearrange").queryOne("", 401L);
        DynamicObject resoBill = reso.generateDy(USER, arrange);
        // The generated bill is saved before it is printed and before the later lookups of
        // application 202's resolution.
        reso.saveOne(resoBill);
        print("ResoApplicationService.generateDy", resoBill);
        // Three unsaved examine rows: two with result "1" and one with result "0".
        reso.trigerReso(new DynamicObject[]{examine("1"), examine("1"), examine("0")}, 202L);
        print("ResoApplicationService.trigerReso", reso.queryByApplyIds("", 202L));
        // The row's cttresoer "301" names contact person 301, which is seeded with bos user 1003.
        System.out.println("ResoApplicationService.getUserId: "
                + reso.getUserId(row("caqm_examinearrange", "cttresoer", "301"), "bos_resoer"));

        // Appeal arbitration and supplementary information
        new AppealArrangeApplicationService().trigerActv(501L, 71L, 81L, Arrays.asList(USER, 1002L),
                new MessageAcker(), "msg-1");
        // The arguments follow IAcivityInterface: appeal bill 501, activity 71, instance 81,
        // handlers 1001 and 1002, a fresh acker and message id "msg-1".
        print("AppealArrangeApplicationService.trigerActv", query("caqm_appealarrange"));
        // Loaded after trigerActv has run, so trigerComm gets the appeal's stored state at that
        // point.
        DynamicObject appeal = new HRBaseServiceHelper("caqm_appealdealbill").queryOne("", 501L);
        print("AppealCommApplicationService.trigerComm",
                new AppealCommApplicationService().trigerComm(appeal, Arrays.asList(USER, 1002L)));

        // Form headers
        System.out.println("Reso buildCustomParams: " + reso.buildCustomParams(view(reso.queryByApplyIds("", 202L)),
                "caqm_cerresolution", new HashMap<>()));
        // [0] takes the first stored arbitration record. If trigerActv stored none, this throws
        // ArrayIndexOutOfBoundsException. The same holds for the supplementary-information record
        // on the next header.
        System.out.println("AppealArrange buildCustomParams: " + new AppealArrangeApplicationService()
                .buildCustomParams(view(query("caqm_appealarrange")[0]), "caqm_appealarrange", new HashMap<>()));
        System.out.println("AppealComm buildCustomParams: " + new AppealCommApplicationService()
                .buildCustomParams(view(query("caqm_appealcomm")[0]), "caqm_appealcomm", new HashMap<>()));

        // Plan application counts
        ScheduleApplicationService schedule = new ScheduleApplicationService();
        // Plan 601 has a full Junior-to-Mid row. Plan 602's row has only stand 22, and no standard
        // 22 is seeded. Both plans start with applynumber 0.
        System.out.println("ScheduleApplicationService.updatePlanApplyNum: " + schedule.updatePlanApplyNum(
                Arrays.asList(601L, 602L), schedule.defaultApplyNum("submit")));
        print("plans", query("caqm_cerplan"));

        System.out.println("Journal:");
        // The journal is printed last so it lists every write made by all the steps above.
        DataStore.journal().forEach(entry -> System.out.println("  " + entry));
    }

    /**
     * The platform's remote services, the user's function permission and the running task.
     */
    private static void registerPlatform() {
        // Each registered handler ignores its arguments and returns a fixed value; here every
        // activity sla is 24.
        HRMServiceHelper.register("tdc", "IActivityService", "getSlaByNumberAndVersion", a -> 24);
        HRMServiceHelper.register("wf", "IWorkflowService", "getWorkFlowNumberAndVersion",
                a -> Map.of("number", "caqm_appeal_flow", "version", "1"));
        // An empty list rather than null, so HrpiService returns this list and not its own
        // fallback.
        HRMServiceHelper.register("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo", a -> List.of());
        HRMServiceHelper.register("hrcs", "IHRCSDataPermissionService", "getDataRule",
                a -> new QFilter("org", "in", List.of(91L, 92L)));
        // The duplicate 91 lets the snapshot print show whether repeated org ids are kept.
        HRMServiceHelper.register("hrcs", "IHRCSDataPermissionService", "getAdminOrgPerm",
                a -> Map.of("hasAllOrgPerm", false, "orgIds", List.of(91L, 91L, 92L)));
        HRMServiceHelper.register("hrcs", "IHRCSDataPermissionService", "getBosOrgPerm",
                a -> Map.of("hasAllOrgPerm", true, "orgIds", List.of()));
        // Only the function permission on caqm_cerapply in app caqm is granted to user 1001.
        PermissionServiceHelper.grant(USER, "caqm", "caqm_cerapply", "47150e89000000ac");
        ScheduleServiceHelper.register(new TaskInfo("task-upgrade", "job-upgrade", "schedule-upgrade"));
    }

    private static void seedData() {
        // One shared timestamp, 100 hours before now, used as the create and modify time of the
        // in-progress bills.
        Date longAgo = new Date(System.currentTimeMillis() - 100 * HOUR);
        // Ranks, a standard with three requirement rows, and its ability items
        seed("caqm_qualirankschemeentry", "id", 11L, "name", "Junior");
        seed("caqm_qualirankschemeentry", "id", 12L, "name", "Mid");
        seed("caqm_qualirankschemeentry", "id", 13L, "name", "Senior");
        DynamicObject stand = row("caqm_qualistandard", "id", 21L, "name", "Java engineer");
        // One requirement row per rank, 11 to 13. Each has islimitexdate false, expirydate 2 and
        // unit code "1".
        for (long rank = 11L; rank <= 13L; rank++) {
            DynamicObject requirement = stand.getDynamicObjectCollection("qualirequireentity").addNew();
            requirement.set("qualirankinfoid", rank);
            requirement.set("islimitexdate", false);
            requirement.set("expirydate", new BigDecimal(2));
            requirement.set("expirydateunit", "1");
        }
        // Saved once, after the loop, because the rows live inside the standard object and are
        // stored with it.
        new HRBaseServiceHelper("caqm_qualistandard").saveOne(stand);
        seed("caqm_qualirequireentity", "boid", 21L, "qualirankinfoid", 12L, "assessform", 31L);
        // Two ability items for standard 21 at rank 12. Item 41 is assessed by examiners and item
        // 42 is not, and seqno orders them 1 then 2.
        seed("caqm_qualicaprankentry", "standid", 21L, "qualirankinfoid", 12L, "itemid", 41L,
                "isexaminerassess", true, "seqno", 1);
        seed("caqm_qualicaprankentry", "standid", 21L, "qualirankinfoid", 12L, "itemid", 42L,
                "isexaminerassess", false, "seqno", 2);

        // Plans: 601 has a row from Junior to Mid with no level range yet
        DynamicObject plan = row("caqm_cerplan", "id", 601L, "org", 91L, "applynumber", 0);
        // The row spans lowest level 11 to highest level 12 of standard 21.
        DynamicObject standRow = plan.getDynamicObjectCollection("standentryentity").addNew();
        standRow.set("stand", 21L);
        standRow.set("loweststandlevel", 11L);
        standRow.set("higheststandlevel", 12L);
        new HRBaseServiceHelper("caqm_cerplan").saveOne(plan);
        // Plan 602's row has neither level bound, which exercises the case with nothing to fill
        // from.
        DynamicObject emptyPlan = row("caqm_cerplan", "id", 602L, "org", 91L, "applynumber", 0);
        emptyPlan.getDynamicObjectCollection("standentryentity").addNew().set("stand", 22L);
        new HRBaseServiceHelper("caqm_cerplan").saveOne(emptyPlan);

        // Applications: 201 finished its resolution, 202-204 are in progress and overdue
        seed("caqm_cerapply", "id", 201L, "billno", "CA-201", "person", 1L, "employee", 2L, "cerstand", 21L,
                "cerlevel", 12L, "cerplan", 601L, "cerstatus", "20", "actvstatus", "50", "createtime", longAgo);
        seed("caqm_cerapply", "id", 202L, "billno", "CA-202", "person", 3L, "employee", 4L, "cerstand", 21L,
                "cerlevel", 12L, "cerplan", 601L, "cerstatus", "20", "actvstatus", "30", "createtime", longAgo);
        seed("caqm_cerapply", "id", 203L, "billno", "CA-203", "person", 5L, "cerstatus", "20",
                "actvstatus", "10", "sla", 2, "modifytime", longAgo);
        seed("caqm_cerapply", "id", 204L, "billno", "CA-204", "person", 6L, "cerstatus", "20",
                "actvstatus", "20", "sla", 200, "modifytime", longAgo);
        // Linked to application 204 only by bill number CA-204, the same way the stage services'
        // querySlaByBillno finds stage documents.
        seed("caqm_qualconfirm", "billno", "CA-204", "modifytime", longAgo);
        // Both opinions start empty, so any opinion copied from the resolution or
        // appeal-resolution bills of 201 shows in later prints.
        seed("caqm_cerrecord", "applyid", 201L, "employee", 2L, "cerstandid", 21L, "cerresult", "1",
                "isenable", "1", "ceropinion", "", "appealopinion", "");

        // Stage documents and publicity
        DynamicObject arrange = row("caqm_examinearrange", "id", 401L, "billno", "CA-202", "cerapply", 202L,
                "person", 3L, "cerplan", 601L, "org", 91L, "cerstand", 21L, "cerlevel", 12L, "sla", 1,
                "modifytime", longAgo, "judgeseval", true, "resocontent", "1", "createtime", longAgo,
                "instanceid", 81L, "cergroup", 51L);
        // The examiner's user is 1001, the same user that acts everywhere else.
        DynamicObject examer = arrange.getDynamicObjectCollection("examerentity").addNew();
        examer.set("examername", "Ada Judge");
        examer.set("examernum", "J-1");
        examer.set("entityexamerbosuser", USER);
        new HRBaseServiceHelper("caqm_examinearrange").saveOne(arrange);
        seed("caqm_cerresolution", "cerapply", 201L, "resoresult", "1", "opinion", "meets the standard");
        // caqm_appealreso is queried by cerapply, so this bill is found for application 201.
        seed("caqm_appealreso", "cerapply", 201L, "opinion", "appeal upheld");
        seed("tdc_contactperson", "id", 301L, "bosuser", 1003L);
        seed("caqm_publicityresult", "id", 701L, "publicitystatus", "30", "cerapply", 201L);
        // The publicity ended an hour ago. Activity instance 82 is non-zero, so
        // batchConsentPublicTask would not drop it.
        DynamicObject publicity = row("caqm_publicitybill", "publicitystatus", "20", "billstatus", "B",
                "begindate", longAgo, "enddate", new Date(System.currentTimeMillis() - HOUR), "activityins", 82L);
        // The employee row links publicity result 701, and updatePublicityStatus reaches that
        // result's status only through such rows.
        publicity.getDynamicObjectCollection("empentryentity").addNew().set("publicityresult", 701L);
        new HRBaseServiceHelper("caqm_publicitybill").saveOne(publicity);

        // An appeal of application 202
        seed("caqm_appealdealbill", "id", 501L, "billno", "AP-501", "person", 3L, "org", 91L, "cerapply", 202L,
                "cerstand", 21L, "cerlevel", 12L, "actvstatus", "10");
    }

    /**
     * Reads keyValues as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, and
     * a non-String key throws ClassCastException. The object is built but not saved.
     */
    private static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject object = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    /**
     * Builds the row and saves it at once. Use row when sub-rows must be added before saving.
     */
    private static void seed(String entity, Object... keyValues) {
        new HRBaseServiceHelper(entity).saveOne(row(entity, keyValues));
    }

    /**
     * An unsaved examine row carrying only its result code.
     */
    private static DynamicObject examine(String result) {
        return row("caqm_examine", "examineresult", result);
    }

    /**
     * Used after each step to print whatever the entity holds at that moment.
     */
    private static DynamicObject[] query(String entity) {
        return new HRBaseServiceHelper(entity).query("", null);
    }

    /**
     * Compiles only because IFormView and the type its method returns each have one abstract
     * method. The inner call yields the given bill.
     */
    private static IFormView view(DynamicObject bill) {
        return () -> () -> bill;
    }

    /**
     * A DynamicObject[] passed alone is taken as the varargs array itself, so each element prints
     * on its own indented line.
     */
    private static void print(String title, Object... objects) {
        System.out.println(title + ":");
        Arrays.stream(objects).forEach(object -> System.out.println("  " + object));
    }
}
