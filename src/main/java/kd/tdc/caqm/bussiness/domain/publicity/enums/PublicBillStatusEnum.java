/*
 * Fixed status codes for a publicity bill, each paired with a language bridge that supplies its
 * display name. A static map built once at class load gives direct lookup from code to constant. A
 * separate stream search turns a code into its display name.
 */
package kd.tdc.caqm.bussiness.domain.publicity.enums;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

public enum PublicBillStatusEnum {
    PUBLICITY_DOING("10",
            new MultiLangEnumBridge("公示中", "PublicStatusEnum_3",
                    Constants.TDC_CAQM_BUSINESS)),
    TIME_NOT_UP("20",
            new MultiLangEnumBridge("待进入公示期", "PublicStatusEnum_2",
                    Constants.TDC_CAQM_BUSINESS)),
    PUBLICITY_DONE("30",
            new MultiLangEnumBridge("公示完成", "PublicStatusEnum_4",
                    Constants.TDC_CAQM_BUSINESS)),
    REJECTION("40",
            new MultiLangEnumBridge("已驳回", "PublicStatusEnum_6",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    private static final Map<String, PublicBillStatusEnum> ENUM_MAP;

    static {
        // Sized for the four constants; their codes "10" to "40" are distinct, so no put
        // overwrites another entry.
        ENUM_MAP = Maps.newHashMapWithExpectedSize(values().length);
        for (PublicBillStatusEnum item : values()) {
            ENUM_MAP.put(item.getNumber(), item);
        }
    }

    PublicBillStatusEnum(String number, MultiLangEnumBridge bridge) {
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
     * Returns null for a code with no constant, since the map finds no key; e.g. "50" gives null.
     */
    public static PublicBillStatusEnum getEnumByVal(String number) {
        return ENUM_MAP.get(number);
    }

    /**
     * Linear search rather than the map; an unmatched code such as "50" yields an empty string
     * instead of null, and the name is loaded through the bridge on every call.
     */
    public static String getEnumNameByVal(String number) {
        return Arrays.stream(values())
                .filter(row -> HRStringUtils.equals(number, row.getNumber()))
                .map(PublicBillStatusEnum::getName)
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
