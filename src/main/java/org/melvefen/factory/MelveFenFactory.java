/*
 * Loads the weixin module configuration once and turns its platform lists into lookup maps keyed
 * by platform name, held in static fields shared by the whole application. init must run before
 * the deal methods or the map getters are used. The maps stay null until init fills them, and a
 * list that is absent or empty leaves its map null. During init each public platform gets a token,
 * a menu and a database row, while open and small platforms are only wrapped. The deal methods
 * look up a platform by name and pass its PlatformBean to the caller's IDealPlatform.
 */
package org.melvefen.factory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jsontag.JsonTagContext;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.util.MyLogUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.melvefen.MelveFenConstant;
import org.melvefen.bean.config.PlatformBean;
import org.melvefen.bean.config.WeixinConfigBean;
import org.melvefen.bean.publicplatform.OpenPlatformBean;
import org.melvefen.bean.publicplatform.PublicPlatformBean;
import org.melvefen.bean.publicplatform.SmallPlatformBean;
import org.melvefen.interf.publicplatform.IDealPlatform;
import org.melvefen.po.MelveFenPublicPlatformUser;

/**
 * @description jtWeixin配置实体中读取实体的工厂
 * @project melveFen
 */
public class MelveFenFactory {
	
	/**
	 * Shared log named melvefen; PublicPlatformBean writes to it as well.
	 */
	public static Log melveFenLog=LogFactory.getLog("melvefen");
	
	/**
	 * 微信公众平台实体类
	 */
	private static Map<String, PublicPlatformBean> publicPlatformBeanMap;
	/**
	 * 微信开放平台实体类
	 */
	private static Map<String, OpenPlatformBean> openPlatformBeanMap;
	/**
	 * 微信小应用平台实体类
	 */
	private static Map<String, SmallPlatformBean> smallPlatformBeanMap;
	/**
	 * 微信配置实体类
	 */
	private static WeixinConfigBean weixinConfig;
	
	private MelveFenFactory(){
	}
	
