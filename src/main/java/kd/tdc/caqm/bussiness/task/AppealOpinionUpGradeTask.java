/*
 * Scheduled job that copies handling opinions onto request-record rows that have none yet. Records
 * come from RecordApplicationService and are handled in chunks. For each chunk, the matching
 * certificate resolution bills and appeal resolution bills are looked up by apply id. Their
 * opinion texts are then written into the ceropinion and appealopinion fields, and the chunk is
 * saved back.
 */
package kd.tdc.caqm.bussiness.task;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.service.RecordApplicationService;
import kd.tdc.caqm.bussiness.application.service.ResoApplicationService;
import kd.tdc.caqm.bussiness.application.service.appeal.AppealResoApplicationService;

public class AppealOpinionUpGradeTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        ResoApplicationService resoApplicationService = new ResoApplicationService();
        RecordApplicationService recordApplicationService = new RecordApplicationService();
        AppealResoApplicationService appealResoApplicationService = new AppealResoApplicationService();
        //1.查询请求记录单意见为空的
        DynamicObject[] recordObjs = recordApplicationService.queryNoOpinionRecoredData("applyid,ceropinion,appealopinion");
        List<DynamicObject> recordList = Arrays.stream(recordObjs).collect(Collectors.toList());
        // Chunks of 5000 keep each apply-id query and each save bounded. 12,001 records give
        // chunks of 5000, 5000 and 2001, and an empty result gives no chunks at all.
        List<List<DynamicObject>> recordPartition = Lists.partition(recordList, 5000);
        for(List<DynamicObject> subRecordPartition : recordPartition) {
            List<DynamicObject> needUpdates = new ArrayList<>(subRecordPartition.size());
            List<Long> applyIds = subRecordPartition.stream().map(sub -> sub.getLong("applyid")).collect(Collectors.toList());
            // 2.查询证付设服务受理单和申诉服务处理单
            DynamicObject[] cerObjs = resoApplicationService.queryDataByApplyIds("cerapply,opinion", applyIds);
            // Keys are the string form of the cerapply id, which is matched against applyid read
            // with getString. When two bills share an apply, the first opinion found is kept.
            Map<String, String> cerOpinionMap = Arrays.stream(cerObjs).collect(
                    Collectors.toMap(k -> k.getString("cerapply.id"), v -> v.getString("opinion"), (k1, k2) -> k1));
            DynamicObject[] appObjs = appealResoApplicationService.queryDataByApplyIds("cerapply,opinion", applyIds);
            Map<String, String> appOpinionMap = Arrays.stream(appObjs).collect(
                    Collectors.toMap(k -> k.getString("cerapply.id"), v -> v.getString("opinion"), (k1, k2) -> k1));
            //3.更新记录表数据
            subRecordPartition.forEach(obj -> {
                //证付申请单处理意见变更
                String applyId = obj.getString("applyid");
                String cerOpinion = cerOpinionMap.get(applyId);
                // An empty or missing opinion leaves the existing field value untouched.
                if(HRStringUtils.isNotEmpty(cerOpinion)) {
                    obj.set("ceropinion", cerOpinion);
                }
                String appOpinion = appOpinionMap.get(applyId);
                if(HRStringUtils.isNotEmpty(appOpinion)) {
                    obj.set("appealopinion", appOpinion);
                }
                // Every row in the chunk is saved, including rows for which no opinion was found.
                needUpdates.add(obj);
            });
            //4.更新意见数据
            recordApplicationService.updateDates(needUpdates.toArray(new DynamicObject[]{}));
        }
    }
}
