/*
 * Display helpers of the form services: a person's name and number shown together.
 */
package kd.tdc.caqm.bussiness.utils;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 表单公共方法
 */
public class CommonUtils {

    /**
     * 拼接姓名与工号，如"张三(A001)"；无工号时只有姓名，无姓名时为空串
     */
    public static String constructName(String name, String number) {
        if (HRStringUtils.isEmpty(name)) {
            return "";
        }
        return HRStringUtils.isEmpty(number) ? name : name + "(" + number + ")";
    }
}
