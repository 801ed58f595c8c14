/*
 * Wraps ScheduleDomainService queries and updates for plan bills and keeps each plan's stored
 * application count in step with the applications bound to it. updatePlanApplyNum loads the plans,
 * counts applications per plan over the plan's standards, writes that count or a fallback into
 * applynumber and saves each plan separately. defaultApplyNum supplies the fallback from the
 * operation key. Each call creates its own domain service.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.bussiness.domain.database.service.ScheduleDomainService;
import kd.tdc.caqm.bussiness.queryservice.cerapply.CerApplyQueryHelper;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.constants.apply.ApplyConstants;

public class ScheduleApplicationService {


    public DynamicObject queryById(String selectProperties, Object pk) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();

        return scheduleDomainService.queryById(selectProperties, pk);
    }


    public DynamicObject[] queryByIds(String selectProperties, List<Object> ids) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();

        return scheduleDomainService.queryByIds(selectProperties, ids);
    }


    public Object[] updateDates(DynamicObject[] bills) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();

        return scheduleDomainService.updateDates(bills);
    }


    public DynamicObject[] queryByBusOrgFilter(String selectProperties, String orderBy, Set<Long> bosOrgs,
            PermInfoBo infoBo) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();
        return scheduleDomainService.queryByBusOrgFilter(selectProperties, orderBy, bosOrgs, infoBo);
    }

    /**
     * 传入ScheduleIds，统计其所绑定的所有申请单，将ScheduleId以及统计的申请数量map返回
     * 传入的scheduleId若在统计中没有被查询到则仍需要设置其申请数量
     *
     * @param planIds 计划单ID
     * @return Map<Long, Integer> 计划单ID&申请数量
     */
    public Map<Long, Integer> updatePlanApplyNum(List<Object> planIds, Integer defaultApplyNum) {
        // An empty id list returns an empty map without querying.
        if (HRCollUtil.isEmpty(planIds)) {
            return new HashMap<>();
        }
        Map<Long, Integer> resultMap = new HashMap<>(planIds.size());
        // The result map holds only plans with a positive count. Plans with zero get the default
        // written but are left out of the map, and plans without standard entries are neither
        // updated nor returned.
        DynamicObject[] planObjs = queryByIds("fid,standentryentity.stand,applynumber", planIds);
        for (DynamicObject planObj : planObjs) {
            Long planId = planObj.getLong("id");
            DynamicObjectCollection standEntryEntity = planObj.getDynamicObjectCollection(
                    "standentryentity");
            if (!HRCollUtil.isEmpty(standEntryEntity)) {
                List<Long> standIds = standEntryEntity.stream().map(d -> d.getLong("stand.id")).collect(
                        Collectors.toList());
                // The count comes from the application query helper, called with this plan id and
                // all of its standard ids.
                int applyBillNum = CerApplyQueryHelper.queryApplyByScheduleIdAndStandIds(planId, standIds);
                if (applyBillNum > 0) {
                    planObj.set("applynumber", applyBillNum);
                    resultMap.put(planId, applyBillNum);
                } else {
                    // Example: a count of 0 with a reducing operation key writes 0; with any other
                    // key it writes 1.
                    planObj.set("applynumber", defaultApplyNum);
                }
                // Each plan is saved in its own update call inside the loop.
                updateDates(new DynamicObject[]{planObj});
            }
        }
        return resultMap;
    }

    /**
     * 根据操作key返回默认申请数量：减少申请数量的操作为0，否则为1
     *
     * @param operateKey 操作key
     */
    public int defaultApplyNum(String operateKey) {
        // Example: a key in reduceApplyNumOpKeySet gives 0; any other key, including null, gives
        // 1.
        return ApplyConstants.reduceApplyNumOpKeySet.contains(operateKey) ? 0 : 1;
    }
}
