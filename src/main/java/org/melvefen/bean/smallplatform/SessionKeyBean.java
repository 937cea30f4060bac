/*
 * Holds the reply to exchanging a mini program login code: the openid, the session key and, when
 * present, the unionid, under the reply's own key names.
 */
package org.melvefen.bean.smallplatform;

/**
 * @description 小程序登录code换取的会话密钥
 * @project melveFen
 */
public class SessionKeyBean{
	private String openid;
	private String session_key;
	private String unionid;
	
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getSession_key() {
		return session_key;
	}
	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}
	public String getUnionid() {
		return unionid;
	}
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
