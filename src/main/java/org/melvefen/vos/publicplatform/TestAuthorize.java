/*
 * In test mode only, it fakes an authorization callback by redirecting to the decoded redirect_uri
 * with a fixed code and state appended.
 */
package org.melvefen.vos.publicplatform;

import java.net.URLDecoder;

import jsontag.JsonTagContext;
import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;

import org.melvefen.factory.MelveFenFactory;

@JsonTagAnnotation(actionValue="/test_authorize.action",namespace="/weixin/public")
public class TestAuthorize implements IDoAction<Object> {
	@MyValidation(exceptionDesc="redirect_uri不能为空",required=true)
	private String redirect_uri;
	@Override
	public Object doAction() throws Exception {
		// Outside test mode the action fails before any redirect.
		if(!MelveFenFactory.getWeixinConfig().getTestMode())throw new JsonTagException("非调试模式");
		String url=URLDecoder.decode(this.redirect_uri,"utf-8");
		// Uses "&" when the URL already has a query, so "/p?a=1" becomes
		// "/p?a=1&code=ttt&state=test".
		JsonTagContext.getResponse().sendRedirect(url+(url.contains("?")?"&":"?")+"code=ttt&state=test");
		return null;
	}
	
	public String getRedirect_uri() {
		return redirect_uri;
	}
	public void setRedirect_uri(String redirect_uri) {
		this.redirect_uri = redirect_uri;
	}

}
