/*
 * What a workflow activity message asks of the service that handles its activity: build that
 * activity's bill for the given bill, activity instance and handlers.
 */
package kd.tdc.caqm.bussiness.actv;

import java.util.List;

import kd.bos.mq.MessageAcker;

/**
 * @Description 活动触发接口
 */
public interface IAcivityInterface {

    /**
     * 触发活动
     */
    void trigerActv(Long billId, Long activityId, Long instanceId, List<Long> handlers,
                    MessageAcker messageAcker, String messageId);
}
