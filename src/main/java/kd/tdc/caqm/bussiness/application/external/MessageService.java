/*
 * Calls into the platform's message service to send a bill's template message to users.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Collections;
import java.util.List;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * @Description 消息外部服务
 */
public class MessageService {

    /**
     * 发送单据的模板消息
     */
    public void sendTemplateMessage(Long billId, List<Long> userIds, String entityName, String templateKey) {
        HRMServiceHelper.invokeHRMPService("hrcs", "IMessageService", "sendTemplateMessage",
                new Object[]{billId, userIds, entityName, templateKey});
    }

    /**
     * 给单个用户发送单据的模板消息
     */
    public void sendTemplateMessage(long billId, long userId, String entityName, String templateKey) {
        sendTemplateMessage(Long.valueOf(billId), Collections.singletonList(userId), entityName, templateKey);
    }
}
