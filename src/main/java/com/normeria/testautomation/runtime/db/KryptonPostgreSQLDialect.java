/*
 * Hibernate dialect built on the PostgreSQL 8.2 dialect whose constructor sets the DDL type name
 * Hibernate uses for each JDBC type code. Each registerColumnType call sets the default name for
 * its code, so a later call for the same code replaces an earlier one.
 */
package com.normeria.testautomation.runtime.db;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQL82Dialect;

public class KryptonPostgreSQLDialect extends PostgreSQL82Dialect {

    public KryptonPostgreSQLDialect() {
        super();
        // BLOBS
        registerColumnType(Types.BLOB, "bytea");
        // Types.CLOB is registered again below as text, and that later call replaces this bytea
        // mapping.
        registerColumnType(Types.CLOB, "bytea");

        // BIG INT
        registerColumnType(Types.BIGINT, "bigint");

        // BOOL
        registerColumnType(Types.BOOLEAN, "boolean");

        // TEXT
        registerColumnType(Types.CLOB, "text");

        // Date
        registerColumnType(Types.DATE, "date");

        // Float
        registerColumnType(Types.FLOAT, "float");

        // time
        registerColumnType(Types.TIME, "time");

        // timestamp
        registerColumnType(Types.TIMESTAMP, "timestamp");

        // varchar
        registerColumnType(Types.VARCHAR, "varchar($l)");


        registerColumnType(Types.BINARY, "binary");
        registerColumnType(Types.BIT, "boolean");
        // Hibernate fills $l with the column length, so a CHAR of length 10 becomes char(10); $p
        // and $s take precision and scale, giving decimal(19,2) for precision 19 and scale 2.
        registerColumnType(Types.CHAR, "char($l)");
        registerColumnType(Types.DECIMAL, "decimal($p,$s)");
        registerColumnType(Types.NUMERIC, "decimal($p,$s)");
        registerColumnType(Types.DOUBLE, "double");
        registerColumnType(Types.INTEGER, "integer");
        registerColumnType(Types.LONGVARBINARY, "longvarbinary");
        registerColumnType(Types.LONGVARCHAR, "longvarchar");
        registerColumnType(Types.REAL, "real");
        registerColumnType(Types.SMALLINT, "smallint");
        registerColumnType(Types.TINYINT, "tinyint");
    }
}
