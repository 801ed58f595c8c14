/*
 * Counting queries over certificate apply bills.
 */
package kd.tdc.caqm.bussiness.queryservice.cerapply;

import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 认证申请单查询
 */
public class CerApplyQueryHelper {

    /**
     * This is a separate helper on caqm_cerapply, kept static so the static count method can use
     * it.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerapply");

    /**
     * 统计认证方案下、申请这些资质标准的申请单数量
     */
    public static int queryApplyByScheduleIdAndStandIds(Long planId, List<Long> standIds) {
        // The count is made by loading only the ids of bills in the plan whose standard is in the
        // list, then taking the array length.
        return HELPER.query("id", new QFilter[]{new QFilter("cerplan", QCP.equals, planId),
                new QFilter("cerstand", QCP.in, standIds)}).length;
    }
}