	/**
	 * 读取微信配置并创建各平台实体
	 */
	public static void init() throws IOException{
		melveFenLog.info("****************************begin init weixin****************************");
		// The configuration is read and registered only on the first call; later calls reuse it
		// but build fresh maps and beans from it.
		if(weixinConfig==null){
			String mk="weixin";
			// The key weixin is used both to read this module's configuration and to add it as a
			// module.
			MelveFenFactory.weixinConfig=(WeixinConfigBean)JsonTagConfigFactory.getModuleConfigFromSeparate(WeixinConfigBean.class, mk);
			
			JsonTagConfigFactory.addModule(weixinConfig, mk, "微信模块");
			
		}
		if(weixinConfig.getPublicPlatforms()!=null&&weixinConfig.getPublicPlatforms().size()>0){
			publicPlatformBeanMap=new HashMap<String, PublicPlatformBean>();
			// Each platform has its own try, so an exception leaves out only that platform.
			for(PlatformBean pb:weixinConfig.getPublicPlatforms()){
				try {
					
					PublicPlatformBean ppfb=new PublicPlatformBean(pb);
				 
					ppfb.createAccessToken();
					if(!weixinConfig.getTestMode()){//当为调试模式时不创建微信用户菜单
						ppfb.createMenu();
					}
					// A platform enters the map only if no exception escapes these steps.
					// createAccessToken and createMenu catch their own exceptions, so a failed
					// token fetch still registers the platform.
					ppfb.saveMelveFenPublicPlatform();
					publicPlatformBeanMap.put(ppfb.getPlatform().getPlatformName(), ppfb);
				} catch (Exception e) {
					MyLogUtil.printlnException(melveFenLog, e, "create public platform bean error");
				}
			}
		}
		
		if(weixinConfig.getOpenPlatforms()!=null&&weixinConfig.getOpenPlatforms().size()>0){
			openPlatformBeanMap=new HashMap<String, OpenPlatformBean>();
			// Here one try wraps the whole loop, so an exception stops the remaining open
			// platforms from being added.
			try {
				for(PlatformBean pb:weixinConfig.getOpenPlatforms()){
					OpenPlatformBean opfb=new OpenPlatformBean(pb);
					openPlatformBeanMap.put(opfb.getPlatform().getPlatformName(), opfb);
				}
			} catch (Exception e) {
				MyLogUtil.printlnException(melveFenLog, e, "create open platform bean error");
			}
		}
		
		if(weixinConfig.getSmallPlatforms()!=null&&weixinConfig.getSmallPlatforms().size()>0){
			smallPlatformBeanMap=new HashMap<String, SmallPlatformBean>();
			// Likewise, one exception here ends the loop for the remaining small platforms.
			try {
				for(PlatformBean pb:weixinConfig.getSmallPlatforms()){
					SmallPlatformBean spb=new SmallPlatformBean(pb);
					smallPlatformBeanMap.put(spb.getPlatform().getPlatformName(),spb);
				}
			} catch (Exception e) {
				MyLogUtil.printlnException(melveFenLog, e, "create small platform bean error");
			}
		}
		melveFenLog.info("****************************init weixin ok****************************");
	}

	
	public static WeixinConfigBean getWeixinConfig() {
		return weixinConfig;
	}

	
	/**
	 * @description 检测项目中是否使用jtWeixin
	* @project melveFen
	 */
	public static boolean isUseMelveFen(){
		// True once init has read a configuration, even when that configuration lists no
		// platforms.
		if(weixinConfig!=null){
			return true;
		}
		return false;
	}
	
	
	/**
	 * @description 处理微信公众平台的业务逻辑
	* @project melveFen
	* @throws Exception
	 */
	public static Object dealPublicPlatForm(IDealPlatform ida,String platformName) throws Exception{
		// Hands the wrapped PlatformBean, not the token-holding bean, to the callback; whatever
		// the callback returns or throws passes straight through.
		return ida.dealPlatform(publicPlatformBeanMap.get(platformName).getPlatform());
	}
	
	/**
	 * @description 处理微信开放平台的业务逻辑
	* @project melveFen
	* @throws Exception
	 */
	public static Object dealOpenPlatForm(IDealPlatform ida,String platformName)throws Exception{
		return ida.dealPlatform(openPlatformBeanMap.get(platformName).getPlatform());
	}
	/**
	 * @description 处理微信小应用平台的业务逻辑
	* @project melveFen
	* @throws Exception 
	 */
	public static Object dealSmallPlatForm(IDealPlatform ida,String platformName) throws Exception{
		return ida.dealPlatform(smallPlatformBeanMap.get(platformName).getPlatform());
	}
	/**
	 * @description 从session中获得保存的微信公众平台用户信息
	* @project melveFen
	 */
	public static MelveFenPublicPlatformUser getWeixinPublicPlatformUserFromSession(){
		// Reads the user stored under the session key defined in MelveFenConstant; a missing entry
		// throws JsonTagException instead of returning null.
		Object userObj=JsonTagContext.getSession().getAttribute(MelveFenConstant.MELVEFEN_PUBLICPLATFORM_USER_KEY);
		if(userObj==null){
			throw new JsonTagException("微信用户信息异常");
		}else{
			return (MelveFenPublicPlatformUser)userObj;
		}
	}

	
	/**
	 * Returns the static map itself; it is null before init or when no public platforms are
	 * configured.
	 */
	public static Map<String, PublicPlatformBean> getPublicPlatformBeanMap() {
		return publicPlatformBeanMap;
	}

	
	public static Map<String, OpenPlatformBean> getOpenPlatformBeanMap() {
		return openPlatformBeanMap;
	}

	
	/**
	 * Returns the small platform map, which is null when init has not run or found no small
	 * platforms.
	 */
	public static Map<String, SmallPlatformBean> getSmallAppBeanMap() {
		return smallPlatformBeanMap;
	}

	
	
}
