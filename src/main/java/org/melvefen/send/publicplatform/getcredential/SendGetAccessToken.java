/*
 * Builds a client-credential token request from an app id and secret. It parses the JSON reply
 * into an AccessTokenBean stamped with the local time of parsing.
 */
package org.melvefen.send.publicplatform.getcredential;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;

import org.melvefen.bean.publicplatform.AccessTokenBean;
import org.melvefen.send.SendTemplate;

/**
 * Title: 公众号获取access_token
 */
public class SendGetAccessToken extends SendTemplate{

	public SendGetAccessToken(String appid, String secret) {
		super("https://api.weixin.qq.com/cgi-bin/token");
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("grant_type", "client_credential");
		param.put("appid", appid);
		param.put("secret", secret);
		this.param=param;
	}
	@Override
	protected <T> T getResultBean(String result) {
		// In test mode the server's reply is replaced by a fixed canned JSON reply.
		if(isTestMode){
			result="{\"access_token\":\"123321\",\"expires_in\":7200}";
		}
		AccessTokenBean atb=(AccessTokenBean) JtJSONObject.parseObject(result, AccessTokenBean.class);
		// expires_in is a relative lifetime, so the parse time serves as its starting point.
		atb.setCreateTime(new Date());
		return (T) atb;
	}


}
