/*
 * Builds and maintains appeal arbitration records on top of AppealArrangeDomainService. Each
 * method creates its own domain or external service, and the class keeps no instance state. The
 * main path is trigerActv. A workflow activity message carries the appeal bill id and the handler
 * ids. The appeal is read, and a new arbitration record is filled from it and from the arbitration
 * preset of the same application. Both records are written in one transaction, and the workflow
 * task is then bound to the new record. The header-form methods turn arrangestatus into a tip code
 * and label, while the rest query or update arbitration data by id, application, permission or
 * billno.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.actv.IAcivityInterface;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.external.WorkFlowService;
import kd.tdc.caqm.bussiness.application.service.workBench.PremInfoInterface;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.appeal.enums.AppealActvStatusEnum;
import kd.tdc.caqm.bussiness.domain.appeal.enums.AppealArrangeStatusEnum;
import kd.tdc.caqm.bussiness.domain.appeal.service.AppealArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.appeal.service.EmpAppealDomainService;
import kd.tdc.caqm.bussiness.domain.examine.enums.ArrangeResoContentEnum;
import kd.tdc.caqm.bussiness.domain.examine.service.ArrangeDomainService;
import kd.tdc.caqm.bussiness.formservice.CaqmEntitySafeValue;
import kd.tdc.caqm.bussiness.formservice.IHeadFormInterface;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * 申诉仲裁应用层
 */
