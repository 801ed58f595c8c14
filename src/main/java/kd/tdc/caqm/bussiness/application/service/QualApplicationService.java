/*
 * Application service of certificate confirmation bills, read by bill number for the overdue job.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;

/**
 * 证书确认单应用服务
 */
public class QualApplicationService implements SlaInterface {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_qualconfirm");

    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        return HELPER.query(selectProperties, new QFilter[]{new QFilter("billno", QCP.in, billnos)});
    }
}
