/*
 * Links one WeChat user to one official account. appId and weixinPublicPlatformId name the
 * account, weixinUserId names the MelveFenUser row, and openId is the user's id within that
 * account. Subscribe and unsubscribe events update subscribe on the same row, as the web test
 * checks: 1, then 0, then 1 again, without inserting a second row.
 */
package org.melvefen.po;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * @description 公众号与微信用户的关联
 * @project melveFen
 */
@Entity
public class MelveFenPublicPlatformUser{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private String appId;
	private Long weixinPublicPlatformId;
	/**
	 * This holds only the id of a MelveFenUser row, not the object itself; the web test loads that
	 * row with the DAO's get.
	 */
	private Long weixinUserId;
	private String openId;
	private String remark;
	/**
	 * 是否订阅，0为退订
	 */
	private Integer subscribe;
	/**
	 * subscribeTime is in seconds, like subscribe_time in the user-info reply, whereas createTime
	 * is a Date.
	 */
	private Long subscribeTime;
	private Date createTime;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public Long getWeixinPublicPlatformId() {
		return weixinPublicPlatformId;
	}
	public void setWeixinPublicPlatformId(Long weixinPublicPlatformId) {
		this.weixinPublicPlatformId = weixinPublicPlatformId;
	}
	public Long getWeixinUserId() {
		return weixinUserId;
	}
	public void setWeixinUserId(Long weixinUserId) {
		this.weixinUserId = weixinUserId;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getSubscribe() {
		return subscribe;
	}
	public void setSubscribe(Integer subscribe) {
		this.subscribe = subscribe;
	}
	public Long getSubscribeTime() {
		return subscribeTime;
	}
	public void setSubscribeTime(Long subscribeTime) {
		this.subscribeTime = subscribeTime;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
