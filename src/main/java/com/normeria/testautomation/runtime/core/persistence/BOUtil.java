package com.normeria.testautomation.runtime.core.persistence;

import com.normeria.krypton.framework.util.BeanUtil;
import com.normeria.runtime.usermgt.permission.Action;
import com.normeria.testautomation.runtime.bo.BusinessObject;
import com.normeria.testautomation.runtime.bo.RootBO;
import com.normeria.testautomation.runtime.exception.ValidationError;
import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Table;
import javax.validation.ConstraintViolation;

import org.apache.commons.collections4.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.engine.spi.SessionImplementor;

/**
 * Static helpers that run permission checks and Hibernate session operations through
 * Transactions.exec.
 */
public class BOUtil {

	/**
	 * Row cap applied to every criteria and query built here. Rows beyond 5000 are not returned
	 * unless the caller raises the limit.
	 */
	private static final int MAX_FETCH_SIZE = 5000;

	/**
	 * Validate and save. Calls the Validation API, throws an error if Validation
	 * rules are not met, otherwise saves the Business Object.
	 *
	 * @param <B>
	 *            the generic type
	 * @param bo
	 *            the bo
	 */
	public static <B extends BusinessObject> void validateAndSave(final B bo) {
		// Bean Validation runs before any transaction opens, so an invalid object never reaches
		// the session.
		final Set<ConstraintViolation<BusinessObject>> errs = BeanUtil.getValidator().validate(bo);

		if (CollectionUtils.isEmpty(errs)) {
			save(bo);
		} else {
			throw new ValidationError(bo.getClass().getSimpleName() + " Validation Failed.", errs);
		}
	}

	@Deprecated
	public static <B extends BusinessObject> void save(final B bo) {
		Transactions.exec(new Procedure() {
			@Override
			public void execute() throws Throwable {
				// The check runs inside the transaction because it needs the session's persistence
				// context to tell create from update.
				checkCreateOrUpdate(bo);
				Transactions.getSession().saveOrUpdate(bo);
			}
		});
	}

	public static <B extends BusinessObject> void hardDelete(final B bo) {
		// Permission is checked before the transaction opens, so a denied caller never touches the
		// session.
		PermissionValidator.checkPermission(bo, Action.DELETE);
		Transactions.exec(new Procedure() {
			@Override
			public void execute() throws Throwable {
				Transactions.getSession().delete(bo);
			}
		});
	}

	/**
	 * autodetectAnnotations makes XStream apply annotations on each class it meets while
	 * serializing the whole object graph.
	 */
	public static <B extends RootBO> String toXml(final B bo) {
		XStream xstream = new XStream();
		xstream.autodetectAnnotations(true);
		return xstream.toXML(bo);

	}

	/**
	 * Refresh calls hibernate's session.refresh method.
	 *
	 * @param <B>
	 *            the generic type
	 * @param bo
	 *            the bo
	 */
	public static <B extends BusinessObject> void refresh(final B bo) {
		PermissionValidator.checkPermission(bo, Action.READ);
		Transactions.exec(new Procedure() {
			@Override
			public void execute() throws Throwable {
				Transactions.getSession().refresh(bo);
			}
		});
	}

	/**
	 * Load calls hibernate's session.load method.
	 *
	 * @param <B>
	 *            the generic type
	 * @param theClass
	 *            the the class
	 * @param id
	 *            the id
	 * @return the b
	 */
	public static <B extends BusinessObject> B load(final Class<B> theClass, final Serializable id) {
		PermissionValidator.checkPermission(theClass, Action.READ);
		return Transactions.exec(new CallbackProcedure<B>() {
			@SuppressWarnings("unchecked")
			@Override
			public B execute() throws Throwable {
				// Hibernate's load may return an uninitialized proxy, so a missing row surfaces
				// only when the proxy is first accessed.
				return (B) Transactions.getSession().load(theClass, id);
			}
		});
	}

	/**
	 * Get calls hibernate's session.get method.
	 *
	 * @param <B>
	 *            the generic type
	 * @param theClass
	 *            the the class
	 * @param id
	 *            the id
	 * @return the b
	 */
	public static <B extends BusinessObject> B get(final Class<B> theClass, final Serializable id) {
		PermissionValidator.checkPermission(theClass, Action.READ);
		return Transactions.exec(new CallbackProcedure<B>() {
			@SuppressWarnings("unchecked")
			@Override
			public B execute() throws Throwable {
				// Hibernate's get returns null when no row has this id.
				return (B) Transactions.getSession().get(theClass, id);
			}
		});
	}

