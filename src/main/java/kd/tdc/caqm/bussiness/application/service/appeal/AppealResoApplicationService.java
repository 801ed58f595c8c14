/*
 * Application service of appeal resolution bills: the bills of given applications, whose opinions
 * the opinion job copies onto holding records.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 申诉决议应用层
 */
public class AppealResoApplicationService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_appealreso");

    public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyIds) {
        return HELPER.query(selectProperties, new QFilter[]{new QFilter("cerapply", QCP.in, applyIds)});
    }
}
