/*
 * Reads and writes certificate apply bills through one shared helper. Beside plain loads and saves
 * it finds the bills still in progress and the ability items of an application that judges must
 * evaluate, taken from the standard's rank entries.
 */
package kd.tdc.caqm.bussiness.domain.apply.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.domain.apply.enums.CerStatusEnum;
import kd.tdc.caqm.bussiness.domain.qualification.QualiStandardDomainService;

/**
 * @Description 认证申请单领域服务
 */
public class ApplyDomainService {

    /**
     * This helper is bound to caqm_cerapply; CerApplyQueryHelper opens its own helper on the same
     * entity.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerapply");

    /**
     * 通过id查询申请单
     */
    public DynamicObject queryOne(Long applyId) {
        // This loads a fixed property set, so callers see only these fields of the apply bill and
        // must extend the list to read any others.
        return HELPER.queryOne("id,billno,person,employee,adminorghis,positionhis,cerstand,cerlevel,createtime,"
                + "cerresult,cerstatus,actvstatus,enabledate,disenabledate,terminatetime", applyId);
    }

    /**
     * 更新申请单
     */
    public Object updateOne(DynamicObject applyBill) {
        return HELPER.updateOne(applyBill);
    }

    /**
     * 批量更新申请单
     */
    public Object[] updateDatas(DynamicObject[] applyBills) {
        return HELPER.update(applyBills);
    }

    /**
     * 查询认证未完成的在途申请单，可再加过滤条件
     */
    public DynamicObject[] queryInCerBill(String selectProperties, QFilter... filters) {
        // In progress means a status other than the done code "30" taken from CerStatusEnum.
        QFilter inCerFilter = new QFilter("cerstatus", QCP.not_equals, CerStatusEnum.CER_DONE.getNumber());
        // With no extra filters nothing is added here, and only the status condition applies.
        Arrays.stream(filters).forEach(inCerFilter::and);
        return HELPER.query(selectProperties, new QFilter[]{inCerFilter});
    }

    /**
     * 查询申请单需要评委评估的能力项，按标准等级配置的顺序，每项为"itemid" -> 能力项id
     */
    public List<Map<String, Object>> getNeedJudgesEvalItems(long applyId) {
        // Only the standard and the level are read, because they are all that is needed to look up
        // the rank items.
        DynamicObject applyBill = HELPER.queryOne("cerstand,cerlevel", applyId);
        DynamicObject[] rankItems = new QualiStandardDomainService().queryItemIds(
                applyBill.getLong("cerstand.id"), applyBill.getLong("cerlevel.id"));
        // This keeps the order of the returned rank items and only those flagged isexaminerassess;
        // for example, items with itemid 11 (flag true) and 12 (flag false) give the single row
        // {itemid=11}.
        return Arrays.stream(rankItems)
                .filter(item -> item.getBoolean("isexaminerassess"))
                .map(item -> {
                    // The capacity is 1 because each row holds a single key.
                    Map<String, Object> row = new HashMap<>(1);
                    row.put("itemid", item.getLong("itemid"));
                    return row;
                }).collect(Collectors.toList());
    }
}
