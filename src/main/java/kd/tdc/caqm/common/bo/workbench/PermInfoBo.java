/*
 * One user's permission snapshot for one entity: function permission, data-rule filters and the
 * administrative and BOS organisations the user may see. PremInfoCallable fills it, and the
 * workbench queries turn it into filters.
 */
package kd.tdc.caqm.common.bo.workbench;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * @Description 工作台权限信息
 */
public class PermInfoBo {

    /**
     * Entity whose permissions this object holds; it is fixed at construction, so one instance
     * never mixes two entities.
     */
    private final String entityName;

    private boolean functionPerm;

    /**
     * Data-rule filters; the list may be null or contain null entries, and getPermFilters skips
     * both.
     */
    private List<QFilter> dataRuleFilters;

    /**
     * For entities limited by the data rule alone, the callable sets this to true and adminOrgIds
     * to {0}, as its test shows.
     */
    private boolean allAdminOrgPrem;

    private Set<Long> adminOrgIds;

    /**
     * When true, getPermFilters adds no organisation filter at all.
     */
    private boolean allBosOrgPrem;

    /**
     * Ids placed in the orgKey in-filter when allBosOrgPrem is false.
     */
    private Set<Long> bosOrgIds;

    public PermInfoBo(String entityName) {
        this.entityName = entityName;
    }

    /**
     * 一次设置组织权限范围
     */
    public void setParam(boolean allAdminOrgPrem, Set<Long> adminOrgIds, boolean allBosOrgPrem, Set<Long> bosOrgIds) {
        // Keeps the caller's set references, so later changes to those sets show through here.
        this.allAdminOrgPrem = allAdminOrgPrem;
        this.adminOrgIds = adminOrgIds;
        this.allBosOrgPrem = allBosOrgPrem;
        this.bosOrgIds = bosOrgIds;
    }

    /**
     * 权限过滤条件：数据规则，以及无全部业务组织权限时按orgKey字段限定可见组织
     */
    public List<QFilter> getPermFilters(String orgKey) {
        // A new list on each call, so adding to the result never changes dataRuleFilters.
        List<QFilter> filters = new ArrayList<>();
        if (dataRuleFilters != null) {
            // Null rule entries are dropped instead of being passed on to a query.
            dataRuleFilters.stream().filter(Objects::nonNull).forEach(filters::add);
        }
        // Example: with allBosOrgPrem false, bosOrgIds {5, 6} and orgKey "org", the result is the
        // rules plus org in (5, 6); with allBosOrgPrem true only the rules come back.
        if (!allBosOrgPrem) {
            filters.add(new QFilter(orgKey, QCP.in, bosOrgIds));
        }
        return filters;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * False until setFunctionPerm is called.
     */
    public boolean isFunctionPerm() {
        return functionPerm;
    }

    public void setFunctionPerm(boolean functionPerm) {
        this.functionPerm = functionPerm;
    }

    public List<QFilter> getDataRuleFilters() {
        return dataRuleFilters;
    }

    public void setDataRuleFilters(List<QFilter> dataRuleFilters) {
        this.dataRuleFilters = dataRuleFilters;
    }

    public boolean isAllAdminOrgPrem() {
        return allAdminOrgPrem;
    }

    public void setAllAdminOrgPrem(boolean allAdminOrgPrem) {
        this.allAdminOrgPrem = allAdminOrgPrem;
    }

    public Set<Long> getAdminOrgIds() {
        return adminOrgIds;
    }

    public void setAdminOrgIds(Set<Long> adminOrgIds) {
        this.adminOrgIds = adminOrgIds;
    }

    public boolean isAllBosOrgPrem() {
        return allBosOrgPrem;
    }

    public void setAllBosOrgPrem(boolean allBosOrgPrem) {
        this.allBosOrgPrem = allBosOrgPrem;
    }

    public Set<Long> getBosOrgIds() {
        return bosOrgIds;
    }

    public void setBosOrgIds(Set<Long> bosOrgIds) {
        this.bosOrgIds = bosOrgIds;
    }
}
