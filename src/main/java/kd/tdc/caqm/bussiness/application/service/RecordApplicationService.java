/*
 * Creates the qualification holding record for an application bill and wraps query and save calls
 * to the record domain service. generate loads the bill and passes it to setRecordField, which
 * fills a new record. dynamicGeneCerResult copies the resolution item rows onto that record and
 * chooses the result, and getFinalResult lets a publicity change result override the resolution
 * result. On a pass, disableRecord first switches off the employee's other enabled records of the
 * same standard, then validity dates are written to both the record and the bill. The record is
 * saved before the bill is updated; every method builds its own service instances, and no state is
 * kept between calls.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.domain.apply.enums.CerResultEnum;
import kd.tdc.caqm.bussiness.domain.apply.enums.CerStatusEnum;
import kd.tdc.caqm.bussiness.domain.apply.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.audit.service.RecordDomainService;
import kd.tdc.caqm.bussiness.domain.examine.enums.ResolutionResultEnum;
import kd.tdc.caqm.bussiness.domain.examine.service.ResolutionDomainService;
import kd.tdc.caqm.bussiness.domain.publicity.PublicityDomainService;
import kd.tdc.caqm.bussiness.domain.qualification.QualiStandardDomainService;
import kd.tdc.caqm.bussiness.domain.qualification.enums.ExpiryDateUnitEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * <p>
 * 持证记录表应用服务
 * </p>
 *
 */
public class RecordApplicationService {

    /**
     * Shared logger, used to trace the early exits in generate and the record count in
     * disableRecord.
     */
    private static final Log logger = LogFactory.getLog(RecordApplicationService.class);

    public RecordApplicationService() {

    }

