/*
 * Handles the OAuth callback for a public platform. The received code is exchanged for a web-page
 * access token, and the openid in that token picks a stored user for this app. That user is bound
 * to a fresh random token in PublicPlatformUserHolder, and the browser is sent to the named
 * entrance URL with the token appended. WebPageEntrance builds the redirect_uri that reaches this
 * action when associate-user mode is on.
 */
package org.melvefen.vos.publicplatform.usermanage;

import java.util.UUID;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoAction;

import org.melvefen.bean.config.PlatformBean;
import org.melvefen.bean.publicplatform.AccessTokenBean;
import org.melvefen.bean.publicplatform.PublicPlatformBean;
import org.melvefen.factory.MelveFenFactory;
import org.melvefen.interf.publicplatform.IDealPlatform;
import org.melvefen.po.MelveFenPublicPlatformUser;
import org.melvefen.security.publicplatform.PublicPlatformUserHolder;
import org.melvefen.send.publicplatform.usermanage.SendGetWebPageAccessTokenByCode;

@JsonTagAnnotation(actionValue="/web_page_authorize_user.action",namespace="/weixin/public")
public class WebPageAuthorizeUser extends JsonTagTemplateDaoImpl implements IDoAction<Object> {
	/**
	 * Authorization code supplied on the callback; it is used once for the token exchange and not
	 * kept.
	 */
	@MyValidation(required=true,exceptionDesc="code异常")
	private String code;
	@MyValidation(required=true,exceptionDesc="entranceName异常",maxlength=50)
	private String entranceName;
	@MyValidation(required=true,exceptionDesc="publicPlatformName异常",maxlength=50)
	private String publicPlatformName;
	@Override
	public Object doAction() throws Exception {
		return MelveFenFactory.dealPublicPlatForm(new IDealPlatform() {
			@Override
			public Object dealPlatform(PlatformBean platform) throws Exception {
				// The bean is looked up by the name of the platform the factory passes in, and
				// createJsApiTicket runs on it before the code exchange.
				PublicPlatformBean ppfb=MelveFenFactory.getPublicPlatformBeanMap().get(platform.getPlatformName());
				ppfb.createJsApiTicket();
				/*
				 * 处理通过 code换取网页授权access_token
				 */
				MelveFenFactory.melveFenLog.info("======code:"+code);
				SendGetWebPageAccessTokenByCode s=new SendGetWebPageAccessTokenByCode(platform.getAppId(),platform.getAppSecret(),code);
				AccessTokenBean atb=(AccessTokenBean)s.send();
				@SuppressWarnings("unchecked")
				MelveFenPublicPlatformUser user=(MelveFenPublicPlatformUser)findObjectFromListByHql(MelveFenPublicPlatformUser.class, "from MelveFenPublicPlatformUser where openId=? and appId=? ",new Object[]{atb.getOpenid(),platform.getAppId()});
				PublicPlatformUserHolder.removeUser(atb.getOpenid());//先清除
				// A new UUID is drawn on every callback, so each login hands the entrance page a
				// different token.
				String token=UUID.randomUUID().toString();
				PublicPlatformUserHolder.putUser(token, user);
				MelveFenFactory.melveFenLog.debug("response url:"+platform.getEntranceUrlByName(entranceName));
				JsonTagContext.getResponse().sendRedirect(platform.getEntranceUrlByName(entranceName)+"?token="+token);
				// The redirect already commits the response, so no body is returned.
				return null;
			}
		}, publicPlatformName);
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getEntranceName() {
		return entranceName;
	}
	public void setEntranceName(String entranceName) {
		this.entranceName = entranceName;
	}
	public String getPublicPlatformName() {
		return publicPlatformName;
	}
	public void setPublicPlatformName(String publicPlatformName) {
		this.publicPlatformName = publicPlatformName;
	}

}
