/*
 * Keeps an in-memory map from request tokens to users that all requests share. putUser binds a
 * token once a user is known. getUser reads the token from the current request, using the
 * parameter first and the header only when the parameter is empty, and then looks it up. It throws
 * when the token is missing (code 91) or unknown. removeUser drops every token bound to a given
 * openid.
 */
package org.melvefen.security.publicplatform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.exception.JsonTagException;

import org.apache.commons.lang.StringUtils;
import org.melvefen.po.MelveFenPublicPlatformUser;

public class PublicPlatformUserHolder {
	/**
	 * Token-to-user map shared by all requests; an entry stays until removeUser is called for its
	 * user's openid.
	 */
	private static final Map<String, MelveFenPublicPlatformUser> userMap=Collections.synchronizedMap(new HashMap<String, MelveFenPublicPlatformUser>());
	public static MelveFenPublicPlatformUser getUser(){
		String token=JsonTagContext.getRequest().getParameter("token");
		if (StringUtils.isEmpty(token)) {
			token=JsonTagContext.getRequest().getHeader("token");
		}
		if(StringUtils.isEmpty(token))
			throw new JsonTagException("token参数异常", 91);
		MelveFenPublicPlatformUser spu=userMap.get(token);
		if(spu==null)
			throw new JsonTagException("微信用户信息异常");
		
		return spu;
	}
	public static void putUser(String token,MelveFenPublicPlatformUser user){
		userMap.put(token, user);
	}
	/**
	 * 清除该openid已登录的token;未关联用户的token取不到用户,一并清除
	 */
	public static void removeUser(String openId){
		// Removing through the values view deletes whole entries from the map. openId must be
		// non-null, because any non-null user reaches openId.equals.
		userMap.values().removeIf(u->u==null||openId.equals(u.getOpenId()));
	}
}
