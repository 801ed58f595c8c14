/*
 * Status codes of an appeal supplementary-information record with their display names, which the
 * record's form header shows.
 */
package kd.tdc.caqm.bussiness.domain.appeal.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 申诉补充信息状态
 */
public enum AppealCommStatusEnum {
    /**
     * Codes "10", "20" and "30" are pending submission, abandoned and done. Each name has the
     * bridge key AppealCommStatusEnum_0 to _2.
     */
    SUBMIT_NO("10",
            new MultiLangEnumBridge("待提交", "AppealCommStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS)),
    HAS_ABANDON("20",
            new MultiLangEnumBridge("已放弃", "AppealCommStatusEnum_1",
                    Constants.TDC_CAQM_BUSINESS)),
    APPEAL_DONE("30",
            new MultiLangEnumBridge("已完成", "AppealCommStatusEnum_2",
                    Constants.TDC_CAQM_BUSINESS));

    /**
     * The stored status code compared by getEnumNameByVal.
     */
    private final String number;
    private final MultiLangEnumBridge bridge;

    AppealCommStatusEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The localized text is loaded through the bridge on each call.
     */
    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * An unmatched code yields an empty string.
     */
    public static String getEnumNameByVal(String number) {
        // Searches all three constants, whose codes are distinct, so for example "20" yields
        // HAS_ABANDON's name.
        return Arrays.stream(values())
                .filter(row -> HRStringUtils.equals(number, row.getNumber()))
                .map(AppealCommStatusEnum::getName)
                .findAny()
                .orElse("");
    }

    /**
     * 魔法值常量类
     */
    private static class Constants {
        /**
         * The resource group shared by every constant's bridge.
         */
        public static final String TDC_CAQM_BUSINESS = "tdc-caqm-business";
    }
}
