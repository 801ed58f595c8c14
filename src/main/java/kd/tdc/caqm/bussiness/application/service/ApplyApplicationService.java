/*
 * Application service of certificate apply bills used by the overdue job: the bills still in
 * progress, and saving bills whose flags it changed.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.domain.apply.service.ApplyDomainService;

/**
 * 认证申请单应用服务
 */
public class ApplyApplicationService {

    /**
     * 查询在途申请单，带逾期计算所需字段
     */
    public DynamicObject[] queryInCerBill() {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        return applyDomainService.queryInCerBill("id,billno,actvstatus,sla,modifytime,isoverdue");
    }

    public void updateApplyDates(DynamicObject[] applyBills) {
        ApplyDomainService applyDomainService = new ApplyDomainService();
        applyDomainService.updateDatas(applyBills);
    }
}
