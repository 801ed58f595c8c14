/*
 * Carries an enum constant's display text together with its resource key and project, and loads
 * the text in the current language through ResManager whenever it is asked for.
 */
package kd.tdc.caqm.bussiness.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 多语言枚举桥接类
 */
public class MultiLangEnumBridge {

    private final String description;
    private final String resourceId;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType, new Object[0]);
    }
}
