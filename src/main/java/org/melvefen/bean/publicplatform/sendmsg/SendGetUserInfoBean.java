/*
 * Holds the user profile from the user-info request, parsed from the JSON reply by
 * SendGetUserInfo. In test mode only subscribe, openid, nickname and subscribe_time are filled,
 * and the other fields stay null. Its profile fields match those of MelveFenUser, while subscribe
 * and subscribe_time match MelveFenPublicPlatformUser.
 */
package org.melvefen.bean.publicplatform.sendmsg;

/**
 * @description 获取用户基本信息接口返回的用户信息
 * @project melveFen
 */
public class SendGetUserInfoBean{
	/**
	 * 是否订阅公众号，0为未订阅
	 */
	private Integer subscribe;
	/**
	 * This is the openid that was asked for; SendGetUserInfo's test-mode reply echoes its own
	 * openid parameter here.
	 */
	private String openid;
	private String nickname;
	private Integer sex;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	/**
	 * This is null whenever the reply carries no unionid key, which is always the case in test
	 * mode.
	 */
	private String unionid;
	private String remark;
	/**
	 * 订阅时间，单位秒
	 */
	private Long subscribe_time;
	
	public Integer getSubscribe() {
		return subscribe;
	}
	public void setSubscribe(Integer subscribe) {
		this.subscribe = subscribe;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public String getUnionid() {
		return unionid;
	}
	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * The value is in seconds, so multiply it by 1000 before building a java.util.Date; for
	 * example, 1000 becomes 1000000 milliseconds.
	 */
	public Long getSubscribe_time() {
		return subscribe_time;
	}
	public void setSubscribe_time(Long subscribe_time) {
		this.subscribe_time = subscribe_time;
	}
}
