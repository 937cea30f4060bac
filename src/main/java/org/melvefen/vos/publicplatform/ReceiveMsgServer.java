/*
 * Handles the public platform callback endpoint in two modes. When echostr is present it runs the
 * verification handshake: each configured platform is tried through
 * MelveFenFactory.dealPublicPlatForm, and echostr is echoed back for the first one whose token
 * reproduces the signature. Otherwise it parses the posted XML message and picks the platform
 * whose originalId equals ToUserName. It then checks the signature, syncs the sender's
 * subscription and profile into the database, and hands the message to the class named by
 * afterReceiveMsg. The timestamp, nonce, signature and echostr fields, set through the setters,
 * are shared by both signature paths.
 */
package org.melvefen.vos.publicplatform;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletInputStream;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.dao.JsonTagTemplateDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoService;
import jsontag.json.JtJSONObject;
import jsontag.util.ByteUtil;
import jsontag.util.JarResourceUtil;
import jsontag.util.XmlUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.melvefen.MelveFenConstant;
import org.melvefen.bean.config.PlatformBean;
import org.melvefen.bean.publicplatform.PublicPlatformBean;
import org.melvefen.bean.publicplatform.receivemsg.ReceiveMsgBean;
import org.melvefen.bean.publicplatform.sendmsg.SendGetUserInfoBean;
import org.melvefen.factory.MelveFenFactory;
import org.melvefen.interf.publicplatform.IDealPlatform;
import org.melvefen.interf.publicplatform.IReceiveMsg;
import org.melvefen.po.MelveFenPublicPlatform;
import org.melvefen.po.MelveFenPublicPlatformUser;
import org.melvefen.po.MelveFenUser;
import org.melvefen.send.publicplatform.usermanage.SendGetUserInfo;

/**
 * @Description:接收用户信息类
 */
