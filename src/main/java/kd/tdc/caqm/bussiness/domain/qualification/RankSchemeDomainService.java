/*
 * Reads a rank scheme and its entry rows through two static helpers, one per entity, and writes
 * nothing. Single lookups use queryOne by id. Collection lookups return entries ordered by
 * rankindex or by an order the caller supplies.
 */
package kd.tdc.caqm.bussiness.domain.qualification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;

/**
 * 资质受聘等级方案领域服务类
 */
public class RankSchemeDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_qualirankscheme");
    private static final HRBaseServiceHelper ENTRY_HELPER = new HRBaseServiceHelper("caqm_qualirankschemeentry");



    public DynamicObject queryById(String properties, Long id) {
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("id", QCP.equals,id)});

    }

    public DynamicObject queryEntryByEntryId(String properties, Long entryId) {
        return ENTRY_HELPER.queryOne(properties, new QFilter[]{new QFilter("id", QCP.equals,entryId)});

    }

    public DynamicObjectCollection queryEntryByEntryIds(String properties, Collection<Long> entryIds) {
        // Always sorted by rankindex ascending; unlike queryEntryByEntryIdsByFilters, the id
        // collection goes into the filter without an emptiness check.
        return ENTRY_HELPER.queryOriginalCollection(properties, new QFilter[]{new QFilter("id",QCP.in,entryIds)},"rankindex asc");

    }

    public DynamicObjectCollection queryEntryByEntryIdsByFilters(String properties, Collection<Long> entryIds, String... orderBys) {
        List<QFilter> list = new ArrayList<>();
        if (HRCollUtil.isNotEmpty(entryIds)) {
            list.add(new QFilter("id",QCP.in,entryIds));
        }
        // Keeps the filter array non-empty, so an empty entryIds returns every entry with a
        // non-zero id rather than none.
        list.add(new QFilter("id", QCP.not_equals, 0L));
        // Only the first order-by string is used; e.g. ("rankindex asc", "id asc") sorts by
        // rankindex alone.
        if (HRArrayUtils.isEmpty(orderBys)) {
            return ENTRY_HELPER.queryOriginalCollection(properties, list.toArray(new QFilter[]{}));
        } else {
            return ENTRY_HELPER.queryOriginalCollection(properties, list.toArray(new QFilter[]{}), orderBys[0]);
        }
    }
}
