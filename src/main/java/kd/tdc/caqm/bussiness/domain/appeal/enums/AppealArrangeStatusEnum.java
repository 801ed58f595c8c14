/*
 * Status codes of an appeal arbitration record with their display names, which the arbitration
 * form header shows.
 */
package kd.tdc.caqm.bussiness.domain.appeal.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 申诉仲裁状态
 */
public enum AppealArrangeStatusEnum {
    /**
     * Codes run "10" to "50" in stage order. Each name comes from a bridge with key
     * AppealArrangeStatusEnum_0 to _4 in the shared resource group.
     */
    START_NO("10",
            new MultiLangEnumBridge("未开始", "AppealArrangeStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS)),
    EXAMINE_IN("20",
            new MultiLangEnumBridge("审查中", "AppealArrangeStatusEnum_1",
                    Constants.TDC_CAQM_BUSINESS)),
    RESO_IN("30",
            new MultiLangEnumBridge("决议中", "AppealArrangeStatusEnum_2",
                    Constants.TDC_CAQM_BUSINESS)),
    HAS_DONE("40",
            new MultiLangEnumBridge("已完成", "AppealArrangeStatusEnum_3",
                    Constants.TDC_CAQM_BUSINESS)),
    APPEAL_TERMINATE("50",
            new MultiLangEnumBridge("已终止", "AppealArrangeStatusEnum_4",
                    Constants.TDC_CAQM_BUSINESS));

    /**
     * The stored status code, which getEnumNameByVal matches against.
     */
    private final String number;
    private final MultiLangEnumBridge bridge;

    AppealArrangeStatusEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Loads the localized text through the bridge on every call rather than caching it.
     */
    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * An unmatched code yields an empty string.
     */
    public static String getEnumNameByVal(String number) {
        // Searches all five constants. Their codes are distinct, so at most one matches; for
        // example, "40" yields HAS_DONE's name.
        return Arrays.stream(values())
                .filter(row -> HRStringUtils.equals(number, row.getNumber()))
                .map(AppealArrangeStatusEnum::getName)
                .findAny()
                .orElse("");
    }

    /**
     * 魔法值常量类
     */
    private static class Constants {
        /**
         * The resource group used by every constant's bridge.
         */
        public static final String TDC_CAQM_BUSINESS = "tdc-caqm-business";
    }
}
