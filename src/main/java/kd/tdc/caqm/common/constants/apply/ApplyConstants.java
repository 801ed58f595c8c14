/*
 * Constants of the certificate application. The operation keys listed here take an application
 * away from its plan, so a plan left without applications counts zero instead of one.
 */
package kd.tdc.caqm.common.constants.apply;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * @Description 认证申请常量
 */
public interface ApplyConstants {

    /**
     * 减少计划申请数量的操作key：删除、撤销、终止
     */
    Set<String> reduceApplyNumOpKeySet = ImmutableSet.of("delete", "unsubmit", "terminate");
}
