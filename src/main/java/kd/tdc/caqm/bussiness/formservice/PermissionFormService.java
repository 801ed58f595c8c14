/*
 * Reads the current user's organisation permission on an entity from the platform's permission
 * service: whether every administrative or BOS organisation is allowed, and which ones are.
 */
package kd.tdc.caqm.bussiness.formservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * @Description 权限表单服务
 */
public class PermissionFormService {

    /**
     * 行政组织权限：isAllAdminOrgPrem 是否全部，adminOrgIds 有权组织id
     */
    public Map<String, Object> queryAdminOrg(String entityName) {
        return queryOrgPerm("getAdminOrgPerm", entityName, "isAllAdminOrgPrem", "adminOrgIds");
    }

    /**
     * 业务组织权限：isAllBosOrgPrem 是否全部，bosOrgIds 有权组织id
     */
    public Map<String, Object> queryBosOrg(String entityName) {
        return queryOrgPerm("getBosOrgPerm", entityName, "isAllBosOrgPrem", "bosOrgIds");
    }

    /**
     * 平台返回 hasAllOrgPerm 与 orgIds，无返回时视为无权限
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> queryOrgPerm(String method, String entityName, String allKey, String idsKey) {
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSDataPermissionService", method,
                new Object[]{RequestContext.get().getCurrUserId(), "caqm", entityName, "47150e89000000ac"});
        Map<String, Object> orgPerm = new HashMap<>(2);
        orgPerm.put(allKey, result != null && Boolean.TRUE.equals(result.get("hasAllOrgPerm")));
        orgPerm.put(idsKey, result == null ? new ArrayList<Long>() : result.get("orgIds"));
        return orgPerm;
    }
}
