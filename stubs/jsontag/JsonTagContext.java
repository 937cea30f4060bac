package jsontag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jsontag.dao.JsonTagDao;

/**
 * Stand-in for the jsontag framework's context (the framework cannot be had): the request and
 * response that JsonTagDispatcherServlet is serving on this thread, and the DAO.
 */
public class JsonTagContext {
	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();
	private static final JsonTagDao jsonTagDao = new JsonTagDao();

	static void set(HttpServletRequest req, HttpServletResponse resp) {
		request.set(req);
		response.set(resp);
	}

	public static HttpServletRequest getRequest() {
		return request.get();
	}

	public static HttpServletResponse getResponse() {
		return response.get();
	}

	public static HttpSession getSession() {
		return getRequest().getSession();
	}

	public static JsonTagDao getJsonTagDao() {
		return jsonTagDao;
	}

	/** scheme://host:port/context of this request */
	public static String getHttpBeginUrl() {
		HttpServletRequest req = getRequest();
		return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
	}

	/** scheme://host/context of this request */
	public static String getHttpBeginUrlNoPort() {
		HttpServletRequest req = getRequest();
		return req.getScheme() + "://" + req.getServerName() + req.getContextPath();
	}
}
