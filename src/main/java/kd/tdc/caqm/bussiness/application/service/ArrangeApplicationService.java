/*
 * Application service of examine arrangement bills: whether an application's arrangement uses
 * judge evaluation, and the arrangements' sla by bill number.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.examine.service.ArrangeDomainService;
import kd.tdc.caqm.bussiness.formservice.CaqmEntitySafeValue;

/**
 * 审查安排应用服务
 */
public class ArrangeApplicationService implements SlaInterface {

    /**
     * 申请单的安排是否评委评估，无安排单时为false
     */
    public boolean queryJudgesevalByApplyId(long applyId) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        // Loads only the id and the judge-evaluation flag of the application's arrangement.
        DynamicObject arrangeBill = arrangeDomainService.queryByApplyId("id,judgeseval", applyId);
        // The flag is read through CaqmEntitySafeValue, so a missing arrangement needs no null
        // check here.
        return CaqmEntitySafeValue.getBoolean(arrangeBill, "judgeseval");
    }

    /**
     * Used for the arrangement stage. The caller's select list and bill numbers are passed through
     * unchanged.
     */
    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // A new domain service is created on every call, as in queryJudgesevalByApplyId.
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        return arrangeDomainService.querySlaByBillno(selectProperties, billnos);
    }
}
