/*
 * Records one login of a mini program user: the MelveFenSmallPlatformUser row it belongs to, the
 * session key, the token and when the login happened. A new row is added for each login rather
 * than updated in place, so the web test counts two rows after two logins.
 */
package org.melvefen.po;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * @description 小程序用户的登录信息
 * @project melveFen
 */
@Entity
public class MelveFenSmallPlatformUserLoginInfo{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Long melveFenSmallPlatformUserId;
	/**
	 * The field is named session_key after the login reply's key, not sessionKey as in
	 * SmallPlatformUser.
	 */
	private String session_key;
	private String token;
	private Date loginDateTime;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getMelveFenSmallPlatformUserId() {
		return melveFenSmallPlatformUserId;
	}
	public void setMelveFenSmallPlatformUserId(Long melveFenSmallPlatformUserId) {
		this.melveFenSmallPlatformUserId = melveFenSmallPlatformUserId;
	}
	public String getSession_key() {
		return session_key;
	}
	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Date getLoginDateTime() {
		return loginDateTime;
	}
	public void setLoginDateTime(Date loginDateTime) {
		this.loginDateTime = loginDateTime;
	}
}
