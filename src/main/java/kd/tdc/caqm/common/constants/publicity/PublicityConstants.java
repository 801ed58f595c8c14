/*
 * Field names of the publicity bill and its result rows, shared by the publicity status job and the
 * publicity application service.
 */
package kd.tdc.caqm.common.constants.publicity;

/**
 * @Description 资质公示常量
 */
public interface PublicityConstants {

    String PUBLICITY_STATUS = "publicitystatus";

    String EMP_ENTRY_ENTITY = "empentryentity";

    String PUBLICITY_RESULT = "publicityresult";

    String PUB_DONE_TIME = "pubdonetime";

    String ACTIVITY_INS = "activityins";
}
