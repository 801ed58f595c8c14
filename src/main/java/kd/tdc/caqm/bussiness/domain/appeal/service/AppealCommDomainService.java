/*
 * Reads, writes and deletes appeal supplementary-information records through one shared helper.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 申诉补充信息领域服务
 */
public class AppealCommDomainService {

    /**
     * This helper is bound to the caqm_appealcomm entity, and every method of this class reads,
     * writes or deletes through it.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_appealcomm");

    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    public DynamicObject queryOneById(String properties, Object pk) {
        return HELPER.queryOne(properties, pk);
    }

    /**
     * This deletes by primary key alone; delete below does the same for several keys in one call.
     */
    public void deleteOneById(Object pk) {
        HELPER.deleteOne(pk);
    }

    public Object[] updateDates(DynamicObject[] bills) {
        return HELPER.update(bills);
    }

    public void delete(Object[] pks) {
        HELPER.delete(pks);
    }

    /**
     * 查询申诉单的补充信息
     */
    public DynamicObject[] queryCommByAppealId(String properties, long appealId) {
        // Supplementary records point at their appeal bill through the cerappeal field, and an
        // appeal can have several, hence the array.
        return HELPER.query(properties, new QFilter[]{new QFilter("cerappeal", QCP.equals, appealId)});
    }

    /**
     * This adds no condition of its own, so the caller's filters alone decide the result.
     */
    public DynamicObject[] queryCommByFilters(String properties, QFilter[] filters) {
        return HELPER.query(properties, filters);
    }
}
