/*
 * Status codes of a certificate resolution bill with their display names, which the resolution
 * form header shows.
 */
package kd.tdc.caqm.bussiness.domain.examine.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 决议单状态
 */
public enum ResolutionStatusEnum {
    /**
     * Codes are stored as strings, and getEnumNameByVal compares against them.
     */
    RESOLUTION_NO("10",
            new MultiLangEnumBridge("未决议", "ResolutionStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS)),
    RESOLUTION_DONE("30",
            new MultiLangEnumBridge("已决议", "ResolutionStatusEnum_1",
                    Constants.TDC_CAQM_BUSINESS)),
    RESOLUTION_STOP("40",
            new MultiLangEnumBridge("已终止", "ResolutionStatusEnum_2",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    ResolutionStatusEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The name is loaded through the bridge on each call rather than stored in the constant.
     */
    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * An unmatched code yields an empty string.
     */
    public static String getEnumNameByVal(String number) {
        // The codes are unique, so at most one constant matches and findAny gives a fixed answer;
        // for example, "30" gives the name of RESOLUTION_DONE, and "20" gives "".
        return Arrays.stream(values())
                .filter(row -> HRStringUtils.equals(number, row.getNumber()))
                .map(ResolutionStatusEnum::getName)
                .findAny()
                .orElse("");
    }

    /**
     * 魔法值常量类
     */
    private static class Constants {
        /**
         * This value is passed to every constant's bridge along with its default text and key.
         */
        public static final String TDC_CAQM_BUSINESS = "tdc-caqm-business";
    }
}