@JsonTagAnnotation(actionValue="/receive_msg_server.action",namespace="/weixin/public",responseContentType="text/html")
public class ReceiveMsgServer extends JsonTagTemplateDaoImpl implements 
	IDoService<Object>{
	
	/**
	 * isValidSignature returns false when any of timestamp, nonce or signature is empty, so a
	 * request missing one never passes.
	 */
	@MyValidation(exceptionDesc="timestamp异常",maxlength=100)
	private String timestamp;
	
	@MyValidation(exceptionDesc="nonce异常",maxlength=100)
	private String nonce;
	
	@MyValidation(exceptionDesc="signature异常",maxlength=100)
	private String signature;
	
	/**
	 * Its being non-empty is all that selects the verification branch in doService.
	 */
	@MyValidation(exceptionDesc="echostr异常",maxlength=100)
	private String echostr;
	
	@MyValidation(exceptionDesc="platformName格式异常",maxlength=20)
	private String platformName;
	
	
	/**
	 * Returns echostr on a successful handshake and an empty string when processing stops on an
	 * error. It returns null otherwise, including after the hook has run.
	 */
	public Object doService() throws Exception{
		
		/**
		 * 验证公众平台合法性
		 */
		if(StringUtils.isNotEmpty(this.echostr)){
			Iterator<PlatformBean> it=MelveFenFactory.getWeixinConfig().getPublicPlatforms().iterator();
			while(it.hasNext()){
				PlatformBean p=it.next();
				Object echo=MelveFenFactory.dealPublicPlatForm(new IDealPlatform() {
					
					@Override
					public String dealPlatform(PlatformBean platForm) throws Exception {
						return validateSignature(platForm);
					}
				}, p.getPlatformName());
				// The first matching platform ends the search; if none matches, null is returned
				// instead of echostr.
				if(echo!=null)return echo;
			}
			return null;
		}
		/**
		 * 接收公众平台信息
		 */
		if(MelveFenFactory.getPublicPlatformBeanMap()==null||
				MelveFenFactory.getPublicPlatformBeanMap().size()==0){
			// Without any PublicPlatformBean entries no platform can be looked up below, so the
			// message is dropped with an empty reply.
			MelveFenFactory.melveFenLog.error("accessToken为空");
			return "";
		}
		ServletInputStream stream = JsonTagContext.getRequest().getInputStream();  
		// Reads the whole request body as one string.
		String xml = JarResourceUtil.read(stream);
		MelveFenFactory.melveFenLog.debug("xml:"+xml);
		if(StringUtils.isEmpty(xml)){
			throw new JsonTagException("传入xml为空");
		}
		if(StringUtils.isNotEmpty(xml)){
			Map<String,String> resMap = XmlUtil.fromXml(xml);
			// Only these five XML fields reach the hook; any other elements in resMap are dropped.
			ReceiveMsgBean rmb=new ReceiveMsgBean();
			rmb.setFromUserName(resMap.get("FromUserName"));
			rmb.setToUserName(resMap.get("ToUserName"));
			rmb.setMsgType(resMap.get("MsgType"));
			rmb.setEvent(resMap.get("Event"));
			rmb.setCreateTime(resMap.get("CreateTime"));
			MelveFenFactory.melveFenLog.debug("rmb:"+JtJSONObject.toJSONString(rmb));
			/**
			 * 信息类型,事件类型路由
			 */
			for(PlatformBean pb:MelveFenFactory.getWeixinConfig().getPublicPlatforms()){
				// A platform with no originalId can never equal ToUserName, so it is skipped
				// before any token work.
				if(StringUtils.isEmpty(pb.getOriginalId())){
					continue;
				}
				PublicPlatformBean ppfb=MelveFenFactory.getPublicPlatformBeanMap().get(pb.getPlatformName());
				//保证accessToken有效
				ppfb.createAccessToken();
				MelveFenFactory.melveFenLog.debug("originalId:"+pb.getOriginalId());
				MelveFenFactory.melveFenLog.debug("ToUserName:"+rmb.getToUserName());
				// Only platforms in associate-user mode are processed; all others reach the
				// continue below.
				if(ppfb.getPlatform().getAssociateUserMode()){
					if(pb.getOriginalId().equals(rmb.getToUserName())){
						// The check runs only after a platform matches, because the token used
						// belongs to that platform.
						if(!isValidSignature(pb)){
							MelveFenFactory.melveFenLog.error("["+pb.getPlatformName()+"]消息签名验证失败");
							return "";
						}
						//验证原始Id合法性
						final MelveFenPublicPlatform pp=JsonTagContext.getJsonTagDao().findObjectFromListByHql(
								MelveFenPublicPlatform.class, 
								"from MelveFenPublicPlatform where appId=? and originalId=? ", new Object[]{
										pb.getAppId(),pb.getOriginalId()});
						if(pp==null){
							MelveFenFactory.melveFenLog.error("["+rmb.getToUserName()+"]对应的公众号数据库中基础信息不存在");
							return "";
						}
						/**
						 * 判断数据库信息是否存在
						 */
						MelveFenPublicPlatformUser ppUser=jsonTagDao.findObjectFromListByHql(MelveFenPublicPlatformUser.class,
								" from MelveFenPublicPlatformUser where openId=? and weixinPublicPlatformId=? ", new Object[]{
										rmb.getFromUserName(),pp.getId()});
						/**
						 * 退订
						 */
						if("unsubscribe".equals(rmb.getEvent())){
							if(ppUser==null){
								MelveFenFactory.melveFenLog.error("["+rmb.getFromUserName()+"]对应的微信用户没有订阅过["+pb.getPlatformName()+"]公众号");
								return "";
							}
							//更新信息
							ppUser.setSubscribe(0);
							jsonTagDao.update(ppUser);
						}else if(ppUser==null){
							//添加用户到数据库
							SendGetUserInfoBean suib=getUserInfo(rmb,pb.getPlatformName());
							MelveFenUser jwu=new MelveFenUser();
							Date now=new Date();
							// BeanUtils.copyProperties(dest, orig) copies same-named properties
							// from suib into jwu. jwu is saved first so that jwu.getId() can be
							// stored on the link row.
							BeanUtils.copyProperties(jwu, suib);
							jwu.setCreateTime(now);
							jsonTagDao.save(jwu);
							//添加关联关系
							ppUser=new MelveFenPublicPlatformUser();
							ppUser.setAppId(pb.getAppId());
							ppUser.setWeixinPublicPlatformId(pp.getId());
							ppUser.setWeixinUserId(jwu.getId());
							ppUser.setOpenId(suib.getOpenid());
							ppUser.setRemark(suib.getRemark());
							ppUser.setSubscribe(suib.getSubscribe());
							ppUser.setSubscribeTime(suib.getSubscribe_time());
							ppUser.setCreateTime(now);
							jsonTagDao.save(ppUser);
						}else if(ppUser.getSubscribe()==0){
							/**
							 * 更新
							 */
							MelveFenUser jwu=(MelveFenUser)jsonTagDao.get(MelveFenUser.class, ppUser.getWeixinUserId());
							if(jwu==null){
								MelveFenFactory.melveFenLog.error("["+rmb.getFromUserName()+"]对应的微信信息不存在");
								return "";
							}
							SendGetUserInfoBean suib=getUserInfo(rmb,pb.getPlatformName());
							BeanUtils.copyProperties(jwu,suib);
							jsonTagDao.update(jwu);
							ppUser.setSubscribeTime(suib.getSubscribe_time());
							ppUser.setSubscribe(suib.getSubscribe());
							jsonTagDao.update(ppUser);
						}
						/**
						 * 调用接口
						 */
						if(StringUtils.isEmpty(pb.getAfterReceiveMsg())){
							MelveFenFactory.melveFenLog.info("微信对应的接口实现类路径为空");
							return "";
						}
						// The hook is loaded by class name and needs an accessible no-argument
						// constructor. It receives this action so it can read the request fields.
						Object rmObj=Class.forName(pb.getAfterReceiveMsg()).newInstance();
						if(rmObj==null){
							MelveFenFactory.melveFenLog.info("["+pb.getAfterReceiveMsg()+"]对应的微信接口实现类路径异常");
							return "";
						}
						IReceiveMsg irm=(IReceiveMsg)rmObj;
						// The loop continues after the hook, so a second platform with the same
						// originalId would also be handled.
						irm.receiveMsg(rmb, this);
					}
				}else{
					continue;
				}
			}
		}
		return null;
	}
	/**
	 * 获取微信用户信息,accessToken失效时刷新后重试一次
	 * @throws IOException 
	 */
	private SendGetUserInfoBean getUserInfo(ReceiveMsgBean rmb,String key) throws IOException {
		SendGetUserInfo sui=new SendGetUserInfo(
				rmb.getFromUserName(),
				MelveFenFactory.getPublicPlatformBeanMap().get(
				key).getAccessToken().getAccess_token());
		SendGetUserInfoBean suib=null;
		try{
			suib=(SendGetUserInfoBean)sui.send();
		}catch(JsonTagException e){
			if(MelveFenConstant.ERRCODE_ACCESS_TOKEN_INVALID==e.getExceptionCode()){
				PublicPlatformBean ppfb=MelveFenFactory.getPublicPlatformBeanMap().get(key);
				ppfb.clearAccessToken();
				ppfb.createAccessToken();
				sui=new SendGetUserInfo(rmb.getFromUserName(),ppfb.getAccessToken().getAccess_token());
				suib=(SendGetUserInfoBean)sui.send();
			}else throw e;
		}
		MelveFenFactory.melveFenLog.debug("suib:"+JtJSONObject.toJSONString(suib));
		MelveFenFactory.melveFenLog.debug("nickname:"+suib.getNickname());
		if(StringUtils.isNotEmpty(suib.getNickname())){
			// The nickname is stored as the hex form of its bytes in the platform default charset,
			// not as plain text.
			suib.setNickname(ByteUtil.byteArrayToHexString(suib.getNickname().getBytes()));
		}
		return suib;
	}

	private String validateSignature(PlatformBean platForm){
		// Only whether a token is configured is logged; its value is masked.
		MelveFenFactory.melveFenLog.debug("token:"+(StringUtils.isEmpty(platForm.getToken())?"":"******"));
		if(isValidSignature(platForm)){
			return this.echostr;
		}
		return null;
	}

	/**
	 * Token, timestamp and nonce are sorted as strings, joined, SHA-1 hashed to lowercase hex and
	 * compared with signature. For example, token "b", timestamp "c" and nonce "a" sort to
	 * "a","b","c", and "abc" is hashed.
	 */
	private boolean isValidSignature(PlatformBean platForm){
		if(StringUtils.isEmpty(platForm.getToken())||StringUtils.isEmpty(timestamp)
				||StringUtils.isEmpty(nonce)||StringUtils.isEmpty(signature)){
			return false;
		}
		String[] arr=new String[]{
				platForm.getToken(),timestamp,nonce
		};
		// Sorting makes the hash independent of which value came from where; only the three
		// strings themselves matter.
		Arrays.sort(arr);
		String sig="";
		for(String s:arr){
			sig+=s;
		}
		String sigLocal=DigestUtils.sha1Hex(sig);
		MelveFenFactory.melveFenLog.debug("local signature:"+sigLocal);
		MelveFenFactory.melveFenLog.debug("weixin signature:"+signature);
		return sigLocal.equals(signature);
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEchostr() {
		return echostr;
	}

	public void setEchostr(String echostr) {
		this.echostr = echostr;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	
}
