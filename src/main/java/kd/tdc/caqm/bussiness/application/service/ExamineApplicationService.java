/*
 * Application service of examine bills, read by bill number for the overdue job.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;

/**
 * 审查评估单应用服务
 */
public class ExamineApplicationService implements SlaInterface {

    /**
     * One static helper bound to caqm_examine, shared by every call of this service.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_examine");

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // Uses an "in" filter over the whole list. Bill numbers without an examine bill simply
        // yield no row.
        return HELPER.query(selectProperties, new QFilter[]{new QFilter("billno", QCP.in, billnos)});
    }
}
