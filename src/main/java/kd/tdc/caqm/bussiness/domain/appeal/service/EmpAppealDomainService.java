/*
 * Reads and writes employees' appeal bills through one shared helper.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 员工申诉领域服务
 */
public class EmpAppealDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_appealdealbill");

    /**
     * 通过id查询申诉单
     */
    public DynamicObject queryAppealById(String properties, long appealId) {
        return HELPER.queryOne(properties, appealId);
    }

    public Object updateOne(DynamicObject appealBill) {
        return HELPER.updateOne(appealBill);
    }
}
