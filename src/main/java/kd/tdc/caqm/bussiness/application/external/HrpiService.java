/*
 * Calls into the personnel service to map employees or persons to their user ids.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * @Description 人员外部服务
 */
public class HrpiService {

    /**
     * 按人员信息(如"employee" -> 任职id集合)查询用户id，无结果时为空集合
     */
    @SuppressWarnings("unchecked")
    public List<Long> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        Object result = HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo",
                new Object[]{idMaps});
        return result == null ? new ArrayList<>() : (List<Long>) result;
    }
}
