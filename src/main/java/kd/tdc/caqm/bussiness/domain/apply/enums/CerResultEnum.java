/*
 * Final certification result codes written to the apply bill and the holding record. The pass
 * code is the same as the resolution pass code, so a resolution result can be stored as it is.
 */
package kd.tdc.caqm.bussiness.domain.apply.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 认证结果
 */
public enum CerResultEnum {
    CER_PASS("1",
            new MultiLangEnumBridge("通过", "CerResultEnum_0",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    CerResultEnum(String number, MultiLangEnumBridge bridge) {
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
