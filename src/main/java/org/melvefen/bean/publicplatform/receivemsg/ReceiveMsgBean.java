/*
 * Holds one message the platform pushes to the official account, such as a subscribe or
 * unsubscribe event. An after-receive-msg handler receives it, as the web test's handler does.
 */
package org.melvefen.bean.publicplatform.receivemsg;

/**
 * @description 微信平台推送给公众号的消息
 * @project melveFen
 */
public class ReceiveMsgBean{
	/**
	 * 发送方的openid
	 */
	private String fromUserName;
	/**
	 * 公众号的原始ID
	 */
	private String toUserName;
	/**
	 * For events, msgType is "event" and event names which one, for example subscribe or
	 * unsubscribe in the web test.
	 */
	private String msgType;
	private String event;
	/**
	 * This is kept as the pushed text and is not converted to a date.
	 */
	private String createTime;
	
	public String getFromUserName() {
		return fromUserName;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	public String getToUserName() {
		return toUserName;
	}
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
