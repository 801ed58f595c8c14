/*
 * Scheduled job that moves publicity bills through their status steps. It runs two passes, both
 * limited to bills with billstatus "B". The first pass moves waiting bills whose begin date has
 * passed to "in publicity" and sends their notices. The second pass moves in-publicity bills whose
 * end date has passed to "done", and the bills it reports as updated then have their linked
 * publicity tasks handled in batch.
 */
package kd.tdc.caqm.bussiness.task;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.tdc.caqm.bussiness.application.service.publicity.PublicityApplicationService;
import kd.tdc.caqm.bussiness.domain.publicity.PublicityDomainService;
import kd.tdc.caqm.bussiness.domain.publicity.enums.PublicBillStatusEnum;
import kd.tdc.caqm.bussiness.domain.publicity.enums.PublicResultStatusEnum;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * @Description 公示单状态修改定时任务：
 * 1、公示开始+待公示 --> 公示中
 * 2、公示结束+公示中 --> 公示完毕
 */
public class PublicityStatusTask extends AbstractTask implements PublicityConstants {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // One "now" is used by both queries, so the two cut-offs are the same moment.
        Date now = new Date();
        PublicityApplicationService service = new PublicityApplicationService();

        //依据公示开始时间将待公示的公式单据状态变更为 公示中，公示结果设置为公示中
        DynamicObject[] waitObjs = new PublicityDomainService().bBillQuery(
                "id,publicitystatus,empentryentity,empentryentity.publicityresult,pubdonetime,activityins,begindate,enddate,pubtemplte,orgentryentity.adminorgvid,orgentryentity.includesuborg",
                // 公示单待公示状态
                new QFilter("publicitystatus", "=", PublicBillStatusEnum.TIME_NOT_UP.getNumber()),
                // 提交状态
                new QFilter("billstatus", "=", "B"),
                // 公示时间判断
                new QFilter("begindate", "<", now));
        // The lambda limits the change to rows whose publicitystatus matches the given value, and
        // both the bill status and the result status numbers are passed in.
        service.updatePublicityStatus(waitObjs, PublicBillStatusEnum.PUBLICITY_DOING.getNumber(),
                PublicResultStatusEnum.PUBLICITY_DOING.getNumber(), r ->
                 CommUtils.anyMatchStr(r.getString("publicitystatus"),
                         new String []{PublicResultStatusEnum.TIME_NOT_UP.getNumber()}));

        //发送公示通知
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", "true");
        // Notices go to every bill the first query returned, whatever the status update reported.
        // The ishasright variable is set to "true" on the operation option.
        OperationServiceHelper.executeOperate("sendnotice", "caqm_publicitybill",
                waitObjs, option);

        //依据公示结束时间将公示中的公式单据状态变更为 公示完毕，公示结果设置为公示完毕
        DynamicObject[] doneObjs = new PublicityDomainService().bBillQuery(
                "id,publicitystatus,empentryentity,empentryentity.publicityresult,pubdonetime,activityins",
                // 公示单公示中状态
                new QFilter("publicitystatus", "=", PublicBillStatusEnum.PUBLICITY_DOING.getNumber()),
                // 提交状态
                new QFilter("billstatus", "=", "B"),
                // 公示时间判断
                new QFilter("enddate", "<", now));
        // Only the list returned by this update, not all queried bills, is passed on to the task
        // handling below.
        List<DynamicObject> successList = service.updatePublicityStatus(doneObjs,
                PublicBillStatusEnum.PUBLICITY_DONE.getNumber(), PublicResultStatusEnum.PUBLICITY_DONE.getNumber(), r ->
                        //当前公示结果状态为公示中时，修改状态为公示完毕
                        CommUtils.anyMatchStr(r.getString("publicitystatus"),
                                new String []{PublicResultStatusEnum.PUBLICITY_DOING.getNumber()}));
        //变更公示完毕单据关联的公示任务
        service.batchConsentPublicTask(successList);
    }
}
