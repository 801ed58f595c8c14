/*
 * Reads and writes appeal arbitration records through one shared helper: by id, application,
 * permission or bill number, and the updates that follow a change of an examiner's or resolver's
 * name or number.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

/**
 * @Description 申诉仲裁领域服务
 */
public class AppealArrangeDomainService {

    /**
     * Every method in this class goes through this one helper, which is bound to the
     * caqm_appealarrange entity, so all reads and writes here target that entity only.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_appealarrange");

    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    public DynamicObject queryOneById(String properties, Object pk) {
        return HELPER.queryOne(properties, pk);
    }

    /**
     * 通过id集合查询
     */
    public DynamicObject[] queryOne(String properties, List<Object> pkIds) {
        // This is the same id query as queryArrByIds; the two differ only in the id collection
        // type that callers pass.
        return HELPER.query(properties, new QFilter[]{new QFilter("id", QCP.in, pkIds)});
    }

    public DynamicObject[] queryArrByIds(String properties, Collection<Long> ids) {
        return HELPER.query(properties, new QFilter[]{new QFilter("id", QCP.in, ids)});
    }

    public Object updateData(DynamicObject bill) {
        return HELPER.updateOne(bill);
    }

    public Object[] updateDatas(DynamicObject[] bills) {
        return HELPER.update(bills);
    }

    /**
     * 按权限信息查询：数据规则与可见业务组织
     */
    public DynamicObject[] queryByPermInfo(String properties, PermInfoBo infoBo) {
        // The filters come from the permission object's rules on the org field, and no other
        // condition is added, so the result is what those rules let the user see.
        return HELPER.query(properties, infoBo.getPermFilters("org").toArray(new QFilter[0]));
    }

    /**
     * 按单据编号查询时效数据
     */
    public DynamicObject[] querySlaByBillno(String properties, List<String> billnos) {
        return HELPER.query(properties, new QFilter[]{new QFilter("billno", QCP.in, billnos)});
    }

    /**
     * 通过申请单id查询
     */
    public DynamicObject queryByApplyId(String properties, long applyId) {
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("cerapply", QCP.equals, applyId)});
    }

    public DynamicObject[] queryByFilters(String properties, QFilter[] filters) {
        return HELPER.query(properties, filters);
    }

    /**
     * 更新该人员作为评委的工号
     */
    public void updateExamerNumByPersonId(String number, Long personId) {
        // This loads only the bills that list this person in a judge entry, with the few fields
        // the update reads or sets.
        DynamicObject[] bills = queryByExamPerson(personId);
        // A bill can name several judges, so the stream re-checks each entry and only this
        // person's rows get the new number; the whole batch is then written in one update call.
        Arrays.stream(bills).forEach(bill -> examersOf(bill, personId).forEach(examer -> examer.set("examernum", number)));
        HELPER.update(bills);
    }

    /**
     * 更新该人员作为评委的姓名，评委文本中的原姓名一并替换
     */
    public void updateExamerNameByPersonId(String beforeName, String afterName, Long personId) {
        DynamicObject[] bills = queryByExamPerson(personId);
        for (DynamicObject bill : bills) {
            examersOf(bill, personId).forEach(examer -> examer.set("examername", afterName));
            String examerTxt = bill.getString("examertxt");
            // Both checks matter, because String.replace with an empty beforeName would insert
            // afterName between every character. replace changes every occurrence; for example,
            // text "Ann;Bob" with beforeName "Bob" and afterName "Rob" becomes "Ann;Rob".
            if (HRStringUtils.isNotEmpty(examerTxt) && HRStringUtils.isNotEmpty(beforeName)) {
                bill.set("examertxt", examerTxt.replace(beforeName, afterName));
            }
        }
        HELPER.update(bills);
    }

    /**
     * 更新该人员作为决议人的姓名
     */
    public void updateResoerNameByPersonId(String afterName, Long personId) {
        // This selects bills whose resolver reference is this person and overwrites the whole
        // resolver text with the new name, unlike the judge text, which is edited in place.
        DynamicObject[] bills = HELPER.query("id,resoerf7,resortxt",
                new QFilter[]{new QFilter("resoerf7", QCP.equals, personId)});
        Arrays.stream(bills).forEach(bill -> bill.set("resortxt", afterName));
        HELPER.update(bills);
    }

    private Stream<DynamicObject> examersOf(DynamicObject bill, Long personId) {
        return bill.getDynamicObjectCollection("examerentity").stream()
                .filter(examer -> examer.getLong("examperson.id") == personId);
    }

    private DynamicObject[] queryByExamPerson(Long personId) {
        // This property list holds every field that the two judge updates read or set; a new field
        // touched by them must be added here too.
        return HELPER.query("id,examertxt,examerentity.examperson,examerentity.examername,examerentity.examernum",
                new QFilter[]{new QFilter("examerentity.examperson", QCP.equals, personId)});
    }
}
