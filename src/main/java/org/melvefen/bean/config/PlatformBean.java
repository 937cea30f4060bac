/*
 * Holds one WeChat account's settings, which XStream reads from the elements named by the aliases
 * on each field, and resolves a configured entrance name to its page url. MelveFenFactory wraps
 * each instance in a public, open or small platform bean and keys it by the platform name.
 * PublicPlatformBean reads the app id and secret here to fetch tokens, the menu json to build the
 * menu, and the app, original and WeChat ids to store the platform row.
 */
package org.melvefen.bean.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.melvefen.bean.config.publicplatform.EntranceBean;
import org.melvefen.bean.config.smallplatform.SecurityBean;

/**
 * @description 微信账户配置类，包含微信账户的唯一标识、开发者凭据、token等信息
 * @project melveFen
 */
@XStreamAlias("platform")
public class PlatformBean{
	/**
	 * 平台名称，用于通过session中获得的jtWeixinPublicPlatformUser对象中的platformName从配置中获得当前操作的平台bean对象
	*/
	@XStreamAlias("platform-name")
	private String platformName;
	/**
	 * This field has no alias, so XStream maps it to an element named after the field itself.
	 */
	private String token;
	
	/**
	* @description 微信号
	* @project melveFen
	 */
	@XStreamAlias("weixin-id")
	private String weixinId;
	/**
	 * 原始ID
	 */
	@XStreamAlias("original-id")
	private String originalId;
	/**
	* @description 开发凭据
	* @project melveFen
	 */
	@XStreamAlias("app-id")
	private String appId;
	/**
	 * PublicPlatformBean sends this together with the app id when it requests an access token.
	 */
	@XStreamAlias("app-secret")
	private String appSecret;
	/**
	 * Raw menu json; when it is null PublicPlatformBean.createMenu sends no menu request.
	 */
	@XStreamAlias("menu-json")
	private String menuJson;
	@XStreamAlias("associate-user-mode")
	private Boolean associateUserMode;
	@XStreamAlias("after-receive-msg")
	private String afterReceiveMsg;
	@XStreamAlias("entrances")
	private List<EntranceBean> entrances ;
	@XStreamAlias("security")
	private SecurityBean security;
	
	/**
	 * The platform name is the key in MelveFenFactory's maps. Two platforms of the same kind with
	 * the same name leave only the last one loaded.
	 */
	public String getPlatformName() {
		return platformName;
	}
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getWeixinId() {
		return weixinId;
	}
	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}
	public String getOriginalId() {
		return originalId;
	}
	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppSecret() {
		return appSecret;
	}
	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	public String getMenuJson() {
		return menuJson;
	}
	public void setMenuJson(String menuJson) {
		this.menuJson = menuJson;
	}
	public Boolean getAssociateUserMode() {
		return associateUserMode;
	}
	public void setAssociateUserMode(Boolean associateUserMode) {
		this.associateUserMode = associateUserMode;
	}
	public String getAfterReceiveMsg() {
		return afterReceiveMsg;
	}
	public void setAfterReceiveMsg(String afterReceiveMsg) {
		this.afterReceiveMsg = afterReceiveMsg;
	}
	/**
	 * The list has no setter here, so it is filled when XStream reads the entrances element.
	 */
	public List<EntranceBean> getEntrances() {
		return entrances;
	}
	public SecurityBean getSecurity() {
		return security;
	}
	public void setSecurity(SecurityBean security) {
		this.security = security;
	}
	
	
	/**
	* @description 通过入口名称获得配置中的入口页面url
	* @project melveFen
	 */
	public String getEntranceUrlByName(String name){
		// A null or empty name returns null without searching, the same result as a name that no
		// entrance matches.
		if(StringUtils.isEmpty(name)){
			return null;
		}
		// A missing or empty entrances list also yields null.
		if(entrances!=null&&entrances.size()>0){
			for(EntranceBean etb:entrances){
				// The first entrance whose name equals the argument wins, so later duplicates are
				// never returned; two entrances both named home give the url of the first.
				if(name.equals(etb.getName())){
					return etb.getUrl();
				}
			}
		}
		return null;
	}
}
