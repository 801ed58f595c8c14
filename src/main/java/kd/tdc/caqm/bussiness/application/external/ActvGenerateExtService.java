/*
 * Calls into the platform's activity service: assigning an activity instance's task to handlers,
 * reading an activity's sla from a workflow version, binding a task to the bill made for it and
 * consenting finished tasks.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * @Description 活动外部服务
 */
public class ActvGenerateExtService {

    private static final String APP_ID = "tdc";

    private static final String SERVICE = "IActivityService";

    /**
     * 分配活动任务给处理人
     */
    public void assignTask(Long instanceId, List<Long> handlerIds) {
        HRMServiceHelper.invokeHRMPService(APP_ID, SERVICE, "assignTask", new Object[]{instanceId, handlerIds});
    }

    /**
     * 按流程编码与版本查询活动的时效(小时)，未配置时为0
     */
    public Integer getSlaByNumberAndVersion(Map<String, String> numVersion, String entityName) {
        Object sla = HRMServiceHelper.invokeHRMPService(APP_ID, SERVICE, "getSlaByNumberAndVersion",
                new Object[]{numVersion, entityName});
        return sla == null ? 0 : (Integer) sla;
    }

    /**
     * 任务绑定生成的单据
     */
    public void updateTaskBindBillInfo(Long instanceId, long billId, String billno) {
        HRMServiceHelper.invokeHRMPService(APP_ID, SERVICE, "updateTaskBindBillInfo",
                new Object[]{instanceId, billId, billno});
    }

    /**
     * 批量同意活动任务
     */
    public void batchConsentTask(List<Long> instanceIds) {
        HRMServiceHelper.invokeHRMPService(APP_ID, SERVICE, "batchConsentTask", new Object[]{instanceIds});
    }
}
