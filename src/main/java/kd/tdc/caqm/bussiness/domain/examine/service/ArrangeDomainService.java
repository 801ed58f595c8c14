/*
 * Reads examine arrangement bills through one shared helper: the arrangement of an application,
 * arrangements by bill number, and the name and number under which a judge of the arrangement is
 * shown.
 */
package kd.tdc.caqm.bussiness.domain.examine.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 审查安排领域服务
 */
public class ArrangeDomainService {

    /**
     * This helper is bound to caqm_examinearrange, and the queries in this class read arrangement
     * bills only.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_examinearrange");

    /**
     * 通过申请单id查询安排单
     */
    public DynamicObject queryByApplyId(String properties, long applyId) {
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("cerapply", QCP.equals, applyId)});
    }

    /**
     * 按单据编号查询时效数据
     */
    public DynamicObject[] querySlaByBillno(String properties, List<String> billnos) {
        return HELPER.query(properties, new QFilter[]{new QFilter("billno", QCP.in, billnos)});
    }

    /**
     * 查询评委的姓名与工号：用户是申请单安排中的评委时取评委分录上的姓名与工号，否则取用户自身的
     *
     * @param judgeType 评委类型，CM为决议评委
     */
    public Map<String, String> getJudgeInfo(Long applyId, DynamicObject bosUser, String judgeType) {
        Map<String, String> judgeInfo = new HashMap<>(2);
        // With no user there is nothing to report, so the map is returned empty.
        if (bosUser == null) {
            return judgeInfo;
        }
        // The user's own name and number are the defaults, and they are kept when there is no
        // arrangement or no matching judge entry.
        judgeInfo.put("name", bosUser.getString("name"));
        judgeInfo.put("number", bosUser.getString("number"));
        // This loads only the judge entries' name, number and linked user, which is enough to
        // match the user.
        DynamicObject arrangeBill = queryByApplyId("id,examerentity.examername,examerentity.examernum,"
                + "examerentity.entityexamerbosuser", applyId);
        if (arrangeBill == null) {
            return judgeInfo;
        }
        long userId = bosUser.getLong("id");
        // The first entry whose linked user id equals the user's wins. For example, user 7 with an
        // entry for user 7 named "Judge A" with number "J01" gets those two values in place of the
        // defaults.
        arrangeBill.getDynamicObjectCollection("examerentity").stream()
                .filter(examer -> examer.getLong("entityexamerbosuser.id") == userId)
                .findFirst()
                .ifPresent(examer -> {
                    judgeInfo.put("name", examer.getString("examername"));
                    judgeInfo.put("number", examer.getString("examernum"));
                });
        return judgeInfo;
    }
}
