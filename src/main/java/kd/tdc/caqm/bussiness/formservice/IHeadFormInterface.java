/*
 * What a bill's form header asks of its application service: the custom parameters shown in the
 * header template, and the tip code for a bill status.
 */
package kd.tdc.caqm.bussiness.formservice;

import java.util.Map;

import kd.bos.form.IFormView;

/**
 * @Description 单据头部模板接口
 */
public interface IHeadFormInterface {

    /**
     * 构建头部模板参数
     */
    Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams);

    /**
     * 单据状态转换为头部提示状态
     */
    String matchStatus(String billStatus);
}
