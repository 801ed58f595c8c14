/*
 * Reads and updates qualification standards and two related entry entities. Most methods build a
 * QFilter list, turn it into an array and call BusinessDataServiceHelper.load or loadSingle
 * directly. Only queryStandInfo and update go through the instance helper field. The methods are
 * otherwise independent and share no state.
 */
package kd.tdc.caqm.bussiness.domain.qualification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;

public class QualiStandardDomainService {

    /**
     * Instance field, not static, so each service object creates its own helper for
     * caqm_qualistandard.
     */
    HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_qualistandard");

    public DynamicObject[] queryQualificationDataById(Long id) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", id));
        // Restricts the result to the current version, compared as the string "1"; an id whose row
        // is not the current version gives no rows.
        filter.add(new QFilter("iscurrentversion", "=", "1"));
        return BusinessDataServiceHelper.load("caqm_qualistandard",
                "id,name,number,description,qualicaprankentry.itemid," +
                        "qualicaprankentry.itemgradeid,qualicaprankentry.gradeid",
                filter.toArray(new QFilter[0]));
    }

    /**
     * Finds standards with the same creating org and number. Passing a boid excludes rows of that
     * business object, and passing isCurrentVersion narrows to that version flag. Null for either
     * leaves that condition off; e.g. (1, "Q01", null, null) matches every version of Q01 in org
     * 1.
     */
    public DynamicObject[] queryQualiStandardByCreateOrgAndNumber(Long createOrgId, String number, Long boid, String isCurrentVersion) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("createorg", "=", createOrgId));
        filter.add(new QFilter("number", "=", number));
        if (boid != null) {
            filter.add(new QFilter("boid", "!=", boid));
        }
        if (isCurrentVersion != null) {
            filter.add(new QFilter("iscurrentversion", "=", isCurrentVersion));
        }
        return BusinessDataServiceHelper.load("caqm_qualistandard", "id", filter.toArray(new QFilter[0]));
    }

    public DynamicObject queryById(String properties, Long id) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", id));
        return BusinessDataServiceHelper.loadSingle("caqm_qualistandard", properties, filter.toArray(new QFilter[0]));
    }

    public DynamicObject loadById(Long id) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", id));
        return BusinessDataServiceHelper.loadSingle("caqm_qualistandard",  filter.toArray(new QFilter[0]) );
    }

    /**
     * Results are sorted by seqno ascending, so entries come back in their configured order.
     */
    public DynamicObject[] queryItemIds(Long standId, Long qualirankinfoid) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("standid", "=", standId));
        filter.add(new QFilter("qualirankinfoid", "=", qualirankinfoid));
        return BusinessDataServiceHelper.load("caqm_qualicaprankentry", "id,standid,itemid,itemlevelid,qualirankinfoid,rootgroup,groupinheritpath,isexaminerassess,isselfassess",
                filter.toArray(new QFilter[0]), "seqno asc");
    }

    public DynamicObject queryBySourceId(String properties, Long sourceId) {
        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("sourcevid", "=", sourceId));
        return BusinessDataServiceHelper.loadSingle("caqm_qualistandard", properties, filter.toArray(new QFilter[0]));
    }

    public DynamicObject quaryQualiById(Long standId){

        List<QFilter> filter = new ArrayList<>();
        filter.add(new QFilter("id", "=", standId));
        return BusinessDataServiceHelper.loadSingle("caqm_qualistandard",
                "qualirankinfoid.qualirankinfoid,qualirequireentity.standid,directapplycheck,lowtenurecheck,expirydatecheck," +
                        "qualirequireentity.isdirectapply,qualirequireentity.islimitlowtenure,qualirequireentity.lowesttenure,qualirequireentity.lowtenureunit," +
                        "qualirequireentity.islimitexdate,qualirequireentity.expirydate,qualirequireentity.expirydateunit," +
                        "qualirequireentity.assessform,qualirequireentity.requiredes,qualirequireentity.rulecondition,qualirequireentity.rulecondition_tag," +
                        "qualirequireentity.qualirankinfoid,qualirequireentity",
                filter.toArray(new QFilter[0]));
    }

    public DynamicObject loadSingle(Long quaStdId) {
       // Arguments here are id first, then entity name, the reverse of the other calls in this
       // class.
       return BusinessDataServiceHelper.loadSingle(quaStdId,"caqm_qualistandard");
    }

    public DynamicObject queryQualiRequireEntity(Long standId, Long rankId) {
        List<QFilter> filter = new ArrayList<>();
        // The standId argument is matched against boid, not standid, and the rank filter narrows
        // the match to one requirement row.
        filter.add(new QFilter("boid", "=", standId));
        filter.add(new QFilter("qualirankinfoid", "=", rankId));
        return BusinessDataServiceHelper.loadSingle("caqm_qualirequireentity"
                ,"id,assessform,standid,qualirankinfoid,requiredes,rulecondition,rulecondition_tag," +
                        "islimitexdate,expirydate,expirydateunit",
                filter.toArray(new QFilter[0]));
    }

    /**
     * Both the id set and the extra filters are optional; an empty collection adds no condition.
     */
    public DynamicObject[] queryStandInfo(String propertys, Collection<Long> standIds, List<QFilter> qFilterList) {
        List<QFilter> list = new ArrayList<>();
        if (HRCollUtil.isNotEmpty(standIds)) {
            list.add(new QFilter("id", "in", standIds));
        }
        if (HRCollUtil.isNotEmpty(qFilterList)) {
            list.addAll(qFilterList);
        }
        // Always appended, so the filter array is never empty. With no ids and no extra filters,
        // the query returns every row whose id is non-zero.
        list.add(new QFilter("id", "!=", 0L));

        return helper.query(propertys, list.toArray(new QFilter[0]));
    }

    public void update(DynamicObject[] dynamicObjects) {
        helper.update(dynamicObjects);
    }
}
