/*
 * Reads and writes certification plans through one shared helper: by id, by business organisation
 * within a user's permission, and all plans with optional ids and filters.
 */
package kd.tdc.caqm.bussiness.domain.database.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

/**
 * @Description 认证方案领域服务
 */
public class ScheduleDomainService {

    /**
     * This helper is bound to caqm_cerplan, and every query in this class reads plans through it.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerplan");

    public DynamicObject queryById(String properties, Object pk) {
        return HELPER.queryOne(properties, pk);
    }

    public DynamicObject[] queryByIds(String properties, List<Object> ids) {
        return HELPER.query(properties, new QFilter[]{new QFilter("id", QCP.in, ids)});
    }

    public Object[] updateDates(DynamicObject[] plans) {
        return HELPER.update(plans);
    }

    /**
     * 查询给定业务组织下、用户有权限的方案
     */
    public DynamicObject[] queryByBusOrgFilter(String properties, String orderBy, Set<Long> bosOrgs, PermInfoBo infoBo) {
        // The query starts from the permission filters on the org field.
        List<QFilter> filters = infoBo.getPermFilters("org");
        // A set with no elements adds no organisation condition, which leaves the permission
        // filters alone to decide.
        if (HRCollUtil.isNotEmpty(bosOrgs)) {
            filters.add(new QFilter("org", QCP.in, bosOrgs));
        }
        // The list is turned into an array for the helper, and the results are sorted by orderBy.
        return HELPER.query(properties, filters.toArray(new QFilter[0]), orderBy);
    }

    /**
     * 查询方案信息，id集合与过滤条件都可为空，为空时不加条件
     */
    public DynamicObject[] queryPlanInfo(String properties, Collection<Long> planIds, List<QFilter> qFilterList) {
        List<QFilter> list = new ArrayList<>();
        // Each part is optional; with no ids and no filters, the query returns every plan except
        // one with id 0.
        if (HRCollUtil.isNotEmpty(planIds)) {
            list.add(new QFilter("id", QCP.in, planIds));
        }
        if (HRCollUtil.isNotEmpty(qFilterList)) {
            list.addAll(qFilterList);
        }
        // This condition is always added, so the filter array is never empty; it excludes only a
        // record with id 0.
        list.add(new QFilter("id", QCP.not_equals, 0L));
        return HELPER.query(properties, list.toArray(new QFilter[0]));
    }
}
