/*
 * Calls into the platform's workflow service for the number and version of the workflow a bill
 * runs in.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * @Description 工作流外部服务
 */
public class WorkFlowService {

    /**
     * 查询单据所在流程的编码与版本，未找到时为空map
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getWorkFlowNumberAndVersion(String billId, String entityName) {
        Object result = HRMServiceHelper.invokeHRMPService("wf", "IWorkflowService", "getWorkFlowNumberAndVersion",
                new Object[]{billId, entityName});
        return result == null ? new HashMap<>(0) : (Map<String, String>) result;
    }
}
