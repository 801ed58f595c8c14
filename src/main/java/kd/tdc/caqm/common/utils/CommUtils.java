/*
 * Small helpers shared by the jobs and services: string matching and joining, the sla hours in
 * milliseconds, the id of a history-version reference and the display name of a bill page.
 */
package kd.tdc.caqm.common.utils;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 公共工具类
 */
public class CommUtils {

    private static final long MILLI_SECOND_OF_HOUR = 60L * 60L * 1000L;

    /**
     * 字符串是否与任一候选值相等
     */
    public static boolean anyMatchStr(String value, String[] candidates) {
        return value != null && Arrays.asList(candidates).contains(value);
    }

    /**
     * 小时数换算为毫秒
     */
    public static Long calcMilliSecondByHour(Integer hour) {
        return hour * MILLI_SECOND_OF_HOUR;
    }

    /**
     * 拼接字符串，空值按空串处理
     */
    public static String appendStr(String base, String append) {
        return (base == null ? "" : base) + (append == null ? "" : append);
    }

    /**
     * 取历史版本字段的版本id，字段为空时为0
     */
    public static Long getHisVersionId(DynamicObject bill, String hisKey) {
        DynamicObject hisVersion = bill.getDynamicObject(hisKey);
        return hisVersion == null ? 0L : hisVersion.getLong("id");
    }

    /**
     * 按页面标识取单据名称，未知页面为空串
     */
    public static String getBillName(String billPageId) {
        if (billPageId == null) {
            return "";
        }
        switch (billPageId) {
            case "caqm_cerresolution":
                return ResManager.loadKDString("认证决议", "CommUtils_0", "tdc-caqm-business", new Object[0]);
            case "caqm_appealarrange":
                return ResManager.loadKDString("申诉仲裁", "CommUtils_1", "tdc-caqm-business", new Object[0]);
            case "caqm_appealcomm":
                return ResManager.loadKDString("申诉补充信息", "CommUtils_2", "tdc-caqm-business", new Object[0]);
            default:
                return "";
        }
    }
}
