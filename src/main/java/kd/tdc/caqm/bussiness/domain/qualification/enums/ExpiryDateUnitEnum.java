/*
 * Units of a qualification's validity duration. Any unit other than a year counts in months.
 */
package kd.tdc.caqm.bussiness.domain.qualification.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 有效期单位
 */
public enum ExpiryDateUnitEnum {
    YEAR("1",
            new MultiLangEnumBridge("年", "ExpiryDateUnitEnum_0",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    ExpiryDateUnitEnum(String number, MultiLangEnumBridge bridge) {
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