    /**
     * 根据申请单数据填充评定记录数据
     *
     * @param applyBill 申请单数据
     */
    private void setRecordField(DynamicObject applyBill) {
        // The new record starts empty and is filled field by field; nothing is persisted until the
        // result and validity dates are set.
        RecordDomainService recordDomainService = new RecordDomainService();
        QualificationApplicationService qualificationApplicationService = new QualificationApplicationService();
        ApplyDomainService applyDomainService = new ApplyDomainService();
        DynamicObject processRecord = recordDomainService.generateEmptyDynamicObject();

        processRecord.set("person", applyBill.getLong("person.id"));
        processRecord.set("employee", applyBill.getLong("employee.id"));
        processRecord.set("applyid", applyBill.getLong("id"));
        // Department and position are taken through CommUtils.getHisVersionId from the bill's
        // adminorghis and positionhis fields.
        processRecord.set("departmentid", CommUtils.getHisVersionId(applyBill, "adminorghis"));
        processRecord.set("positionid", CommUtils.getHisVersionId(applyBill, "positionhis"));
        processRecord.set("cerstandtxt", applyBill.getLocaleString("cerstand.name"));
        processRecord.set("cerleveltxt", applyBill.getString("cerlevel.name"));
        Long standId = applyBill.getLong("cerstand.id");
        processRecord.set("cerstandid", standId);
        Long cerlevelId = applyBill.getLong("cerlevel.id");
        // The level id is stored on the record as text, while the standard id stays numeric.
        processRecord.set("cerlevelid", cerlevelId.toString());
        // The requirement row for this standard and level supplies the assessment form id.
        DynamicObject requireEntityObj = new QualiStandardDomainService().queryQualiRequireEntity(standId, cerlevelId);
        DynamicObject assessForm = requireEntityObj.getDynamicObject("assessform");
        processRecord.set("assessform", HRDyObjectPropUtil.getId(assessForm));
        // Computing the result first also fills the record's cerresult, item rows and, when
        // present, ceropinion, so these are set whether or not the result is a pass.
        String cerResult = dynamicGeneCerResult(applyBill, processRecord);
        if (CerResultEnum.CER_PASS.getNumber().equals(cerResult)) {
            // Runs before the new record is saved, so only records that already exist for this
            // standard are switched off.
            disableRecord(applyBill);
            processRecord.set("isenable", "1");
            // One timestamp serves as both the enable date and the base of the expiry calculation,
            // so the two always agree.
            Date nowDate = new Date(); //当前时间
            processRecord.set("enabledate", nowDate);
            applyBill.set("enabledate", nowDate);
            DynamicObject standDymObj = qualificationApplicationService.quaryQualiById(standId);
            if (standDymObj != null) {
                DynamicObjectCollection qualirequireentity = standDymObj.getDynamicObjectCollection("qualirequireentity");
                // Takes the first requirement row whose level id equals the bill's level; get()
                // throws NoSuchElementException if no row matches.
                DynamicObject requireObj = qualirequireentity.stream().filter(d -> cerlevelId.equals(d.getLong("qualirankinfoid"))).findFirst().get();
                // Unlimited validity gets a fixed far-future end date; Calendar.getInstance keeps
                // the current time of day because only year, month and day are set.
                if (requireObj.getBoolean("islimitexdate")) {
                    //若是无限期，有效期截止日期取2199-12-31
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(2199, Calendar.DECEMBER, 31);
                    processRecord.set("disenabledate", calendar.getTime());
                    applyBill.set("disenabledate", calendar.getTime());
                } else {
                    BigDecimal duraDec = requireObj.getBigDecimal("expirydate");
                    // When no duration is configured, disenabledate is left unset on both the
                    // record and the bill.
                    if (!HRObjectUtils.isEmpty(duraDec)) {
                        int size = duraDec.intValue();
                        // intValue drops any fraction, so 1.5 becomes 1, and a duration of zero is
                        // treated like unlimited validity.
                        if (size == 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(2199, Calendar.DECEMBER, 31);
                            processRecord.set("disenabledate", calendar.getTime());
                            applyBill.set("disenabledate", calendar.getTime());
                        } else if (ExpiryDateUnitEnum.YEAR.getNumber().equals(requireObj.getString("expirydateunit"))) {
                            processRecord.set("disenabledate", HRDateTimeUtils.addYear(nowDate, size));
                            applyBill.set("disenabledate", HRDateTimeUtils.addYear(nowDate, size));
                        } else {
                            processRecord.set("disenabledate", HRDateTimeUtils.addMonth(nowDate, size));
                            applyBill.set("disenabledate", HRDateTimeUtils.addMonth(nowDate, size));
                        }
                    }
                }
            }
        }
        // submittime copies the bill's creation time, not the current time.
        processRecord.set("submittime", applyBill.getDate("createtime"));
        // Saving the record before the bill means an exception in saveOne stops the method before
        // the bill is marked done.
        recordDomainService.saveOne(processRecord);
        applyBill.set("cerresult", cerResult);
        applyBill.set("cerstatus", CerStatusEnum.CER_DONE.getNumber());
        // actvstatus is cleared and terminatetime stamped with the current time, together with the
        // done status above.
        applyBill.set("actvstatus", "");
        applyBill.set("terminatetime", new Date());

        applyDomainService.updateOne(applyBill);
    }

    /**
     * 根据复议结果计算最终评定结果
     *
     * @param applyBill     申请单据数据
     * @param processRecord 评定记录数据
     * @return 最终评定结果
     */
    private String dynamicGeneCerResult(DynamicObject applyBill, DynamicObject processRecord) {
        // Loads this application's resolution bill with only the fields read below; if none
        // exists, the pass value is used as the resolution result.
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        Long applyId = applyBill.getLong("id");
        DynamicObject cerResoBill = resolutionDomainService.queryByApplyIds("id,resoresult,opinion,itemresoentry.resoitem,itemresoentry.option", applyId);
        if (!HRObjectUtils.isEmpty(cerResoBill)) {
            DynamicObjectCollection itemResoEntry = cerResoBill.getDynamicObjectCollection("itemresoentry");
            if (itemResoEntry.size() > 0) {
                // The record's item rows are cleared and rebuilt from the resolution rows, copying
                // only resoitem and option; a resolution with no rows leaves the record's rows as
                // they were.
                DynamicObjectCollection recordCol = processRecord.getDynamicObjectCollection("itemresoentry");
                recordCol.clear();
                for (DynamicObject itemResoRow : itemResoEntry) {
                    DynamicObject newItemResoRow = recordCol.addNew();
                    newItemResoRow.set("resoitem", itemResoRow.get("resoitem"));
                    newItemResoRow.set("option", itemResoRow.get("option"));
                }
            }
            // An empty resoresult falls through to the pass default below, and in that case
            // ceropinion is not copied.
            if (!HRStringUtils.isEmpty(cerResoBill.getString("resoresult"))) {
                String resoResult = cerResoBill.getString("resoresult");
                String finalResult = getFinalResult(applyId, resoResult);
                processRecord.set("cerresult", finalResult);
                processRecord.set("ceropinion", cerResoBill.getString("opinion"));
                return finalResult;
            }
        }
        // Even this default can be replaced by a publicity change result inside getFinalResult.
        String finalResult = getFinalResult(applyId, ResolutionResultEnum.PASS.getNumber());
        processRecord.set("cerresult", finalResult);
        return finalResult;
    }

