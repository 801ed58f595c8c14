/*
 * What the overdue job asks of each stage service: the stage documents of the given bill numbers,
 * with their sla and modify time.
 */
package kd.tdc.caqm.bussiness.application.service.workBench;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @Description 时效查询接口
 */
public interface SlaInterface {

    /**
     * 按单据编号查询时效数据
     */
    DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos);
}
