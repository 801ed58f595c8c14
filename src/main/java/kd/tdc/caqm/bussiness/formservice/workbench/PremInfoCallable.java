/*
 * Builds one user's permission snapshot for an entity and returns it, and it is meant to run as a
 * task on a thread pool. The snapshot is filled in order: function permission, then data rule,
 * then administrative-organisation and BOS-organisation scope. Each stage can end the fill early.
 * The PermInfoBo passed to the constructor is changed in place and returned, so the caller must
 * not share one instance between concurrent tasks.
 */
package kd.tdc.caqm.bussiness.formservice.workbench;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.bussiness.formservice.PermissionFormService;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.constants.workbench.PermConstants;

/**
 * @Description 多线程获取权限信息
 */
public class PremInfoCallable implements Callable<PermInfoBo> {

    private PermInfoBo permInfoBo;

    public PremInfoCallable(PermInfoBo permInfoBo) {
        this.permInfoBo = permInfoBo;
    }

    @Override
    public PermInfoBo call() throws Exception {

        PermissionFormService permissionFormService = new PermissionFormService();
        // The user id is read from RequestContext when call() runs, not when the callable is
        // built.
        long currUserId = RequestContext.get().getCurrUserId();

        // 功能权限信息
        boolean permission = PermissionServiceHelper.checkPermission(currUserId, "caqm", permInfoBo.getEntityName(), "47150e89000000ac");
        permInfoBo.setFunctionPerm(permission);
        // With no function permission the data rule and organisation queries are skipped. The id
        // sets get the single value 0, so callers always receive a non-empty set.
        if(!permission){
            Set<Long> zeroIdSet = Sets.newHashSet(0L);
            permInfoBo.setParam(false,zeroIdSet,false,zeroIdSet);
            return permInfoBo;
        }

        // 数据规则权限信息
        QFilter dataRuleFilter = (QFilter)HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "getDataRule", new Object[]{currUserId, "23I=2OCSI59N", permInfoBo.getEntityName(), "47150e89000000ac", null });
        // The returned filter is wrapped into a one-element list and replaces any data-rule
        // filters already on the bo.
        permInfoBo.setDataRuleFilters(Lists.newArrayList(dataRuleFilter));

        // Entities in this list need only the data rule. Both flags are set to true with {0} id
        // sets, and no organisation query is made.
        if(PermConstants.ONLY_QUERY_DATA_RULE_ENTITY_NAMES.contains(permInfoBo.getEntityName())){
            Set<Long> zeroIdSet = Sets.newHashSet(0L);
            permInfoBo.setParam(true,zeroIdSet,true,zeroIdSet);
            return permInfoBo;
        }

        Map<String, Object> adminOrgMap = permissionFormService.queryAdminOrg(permInfoBo.getEntityName());
        permInfoBo.setAllAdminOrgPrem((Boolean) adminOrgMap.get("isAllAdminOrgPrem"));

        List<Long> adminOrgIds = (List<Long>) adminOrgMap.get("adminOrgIds");
        // 兼容没分配行政组织权限
        adminOrgIds = HRCollUtil.isNotEmpty(adminOrgIds) ? adminOrgIds : Lists.newArrayList(0L);
        // Collecting into a set drops duplicate ids, for example [5, 5, 7] becomes {5, 7}.
        Set<Long> adminOrgSet = adminOrgIds.stream().collect(Collectors.toSet());
        permInfoBo.setAdminOrgIds(adminOrgSet);

        // BOS组织权限信息
        Map<String, Object> bosOrgMap = permissionFormService.queryBosOrg(permInfoBo.getEntityName());
        permInfoBo.setAllBosOrgPrem((Boolean)bosOrgMap.get("isAllBosOrgPrem"));

        List<Long> bosOrgIds = (List<Long>) bosOrgMap.get("bosOrgIds");
        // As with the administrative organisations, an empty or null result becomes the list [0]
        // before it is turned into a set.
        bosOrgIds = HRCollUtil.isNotEmpty(bosOrgIds) ? bosOrgIds : Lists.newArrayList(0L);
        Set<Long> bosOrgSet = bosOrgIds.stream().collect(Collectors.toSet());
        permInfoBo.setBosOrgIds(bosOrgSet);

        // Reached only when the user has function permission and the entity is not a
        // data-rule-only entity.
        return permInfoBo;
    }
}
