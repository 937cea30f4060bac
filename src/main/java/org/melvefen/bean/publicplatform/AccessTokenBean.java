/*
 * Holds an access token from a WeChat platform reply, plus, for web-page authorisation, the openid
 * of the user who authorised. The snake_case field names follow the reply's keys.
 */
package org.melvefen.bean.publicplatform;

import java.util.Date;

/**
 * @description 微信平台返回的access token，网页授权时还带有用户的openid
 * @project melveFen
 */
public class AccessTokenBean{
	private String access_token;
	/**
	 * 有效时间，单位秒
	 */
	private Integer expires_in;
	/**
	 * 获得access token的时间
	 */
	private Date createTime;
	/**
	 * 网页授权用户的openid
	 */
	private String openid;
	
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public Integer getExpires_in() {
		return expires_in;
	}
	public void setExpires_in(Integer expires_in) {
		this.expires_in = expires_in;
	}
	/**
	 * createTime and expires_in together give the expiry: with expires_in 7200, the token lapses
	 * 7200 seconds after createTime.
	 */
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
