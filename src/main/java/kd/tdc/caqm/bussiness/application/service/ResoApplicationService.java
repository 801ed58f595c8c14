/*
 * Builds, queries and updates resolution bills for certification applications, and prepares header
 * data for the resolution form. generateDy creates an unsaved resolution bill from an arrangement
 * bill. trigerReso later loads that bill for an application, marks it unresolved, computes the
 * pass rate from examine bills, saves it, assigns the workflow task to the handler and queues a
 * template message on the shared cached thread pool. getUserId resolves a handler's user id from
 * several possible fields, and buildCustomParams with matchStatus turn the resolution status into
 * header tips and labels. Most other methods delegate to a new ResolutionDomainService created per
 * call.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.external.ExternalDataService;
import kd.tdc.caqm.bussiness.application.external.HrpiService;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.bussiness.application.service.workBench.SlaInterface;
import kd.tdc.caqm.bussiness.domain.apply.service.ApplyDomainService;
import kd.tdc.caqm.bussiness.domain.examine.enums.ArrangeResoContentEnum;
import kd.tdc.caqm.bussiness.domain.examine.enums.ExamineResultEnum;
import kd.tdc.caqm.bussiness.domain.examine.enums.ResolutionStatusEnum;
import kd.tdc.caqm.bussiness.domain.examine.service.ArrangeDomainService;
import kd.tdc.caqm.bussiness.domain.examine.service.ResolutionDomainService;
import kd.tdc.caqm.bussiness.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.utils.CommonUtils;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * 决议单应用服务
 */
public class ResoApplicationService implements IHeadFormInterface, SlaInterface {

    //服务端子线程池.
    private static final ThreadPool resoSendMessageInitThreadPool = ThreadPools.newCachedThreadPool("resoSendMessageInit", 2, 10);


    /**
     * Returns an unsaved bill; the caller must persist it. Bill number, application, plan, org,
     * applicant, workflow ids, apply type, standard and level are copied from arrangeBill,
     * resostatus starts empty, and bill and audit status start at "A".
     */
    public DynamicObject generateDy(long resoerId, DynamicObject arrangeBill) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        ApplyDomainService applyDomainService = new ApplyDomainService();

        // A zero handler id means no resolver, so no bill is built and callers must handle the
        // null result.
        if (resoerId == 0) {
            return null;
        }
        DynamicObject resoBill = resolutionDomainService.generateEmptyDynamicObject();
        resoBill.set("billno", arrangeBill.getString("billno"));
        resoBill.set("examschedule", arrangeBill.getLong("id"));
        //申请人
        resoBill.set("person", arrangeBill.get("person"));
        resoBill.set("cerapply", arrangeBill.get("cerapply"));
        resoBill.set("cerplan", arrangeBill.get("cerplan"));
        resoBill.set("org", arrangeBill.get("org"));
        resoBill.set("resostatus", "");
        // Falls back to user id 1 when the request context reports no current user (id 0).
        resoBill.set("creator", RequestContext.get().getCurrUserId() == 0 ? 1L : RequestContext.get().getCurrUserId());
        // The creation time is taken from the arrangement bill, not the current time.
        resoBill.set("createtime", arrangeBill.getDate("createtime"));

        resoBill.set("handler", resoerId);
        resoBill.set("actvid", arrangeBill.get("actvid"));
        resoBill.set("instanceid", arrangeBill.get("instanceid"));
        resoBill.set("billstatus", "A");
        resoBill.set("auditstatus", "A");
        resoBill.set("applytype", arrangeBill.get("applytype"));
        resoBill.set("cerstand", arrangeBill.get("cerstand"));
        resoBill.set("cerlevel", arrangeBill.get("cerlevel"));

