/*
 * Starts web-page authorization by redirecting the browser to the platform's OAuth authorize
 * endpoint, or to a local test action in test mode. The redirect_uri depends on the platform's
 * associate-user mode. With the mode off, it is the configured entrance URL itself. With the mode
 * on, it is WebPageAuthorizeUser, which exchanges the returned code and forwards to the same
 * entrance with a token.
 */
package org.melvefen.vos.publicplatform.usermanage;

import java.net.URLEncoder;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.interf.IDoAction;

import org.melvefen.bean.config.PlatformBean;
import org.melvefen.bean.publicplatform.PublicPlatformBean;
import org.melvefen.factory.MelveFenFactory;
import org.melvefen.interf.publicplatform.IDealPlatform;

/**
 * 网页授权分三个功能：
 * 第一：是否要作用户管理 ,false的话直接发送到已设置好的入口
 * 第二：是否要通过跳转页面，匹配用户，然后再重定向至已设置好的入口
 * 第三：是否重定向到已设置好的入口
 */
@JsonTagAnnotation(actionValue="/web_page_entrance.action",namespace="/weixin/public")
public class WebPageEntrance extends JsonTagTemplateDaoImpl implements IDoAction<Object> {
	@MyValidation(required=true,exceptionDesc="entranceName异常",maxlength=50)
	private String entranceName;
	@MyValidation(required=true,exceptionDesc="publicPlatformName异常",maxlength=50)
	private String publicPlatformName;//公众平台名称,对应配置文件中platform名称
	@Override
	public Object doAction() throws Exception {
		
		return MelveFenFactory.dealPublicPlatForm(new IDealPlatform() {
			@Override
			public Object dealPlatform(PlatformBean platform) throws Exception {
				// Only the platform whose name equals publicPlatformName goes on; for any other,
				// the callback returns null without redirecting.
				if(!publicPlatformName.equals(platform.getPlatformName()))return null;
				PublicPlatformBean ppfb=MelveFenFactory.getPublicPlatformBeanMap().get(platform.getPlatformName());
				ppfb.createJsApiTicket();
				String redirectUri=null;
				if(ppfb.getPlatform().getAssociateUserMode()==false){
					//直接发送到已经设置好的入口
					redirectUri=ppfb.getPlatform().getEntranceUrlByName(entranceName);
				}else{
					// Both parameters are URL-encoded, so entranceName and publicPlatformName
					// reach WebPageAuthorizeUser intact.
					redirectUri=JsonTagContext.getHttpBeginUrlNoPort()+"/weixin/public/web_page_authorize_user.action?"+"entranceName="+URLEncoder.encode(entranceName, "utf-8")+"&publicPlatformName="+URLEncoder.encode(publicPlatformName, "utf-8");
				}
				MelveFenFactory.melveFenLog.debug("redirectUri:"+redirectUri);
				String authorizeUrl=null;
				if(MelveFenFactory.getWeixinConfig().getTestMode()){
					 authorizeUrl=JsonTagContext.getHttpBeginUrl()+"/weixin/public/test_authorize.action?";
				}else{
					authorizeUrl="https://open.weixin.qq.com/connect/oauth2/authorize?";
				}
				MelveFenFactory.melveFenLog.debug("authorizeUrl:"+authorizeUrl);
				// The whole redirectUri is encoded again, so its own parameters end up
				// double-encoded: an entranceName of "a b" becomes "a+b" in redirectUri and
				// "a%2Bb" in url. The #wechat_redirect part is a fragment after the query, not a
				// parameter.
				String url=authorizeUrl+"appid="+platform.getAppId()+
						"&redirect_uri="+URLEncoder.encode(redirectUri, "utf-8")
						+"&response_type=code"
						+"&scope=snsapi_base#wechat_redirect";
				MelveFenFactory.melveFenLog.debug("url:"+url);
				// The response is committed here, so null is returned with no body.
				JsonTagContext.getResponse().sendRedirect(url);
				return null;
			}
		}, publicPlatformName);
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
