/*
 * Application service of qualification standards, used when a holding record takes its validity
 * from the standard's requirement rows.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.domain.qualification.QualiStandardDomainService;

/**
 * 资质标准应用服务
 */
public class QualificationApplicationService {

    public DynamicObject quaryQualiById(Long standId) {
        QualiStandardDomainService qualiStandardDomainService = new QualiStandardDomainService();
        return qualiStandardDomainService.quaryQualiById(standId);
    }
}