        //决议内容为标准结果时，按需评审的能力项生成决议分录
        String resoContent = arrangeBill.getString("resocontent");
        // Only for standard-result content is one itemresoentry row added per evaluation item of
        // the application, keyed by its "itemid"; for any other content the entry stays empty,
        // which makes getResoDetailLabelVisible return false later.
        if (ArrangeResoContentEnum.STAND_RESULT.getNumber().equals(resoContent)) {
            DynamicObjectCollection itemResoEntry = resoBill.getDynamicObjectCollection("itemresoentry");
            List<Map<String, Object>> abilityItems = applyDomainService.getNeedJudgesEvalItems(arrangeBill.getLong("cerapply.id"));

            for (Map<String, Object> qualCap : abilityItems) {
                DynamicObject item = itemResoEntry.addNew();
                item.set("resoitem", qualCap.get("itemid"));
            }
        }
        return resoBill;
    }



    /**
     * Does nothing when the application has no resolution bill. Otherwise it sets the status to
     * unresolved, the modify time to now and the creator to the current user, then saves, assigns
     * the task and queues the message in that order.
     */
    public void trigerReso(DynamicObject[] examineBills, long applyId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        ActvGenerateExtService actvGenerateExtService = new ActvGenerateExtService();

        // Loads only the fields this method writes, plus handler and instanceid, which the task
        // assignment and the message need.
        DynamicObject resoBill = resolutionDomainService.queryByApplyIds("id,resostatus,examinenum,passrate,examinenum,createtime,modifytime,creator,handler,instanceid", applyId);
        if (HRObjectUtils.isEmpty(resoBill)) {
            return;
        }
        resoBill.set("resostatus", ResolutionStatusEnum.RESOLUTION_NO.getNumber());
        resoBill.set("modifytime", new Date());
        resoBill.set("creator", RequestContext.get().getCurrUserId());

        ArrangeApplicationService arrAppService = new ArrangeApplicationService();

        // Pass rate and examine count change only when the application uses judge evaluation and
        // examine bills were passed in; the non-empty check also keeps the divisor above zero.
        if (arrAppService.queryJudgesevalByApplyId(applyId) && !HRArrayUtils.isEmpty(examineBills)) {
            //如果传入的审查单据为空则不更新审查人员及通过率

            long pass = Arrays.stream(examineBills).filter(examineBill -> {
                return ExamineResultEnum.PASS.getNumber()
                    .equals(examineBill.getString("examineresult"));
            }).count();
            BigDecimal passCount = new BigDecimal(pass);
            // Example: 2 passes of 3 bills gives 2/3 = 0.667 (three decimals, HALF_UP), times 100
            // = 66.700, scaled to 66.7 and stored as "66.7%". Because the quotient has three
            // decimals, the last two digits after multiplying by 100 are zero, so setScale(1)
            // without a rounding mode does not throw.
            BigDecimal passRate = passCount.divide(new BigDecimal(examineBills.length), 3, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).setScale(1);
            resoBill.set("passrate", passRate.toString() + "%");
            resoBill.set("examinenum", examineBills.length);
        }



        // The bill is saved before the task is assigned and the message is queued.
        resolutionDomainService.updateOne(resoBill);
        //推送任务消息
        List<Long> handlerIdList = new ArrayList<>();
        handlerIdList.add(resoBill.getLong("handler.id"));
        // The workflow task for the bill's instance is assigned to the single handler on the bill.
        actvGenerateExtService.assignTask(resoBill.getLong("instanceid"), handlerIdList);

        // Runs asynchronously, so this method returns before the message is sent, and a failure
        // inside the pool task does not reach the caller or undo the save.
        sendResoluteMessage(resoBill);
    }


    public DynamicObject queryByApplyIds(String selectProperties, Long applyBillId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();

        return resolutionDomainService.queryByApplyIds(selectProperties, applyBillId);
    }


    public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();

        return resolutionDomainService.queryDataByApplyIds(selectProperties, applyBillId);
    }


    /**
     * The pool task reads the handler and id from the same resoBill object after this method
     * returns. It sends nothing when the handler is empty, and otherwise sends the template
     * message for the bill id to the handler's user id.
     */
    private static void sendResoluteMessage(DynamicObject resoBill) {
        MessageService messageService = new MessageService();

        resoSendMessageInitThreadPool.execute(() -> {
            DynamicObject handler = resoBill.getDynamicObject("handler");
            long resoBillId = resoBill.getLong("id");
            if (HRObjectUtils.isEmpty(handler)) {
                return;
            }
            List<Long> userIds = new ArrayList<>();
            userIds.add(handler.getLong("id"));
            messageService.sendTemplateMessage(resoBillId, userIds, "caqm_cerresolution", "caqm_reso");
        });
    }

    public DynamicObject[] queryDatasByBillNo(String selectProperties, long applyId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        return resolutionDomainService.queryDatasByBillNo(selectProperties, applyId);
    }


    public DynamicObject queryOne(String selectProperties, Object pk) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        return resolutionDomainService.queryOne(selectProperties, pk);
    }


    public void updateDates(DynamicObject[] dynObjs) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();

        resolutionDomainService.updateDatas(dynObjs);
    }


    public void saveOne(DynamicObject data) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        resolutionDomainService.saveOne(data);
    }


    public DynamicObject queryResoluteInfo(String selectProperties, Long arrangeId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        return resolutionDomainService.queryResoluteInfo(selectProperties, arrangeId);
    }


    /**
     * Tries three sources in priority order: the employee resolver mapped to a user through the
     * HRPI service, then the contact resolver's linked user, then the field named by bosKey.
     * Returns 0 when none of them yields an id.
     */
    public long getUserId(DynamicObject dataEntity, String bosKey) {
        HrpiService hrpiService = new HrpiService();

        Object empresoerObj = dataEntity.get("empresoer");
        if (empresoerObj != null) {
            List<Long> examerList = new ArrayList<>();
            // The employee value may be an object, a Long or a numeric String; any other type
            // leaves the list empty.
            if (empresoerObj instanceof DynamicObject) {
                DynamicObject obj = (DynamicObject) empresoerObj;

                examerList.add(obj.getLong("id"));
            } else if (empresoerObj instanceof Long) {
                examerList.add((Long) empresoerObj);
            } else if (empresoerObj instanceof String) {
                // A non-numeric string throws NumberFormatException here.
                examerList.add(Long.parseLong(empresoerObj.toString()));
            }

            Map<String, List<Long>> idMaps = new HashMap<>();
            idMaps.put("employee", examerList);
            examerList = hrpiService.getUserIdByPersonInfo(idMaps);
            // The first mapped user id wins; an empty mapping falls through to the contact
            // resolver.
            if (!CollectionUtils.isEmpty(examerList)) {
                return examerList.get(0);
            }
        }

        Object cttresoerObj = dataEntity.get("cttresoer");
        if (cttresoerObj != null) {
            if (cttresoerObj instanceof DynamicObject) {
                long bosUserId = ((DynamicObject) cttresoerObj).getLong("bosuser.id");
                // A contact object whose linked user id is 0 falls through to the bosKey field.
                if (bosUserId != 0) {
                    return bosUserId;
                }
            } else if (cttresoerObj instanceof String) {
                // A String value is treated as the contact id. The first match's linked user id is
                // returned as it is, even when it is 0, so that path never reaches the bosKey
                // field.
                DynamicObject[] commDy = ExternalDataService.query("id,person,person.person,bosuser", new QFilter[] {new QFilter("id", "in", Long.parseLong(cttresoerObj.toString()))});
                if (commDy != null && commDy.length > 0) {
                    return commDy[0].getLong("bosuser.id");
                }
            }
        }

        Object bosResoerObj = dataEntity.get(bosKey);
        // A Long is returned directly, including 0; any other type ends at 0.
        if (bosResoerObj instanceof Long) {
            return (Long) bosResoerObj;
        } else if (bosResoerObj instanceof DynamicObject) {
            DynamicObject bosResoer = dataEntity.getDynamicObject(bosKey);
            if (bosResoer != null) {
                Long bosUserId = bosResoer.getLong("id");
                if (bosUserId != 0) {
                    return bosUserId;
                }
            }
        }
        return 0L;
    }

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        ArrangeDomainService arrangeDomainService = new ArrangeDomainService();
        DynamicObject bill = view.getModel().getDataEntity();
        String billStatus = bill.getString("resostatus");
        String headTipStatus = matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        // An empty status shows "-" instead of an enum name.
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : ResolutionStatusEnum.getEnumNameByVal(billStatus));
        customParams.put("billtypename", CommUtils.getBillName(billPageId));
        DynamicObject bosUserIDym = bill.getDynamicObject("handler");
        Long applyId = bill.getLong("cerapply.id");
        Map<String, String> judgeInfoMap = arrangeDomainService.getJudgeInfo(applyId, bosUserIDym, "CM");
        String handlerName = judgeInfoMap.get("name");
        String handlerNum = judgeInfoMap.get("number");
        handlerName = CommonUtils.constructName(handlerName, handlerNum);
        customParams.put("handlername", HRStringUtils.isEmpty(handlerName) ? "-" : handlerName);
        customParams.put("handletime", bill.getDate("handletime") == null ? "-" : bill.getDate("handletime"));
        String terReason = bill.getString("cerapply.terreason");
        customParams.put("terminater", CommonUtils.constructName(bill.getString("cerapply.terminater.name"), bill.getString("cerapply.terminater.number")));
        customParams.put("terminatetime", bill.get("cerapply.terminatetime"));
        customParams.put("terreason", HRStringUtils.isEmpty(terReason) ? "-" : terReason);
        //客户端的文案
        customParams.put("personLabelTxt", ResManager.loadKDString("决议人：", "ResoApplicationService_0", "tdc-caqm-business", new Object[0]));
        customParams.put("timeLabelTxt", ResManager.loadKDString("处理时间：", "ResoApplicationService_1", "tdc-caqm-business", new Object[0]));
        //未决议时显示认证发起人及发起时间
        if ("10".equals(headTipStatus)) {
            customParams.put("personLabelTxt", ResManager.loadKDString("认证发起人：", "ResoApplicationService_2", "tdc-caqm-business", new Object[0]));
            customParams.put("timeLabelTxt", ResManager.loadKDString("认证发起时间：", "ResoApplicationService_3", "tdc-caqm-business", new Object[0]));
            customParams.put("handlername", CommonUtils.constructName(bill.getString("cerapply.submiter.name"), bill.getString("cerapply.submiter.number")));
            customParams.put("handletime", bill.get("cerapply.submittime"));
        }
        return customParams;
    }

    @Override
    public String matchStatus(String billStatus) {
        String status = "";
        if (ResolutionStatusEnum.RESOLUTION_NO.getNumber().equals(billStatus)) {
            status = "10";
        }

        if (ResolutionStatusEnum.RESOLUTION_DONE.getNumber().equals(billStatus)) {
            status = "30";
        }

        if (ResolutionStatusEnum.RESOLUTION_STOP.getNumber().equals(billStatus)) {
            status = "40";
        }
        return status;
    }



    @Override
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        return resolutionDomainService.querySlaByBillno(selectProperties, billnos);
    }


    public void deleteResoBill(DynamicObject resoBill) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        resolutionDomainService.deleteResoBill(resoBill);
    }


    public boolean getResoDetailLabelVisible(long applyId) {
        ResolutionDomainService resolutionDomainService = new ResolutionDomainService();
        // Loads only the status and item entry that the overload checks; returns false when the
        // application has no resolution bill.
        DynamicObject resoBill = resolutionDomainService.queryByApplyIds("resostatus,itemresoentry", applyId);
        if (resoBill == null) {
            return false;
        }

        return getResoDetailLabelVisible(resoBill);
    }


    /**
     * True only when the bill is resolved and its item resolution entry has at least one row.
     */
    public boolean getResoDetailLabelVisible(DynamicObject resoBill) {
        String resoStatus = resoBill.getString("resostatus");
        if (!ResolutionStatusEnum.RESOLUTION_DONE.getNumber().equals(resoStatus)) {
            return false;
        }
        DynamicObjectCollection itemResoEntry = resoBill.getDynamicObjectCollection("itemresoentry");
        return itemResoEntry.size() > 0;
    }
}
