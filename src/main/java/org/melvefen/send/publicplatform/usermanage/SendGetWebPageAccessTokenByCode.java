/*
 * Builds an authorization-code request for a web-page access token from app id, secret and code.
 * It parses the JSON reply into an AccessTokenBean.
 */
package org.melvefen.send.publicplatform.usermanage;

import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;

import org.melvefen.bean.publicplatform.AccessTokenBean;
import org.melvefen.send.SendTemplate;

/**
 * Title: 通过code获取网页access_token
 *
 */
public class SendGetWebPageAccessTokenByCode extends SendTemplate{

	/**
	 * secret is typed Object and goes into the parameter map as it is.
	 */
	public SendGetWebPageAccessTokenByCode(String appId, Object secret,
			String code) {
		super("https://api.weixin.qq.com/sns/oauth2/access_token");
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("appid", appId);
		param.put("secret", secret);
		param.put("code", code);
		param.put("grant_type", "authorization_code");
		this.param=param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		// Test mode swaps the real reply for a fixed canned one.
		if(isTestMode){
			result="{\"access_token\":\"qweqwe\",\"expires_in\":7200,\"refresh_token\":\"qweqwe\",\"openid\":\"o6_bmjrPTlm6_2sgVt7hMZOPfL2M\",\"scope\":\"SCOPE\",\"unionid\": \"o6_bmasdasdsad6_2sgVt7hMZOPfL\"}";
		}
		// Unlike SendGetAccessToken, no creation time is set on this bean.
		return (T) JtJSONObject.parseObject(result, AccessTokenBean.class);
	}



}
