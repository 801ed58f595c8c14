/*
 * Activity stages of an appeal bill; an appeal handed to arbitration stands at the arrange stage.
 */
package kd.tdc.caqm.bussiness.domain.appeal.enums;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 申诉活动状态
 */
public enum AppealActvStatusEnum {
    APPEAL_ARRANGE("20",
            new MultiLangEnumBridge("申诉仲裁", "AppealActvStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    AppealActvStatusEnum(String number, MultiLangEnumBridge bridge) {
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
