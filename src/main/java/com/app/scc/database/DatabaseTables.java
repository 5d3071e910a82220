/*
 * Declares a public interface with no constants and no methods.
 */
package com.app.scc.database;

public interface DatabaseTables {
}
