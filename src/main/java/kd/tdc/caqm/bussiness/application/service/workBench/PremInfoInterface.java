/*
 * What the workbench asks of a service whose list is limited by a user's permission snapshot.
 */
package kd.tdc.caqm.bussiness.application.service.workBench;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

/**
 * @Description 按权限查询接口
 */
public interface PremInfoInterface {

    /**
     * 按权限信息查询数据
     */
    DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo);
}
