/*
 * Describes a signed-in mini program user as SmallPlatformUserHolder keeps it in memory under its
 * token, together with its session key and profile. removeUser compares smallPlatformUserId, so
 * every user placed in the holder needs it set, or that comparison throws a NullPointerException.
 */
package org.melvefen.security.smallplatform;

import org.melvefen.po.MelveFenUser;

/**
 * @description 已登录的小程序用户
 * @project melveFen
 */
public class SmallPlatformUser{
	/**
	 * This is the id of the MelveFenSmallPlatformUser row; all tokens held for one user share it.
	 */
	private Long smallPlatformUserId;
	private String openId;
	private String sessionKey;
	private MelveFenUser weixinUser;
	private String token;
	/**
	 * 应用用户id，由associate-user-class关联
	 */
	private Long userId;
	
	public Long getSmallPlatformUserId() {
		return smallPlatformUserId;
	}
	public void setSmallPlatformUserId(Long smallPlatformUserId) {
		this.smallPlatformUserId = smallPlatformUserId;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public MelveFenUser getWeixinUser() {
		return weixinUser;
	}
	public void setWeixinUser(MelveFenUser weixinUser) {
		this.weixinUser = weixinUser;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
