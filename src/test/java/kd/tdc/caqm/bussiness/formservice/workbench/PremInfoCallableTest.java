/*
 * Checks how PremInfoCallable fills a PermInfoBo for the current user: function permission first,
 * then the data rule and both organisation scopes. Without function permission no other service is
 * called; for entities limited by the data rule alone, both organisation scopes are set to all
 * without being asked. Empty or missing id lists from the platform are stored as the single id 0.
 */
package kd.tdc.caqm.bussiness.formservice.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

public class PremInfoCallableTest {

    /**
     * The data rule every entity gets back from getDataRule in these tests.
     */
    private static final QFilter RULE = new QFilter("org", "in", Arrays.asList(5L));

    @Before
    public void setUp() {
        DataStore.clear();
        RequestContext.get().setCurrUserId(7L);
        // User 7 holds the granted permission item on caqm_cerapply and caqm_examine only, so
        // caqm_cerrecord has no function permission.
        PermissionServiceHelper.grant(7L, "caqm", "caqm_cerapply", "47150e89000000ac");
        PermissionServiceHelper.grant(7L, "caqm", "caqm_examine", "47150e89000000ac");
        HRMServiceHelper.register("hrcs", "IHRCSDataPermissionService", "getDataRule", args -> RULE);
        // The administrative scope is limited and contains a duplicate id 5.
        HRMServiceHelper.register("hrcs", "IHRCSDataPermissionService", "getAdminOrgPerm",
                args -> orgPerm(false, Arrays.asList(5L, 5L, 6L)));
        // The BOS scope covers all organisations and sends no id list.
        HRMServiceHelper.register("hrcs", "IHRCSDataPermissionService", "getBosOrgPerm", args -> orgPerm(true, null));
    }

    private static Map<String, Object> orgPerm(boolean all, List<Long> ids) {
        Map<String, Object> perm = new HashMap<>();
        perm.put("hasAllOrgPerm", all);
        perm.put("orgIds", ids);
        return perm;
    }

    private static PermInfoBo call(String entity) throws Exception {
        return new PremInfoCallable(new PermInfoBo(entity)).call();
    }

    @Test
    public void readsDataRuleAndBothOrganisationScopes() throws Exception {
        PermInfoBo perm = call("caqm_cerapply");

        assertTrue(perm.isFunctionPerm());
        assertEquals(Arrays.asList(RULE), perm.getDataRuleFilters());
        assertFalse(perm.isAllAdminOrgPrem());
        // The duplicate 5 collapses: [5, 5, 6] becomes {5, 6}.
        assertEquals(Set.of(5L, 6L), perm.getAdminOrgIds());
        // No ids from the platform become the single id 0.
        assertTrue(perm.isAllBosOrgPrem());
        assertEquals(Set.of(0L), perm.getBosOrgIds());
    }

    @Test
    public void withoutFunctionPermissionNothingElseIsAsked() throws Exception {
        PermInfoBo perm = call("caqm_cerrecord");

        assertFalse(perm.isFunctionPerm());
        assertFalse(perm.isAllAdminOrgPrem());
        // Without function permission, both id sets still hold {0} instead of staying null.
        assertEquals(Set.of(0L), perm.getAdminOrgIds());
        assertEquals(Set.of(0L), perm.getBosOrgIds());
        // No journal entry starts with "call", so no platform service was asked.
        assertFalse(DataStore.journal().stream().anyMatch(entry -> entry.startsWith("call")));
    }

    @Test
    public void dataRuleOnlyEntitiesGetAllOrganisations() throws Exception {
        // caqm_examine is listed in PermConstants.ONLY_QUERY_DATA_RULE_ENTITY_NAMES.
        PermInfoBo perm = call("caqm_examine");

        assertEquals(Arrays.asList(RULE), perm.getDataRuleFilters());
        assertTrue(perm.isAllAdminOrgPrem());
        assertTrue(perm.isAllBosOrgPrem());
        assertEquals(Set.of(0L), perm.getAdminOrgIds());
        // Both organisation scopes are set to all without asking the organisation permission
        // services.
        assertFalse(DataStore.journal().stream().anyMatch(entry -> entry.contains("OrgPerm")));
    }
}
