/*
 * Fetches the jsapi_ticket with a GET that carries the access token and type=jsapi, and parses the
 * reply into a JsApiTicketBean.
 */
package org.melvefen.send.publicplatform.jsapi;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;

import org.melvefen.bean.publicplatform.JsApiTicketBean;
import org.melvefen.send.SendTemplate;

/**
 * Title: 获取JS-SDK使用的jsapi_ticket
 */
public class SendGetTicket extends SendTemplate{

	public SendGetTicket(String accessToken) {
		super("https://api.weixin.qq.com/cgi-bin/ticket/getticket");
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("access_token", accessToken);
		param.put("type", "jsapi");
		this.param=param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		if(isTestMode){
			result="{\"errcode\":0,\"errmsg\":\"ok\",\"ticket\":\"bxLdikRXVbTPdHSM05e5u5sUoXNKd8\",\"expires_in\":7200}";
		}
		JsApiTicketBean jtb=JtJSONObject.parseObject(result, JsApiTicketBean.class);
		// The reply gives only expires_in, so createTime is stamped here at parse time to anchor
		// the expiry.
		jtb.setCreateTime(new Date());
		return (T) jtb;
	}

}
