package jsontag.dao;

import java.io.Serializable;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;

/**
 * Stand-in for the jsontag framework's DAO (the framework cannot be had), on Hibernate 5.6 set up
 * by hibernate.cfg.xml; each call runs in a transaction of its own.
 */
public class JsonTagDao {
	private static SessionFactory sessionFactory;

	private static synchronized SessionFactory sessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = new Configuration().configure().buildSessionFactory();
		}
		return sessionFactory;
	}

	private <R> R inTransaction(Function<Session, R> work) {
		try (Session session = sessionFactory().openSession()) {
			Transaction tx = session.beginTransaction();
			R result = work.apply(session);
			tx.commit();
			return result;
		}
	}

	public Serializable save(Object entity) {
		return inTransaction(s -> s.save(entity));
	}

	public void update(Object entity) {
		inTransaction(s -> {
			s.update(entity);
			return null;
		});
	}

	public <T> T get(Class<T> clazz, Serializable id) {
		return inTransaction(s -> s.get(clazz, id));
	}

	/**
	 * The first row that the HQL finds, or null. Its bare ? are numbered ?1..?n, since Hibernate
	 * 5.3+ refuses them.
	 */
	public <T> T findObjectFromListByHql(Class<T> clazz, String hql, Object[] params) {
		StringBuilder numbered = new StringBuilder();
		int n = 0;
		for (char c : hql.toCharArray()) {
			numbered.append(c);
			if (c == '?') {
				numbered.append(++n);
			}
		}
		return inTransaction(s -> {
			Query<T> query = s.createQuery(numbered.toString(), clazz).setMaxResults(1);
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i + 1, params[i]);
			}
			List<T> list = query.list();
			return list.isEmpty() ? null : list.get(0);
		});
	}
}
