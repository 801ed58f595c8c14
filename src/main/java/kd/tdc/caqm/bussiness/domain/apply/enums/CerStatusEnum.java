/*
 * Certification status codes of an apply bill; an application whose record has been generated is
 * done.
 */
package kd.tdc.caqm.bussiness.domain.apply.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 认证状态
 */
public enum CerStatusEnum {
    CER_DONE("30",
            new MultiLangEnumBridge("认证完成", "CerStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    CerStatusEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * 魔法值常量类
     */
    private static class Constants {
        public static final String TDC_CAQM_BUSINESS = "tdc-caqm-business";
    }
}
