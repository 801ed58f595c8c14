/*
 * Reads and writes qualification holding records through one shared helper: records of an
 * employee, a person or an application, passed records, records whose opinions are still empty,
 * and the check for an application of the same standard and level that is still in progress.
 */
package kd.tdc.caqm.bussiness.domain.audit.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.domain.apply.enums.CerResultEnum;
import kd.tdc.caqm.bussiness.domain.apply.service.ApplyDomainService;

/**
 * @Description 持证记录领域服务
 */
public class RecordDomainService {

    /**
     * This helper is bound to caqm_cerrecord, and all reads and writes of holding records in this
     * class use it.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerrecord");

    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    public Object saveOne(DynamicObject record) {
        return HELPER.saveOne(record);
    }

    public Object updateOne(DynamicObject record) {
        return HELPER.updateOne(record);
    }

    public Object[] updateDates(DynamicObject[] records) {
        return HELPER.update(records);
    }

    /**
     * 查询任职经历的合格持证记录
     */
    public DynamicObject[] querypPassRecordByEmpId(String properties, Long employeeId) {
        // Both conditions must hold: the records belong to this employment, and their result is
        // the pass code "1" from CerResultEnum.
        return HELPER.query(properties, new QFilter[]{new QFilter("employee", QCP.equals, employeeId),
                new QFilter("cerresult", QCP.equals, CerResultEnum.CER_PASS.getNumber())});
    }

    /**
     * 查询人员的合格持证记录
     */
    public DynamicObject[] querypPassRecordByPersonId(String properties, Long personId) {
        // This uses the same pass filter as above, but keyed by the person field instead of the
        // employee field.
        return HELPER.query(properties, new QFilter[]{new QFilter("person", QCP.equals, personId),
                new QFilter("cerresult", QCP.equals, CerResultEnum.CER_PASS.getNumber())});
    }

    /**
     * 查询任职经历的持证记录
     */
    public DynamicObject[] queryRecordByEmpId(String properties, Long employeeId, String orderBy) {
        // orderBy is passed to the helper unchanged; this is the only record query in this class
        // that sorts.
        return HELPER.query(properties, new QFilter[]{new QFilter("employee", QCP.equals, employeeId)}, orderBy);
    }

    /**
     * 查询人员的持证记录
     */
    public DynamicObject[] queryRecordByPersonId(String properties, Long personId) {
        return HELPER.query(properties, new QFilter[]{new QFilter("person", QCP.equals, personId)});
    }

    /**
     * 查询申请单的持证记录
     */
    public DynamicObject querypRecordByApplyId(String properties, Long applyId) {
        // A record is linked to its application through the applyid field.
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("applyid", QCP.equals, applyId)});
    }

    public DynamicObject[] queryRecordByFilters(String properties, QFilter[] filters) {
        return HELPER.query(properties, filters);
    }

    /**
     * 查询认证意见或申诉意见为空的持证记录
     */
    public DynamicObject[] queryNoOpinionRecoredData(String properties) {
        // This matches records whose ceropinion or appealopinion equals the empty string; because
        // the two are joined with or, one empty opinion is enough.
        return HELPER.query(properties, new QFilter[]{new QFilter("ceropinion", QCP.equals, "")
                .or(new QFilter("appealopinion", QCP.equals, ""))});
    }

    /**
     * 人员是否已有同一资质标准和等级的在途申请
     */
    public boolean checkCreApplyIsRepeatSubmit(long personId, long standId, long levelId) {
        // This delegates to the apply service's in-progress query and selects only ids, with
        // person, standard and level added to its status condition.
        DynamicObject[] applyBills = new ApplyDomainService().queryInCerBill("id", new QFilter("person", QCP.equals, personId),
                new QFilter("cerstand", QCP.equals, standId), new QFilter("cerlevel", QCP.equals, levelId));
        // Any match counts as a repeat: a single in-progress bill for the same person, standard
        // and level makes this true.
        return applyBills.length > 0;
    }
}
