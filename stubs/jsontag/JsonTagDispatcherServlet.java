package jsontag;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jsontag.annotation.JsonTagAnnotation;
import jsontag.annotation.action.JsonTagFromJsonString;
import jsontag.annotation.validation.MyValidation;
import jsontag.exception.JsonTagException;
import jsontag.interf.IDoAction;
import jsontag.interf.IDoService;
import jsontag.json.JtJSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the jsontag framework's dispatcher (the framework cannot be had). The init-param
 * "actions" lists the action classes. A request to an action's namespace + actionValue gets a new
 * action, whose fields are filled from the request parameters and checked by @MyValidation; then
 * the action is called and its result written: JSON, or the string as it is for text/html. An
 * error is written as JSON with its message and code.
 */
public class JsonTagDispatcherServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(JsonTagDispatcherServlet.class);

	private final Map<String, Class<?>> actions = new HashMap<String, Class<?>>();

	@Override
	public void init() throws ServletException {
		for (String name : getInitParameter("actions").trim().split("\\s+")) {
			try {
				Class<?> actionClass = Class.forName(name);
				JsonTagAnnotation a = actionClass.getAnnotation(JsonTagAnnotation.class);
				actions.put(a.namespace() + a.actionValue(), actionClass);
			} catch (ClassNotFoundException e) {
				throw new ServletException(e);
			}
		}
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Class<?> actionClass = actions.get(req.getRequestURI().substring(req.getContextPath().length()));
		if (actionClass == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		boolean html = "text/html".equals(actionClass.getAnnotation(JsonTagAnnotation.class).responseContentType());
		Object result;
		JsonTagContext.set(req, resp);
		try {
			Object action = actionClass.getDeclaredConstructor().newInstance();
			fill(action, req);
			result = action instanceof IDoService ? ((IDoService<?>) action).doService() : ((IDoAction<?>) action).doAction();
		} catch (JsonTagException e) {
			result = error(e.getMessage(), e.getExceptionCode());
			html = false;
		} catch (Exception e) {
			log.error(req.getRequestURI(), e);
			result = error(e.toString(), -1);
			html = false;
		} finally {
			JsonTagContext.set(null, null);
		}
		if (result == null || resp.isCommitted()) {
			return;
		}
		resp.setContentType((html ? "text/html" : "application/json") + ";charset=UTF-8");
		resp.getWriter().write(html ? result.toString() : JtJSONObject.toJSONString(result));
	}

	private static void fill(Object action, HttpServletRequest req) throws IllegalAccessException {
		for (Field field : action.getClass().getDeclaredFields()) {
			String value = req.getParameter(field.getName());
			MyValidation rule = field.getAnnotation(MyValidation.class);
			if (rule != null && (rule.required() && (value == null || value.isEmpty())
					|| rule.maxlength() > 0 && value != null && value.length() > rule.maxlength())) {
				throw new JsonTagException(rule.exceptionDesc());
			}
			if (value == null) {
				continue;
			}
			field.setAccessible(true);
			if (field.isAnnotationPresent(JsonTagFromJsonString.class)) {
				field.set(action, JtJSONObject.parseObject(value, field.getType()));
			} else if (field.getType() == String.class) {
				field.set(action, value);
			}
		}
	}

	private static Map<String, Object> error(String message, int code) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("message", message);
		error.put("code", code);
		return error;
	}
}
