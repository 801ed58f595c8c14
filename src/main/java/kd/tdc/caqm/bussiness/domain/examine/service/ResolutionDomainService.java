/*
 * Reads and writes certificate resolution bills through one shared helper: by application, by
 * arrangement, by bill number, plain loads, saves and deletes.
 */
package kd.tdc.caqm.bussiness.domain.examine.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.domain.apply.service.ApplyDomainService;

/**
 * @Description 认证决议领域服务
 */
public class ResolutionDomainService {

    /**
     * This helper is bound to caqm_cerresolution, and all resolution reads and writes in this
     * class use it.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerresolution");

    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    /**
     * 查询申请单的决议单
     */
    public DynamicObject queryByApplyIds(String properties, Long applyId) {
        // This reads a single resolution linked through cerapply; queryDataByApplyIds is the batch
        // form for several applications.
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("cerapply", QCP.equals, applyId)});
    }

    /**
     * 查询多个申请单的决议单
     */
    public DynamicObject[] queryDataByApplyIds(String properties, List<Long> applyIds) {
        return HELPER.query(properties, new QFilter[]{new QFilter("cerapply", QCP.in, applyIds)});
    }

    /**
     * 查询与申请单编号相同的决议单
     */
    public DynamicObject[] queryDatasByBillNo(String properties, long applyId) {
        // The apply bill is loaded with ApplyDomainService's fixed property set only to read its
        // billno.
        DynamicObject applyBill = new ApplyDomainService().queryOne(applyId);
        if (applyBill == null) {
            // With no apply bill there is no number to match, so an empty array is returned
            // without querying.
            return new DynamicObject[0];
        }
        // Resolutions here are matched by an equal bill number, not by the cerapply link used
        // above.
        return HELPER.query(properties, new QFilter[]{new QFilter("billno", QCP.equals, applyBill.getString("billno"))});
    }

    public DynamicObject queryOne(String properties, Object pk) {
        return HELPER.queryOne(properties, pk);
    }

    public Object updateOne(DynamicObject resoBill) {
        return HELPER.updateOne(resoBill);
    }

    public Object[] updateDatas(DynamicObject[] resoBills) {
        return HELPER.update(resoBills);
    }

    public Object saveOne(DynamicObject resoBill) {
        return HELPER.saveOne(resoBill);
    }

    /**
     * 查询安排单生成的决议单
     */
    public DynamicObject queryResoluteInfo(String properties, Long arrangeId) {
        // The examschedule field links a resolution to the arrangement that produced it.
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("examschedule", QCP.equals, arrangeId)});
    }

    /**
     * 按单据编号查询时效数据
     */
    public DynamicObject[] querySlaByBillno(String properties, List<String> billnos) {
        return HELPER.query(properties, new QFilter[]{new QFilter("billno", QCP.in, billnos)});
    }

    public void deleteResoBill(DynamicObject resoBill) {
        // This deletes by the primary key of the given bill, so the bill passed in must carry its
        // key.
        HELPER.deleteOne(resoBill.getPkValue());
    }
}
