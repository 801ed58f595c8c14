/*
 * Creates and maintains appeal supplementary-information records through AppealCommDomainService,
 * which every method builds for itself. trigerComm fans one appeal out into one record per handler
 * and saves them all in one batch. The query, update and delete methods pass straight through, and
 * queryCommByAppealIds builds an "in" filter on cerappeal. For the form header, commstatus becomes
 * a tip code and label. The handler shown comes from the appeal when the record was abandoned, and
 * from the record itself otherwise.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.domain.appeal.enums.AppealCommStatusEnum;
import kd.tdc.caqm.bussiness.domain.appeal.service.AppealCommDomainService;
import kd.tdc.caqm.bussiness.domain.appeal.service.EmpAppealDomainService;
import kd.tdc.caqm.bussiness.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.utils.CommonUtils;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * 申诉补充信息应用层
 */
public class AppealCommApplicationService implements IHeadFormInterface {
    /**
     * Shared static logger, written to by trigerComm.
     */
    private static final Log logger
            = LogFactory.getLog(AppealCommApplicationService.class);

    /**
     * 通过id查询申诉补充信息
     */
    public DynamicObject queryOneById(String properties, Object pk) {
        final AppealCommDomainService appealCommDomainService
                = new AppealCommDomainService();
        return appealCommDomainService.queryOneById(properties, pk);
    }

    /**
     * 通过id删除申诉补充信息
     */
    public void deleteOneById(Object pk) {
        final AppealCommDomainService appealCommDomainService
                = new AppealCommDomainService();
        // Deletes one record by primary key; delete below takes many keys at once.
        appealCommDomainService.deleteOneById(pk);
    }

    /**
     * 修改申诉补充信息
     */
    public void updateDates(DynamicObject[] bills) {
        final AppealCommDomainService appealCommDomainService
                = new AppealCommDomainService();
        // Saves the given records in one domain call.
        appealCommDomainService.updateDates(bills);
    }

    /**
     * 删除申诉补充信息
     */
    public void delete(Object[] pks) {
        final AppealCommDomainService appealCommDomainService
                = new AppealCommDomainService();
        appealCommDomainService.delete(pks);
    }

    /**
     * 通过申诉单信息查询申诉补充信息数据
     */
    public DynamicObject[] queryCommByAppealId(String selectProperties, long id) {
        final AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        // Looks up the records whose appeal is the given id.
        return appealCommDomainService.queryCommByAppealId(selectProperties, id);
    }

    /**
     * 批量查询申诉补充信息
     */
    public DynamicObject[] queryCommByAppealIds(String selectProperties, List<Long> appealIds) {
        final AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        // cerappeal links each supplementary record to its appeal, so this returns the records of
        // every listed appeal.
        final QFilter filter = new QFilter("cerappeal", "in", appealIds);
        return appealCommDomainService.queryCommByFilters(selectProperties, new QFilter[]{filter});
    }

    /**
     * 触发申诉补充信息
     */
    public DynamicObject[] trigerComm(DynamicObject appealBill,
                                      List<Long> users) {
        final AppealCommDomainService appealCommDomainService = new AppealCommDomainService();
        // A null appeal or an empty user list returns null rather than an empty array, and nothing
        // is saved, so callers must check for null.
        if (appealBill == null) {
            logger.error("AppealCommApplicationService == appealbill is null");
            return null;
        }
        //判空
        if (CollectionUtils.isEmpty(users)) {
            return null;
        }
        logger.info("AppealCommApplicationService###trigerComm###appealBill:{}", appealBill);
        //按处理人列表逐个生成申诉补充信息
        final DynamicObject[] dynamicObjects = new DynamicObject[users.size()];
        for (int index = 0; index < users.size(); index++) {
            final DynamicObject dynamicObject = appealCommDomainService.generateEmptyDynamicObject();
            dynamicObject.set("billno", appealBill.getString("billno"));
            dynamicObject.set("person", appealBill.get("person"));
            dynamicObject.set("org", appealBill.get("org"));
            dynamicObject.set("cerapply", appealBill.get("cerapply"));
            dynamicObject.set("cerappeal", appealBill.getPkValue());
            dynamicObject.set("cerstand", appealBill.get("cerstand"));
            dynamicObject.set("cerlevel", appealBill.get("cerlevel"));
            dynamicObject.set("commstatus", AppealCommStatusEnum.SUBMIT_NO.getNumber());
            dynamicObject.set("creator", RequestContext.get().getCurrUserId());
            dynamicObject.set("billstatus", "A");
            dynamicObject.set("auditstatus", "A");
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("handler", users.get(index));
            dynamicObjects[index] = dynamicObject;
        }
        // All records are saved together after the loop, and the same array is returned to the
        // caller.
        appealCommDomainService.updateDates(dynamicObjects);
        return dynamicObjects;
    }

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        // Needed only for abandoned records, whose header details are read from the appeal rather
        // than from the record.
        final EmpAppealDomainService empAppealDomainService = new EmpAppealDomainService();
        //获取设置到头部模板的数据
        final DynamicObject bill = view.getModel().getDataEntity();
        final String billStatus = bill.getString("commstatus");
        final String headTipStatus = this.matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        customParams.put("status", HRStringUtils.isEmpty(billStatus)
                ? "-" : AppealCommStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        String handlerName;
        String handlerNum;
        // Abandoned records show the appeal's handler, handletime, and its refuseopinion as
        // terreason, loaded through cerappeal.id. If that appeal is not found, the map is returned
        // holding only the status fields.
        if (AppealCommStatusEnum.HAS_ABANDON.getNumber().equals(billStatus)) {
            final DynamicObject appealBill
                    = empAppealDomainService.queryAppealById("id,handler,handletime,"
                    + "refuseopinion", bill.getLong("cerappeal.id"));
            if (appealBill == null) {
                return customParams;
            }
            handlerName = appealBill.getString("handler.name");
            handlerNum = appealBill.getString("handler.number");
            // Handler name and number are combined into one display value, and "-" is shown when
            // the result is empty.
            handlerName = CommonUtils.constructName(handlerName, handlerNum);
            customParams.put("handlername",
                    HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
            customParams.put("handletime", appealBill.getDate("handletime") == null
                    ? "-" : appealBill.getDate("handletime"));
            customParams.put("terreason", appealBill.get("refuseopinion"));
        } else {
            // Records in any other state show their own handler and handletime, with "-" for
            // blanks, and no terreason.
            handlerName = bill.getString("handler.name");
            handlerNum = bill.getString("handler.number");
            handlerName = CommonUtils.constructName(handlerName, handlerNum);
            customParams.put("handlername",
                    HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
            customParams.put("handletime", bill.getDate("handletime") == null
                    ? "-" : bill.getDate("handletime"));
        }
        return customParams;
    }

    /**
     * Maps commstatus to header tip codes: SUBMIT_NO to 10, APPEAL_DONE to 30, and HAS_ABANDON to
     * 40. Any other value, including null, gives an empty string.
     */
    @Override
    public String matchStatus(String billStatus) {
        String status = "";
        if (AppealCommStatusEnum.SUBMIT_NO.getNumber().equals(billStatus)) {
            status = "10";
        }
        if (AppealCommStatusEnum.HAS_ABANDON.getNumber().equals(billStatus)) {
            status = "40";
        }
        if (AppealCommStatusEnum.APPEAL_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }
        return status;
    }
}
