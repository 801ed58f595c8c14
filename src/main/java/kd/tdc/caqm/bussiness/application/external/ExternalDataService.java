/*
 * Reads the contact persons that may act as resolvers, kept outside this module.
 */
package kd.tdc.caqm.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 外部数据服务
 */
public class ExternalDataService {

    private static final String CONTACT_ENTITY = "tdc_contactperson";

    /**
     * 查询联系人数据
     */
    public static DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return BusinessDataServiceHelper.load(CONTACT_ENTITY, selectProperties, filters);
    }
}
