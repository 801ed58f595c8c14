/*
 * Permission constants of the workbench. Records of the entities listed here are each assigned to
 * one handler, so their lists are limited by the data rule alone and not by organisation.
 */
package kd.tdc.caqm.common.constants.workbench;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * @Description 工作台权限常量
 */
public interface PermConstants {

    /**
     * 只按数据规则查询的实体：审查单、申诉补充信息
     */
    Set<String> ONLY_QUERY_DATA_RULE_ENTITY_NAMES = ImmutableSet.of("caqm_examine", "caqm_appealcomm");
}
