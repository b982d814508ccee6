/* Stand-in for the host program's MVAResultSet: the result set that the application server
 * stand-in (WsAppServer) hands back for SQL statements and table reads (not the real host).
 * It is a java.sql.ResultSet; the stand-in's rows come from its embedded H2 database. */
package com.ralnoro.rio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;

public interface MVAResultSet extends ResultSet {

	/** Wraps a JDBC result set so that it can be handed out as an MVAResultSet. */
	static MVAResultSet wrap(final ResultSet rows) {
		return (MVAResultSet) Proxy.newProxyInstance(MVAResultSet.class.getClassLoader(),
				new Class<?>[] { MVAResultSet.class }, (proxy, method, args) -> {
					try {
						return method.invoke(rows, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
