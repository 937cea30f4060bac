/*
 * Keeps the live credentials of one WeChat public platform: an access token and a JS API ticket,
 * fetched with the configured app id and secret and each refreshed by its own Timer before it
 * expires. createAccessToken and createJsApiTicket are synchronized on this bean, so timer threads
 * and callers do not fetch at the same time, and the ticket request first makes sure the access
 * token is current. MelveFenFactory calls createAccessToken, then createMenu outside test mode,
 * then saveMelveFenPublicPlatform, so the menu request uses the token that was just fetched.
 */
package org.melvefen.bean.publicplatform;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jsontag.JsonTagContext;
import jsontag.util.DateUtil;
import jsontag.util.MyLogUtil;

import org.apache.commons.logging.Log;
import org.melvefen.bean.config.PlatformBean;
import org.melvefen.factory.MelveFenFactory;
import org.melvefen.po.MelveFenPublicPlatform;
import org.melvefen.send.publicplatform.custommenu.SendCreateMenu;
import org.melvefen.send.publicplatform.getcredential.SendGetAccessToken;
import org.melvefen.send.publicplatform.jsapi.SendGetTicket;

/**
 * @description 微信platform实体类
 * <p>
 * 包含微信号配置信息
 * 微信公众平台的access_token和js_api_ticket等其他数据。
 * 定时计划任务
 * @project melveFen
 */
public class PublicPlatformBean  {
	
	/**
	 * 日志对象
	 */
	private Log log = MelveFenFactory.melveFenLog;
	
	/**
	 * Current access token; null until the first successful fetch and again after
	 * clearAccessToken.
	 */
	private AccessTokenBean accessToken;
	
	private JsApiTicketBean jsApiTicket;
	
	/**
	 * 网页授权的accessToken
	 */
	private AccessTokenBean webPageAccessToken;
	
	/**
	* @description accessToken失效的定时计划
	* @project melveFen
	 */
	private Timer accessTokenTimer;
	
	/**
	* @description jsApiTicket失效的定时计划
	* @project melveFen
	 */
	private Timer jsApiTicketTimer;
	
	/**
	 * 微信平台配置
	 */
	private PlatformBean platform;
	
	public PublicPlatformBean(PlatformBean platform){
		this.platform=platform;
	}
	