    /**
     * 计算最终评定结果
     *
     * @param applyId   申请单Id
     * @param resoResult 复议评定结果
     * @return 最终评定结果
     */
    public String getFinalResult(Long applyId, String resoResult) {
        // Only the first publicity row for the application is read. Its changeresult wins when it
        // is non-empty; otherwise resoResult is returned. Example: resolution result R with
        // publicity changeresult P returns P, and with no publicity rows returns R unchanged.
        DynamicObject[] publicityResult = new PublicityDomainService().bResultQuery("changeresult", new QFilter("cerapply", "=", applyId));
        String finalResult = "";
        if (HRArrayUtils.isNotEmpty(publicityResult)) {
            finalResult = publicityResult[0].getString("changeresult");
        }
        finalResult = HRStringUtils.isEmpty(finalResult) ? resoResult : finalResult;
        return finalResult;
    }

    /**
     * 禁用持证记录
     * 申请通过后 将同一资质标准下有效的持证记录置为无效并设置禁用时间
     */
    private void disableRecord(DynamicObject applyBill) {
        // Pass records are looked up by employee id, not person id, with only the fields needed to
        // switch them off.
        RecordDomainService recordDomainService = new RecordDomainService();
        DynamicObject[] dynamicObjects = recordDomainService.querypPassRecordByEmpId("id,cerstandid,cerlevelid,isenable,disenabledate", applyBill.getLong("employee.id"));
        if (ArrayUtils.isEmpty(dynamicObjects)) {
            return;
        }
        // All records disabled in one call share this timestamp.
        Date date = new Date();
        // Only records of the bill's standard whose isenable is "1" are set to "0" with the
        // disable date; records of other standards are not changed in memory.
        Arrays.stream(dynamicObjects)
                .filter(record -> record.getLong("cerstandid") == applyBill.getLong("cerstand.id"))
                .filter(record -> "1".equals(record.getString("isenable")))
                .forEach(record -> {
                    record.set("isenable", "0");
                    record.set("disenabledate", date);
                });
        // The logged count is the number of records queried, not the number changed.
        logger.info("RecordApplicationService disable cerstand=====" + dynamicObjects.length);
        // The whole queried array is passed to updateDates, including records the filters left as
        // they were.
        recordDomainService.updateDates(dynamicObjects);
    }

    /**
     * 查询符合条件的合格类持证记录
     *
     * @param properties 需要查询的属性字段
     * @param personId   人员id
     * @return 持证记录数据
     */
    public DynamicObject[] querypPassRecordByPersonId(String properties, Long personId) {
        RecordDomainService recordDomainService = new RecordDomainService();
        // Thin wrapper; every call builds a new RecordDomainService and returns its result
        // unchanged.
        return recordDomainService.querypPassRecordByPersonId(properties, personId);
    }

    /**
     * 更新持证记录
     *
     * @param dynamicObject 持证记录数据
     */
    public void updateDates(DynamicObject[] dynamicObject) {
        RecordDomainService recordDomainService = new RecordDomainService();
        // Same delegation that disableRecord uses to persist switched-off records.
        recordDomainService.updateDates(dynamicObject);
    }

