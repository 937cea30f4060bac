/*
 * Asks for one user's profile by openid with a GET that carries the access token and lang=zh_CN,
 * and parses the reply into a SendGetUserInfoBean.
 */
package org.melvefen.send.publicplatform.usermanage;

import java.util.HashMap;
import java.util.Map;

import jsontag.json.JtJSONObject;

import org.melvefen.bean.publicplatform.sendmsg.SendGetUserInfoBean;
import org.melvefen.send.SendTemplate;

/**
 * Title: 获取用户基本信息
 */
public class SendGetUserInfo extends SendTemplate{

	public SendGetUserInfo(String openid, String accessToken) {
		super("https://api.weixin.qq.com/cgi-bin/user/info");
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("access_token", accessToken);
		param.put("openid", openid);
		param.put("lang", "zh_CN");
		this.param=param;
	}

	@Override
	protected <T> T getResultBean(String result) {
		if(isTestMode){
			// Test mode answers a subscribed user with the openid asked for.
			result="{\"subscribe\":1,\"openid\":\""+param.get("openid")+"\",\"nickname\":\"测试用户\",\"subscribe_time\":1382694957}";
		}
		// In test mode the bean has subscribe 1 and the openid that was asked for, while city,
		// unionid and the other missing keys stay null.
		return (T) JtJSONObject.parseObject(result, SendGetUserInfoBean.class);
	}

}
