/*
 * Contract for handling one received message, given the message bean and a template DAO.
 */
package org.melvefen.interf.publicplatform;

import jsontag.dao.JsonTagTemplateDaoImpl;

import org.melvefen.bean.publicplatform.receivemsg.ReceiveMsgBean;

public interface IReceiveMsg {
	public Object receiveMsg(ReceiveMsgBean rm,JsonTagTemplateDaoImpl templateDao);
}
