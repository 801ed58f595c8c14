/*
 * Result codes of a certificate resolution bill. Its pass code equals the certification pass code.
 */
package kd.tdc.caqm.bussiness.domain.examine.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 决议结果
 */
public enum ResolutionResultEnum {
    PASS("1",
            new MultiLangEnumBridge("通过", "ResolutionResultEnum_0",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    ResolutionResultEnum(String number, MultiLangEnumBridge bridge) {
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
