package jsontag.dao;

import java.io.Serializable;

import jsontag.JsonTagContext;

/**
 * Stand-in for the jsontag framework's DAO base of actions (the framework cannot be had): hands
 * each call on to the JsonTagDao it holds.
 */
public class JsonTagTemplateDaoImpl {
	protected JsonTagDao jsonTagDao = JsonTagContext.getJsonTagDao();

	public Serializable save(Object entity) {
		return jsonTagDao.save(entity);
	}

	public void update(Object entity) {
		jsonTagDao.update(entity);
	}

	public <T> T get(Class<T> clazz, Serializable id) {
		return jsonTagDao.get(clazz, id);
	}

	public <T> T findObjectFromListByHql(Class<T> clazz, String hql, Object[] params) {
		return jsonTagDao.findObjectFromListByHql(clazz, hql, params);
	}
}
