/*
 * Thin data-access layer over two entities, caqm_publicityresult and caqm_publicitybill. Each
 * entity has a query and an update that hand the property list, filters or objects straight to its
 * own shared static helper. Nothing here adds logic of its own.
 */
package kd.tdc.caqm.bussiness.domain.publicity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 资质公示领域服务层
 */
public class PublicityDomainService {

    private static final HRBaseServiceHelper PUB_RESULT = new HRBaseServiceHelper("caqm_publicityresult");
    private static final HRBaseServiceHelper PUB_BILL = new HRBaseServiceHelper("caqm_publicitybill");

    /**
     * 查询资质公示数据
     */
    public DynamicObject[] bResultQuery(String selectPropertys, QFilter... filters){
        return PUB_RESULT.query(selectPropertys, filters);
    }

    /**
     * 更新资质公示数据
     */
    public Object[] bResultUpdate(DynamicObject[] dynamicObjects){
        return PUB_RESULT.update(dynamicObjects);
    }

    /**
     * 查询资质公告数据
     */
    public DynamicObject[] bBillQuery(String selectPropertys, QFilter... filters){
        return PUB_BILL.query(selectPropertys, filters);
    }

    /**
     * 更新资质公告数据
     */
    public void bBillUpdate(DynamicObject[] dynamicObjects){
        // Unlike bResultUpdate, the helper's return value is discarded here, so callers get
        // nothing back from saving bills.
        PUB_BILL.update(dynamicObjects);
    }
}
