/*
 * Posts a custom menu for an official account. The access token goes in the query, and menuJson's
 * toString() becomes the request body, so it must render the menu as JSON.
 */
package org.melvefen.send.publicplatform.custommenu;

import java.util.HashMap;
import java.util.Map;

import org.melvefen.send.SendTemplate;

/**
 * Title: 创建公众号自定义菜单
 */
public class SendCreateMenu extends SendTemplate{

	public SendCreateMenu(String accessToken, Object menuJson) {
		super("https://api.weixin.qq.com/cgi-bin/menu/create");
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("access_token", accessToken);
		this.param=param;
		// The menu JSON is sent as the POST body.
		this.body=menuJson.toString();
	}

	@Override
	protected <T> T getResultBean(String result) {
		if(isTestMode){
			result="{\"errcode\":0,\"errmsg\":\"ok\"}";
		}
		// The raw reply text is returned as is, because send() has already thrown on a non-zero
		// errcode.
		return (T) result;
	}

}
