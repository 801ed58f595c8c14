/*
 * Status codes for a publicity result, running from waiting, through in progress, to done or
 * terminated, each tied to a language bridge for its display name. The codes reuse the bill
 * statuses' label keys but not their values: "waiting to enter the period" is "30" here and "20"
 * on the bill, and "in publicity" is "40" here but "10" there. Codes from one enum must therefore
 * not be looked up in the other.
 */
package kd.tdc.caqm.bussiness.domain.publicity.enums;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

public enum PublicResultStatusEnum {
    WAIT("10",
            new MultiLangEnumBridge("待公示", "PublicStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS)),
    RE_WAIT("20",
            new MultiLangEnumBridge("待重新公示", "PublicStatusEnum_1",
                    Constants.TDC_CAQM_BUSINESS)),
    TIME_NOT_UP("30",
            new MultiLangEnumBridge("待进入公示期", "PublicStatusEnum_2",
                    Constants.TDC_CAQM_BUSINESS)),
    PUBLICITY_DOING("40",
            new MultiLangEnumBridge("公示中", "PublicStatusEnum_3",
                    Constants.TDC_CAQM_BUSINESS)),
    PUBLICITY_DONE("50",
            new MultiLangEnumBridge("公示完成", "PublicStatusEnum_4",
                    Constants.TDC_CAQM_BUSINESS)),
    TERMINATED("60",
            new MultiLangEnumBridge("已终止", "PublicStatusEnum_5",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    private static final Map<String, PublicResultStatusEnum> ENUM_MAP;

    static {
        // Filled once in the static initializer, which runs after all six constants exist, so
        // lookups never see a partly built map.
        ENUM_MAP = Maps.newHashMapWithExpectedSize(values().length);
        for (PublicResultStatusEnum item : values()) {
            ENUM_MAP.put(item.getNumber(), item);
        }
    }

    PublicResultStatusEnum(String number, MultiLangEnumBridge bridge) {
        this.number = number;
        this.bridge = bridge;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    public static PublicResultStatusEnum getEnumByVal(String number) {
        return ENUM_MAP.get(number);
    }

    /**
     * Returns an empty string rather than null for any code outside "10" to "60"; getEnumByVal
     * returns null in the same case.
     */
    public static String getEnumNameByVal(String number) {
        return Arrays.stream(values())
                .filter(row -> HRStringUtils.equals(number, row.getNumber()))
                .map(PublicResultStatusEnum::getName)
                .findAny()
                .orElse("");
    }

    /**
     * 魔法值常量类
     */
    private static class Constants {
        public static final String TDC_CAQM_BUSINESS = "tdc-caqm-business";
    }
}