	/**
	 * Query calls hibernate's create criteria action.
	 *
	 * @param <B>
	 *            the generic type
	 * @param theClass
	 *            the the class
	 * @return the criteria
	 */
	public static <B extends BusinessObject> Criteria query(final Class<B> theClass) {
		PermissionValidator.checkPermission(theClass, Action.READ);
		return Transactions.exec(new CallbackProcedure<Criteria>() {
			@Override
			public Criteria execute() throws Throwable {
				return Transactions.getSession().createCriteria(theClass);
			}
		});
	}

	/**
	 * Returns the table name by introspecting the mapping.
	 *
	 * @param theClass
	 *            the the class
	 * @return the table name
	 */
	public static String getTableName(final Class<?> theClass) {
		// Falls back to the simple class name when there is no @Table. For example, an unannotated
		// class Order yields "Order".
		Table table = theClass.getAnnotation(Table.class);
		return table != null ? table.name() : theClass.getSimpleName();
	}

	/**
	 * Merge calls hibernate's session.merge method.
	 *
	 * @param <B>
	 *            the generic type
	 * @param bo
	 *            the bo
	 */
	public static <B extends BusinessObject> void merge(final B bo) {
		PermissionValidator.checkPermission(bo, Action.UPDATE);
		Transactions.exec(new Procedure() {
			@Override
			public void execute() throws Throwable {
				// Hibernate resolves the entity name from the object's mapped class.
				Transactions.getSession().merge(bo);
			}
		});
	}

	// =============================Create criteria and
	// queries===========================

	/**
	 * Creates Database query based on the class object.
	 *
	 * @param persistentClass
	 *            the persistent class
	 * @return the criteria
	 */
	public static Criteria createCriteria(Class<?> persistentClass) {
		// Only this overload checks READ permission before building the criteria.
		PermissionValidator.checkPermission(persistentClass, Action.READ);
		Criteria c = Transactions.createOrGetSession().createCriteria(persistentClass);
		c.setMaxResults(MAX_FETCH_SIZE);

		return c;
	}

	/**
	 * Gets Query object based on the named query.
	 *
	 * @param queryName
	 *            the query name
	 * @return the named query
	 */
	public static Query getNamedQuery(String queryName) {

		Query q = Transactions.getSession().getNamedQuery(queryName);
		// The caller can still override this cap on the returned query.
		q.setMaxResults(MAX_FETCH_SIZE);
		return q;
	}

	/**
	 * Creates a Hibernate Query out of the Queries expressed in HQL. It may return
	 * entities and this need to be constrained.
	 *
	 * @param queryString
	 *            the query string
	 * @return the query
	 */
	public static Query createQuery(String queryString) {
		Query q = Transactions.getSession().createQuery(queryString);
		q.setMaxResults(MAX_FETCH_SIZE);
		return q;
	}

	/**
	 * Creates a SQLQuery out of the Queries expressed in SQL. It may return
	 * entities and this need to be constrained.
	 *
	 * @param queryString
	 *            the query string
	 * @return the sQL query
	 */
	public static SQLQuery createSQLQuery(String queryString) {
		SQLQuery q = Transactions.getSession().createSQLQuery(queryString);
		q.setMaxResults(MAX_FETCH_SIZE);
		return q;
	}

	/**
	 * Creates the Database query based on the class object.
	 *
	 * @param persistentClass
	 *            the persistent class
	 * @param alias
	 *            the alias
	 * @return the criteria
	 */
	public static Criteria createCriteria(Class<?> persistentClass, String alias) {

		Criteria c = Transactions.getSession().createCriteria(persistentClass, alias);
		c.setMaxResults(MAX_FETCH_SIZE);
		return c;
	}

	/**
	 * Creates the Database query based on the entity name.
	 *
	 * @param entityName
	 *            the entity name
	 * @return the criteria
	 */
	public static Criteria createCriteria(String entityName) {

		Criteria c = Transactions.getSession().createCriteria(entityName);
		c.setMaxResults(MAX_FETCH_SIZE);
		return c;
	}

	/**
	 * Creates the criteria.
	 *
	 * @param entityName
	 *            the entity name
	 * @param alias
	 *            the alias
	 * @return the criteria
	 */
	public Criteria createCriteria(String entityName, String alias) {

		// Unlike the other builders, this is an instance method and needs a BOUtil instance.
		Criteria c = Transactions.getSession().createCriteria(entityName, alias);
		c.setMaxResults(MAX_FETCH_SIZE);
		return c;
	}

	// checks CREATE permission for BO's not yet in the session, UPDATE otherwise
	private static <B extends BusinessObject> void checkCreateOrUpdate(final B bo) {
		// getEntry is null for any object not attached to this session, detached ones included.
		// Such objects are checked for CREATE.
		if (((SessionImplementor) Transactions.getSession()).getPersistenceContext().getEntry(bo) == null) {
			PermissionValidator.checkPermission(bo, Action.CREATE);
		} else {
			PermissionValidator.checkPermission(bo, Action.UPDATE);
		}
	}

}