    /**
     * 通过申请单Id生成评定记录
     *
     * @param applyId 申请单Id
     */
    public void generate(Long applyId) {
        // A null id or a missing bill ends the call with a log line, and no record is created.
        if (HRObjectUtils.isEmpty(applyId)) {
            logger.info("applyId is null");
            return;
        }
        ApplyDomainService applyDomainService = new ApplyDomainService();
        DynamicObject applyBill = applyDomainService.queryOne(applyId);
        if (HRObjectUtils.isEmpty(applyBill)) {
            logger.info("applybill is null");
            return;
        }
        setRecordField(applyBill);
    }

    /**
     * 查询当前员工的评定记录，按创建时间倒序
     *
     * @param properties 需要查询的属性字段
     * @param employeeId 任职经历id
     * @return 评定记录
     */
    public DynamicObject[] queryRecordByEmpId(String properties, Long employeeId) {
        RecordDomainService recordDomainService = new RecordDomainService();
        // Sorted by createtime descending, so index 0 is the newest record of the employee.
        return recordDomainService.queryRecordByEmpId(properties, employeeId, "createtime desc");
    }

    /**
     * 查询未录入公示结果的评定记录
     *
     * @param selectProperties 需要查询的属性字段
     * @return 评定记录
     */
    public DynamicObject[] queryNoOpinionRecoredData(String selectProperties) {
        RecordDomainService recordDomainService = new RecordDomainService();
        return recordDomainService.queryNoOpinionRecoredData(selectProperties);
    }

    /**
     * 通过人员id查询符合条件的持证记录
     *
     * @param properties 需要查询的属性字段
     * @param personId   人员id
     * @return 持证记录
     */
    public DynamicObject[] queryRecordByPersonId(String properties, Long personId) {
        RecordDomainService recordDomainService = new RecordDomainService();
        return recordDomainService.queryRecordByPersonId(properties, personId);
    }

    /**
     * 通过申请单Id查询评定记录
     *
     * @param properties 需要查询的属性字段
     * @param applyId    申请单Id
     * @return 评定记录
     */
    public DynamicObject querypRecordByApplyId(String properties, Long applyId) {
        RecordDomainService recordDomainService = new RecordDomainService();
        return recordDomainService.querypRecordByApplyId(properties, applyId);
    }

    /**
     * 通过申请单Id集合查询评定记录
     *
     * @param properties 需要查询的属性字段
     * @param applyIds   申请单集合
     * @return 评定记录
     */
    public DynamicObject[] queryRecordByApplyIds(String properties, List<Long> applyIds) {
        RecordDomainService recordDomainService = new RecordDomainService();
        // Each id is turned into its string form before the in filter on applyid is built; a null
        // list throws NullPointerException at stream().
        List<String> applyIdStrList = applyIds.stream().map(Object::toString).collect(Collectors.toList());
        return recordDomainService.queryRecordByFilters(properties,
                new QFilter[]{new QFilter("applyid", "in", applyIdStrList)});
    }

    /**
     * 保存持证记录
     *
     * @param dynamicObject 持证记录数据
     * @return 保存信息
     */
    public Object updateOne(DynamicObject dynamicObject) {
        RecordDomainService recordDomainService = new RecordDomainService();
        // Returns whatever the domain service's updateOne reports, without inspecting it.
        return recordDomainService.updateOne(dynamicObject);
    }

    /**
     * 申请校验
     * 校验当前人员下是否存在未处理的相同申请
     *
     * @param personId 人员id
     * @param standId  资质类别id
     * @param levelId  资质等级id
     */
    public boolean checkCreApplyIsRepeatSubmit(long personId, long standId, long levelId) {
        RecordDomainService recordDomainService = new RecordDomainService();
        // The duplicate check for person, standard and level is done entirely by the domain
        // service, which decides the returned value.
        return recordDomainService.checkCreApplyIsRepeatSubmit(personId, standId, levelId);
    }
}