public class AppealArrangeApplicationService implements IHeadFormInterface,
        IAcivityInterface, PremInfoInterface, SlaInterface {
    /**
     * Shared static logger, written to by trigerActv for handler, bill and save problems.
     */
    private static final Log logger
            = LogFactory.getLog(AppealArrangeApplicationService.class);

    /**
     * 通过id查询申诉仲裁信息
     */
    public DynamicObject queryOneById(String properties, Object pk) {
        // A new domain service is built on every call; since the class holds no fields, each
        // method can be called on any instance in any order.
        final AppealArrangeDomainService appealArrangeDomainService
                = new AppealArrangeDomainService();
        return appealArrangeDomainService.queryOneById(properties, pk);
    }

    /**
     * 通过id集合查询申诉仲裁信息
     */
    public DynamicObject[] queryByIds(String properties, List<Object> pkIds) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // The whole id list goes to the domain's queryOne in one call, and its array result is
        // returned as is.
        return appealArrangeDomainService.queryOne(properties, pkIds);
    }

    /**
     * 触发申诉仲裁
     */
    @Override
    public void trigerActv(Long billId,
                           Long activityId,
                           Long instanceId,
                           List<Long> handlers,
                           MessageAcker messageAcker,
                           String messageId) {
        final ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        final ActvGenerateExtService actvGenerateExtService = new ActvGenerateExtService();
        final WorkFlowService workFlowService = new WorkFlowService();
        //判空
        if (CollectionUtils.isEmpty(handlers)) {
            // With no handlers there is nobody to arbitrate, so the message is denied through the
            // acker and nothing is created.
            logger.info("approverIds is empty, deny message {}");
            messageAcker.deny(messageId);
            return;
        }
        if (billId == 0L) {
            logger.error("AppealArrangeApplicationService == appealbill is null");
            messageAcker.deny(messageId);
            return;
        }
        //查询申诉选择列
        final DynamicObject appealBill
                = empAppealDomainService.queryAppealById("id,billno,person,org," +
                "cerapply,actvstatus,cerstand,cerlevel", billId);
        if (appealBill == null) {
            logger.error("AppealArrangeApplicationService == appealbill is null");
            messageAcker.deny(messageId);
            return;
        }
        //生成申诉仲裁
        final DynamicObject dynamicObject = appealArrangeDomainService.generateEmptyDynamicObject();
        // Identity fields are copied from the appeal, and cerappeal stores the appeal's own
        // primary key, which links the arbitration back to the appeal.
        dynamicObject.set("billno", appealBill.getString("billno"));
        dynamicObject.set("person", appealBill.get("person"));
        dynamicObject.set("cerapply", appealBill.get("cerapply"));
        dynamicObject.set("cerappeal", appealBill.getPkValue());
        // The handler multi-select is rebuilt from scratch. It is cleared, then gets one row per
        // handler id with fbasedataid set; for example, handlers [7, 9] give two rows, and a
        // repeated id gives a repeated row.
        final DynamicObjectCollection handlerCol = dynamicObject.getDynamicObjectCollection("arrangehandlers");
        handlerCol.clear();
        for (final Long handlerId : handlers) {
            final DynamicObject item = handlerCol.addNew();
            item.set("fbasedataid", handlerId);
        }
        dynamicObject.set("arrangehandlers", handlerCol);
        dynamicObject.set("cerstand", appealBill.get("cerstand"));
        dynamicObject.set("cerlevel", appealBill.get("cerlevel"));
        // New arbitrations start at START_NO, which matchStatus turns into header tip code 10.
        dynamicObject.set("arrangestatus", AppealArrangeStatusEnum.START_NO.getNumber());
        dynamicObject.set("org", appealBill.get("org"));
        // The creator is whichever user the current request context runs as while the message is
        // processed.
        dynamicObject.set("creator", RequestContext.get().getCurrUserId());
        dynamicObject.set("billstatus", "A");
        dynamicObject.set("auditstatus", "A");
        dynamicObject.set("createtime", new Date());
        // The activity and instance ids are stored on the record, and instanceId is used again
        // after the save to bind the workflow task.
        dynamicObject.set("actvid", activityId);
        dynamicObject.set("instanceid", instanceId);
        // The SLA is found in two steps. First comes the workflow number and version bound to the
        // appeal under caqm_appealdealbill, then the SLA set for caqm_appealarrange in that
        // workflow version.
        final Map<String, String> numVersion
                = workFlowService.getWorkFlowNumberAndVersion(appealBill.getString("id"),
                "caqm_appealdealbill");
        final Integer sla = actvGenerateExtService.getSlaByNumberAndVersion(numVersion, "caqm_appealarrange");
        dynamicObject.set("sla", sla);
        // These are defaults for when no preset exists: judges evaluate, and the resolution
        // content is RESULT. Both are overwritten from the preset below when one is found.
        dynamicObject.set("judgeseval", true);
        dynamicObject.set("resocontent", ArrangeResoContentEnum.RESULT.getNumber());
        //预设定义
        final DynamicObject arrBill
                = arrangeDomainService.queryByApplyId("id,cergroup,"
                + "examerentity,examerentity.examperson,examerentity.examemployee,examerentity.examername,examerentity.examernum,"
                + "examerentity.isemp,examerentity.cergroupviewid,examerentity.ctteeper,examerentity.entityexamerbosuser,"
                + "cttresoer,empresoer,examertxt,resoertxt,resoer,bos_resoer,judgeseval,resocontent", appealBill.getLong("cerapply.id"));
        // The preset is the arbitration set up for the appeal's application, looked up by
        // cerapply.id. When it is missing, the defaults above stand and no group, resolvers or
        // examiners are copied.
        if (arrBill != null) {
            // The preset's judgeseval does two things: it overrides the default, and it decides in
            // the test below whether examiner rows are copied.
            final Boolean judgesEval = (Boolean) arrBill.get("judgeseval");
            dynamicObject.set("judgeseval", judgesEval);
            dynamicObject.set("resocontent", arrBill.get("resocontent"));
            dynamicObject.set("appealgroup", arrBill.get("cergroup"));
            dynamicObject.set("cttresoer", arrBill.get("cttresoer"));
            dynamicObject.set("empresoer", arrBill.get("empresoer"));
            // Field names differ between the two entities: preset resoer goes to resoerf7,
            // bos_resoer to bos_resoerf7, and resoertxt to resortxt.
            dynamicObject.set("resoerf7", arrBill.get("resoer"));
            dynamicObject.set("bos_resoerf7", arrBill.get("bos_resoer"));
            dynamicObject.set("examertxt", arrBill.get("examertxt"));
            dynamicObject.set("resortxt", arrBill.get("resoertxt"));
            final DynamicObjectCollection examerColl = arrBill.getDynamicObjectCollection("examerentity");
            final DynamicObjectCollection arrDys = dynamicObject.getDynamicObjectCollection("examerentity");
            // Examiner rows are cleared first. Rows are then copied field by field only when the
            // preset has judges evaluation on and at least one examiner; otherwise the new record
            // keeps an empty examiner list.
            arrDys.clear();
            if (judgesEval && HRCollUtil.isNotEmpty(examerColl)) {
                examerColl.forEach(examer -> {
                    final DynamicObject arrExamer = arrDys.addNew();
                    arrExamer.set("examperson", examer.get("examperson"));
                    arrExamer.set("examemployee", examer.get("examemployee"));
                    arrExamer.set("examername", examer.get("examername"));
                    arrExamer.set("examernum", examer.get("examernum"));
                    arrExamer.set("isemp", examer.get("isemp"));
                    arrExamer.set("cergroupviewid", examer.get("cergroupviewid"));
                    arrExamer.set("ctteeper", examer.get("ctteeper"));
                    arrExamer.set("entityexamerbosuser", examer.get("entityexamerbosuser"));
                });
            }
        }
        //保存申诉仲裁并更新申诉单活动状态
        final TXHandle txHandle = TX.required();
        try {
            appealArrangeDomainService.updateDatas(new DynamicObject[]{dynamicObject});
            appealBill.set("actvstatus", AppealActvStatusEnum.APPEAL_ARRANGE.getNumber());
            empAppealDomainService.updateOne(appealBill);
        } catch (final Exception exception) {
            logger.error(exception);
            txHandle.markRollback();
            // Nothing was saved, so no task is bound and the message is denied.
            messageAcker.deny(messageId);
            return;
        } finally {
            // Closing in finally ends the transaction on both paths, and a rollback marked in the
            // catch takes effect here.
            txHandle.close();
        }

        // The id is read from the record after updateDatas has run without error, and the workflow
        // task instance is then bound to that id and the billno.
        final long appealArrangeId = dynamicObject.getLong("id");
        actvGenerateExtService.updateTaskBindBillInfo(instanceId, appealArrangeId, dynamicObject.getString("billno"));
    }

    /**
     * 修改申诉仲裁信息
     */
    public void updateDate(DynamicObject bill) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Saves one arbitration record through the domain service.
        appealArrangeDomainService.updateData(bill);
    }

    /**
     * 修改申诉仲裁信息
     */
    public void updateDates(DynamicObject[] bills) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Saves the whole array through the domain service in a single call.
        appealArrangeDomainService.updateDatas(bills);
    }

    /**
     * 重发消息
     */
    public void resendArrangeMessage(long examineId, long userId) {
        final MessageService messageService = new MessageService();
        // The examine and user ids are passed with the entity keys caqm_appealexambill and
        // caqm_appealexam, so the template message is sent for the appeal examine bill.
        messageService.sendTemplateMessage(examineId, userId,
                "caqm_appealexambill", "caqm_appealexam");
    }

    /**
     * Fills the header-template map from the form's current data entity. statusTip comes from
     * matchStatus, and status is the enum name, or "-" when arrangestatus is empty. The bill type
     * name comes from the page id, and actvstatus is left empty. The map passed in is changed in
     * place and returned.
     */
    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        //获取设置到头部模板的数据
        final DynamicObject bill = view.getModel().getDataEntity();
        final String billStatus = bill.getString("arrangestatus");
        final String headTipStatus = this.matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        customParams.put("status", HRStringUtils.isEmpty(billStatus)
                ? "-" : AppealArrangeStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        customParams.put("actvstatus", "");
        return customParams;
    }

    /**
     * Maps arrangestatus to header tip codes: START_NO to 10, EXAMINE_IN and RESO_IN both to 20,
     * HAS_DONE to 30, and APPEAL_TERMINATE to 40. Any other value, including null, yields an empty
     * string.
     */
    @Override
    public String matchStatus(String billStatus) {
        String status = "";
        if (AppealArrangeStatusEnum.START_NO.getNumber().equals(billStatus)) {
            status = "10";
        }
        if (AppealArrangeStatusEnum.EXAMINE_IN.getNumber().equals(billStatus)) {
            status = "20";
        }
        if (AppealArrangeStatusEnum.RESO_IN.getNumber().equals(billStatus)) {
            status = "20";
        }
        if (AppealArrangeStatusEnum.HAS_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }
        if (AppealArrangeStatusEnum.APPEAL_TERMINATE.getNumber().equals(billStatus)) {
            status = "40";
        }
        return status;
    }

    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Leaves the permission filtering described by infoBo to the domain service.
        return appealArrangeDomainService.queryByPermInfo(selectProperties, infoBo);
    }

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Looks up SLA data for many billnos in one domain call.
        return appealArrangeDomainService.querySlaByBillno(selectProperties, billnos);
    }

    /**
     * 更新工号
     */
    public void updateExamerNumByPersonId(String number, Long personId) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Passes the new employee number and person id to the domain service, which applies the
        // change to arbitration examiner data.
        appealArrangeDomainService.updateExamerNumByPersonId(number, personId);
    }

    /**
     * 更新姓名
     */
    public void updateExamerNameByPersonId(String beforeName, String afterName, Long personId) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Passes both the old and the new name to the domain service along with the person id.
        appealArrangeDomainService.updateExamerNameByPersonId(beforeName, afterName, personId);
    }

    /**
     * 通过申请单id查询
     */
    public DynamicObject queryByApplyId(String selectProperties, long applyId) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Returns a single arbitration for one application id, as resolved by the domain service.
        return appealArrangeDomainService.queryByApplyId(selectProperties, applyId);
    }

    /**
     * 通过申请单id集合查询
     */
    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Builds an "in" filter on cerapply for all the application ids and runs it through the
        // generic queryByFilters.
        final QFilter[] filters = new QFilter[]{new QFilter("cerapply", "in", applyIds)};
        return appealArrangeDomainService.queryByFilters(selectProperties, filters);
    }

    /**
     * 通过申诉仲裁单ids查询数据
     */
    public DynamicObject[] queryArrByIds(String selectProperties, Collection<Long> ids) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Accepts any collection of arbitration ids and hands it straight to the domain query.
        return appealArrangeDomainService.queryArrByIds(selectProperties, ids);
    }

    /**
     * 根据人员id更新姓名
     */
    public void updateResoerNameByPersonId(String afterName, Long personId) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        // Only the new name and the person id are passed, unlike the examiner-name update, which
        // also takes the old name.
        appealArrangeDomainService.updateResoerNameByPersonId(afterName, personId);
    }

    /**
     * Returns false when no arbitration exists for the application. Otherwise judgeseval is read
     * through CaqmEntitySafeValue.
     */
    public Boolean queryJudgesevalByApplyId(Long applyId) {
        final AppealArrangeDomainService appealArrangeDomainService = new AppealArrangeDomainService();
        final DynamicObject appealArrangeObj = appealArrangeDomainService.queryByApplyId("id,judgeseval", applyId);
        if (HRObjectUtils.isEmpty(appealArrangeObj)) {
            return false;
        }
        return CaqmEntitySafeValue.getBoolean(appealArrangeObj, "judgeseval");
    }
}
