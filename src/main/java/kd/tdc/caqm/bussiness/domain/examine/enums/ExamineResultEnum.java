/*
 * Result codes of a single examine bill, as counted for a resolution's pass rate.
 */
package kd.tdc.caqm.bussiness.domain.examine.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 审查结果
 */
public enum ExamineResultEnum {
    PASS("1",
            new MultiLangEnumBridge("通过", "ExamineResultEnum_0",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    ExamineResultEnum(String number, MultiLangEnumBridge bridge) {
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
