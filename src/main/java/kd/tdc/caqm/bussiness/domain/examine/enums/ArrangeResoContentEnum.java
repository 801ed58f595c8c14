/*
 * What an examine arrangement asks the resolution to decide: the result per standard evaluation
 * item, or the overall result alone.
 */
package kd.tdc.caqm.bussiness.domain.examine.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 安排单决议内容
 */
public enum ArrangeResoContentEnum {
    STAND_RESULT("1",
            new MultiLangEnumBridge("按标准结果决议", "ArrangeResoContentEnum_0",
                    Constants.TDC_CAQM_BUSINESS)),
    RESULT("2",
            new MultiLangEnumBridge("按结果决议", "ArrangeResoContentEnum_1",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    ArrangeResoContentEnum(String number, MultiLangEnumBridge bridge) {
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
