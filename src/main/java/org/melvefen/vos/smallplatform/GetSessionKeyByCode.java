/*
 * Logs a small-platform user in from a client code. The code is exchanged for a session key and
 * openid, and the openid finds or creates the linked MelveFenUser and MelveFenSmallPlatformUser
 * rows, with any client-sent profile fields merged in. Each call saves a login-info row holding a
 * new token and the session key, then builds a SmallPlatformUser and may pass it through a
 * configured ISmallPlatformUserDetailsService. The result is stored in Redis under SSO mode or in
 * SmallPlatformUserHolder otherwise, and the token is returned as the key for later requests.
 */
package org.melvefen.vos.smallplatform;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;

import org.apache.commons.lang.StringUtils;
import org.jtsecurity.factory.JtSecurityFactory;
import org.jtsecurity.proxy.RedisSsoProxy;
import org.melvefen.bean.config.PlatformBean;
import org.melvefen.bean.publicplatform.SmallPlatformBean;
import org.melvefen.bean.smallplatform.SessionKeyBean;
import org.melvefen.factory.MelveFenFactory;
import org.melvefen.interf.publicplatform.IDealPlatform;
import org.melvefen.po.MelveFenSmallPlatformUser;
import org.melvefen.po.MelveFenSmallPlatformUserLoginInfo;
import org.melvefen.po.MelveFenUser;
import org.melvefen.security.smallplatform.ISmallPlatformUserDetailsService;
import org.melvefen.security.smallplatform.SmallPlatformUser;
import org.melvefen.security.smallplatform.SmallPlatformUserHolder;
import org.melvefen.send.smallplatform.SendGetSessionKeyByCode;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

