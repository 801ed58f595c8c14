/*
 * One-off migration job. It fills two kinds of derived data and then switches itself off. For
 * qualification standards, it copies each requirement row's rank into the multi-select field and
 * builds the comma-separated rankrange text from the rank names. For certification plans, it fills
 * each empty standlevel collection with the ranks of the linked standard that lie between the
 * row's lowest and highest level. Rows that already hold data are skipped, so running it again
 * leaves them unchanged.
 */
package kd.tdc.caqm.bussiness.task;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.domain.database.service.ScheduleDomainService;
import kd.tdc.caqm.bussiness.domain.qualification.QualiStandardDomainService;
import kd.tdc.caqm.bussiness.domain.qualification.RankSchemeDomainService;
import kd.tdc.caqm.common.utils.CommUtils;

/*
 * @Description 1.岗位等级设置中没有多选等级数据的，重新生成等级范围
 * 2.认证方案等级范围中没有数据的，根据等级的上下限自动带入数据
 * 3.执行完毕后禁用本定时任务
 */
public class UpGradeStandardRankLevelTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(UpGradeStandardRankLevelTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        //岗位等级设置，资质等级范围，多选基础资料，回显
        qualiStandDataUpdate();
        //认证方案，等级范围                   ,回显
        cerPlanDataUpdate();
        //关闭定时任务
        disableTask();
    }

    /**
     * @Description 认证方案，等级范围
     */
    private void cerPlanDataUpdate() {
        //查询所有认证方案
        DynamicObject[] planInfoObjs = new ScheduleDomainService().queryPlanInfo(
                "id,standentryentity,standentryentity.stand,standentryentity.loweststandlevel," +
                "standentryentity.higheststandlevel,standentryentity.standlevel", null, null);
        // With no plans there is nothing to fill, and the standard query is skipped.
        if(HRArrayUtils.isEmpty(planInfoObjs)) {
            return;
        }
        //收集认证方案对应的标准id
        List<Long> standIds = Arrays.stream(planInfoObjs)
                .flatMap(plan -> {
                    // Every standard referenced by any plan row is collected, so all the standards
                    // can be loaded with one in-query.
                    DynamicObjectCollection standentryentity = plan.getDynamicObjectCollection("standentryentity");
                    return standentryentity.stream().map(row -> row.getLong("stand.id"));
                }).collect(Collectors.toList());

        //查询该认证方案对应的岗位等级设置
        DynamicObject[] qualiStandObjs = new QualiStandardDomainService().queryStandInfo(
                "id,rankrange,qualirequireentity,qualirequireentity.qualirankinfoid,rankmulbasedata", null,
                Lists.newArrayList(new QFilter("id", "in", standIds)));
        // Without matching standards no row can be filled, so the save is skipped as well.
        if(HRArrayUtils.isEmpty(qualiStandObjs)) {
            return;
        }
        // Duplicate standard ids keep the first object, so each row can look its standard up
        // directly.
        Map<Long, DynamicObject> idAndStandObjMap = Arrays.stream(qualiStandObjs)
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v, (k1,k2) -> k1));

        //遍历认证方案，补全其中的等级范围
        for(DynamicObject planObj : planInfoObjs) {
            DynamicObjectCollection standentryentity = planObj.getDynamicObjectCollection("standentryentity");
            if(HRCollUtil.isEmpty(standentryentity)) {
                continue;
            }
            for(DynamicObject rowEntry : standentryentity) {
                //如果已经有数据了，就跳过
                DynamicObjectCollection standlevelCollection = rowEntry.getDynamicObjectCollection("standlevel");
                // A non-empty standlevel means the row was already set up, so it is never
                // overwritten.
                if(HRCollUtil.isNotEmpty(standlevelCollection)) {
                    continue;
                }
                Long standId = rowEntry.getLong("stand.id");
                DynamicObject standObj = idAndStandObjMap.get(standId);
                if(HRObjectUtils.isEmpty(standObj)){
                    continue;
                }
                DynamicObjectCollection qualirequireentity = standObj.getDynamicObjectCollection("qualirequireentity");
                if(HRCollUtil.isEmpty(qualirequireentity)) {
                    continue;
                }
                //遍历岗位等级设置，最低认证等级和最高认证等级之间的等级id
                Long loweststandlevelId = rowEntry.getLong("loweststandlevel.id");
                Long higheststandlevelId = rowEntry.getLong("higheststandlevel.id");
                //起始标识
                Boolean startBoolean = Boolean.FALSE;
                // Collection follows the order of the standard's requirement rows and includes
                // both ends. For rows r1, r2, r3, r4 with lowest r2 and highest r3, the result is
                // r2 then r3. If the lowest id never appears, nothing is added. If the highest id
                // comes before the lowest, collection runs from the lowest to the end.
                for(DynamicObject qualiObj : qualirequireentity) {
                    Long qualiRankId = qualiObj.getLong("qualirankinfoid");
                    //最低认证等级id，开启等级id收集
                    if(qualiRankId.equals(loweststandlevelId)){
                        startBoolean = Boolean.TRUE;
                    }
                    if(startBoolean){
                        DynamicObject standLevelObj = standlevelCollection.addNew();
                        standLevelObj.set("fbasedataid_id", qualiRankId);
                    }
                    //最高认证等级id，结束等级收集
                    if(qualiRankId.equals(higheststandlevelId)){
                        startBoolean = Boolean.FALSE;
                    }
                }
                // The changed collection is set back on the row and then on the plan before the
                // single batch save of all plans.
                rowEntry.set("standlevel", standlevelCollection);
            }
            planObj.set("standentryentity", standentryentity);
        }
        // All plans are saved, including those that were skipped unchanged.
        new ScheduleDomainService().updateDates(planInfoObjs);
    }


    /**
     * @Description 岗位等级设置    ，重新生成等级范围
     */
    private void qualiStandDataUpdate() {
        //查询所有岗位等级设置
        DynamicObject[] qualiStandObj = new QualiStandardDomainService().queryStandInfo(
                "id,rankrange,qualirequireentity,qualirequireentity.qualirankinfoid,rankmulbasedata",
                null, null);
        //查系统的职位等级，资质等级
        RankSchemeDomainService rankSchemeDomainService = new RankSchemeDomainService();
        // Rank names are loaded once and keyed by entry id. The first name wins on duplicate ids,
        // and with no ranks the whole standard update is skipped.
        DynamicObjectCollection rankEntry = rankSchemeDomainService.queryEntryByEntryIdsByFilters("id,name", null);
        if(HRCollUtil.isEmpty(rankEntry)) {
            return;
        }
        //每一个级别的名字
        Map<Long, String> idNameMap = rankEntry.stream().collect(Collectors.toMap(
                key -> key.getLong("id"), value -> value.getString("name"), (k1, k2) -> k1));

        //遍历，之前更新过的就跳过
        for(DynamicObject standObj : qualiStandObj) {
            //资质设置要求
            DynamicObjectCollection qualirequireentityCollection = standObj.getDynamicObjectCollection("qualirequireentity");
            if(HRCollUtil.isEmpty(qualirequireentityCollection)) {
                continue;
            }
            //等级范围
            String rankrange = "";
            //原多选资质字段
            DynamicObjectCollection rankmulbasedataCollection = standObj.getDynamicObjectCollection("rankmulbasedata");
            //如果不为空，说明已经更新过了
            if(HRCollUtil.isNotEmpty(rankmulbasedataCollection)) {
                continue;
            }
            // The requirement rows are walked by index because the last-row test below needs the
            // position.
            for(int i =0; i < qualirequireentityCollection.size(); i++) {
                DynamicObject qualiObj = qualirequireentityCollection.get(i);
                Long rankId = qualiObj.getLong("qualirankinfoid");
                //更新多选资质字段
                DynamicObject rankObj = rankmulbasedataCollection.addNew();
                rankObj.set("fbasedataid_id", rankId);
                //生成等级范围
                String name = idNameMap.get(rankId);
                if(HRStringUtils.isNotEmpty(name)) {
                    rankrange = CommUtils.appendStr(rankrange, name);
                }
                // A comma is added after a found name except on the last row. With names Junior,
                // Mid, Senior the text becomes "Junior,Mid,Senior". A rank with no name adds
                // neither its name nor a comma.
                if(HRStringUtils.isNotEmpty(name) && i < qualirequireentityCollection.size() - 1 ) {
                    rankrange = CommUtils.appendStr(rankrange, ",");
                }
            }
            //更新数据到岗位等级设置中
            standObj.set("rankrange", rankrange);
            standObj.set("rankmulbasedata",rankmulbasedataCollection);
        }

        //更新岗位等级设置数据
        if(HRArrayUtils.isNotEmpty(qualiStandObj)) {
            // Every queried standard is saved, including those skipped because they had no
            // requirements or were already filled.
            new QualiStandardDomainService().update(qualiStandObj);
        }
    }


    /**
     * @Description 关闭定时任务
     */
    private void disableTask(){
        // Runs last, so the job disables itself only after both updates have finished without
        // throwing.
        ScheduleManager service = ServiceFactory.getService(ScheduleManager.class);
        // taskId is the id of the running task as held by AbstractTask. Both the job and its
        // schedule are disabled so that the task does not run again.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        // 禁用job
        service.disableJob(taskInfo.getJobId());
        // 禁用schedule
        service.disableSchedule(taskInfo.getScheduleId());
    }


}
