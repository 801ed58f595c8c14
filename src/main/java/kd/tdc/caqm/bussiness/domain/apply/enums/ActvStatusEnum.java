/*
 * Activity stages an in-progress certificate apply bill can stand at, each with its code and
 * display name. A map built at class load turns a stored actvstatus code back into its constant.
 */
package kd.tdc.caqm.bussiness.domain.apply.enums;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.tdc.caqm.bussiness.utils.MultiLangEnumBridge;

/**
 * 申请单活动状态
 */
public enum ActvStatusEnum {
    SELF_ASSESS("10",
            new MultiLangEnumBridge("自评", "ActvStatusEnum_0",
                    Constants.TDC_CAQM_BUSINESS)),
    QUAL_EXAM("20",
            new MultiLangEnumBridge("证书确认", "ActvStatusEnum_1",
                    Constants.TDC_CAQM_BUSINESS)),
    EXAMINE_ARRANGE("30",
            new MultiLangEnumBridge("审查安排", "ActvStatusEnum_2",
                    Constants.TDC_CAQM_BUSINESS)),
    EXAMINE_EVALUATION("40",
            new MultiLangEnumBridge("审查评估", "ActvStatusEnum_3",
                    Constants.TDC_CAQM_BUSINESS)),
    EXAMINE_RESOLUTION("50",
            new MultiLangEnumBridge("结果处理", "ActvStatusEnum_4",
                    Constants.TDC_CAQM_BUSINESS));

    private final String number;
    private final MultiLangEnumBridge bridge;

    private static final Map<String, ActvStatusEnum> ENUM_MAP;

    static {
        ENUM_MAP = Maps.newHashMapWithExpectedSize(values().length);
        for (ActvStatusEnum item : values()) {
            ENUM_MAP.put(item.getNumber(), item);
        }
    }

    ActvStatusEnum(String number, MultiLangEnumBridge bridge) {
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
     * Returns null for a code with no constant.
     */
    public static ActvStatusEnum getEnumByVal(String number) {
        return ENUM_MAP.get(number);
    }

    /**
     * 魔法值常量类
     */
    private static class Constants {
        public static final String TDC_CAQM_BUSINESS = "tdc-caqm-business";
    }
}