	/**
	 * @description 获取access token，并定时重新获取
	* @project melveFen
	 */
	public synchronized void createAccessToken(){
		try {
			//若accessToken存在且没有失效，则不再向公众平台申请accessToken
			if(accessToken!=null&&!DateUtil.compareDateForSecond(new Date(), accessToken.getCreateTime(), accessToken.getExpires_in()-500)){
				log.info("===========access token is not expire");
				return;
			}
			log.info("===========begin create access token");
			//将配置中关于微信平账号开发的参数存入实体类中
			String appId=platform.getAppId();
			String appSecret=platform.getAppSecret();
			//通过发送数据将实体类与微信公众平台的同步
			SendGetAccessToken gat=new SendGetAccessToken(appId,appSecret);
			
			AccessTokenBean accessTokenLocal=(AccessTokenBean)gat.send();
			
			// On a failed fetch the previous token and its timer, if any, stay untouched.
			if(accessTokenLocal==null){
				log.error("===============get access token error==============");
				return;
			}else{
				accessToken=accessTokenLocal;
			}
			// The old Timer is cancelled before a new one is made, so the bean keeps a single
			// refresh schedule; each Timer runs its own background thread.
			if(accessTokenTimer!=null){
				accessTokenTimer.cancel();
				accessTokenTimer=null;
			}
			accessTokenTimer=new Timer();
			//提早300秒重新通过计划获取access token
			long time=(accessToken.getExpires_in()-300)*1000;
			accessTokenTimer.schedule(new GetAccessTokenTask(), time, time);
			log.info("===========create access token success");
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "得到accessToken时出现未知异常");
		}
	}
	
	/**
	* @description 创建新access token时定时执行此任务
	* @project melveFen
	 */
	class GetAccessTokenTask extends TimerTask{

		/**
		 * Runs on the Timer thread through the synchronized method, so it waits for any fetch
		 * already in progress.
		 */
		@Override
		public void run() {
			//获取access token
			createAccessToken();
		}
		
	}
	
	/**
	 * @description 获取js api ticket，并定时重新获取
	* @project melveFen
	 */
	public synchronized void createJsApiTicket(){
		try {
			if(jsApiTicket!=null&&!DateUtil.compareDateForSecond(new Date(), jsApiTicket.getCreateTime(), jsApiTicket.getExpires_in()-200)){
				log.info("===========js api ticket is not expire");
				return;
			}
			// Refreshes the access token if needed, because the ticket request below uses it.
			createAccessToken();
			log.info("===========begin create js api ticket ");
			SendGetTicket sgt=new SendGetTicket(accessToken.getAccess_token());
			
			log.debug("==============get js api ticket=========");
			JsApiTicketBean jsApiTicketLocal=(JsApiTicketBean)sgt.send();
			if(jsApiTicketLocal==null){
				log.error("===============create js api ticket error==============");
				return;
			}
			jsApiTicket=jsApiTicketLocal;
			if(jsApiTicketTimer!=null){
				jsApiTicketTimer.cancel();
				jsApiTicketTimer=null;
			}
			jsApiTicketTimer=new Timer();
			//提早200秒重新通过计划获取js api ticket
			long time=(jsApiTicket.getExpires_in()-200)*1000;
			jsApiTicketTimer.schedule(new createJsApiTicketTask(), time, time);
			log.info("===========create js api ticket success");
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "得到jsApiTicket时出现未知异常");
		}
	}
	
	class createJsApiTicketTask extends TimerTask{

		@Override
		public void run() {
			//获取ticket
			createJsApiTicket();
		}
		
	}
	
	
	/**
	 * Not synchronized; it uses whatever access token is held at the moment, which MelveFenFactory
	 * has just fetched.
	 */
	public void createMenu(){
		try {
			log.info("===========begin create menu");
			Object menuJson=platform.getMenuJson();
			if(menuJson!=null){
				//通过发送数据在微信公众平台更新微信公众号菜单信息
				SendCreateMenu scm=new SendCreateMenu(accessToken.getAccess_token(),menuJson);
				scm.send();
			}
			log.info("===========create menu success");
		} catch (Exception e) {
			MyLogUtil.printlnException(log, e, "创建菜单时出现未知异常");
		}
	}
	
	/**
	 * @description 将platform存入数据库
	* @project melveFen
	 */
	public void saveMelveFenPublicPlatform(){
		//数据库中不存在这个平台信息时才保存
		MelveFenPublicPlatform pp=JsonTagContext.getJsonTagDao().findObjectFromListByHql(MelveFenPublicPlatform.class, "from MelveFenPublicPlatform where appId=? and originalId=? ", new Object[]{platform.getAppId(),platform.getOriginalId()});
		// A row is inserted only when no row matches both the app id and the original id, so
		// repeated startups add no duplicate. The weixin id is written only on insert.
		if(pp==null){
			pp=new MelveFenPublicPlatform();
			pp.setAppId(platform.getAppId());
			pp.setOriginalId(platform.getOriginalId());
			pp.setWeixinId(platform.getWeixinId());
			JsonTagContext.getJsonTagDao().save(pp);
		}
	}

	/**
	* @description 清除accessToken
	* @project melveFen
	 */
	public void clearAccessToken() {
		// Makes the next createAccessToken call fetch a fresh token; the refresh timer keeps
		// running.
		accessToken=null;
	}

	
	public AccessTokenBean getAccessToken() {
		return accessToken;
	}

	public JsApiTicketBean getJsApiTicket() {
		return jsApiTicket;
	}

	public AccessTokenBean getWebPageAccessToken() {
		return webPageAccessToken;
	}

	public PlatformBean getPlatform() {
		return platform;
	}

	
	
	
}
