/*
 * Stand-in for the platform's form view: the open page, whose model holds the bill on screen.
 */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IDataModel getModel();
}
