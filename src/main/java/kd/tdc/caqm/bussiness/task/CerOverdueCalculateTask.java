/*
 * Scheduled job that marks in-progress certificate apply bills as overdue. Bills are grouped by
 * activity status. Self-assessment bills are judged on their own sla and modifytime. Every other
 * listed status looks up the document of that stage by billno and judges it on that document's
 * modifytime. Only bills found overdue get isoverdue set to "1" and are saved. The flag is never
 * cleared here.
 */
package kd.tdc.caqm.bussiness.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.bussiness.application.service.ApplyApplicationService;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.bussiness.application.service.ExamineApplicationService;
import kd.tdc.caqm.bussiness.application.service.QualApplicationService;
import kd.tdc.caqm.bussiness.application.service.ResoApplicationService;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.apply.enums.ActvStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class CerOverdueCalculateTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        QualApplicationService qualApplicationService = new QualApplicationService();
        ResoApplicationService resoApplicationService = new ResoApplicationService();
        ExamineApplicationService examineApplicationService = new ExamineApplicationService();
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();
        ApplyApplicationService applyApplicationService = new ApplyApplicationService();
        // A single timestamp is taken so that every bill in this run is compared against the same
        // moment.
        Long currentTime = new Date().getTime();

        // 1.查询在途证付申请单
        DynamicObject[] inCerBills = applyApplicationService.queryInCerBill();
        //按活动状态分组
        Map<String, List<DynamicObject>> groupByActStatus =
                Arrays.stream(inCerBills).collect(Collectors.groupingBy(item -> item.getString("actvstatus")));
        // These are the fields requested from each stage service. The stage document's modifytime
        // is always the one used, while sla may come from elsewhere.
        String selectField = "id,billno,sla,modifytime,isoverdue";
        //查询出每一组参与计算的数据
        for (Map.Entry<String, List<DynamicObject>> entry : groupByActStatus.entrySet()) {
            String actStatus = entry.getKey();
            List<DynamicObject> actBills = entry.getValue();
            // 待更新逾期信息的证付申请单
            List<DynamicObject> overdueApplyList = new ArrayList<>();
            // 活动状态
            ActvStatusEnum actvStatusEnum = ActvStatusEnum.getEnumByVal(actStatus);
            // Status values that have no enum constant are skipped, and so are constants not
            // listed in the switch, which leave the list empty.
            if(actvStatusEnum == null){
                continue;
            }
            switch (actvStatusEnum) {
                // 自评，按申请单自身的sla判断
                case SELF_ASSESS:
                    // For self-assessment the apply bill itself holds both the sla and the last
                    // modification time, so no extra query is needed.
                    overdueApplyList = new ArrayList<>(actBills.size());
                    for(DynamicObject actBill : actBills) {
                        if(isOverdue(currentTime, actBill.getDate("modifytime").getTime(), actBill.getInt("sla"))) {
                            actBill.set("isoverdue", "1");
                            overdueApplyList.add(actBill);
                        }
                    }
                    break;
                // 证书确认
                case QUAL_EXAM:
                    // Certificate-confirmation documents supply the modify time, while the sla is
                    // read from the apply bill.
                    overdueApplyList = queryDataAndCalcOverdue(qualApplicationService, selectField, actBills, currentTime);
                    break;
                // 审查安排
                case EXAMINE_ARRANGE:
                    overdueApplyList = queryDataAndCalcOverdue(arrangeApplicationService, selectField, actBills, currentTime);
                    break;
                // 审查评估
                case EXAMINE_EVALUATION:
                    overdueApplyList = queryDataAndCalcOverdue(examineApplicationService, selectField, actBills, currentTime);
                    break;
                // 结果处理
                case EXAMINE_RESOLUTION:
                    overdueApplyList = queryDataAndCalcOverdue(resoApplicationService, selectField, actBills, currentTime);
                    break;
                default:break;
            }
            //更新逾期标示
            if(HRCollUtil.isNotEmpty(overdueApplyList)) {
                applyApplicationService.updateApplyDates(overdueApplyList.toArray(new DynamicObject[]{}));
            }
        }
    }


    /**
     * 查询表单数据，并根据当前时间，最后更新时间，sla参数判断是否逾期
     * @param service
     * @param selectProperties
     * @param applyBills
     * @param currentTime
     * @return
     */
    private List<DynamicObject> queryDataAndCalcOverdue(SlaInterface service, String selectProperties,
                                                         List<DynamicObject> applyBills, Long currentTime) {
        ArrangeApplicationService arrangeApplicationService = new ArrangeApplicationService();
        // billno must be unique within the group, because this toMap has no merge function and
        // throws IllegalStateException on a repeated key. The map holds the same objects as the
        // group list, so flags set through it change those bills.
        Map<String, DynamicObject> applyMap = applyBills.stream()
                .collect(Collectors.toMap(k -> k.getString("billno"), v -> v));
        List<String> applyBillnos = new ArrayList<>(applyMap.keySet());
        DynamicObject[] actvObjs = service.querySlaByBillno(selectProperties, applyBillnos);
        // When the stage service finds no documents, nothing in the group can be judged, so an
        // empty list is returned.
        if(actvObjs == null || actvObjs.length == 0) {
            return new ArrayList<>();
        }
        Map<String, Integer> arrangeBillSlaMap = new HashMap<>(1);
        // 如果是审查评估单或者结果处理单，从安排单中取时间
        if(service instanceof ExamineApplicationService || service instanceof ResoApplicationService) {
            DynamicObject[] arrangeObjs = arrangeApplicationService.querySlaByBillno("billno,sla", applyBillnos);
            arrangeBillSlaMap = Arrays.stream(arrangeObjs)
                    .collect(Collectors.toMap(k -> k.getString("billno"), v -> v.getInt("sla"), (k1 ,k2) -> k1));
        }
        List<DynamicObject> overdueApplyList = new ArrayList<>(actvObjs.length);
        for(DynamicObject actvObj : actvObjs) {
            if(HRObjectUtils.isEmpty(actvObj)) {
                continue;
            }
            String billno = actvObj.getString("billno");
            DynamicObject applyObj = applyMap.get(billno);
            // 证付申请单没有在途的申请单无需更新
            if(HRObjectUtils.isEmpty(applyObj)){
                continue;
            }
            // The sla source depends on the service. Examine and resolution use the arrangement
            // map, where a missing entry gives 0 and so never counts as overdue. Arrangement uses
            // its own sla, and certificate confirmation uses the apply bill's sla.
            Integer sla = 0;
            // 如果是审查评估单或者结果处理单，从安排单中取时间
            if(service instanceof ExamineApplicationService || service instanceof ResoApplicationService) {
                sla = arrangeBillSlaMap.get(billno) == null ? 0 : arrangeBillSlaMap.get(billno);
            // 安排单从自身取，证书确认单从证付申请单取
            } else {
                if(service instanceof ArrangeApplicationService) {
                    sla = actvObj.getInt("sla");
                } else {
                    sla = applyObj.getInt("sla");
                }
            }
            // Whatever the sla source, the time compared is always the stage document's
            // modifytime.
            Long modifyTime =  actvObj.getDate("modifytime").getTime();
            if(isOverdue(currentTime, modifyTime, sla)) {
                // The apply bill is flagged, not the stage document, because only apply bills are
                // saved by the caller.
                applyObj.set("isoverdue", "1");
                overdueApplyList.add(applyObj);
            }
        }
        return overdueApplyList;
    }

    /**
     * 判断是否逾期
     * @param currentTime 当前时间
     * @param time 最后更新时间
     * @param sla 时间参数
     * @return true, 逾期; false, 未逾期
     */
    private boolean isOverdue(Long currentTime, Long time, Integer sla) {
        // 时间参数未配置
        if(sla == null || sla.equals(0)) {
            return false;
        }
        if(time == null) {
            return false;
        }
        //sla转毫秒计算
        Long milliSecond = CommUtils.calcMilliSecondByHour(sla);
        // Overdue means strictly past modifytime plus the sla span. If the span is 3,600,000 and
        // modifytime is 1,000,000, a currentTime of 4,600,000 is not overdue but 4,600,001 is. An
        // sla of null or 0 means no limit was set and is never overdue.
        if (time + milliSecond < currentTime) {
            // 已逾期，true
            return true;
        } else {
            return false;
        }
    }
}