@JsonTagAnnotation(actionValue="/get_session_key_by_code.action",namespace="/weixin/small")
public class GetSessionKeyByCode extends JsonTagTemplateDaoImpl implements IDoService<Object>{
	@MyValidation(required=true,exceptionDesc="code格式异常",maxlength=50)
	private String code;
	@MyValidation(required=true,exceptionDesc="platformName格式异常",maxlength=20)
	private String platformName;
	/**
	 * Optional profile parsed from a JSON string; when it is null, no fields are copied onto the
	 * stored user.
	 */
	@JsonTagFromJsonString
	private MelveFenUser melveFenUser;
	@Override
	public Object doService() throws Exception {
		// One timestamp is shared by the creation times and the login time, so all rows from one
		// call carry the same instant.
		final Date now=new Date();
		return MelveFenFactory.dealSmallPlatForm(new IDealPlatform() {
			@Override
			public Object dealPlatform(PlatformBean platform) throws Exception {
				SmallPlatformBean sab=MelveFenFactory.getSmallAppBeanMap().get(platform.getPlatformName());
				SendGetSessionKeyByCode ss=new SendGetSessionKeyByCode(sab.getPlatform().getAppId(), sab.getPlatform().getAppSecret(), code);
				SessionKeyBean skb=(SessionKeyBean)ss.send();
				@SuppressWarnings("unchecked")
				MelveFenSmallPlatformUser suser=(MelveFenSmallPlatformUser)findObjectFromListByHql(MelveFenSmallPlatformUser.class, "from MelveFenSmallPlatformUser where openid=? ",new Object[]{skb.getOpenid()});
				MelveFenUser wxuser=null;
				if(suser==null){
					wxuser=new MelveFenUser();
					// unionid comes only from the exchange result, and ignoredProperties also
					// drops it from the client copy, so the client cannot overwrite it.
					if(StringUtils.isNotEmpty(skb.getUnionid()))wxuser.setUnionid(skb.getUnionid());
					// Only non-null client values are copied, apart from id, createTime and
					// unionid; a client bean with a single property set changes just that
					// property.
					if(melveFenUser!=null)BeanUtils.copyProperties(melveFenUser, wxuser,ignoredProperties(melveFenUser));
					wxuser.setCreateTime(now);
					// The user row is saved before the link row because the link row needs its id.
					save(wxuser);
					//关联小程序用户信息表
					suser=new MelveFenSmallPlatformUser();
					suser.setWeixinUserId(wxuser.getId());
					suser.setCreateTime(now);
					suser.setOpenid(skb.getOpenid());
					save(suser);
				}else{
					//更新微信用户表
					wxuser=(MelveFenUser)get(MelveFenUser.class, suser.getWeixinUserId());
					// An openid row whose linked user is missing fails the whole call instead of
					// creating a new user.
					if(wxuser==null)throw new JsonTagException("微信用户信息表异常");
					if(melveFenUser!=null)BeanUtils.copyProperties(melveFenUser, wxuser,ignoredProperties(melveFenUser));
					update(wxuser);
				}
				//新增登录信息
				MelveFenSmallPlatformUserLoginInfo uli=new MelveFenSmallPlatformUserLoginInfo();
				uli.setLoginDateTime(now);
				uli.setMelveFenSmallPlatformUserId(suser.getId());
				uli.setSession_key(skb.getSession_key());
				// A new token is made on every call, even for a known user, as a random UUID
				// followed by the _jtSecurityUser suffix.
				uli.setToken(UUID.randomUUID().toString()+"_"+"jtSecurityUser");
				save(uli);
				
				SmallPlatformUser finalUser=new SmallPlatformUser();
				finalUser.setSmallPlatformUserId(suser.getId());
				finalUser.setOpenId(suser.getOpenid());
				finalUser.setSessionKey(skb.getSession_key());
				finalUser.setWeixinUser(wxuser);
				finalUser.setToken(uli.getToken());
				
				
				//配置了关联用户类
				if(platform.getSecurity()!=null && StringUtils.isNotEmpty(platform.getSecurity().getAssociateUserClass())){
					// The class is loaded by name and built with its no-argument constructor on
					// every call; loadUser may return a different object, which then replaces
					// finalUser.
					Object associateUserClassObj=Class.forName(platform.getSecurity().getAssociateUserClass()).newInstance();
					if(associateUserClassObj==null || associateUserClassObj instanceof ISmallPlatformUserDetailsService==false)
						throw new JsonTagException("请配置正确的associate-user-class实现类的路径");
					ISmallPlatformUserDetailsService isp=(ISmallPlatformUserDetailsService)associateUserClassObj;
					finalUser=isp.loadUser(finalUser);
				}
				if(JtSecurityFactory.getSecurityConfig().getSsoMode()){
					// The shown code never sets userId, so under SSO mode it must come from
					// loadUser, or this exception is thrown.
					if(finalUser.getUserId()==null)throw new JsonTagException("userId异常");
					RedisSsoProxy.setUserToRedis(finalUser, JtSecurityFactory.getSecurityConfig().getSessionTimeout());
				}else{
					SmallPlatformUserHolder.removeUser(finalUser);//清除已登录的信息
					SmallPlatformUserHolder.putUserMap(uli.getToken(), finalUser);
				}
				return uli.getToken();
			}
		}, platformName);
	}
	/**
	 * 客户端传入的用户信息中不复制的属性:id、createTime、unionid及空值
	 */
	private static String[] ignoredProperties(MelveFenUser user){
		// Every property is read through the wrapper, and each null one joins the ignore list, so
		// copyProperties leaves those target values unchanged.
		BeanWrapper bw=new BeanWrapperImpl(user);
		List<String> ignored=new ArrayList<String>(Arrays.asList("id","createTime","unionid"));
		for(PropertyDescriptor pd:bw.getPropertyDescriptors()){
			if(bw.getPropertyValue(pd.getName())==null)ignored.add(pd.getName());
		}
		return ignored.toArray(new String[0]);
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPlatformName() {
		return platformName;
	}
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	public MelveFenUser getMelveFenUser() {
		return melveFenUser;
	}
	public void setMelveFenUser(MelveFenUser melveFenUser) {
		this.melveFenUser = melveFenUser;
	}
	public static void main(String[] args) {}
}
