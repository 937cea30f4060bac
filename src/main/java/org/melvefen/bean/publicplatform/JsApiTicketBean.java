/*
 * Holds a jsapi_ticket from the getticket reply. SendGetTicket stamps createTime when it parses
 * the reply, so createTime plus expires_in seconds gives when the ticket lapses.
 */
package org.melvefen.bean.publicplatform;

import java.util.Date;

/**
 * @description 微信平台返回的js api ticket
 * @project melveFen
 */
public class JsApiTicketBean{
	private String ticket;
	/**
	 * 有效时间，单位秒
	 */
	private Integer expires_in;
	/**
	 * 获得ticket的时间
	 */
	private Date createTime;
	
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public Integer getExpires_in() {
		return expires_in;
	}
	public void setExpires_in(Integer expires_in) {
		this.expires_in = expires_in;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
