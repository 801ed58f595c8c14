/*
 * Application service of publicity bills used by the publicity status job. updatePublicityStatus
 * moves bills to a new status together with the publicity results of their employee rows that
 * the given test accepts, stamping the done time when the new status is done. batchConsentPublicTask
 * consents the activity tasks linked to finished bills.
 */
package kd.tdc.caqm.bussiness.application.service.publicity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.domain.publicity.PublicityDomainService;
import kd.tdc.caqm.bussiness.domain.publicity.enums.PublicBillStatusEnum;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;

/**
 * 资质公示应用服务
 */
public class PublicityApplicationService implements PublicityConstants {

    /**
     * 更新公示单状态及其人员分录中满足条件的公示结果状态
     *
     * @param bills        公示单
     * @param billStatus   公示单新状态
     * @param resultStatus 公示结果新状态
     * @param predicate    公示结果是否需要更新
     * @return 已更新的公示单
     */
    public List<DynamicObject> updatePublicityStatus(DynamicObject[] bills, String billStatus, String resultStatus,
                                                     Predicate<DynamicObject> predicate) {
        if (HRArrayUtils.isEmpty(bills)) {
            return new ArrayList<>();
        }
        PublicityDomainService publicityDomainService = new PublicityDomainService();
        List<Long> resultIds = Arrays.stream(bills)
                .flatMap(bill -> bill.getDynamicObjectCollection(EMP_ENTRY_ENTITY).stream())
                .map(row -> row.getDynamicObject(PUBLICITY_RESULT))
                .filter(Objects::nonNull)
                .map(result -> result.getLong("id"))
                .collect(Collectors.toList());
        if (HRCollUtil.isNotEmpty(resultIds)) {
            DynamicObject[] results = publicityDomainService.bResultQuery("id," + PUBLICITY_STATUS,
                    new QFilter("id", QCP.in, resultIds));
            DynamicObject[] changedResults = Arrays.stream(results).filter(predicate).toArray(DynamicObject[]::new);
            Arrays.stream(changedResults).forEach(result -> result.set(PUBLICITY_STATUS, resultStatus));
            publicityDomainService.bResultUpdate(changedResults);
        }
        Date now = new Date();
        for (DynamicObject bill : bills) {
            bill.set(PUBLICITY_STATUS, billStatus);
            if (PublicBillStatusEnum.PUBLICITY_DONE.getNumber().equals(billStatus)) {
                bill.set(PUB_DONE_TIME, now);
            }
        }
        publicityDomainService.bBillUpdate(bills);
        return Arrays.asList(bills);
    }

    /**
     * 同意公示单关联的公示活动任务
     */
    public void batchConsentPublicTask(List<DynamicObject> bills) {
        if (HRCollUtil.isEmpty(bills)) {
            return;
        }
        List<Long> instanceIds = bills.stream()
                .map(bill -> bill.getLong(ACTIVITY_INS))
                .filter(instanceId -> instanceId != 0L)
                .collect(Collectors.toList());
        if (HRCollUtil.isNotEmpty(instanceIds)) {
            new ActvGenerateExtService().batchConsentTask(instanceIds);
        }
    }
}
