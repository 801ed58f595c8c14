/*
 * Stand-in for the platform's form data model: holds the data entity a form shows.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    DynamicObject getDataEntity();
}
