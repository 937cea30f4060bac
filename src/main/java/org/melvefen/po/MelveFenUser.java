/*
 * Stores a WeChat user's profile, which both official-account links and mini program links point
 * to by id through weixinUserId. Its fields match the user-info reply. The web test expects the
 * nickname of a subscribed user to be stored as a hex string of bytes rather than plain text.
 */
package org.melvefen.po;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * @description 微信用户
 * @project melveFen
 */
@Entity
public class MelveFenUser{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private String nickname;
	private Integer sex;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	/**
	 * The web test expects this to keep its first value: a later mini program login carrying
	 * another unionid leaves it unchanged, while other fields such as city are updated.
	 */
	private String unionid;
	/**
	 * createTime is a Date, unlike the subscribe times on the link rows, which are seconds.
	 */
	private Date createTime;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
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
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
