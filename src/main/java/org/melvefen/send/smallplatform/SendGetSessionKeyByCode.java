/*
 * Builds a request that exchanges a mini-program login code, sent as js_code, for a session key.
 * It parses the JSON reply into a SessionKeyBean.
 */
package org.melvefen.send.smallplatform;

import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;

import org.melvefen.bean.smallplatform.SessionKeyBean;
import org.melvefen.send.SendTemplate;

/**
 * Title: 通过code获取session_key
 *
 */
public class SendGetSessionKeyByCode extends SendTemplate{

	public SendGetSessionKeyByCode(String appId, String secret,
			String code) {
		super("https://api.weixin.qq.com/sns/jscode2session");
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("appid", appId);
		param.put("secret", secret);
		param.put("js_code", code);
		param.put("grant_type", "authorization_code");
		this.param=param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		// In test mode the real reply is replaced by a fixed canned JSON reply.
		if(isTestMode){
			result="{\"openid\":\"32132132\",\"session_key\":\"123233\",\"unionid\":\"123213dsad\"}";
		}
		return (T) JtJSONObject.parseObject(result, SessionKeyBean.class);
	}



}
