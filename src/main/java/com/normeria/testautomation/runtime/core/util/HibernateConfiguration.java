/*
 * Lists the Hibernate XML configuration files the runtime can select and maps a file name back to
 * its constant. current() picks the active one from an environment variable named by
 * GTAFConfig.HIBERNATE_CFG's key, or from the configuration when that variable is blank. Each
 * constant supplies its file name through get(). Only DB2 reports that schema changes are not
 * allowed.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.base.Supplier;

import org.apache.commons.lang3.StringUtils;

public enum HibernateConfiguration implements Supplier<String>  {

	/**
	 * DB2 alone overrides isSchemaChangesAllowed to false; every other constant keeps the default
	 * true.
	 */
	DB2 {

		@Override
		public String get() {
		    return "db2.hibernate.cfg.xml";
		}

		@Override
		public boolean isSchemaChangesAllowed() {
			return false;
		}
	    },
	
	DERBY {
		
		@Override
		public String get() {
			return "derby.hibernate.cfg.xml";
		}
	},
	
	MYSQL {
		
		@Override
		public String get() {
			return "mysql.hibernate.cfg.xml";
		}
		
	},
	
	POSTGRESQL {
		
		@Override
		public String get() {
			return "postgres.hibernate.cfg.xml";
		}
		
	};

	/**
	 * Matching is exact and case-sensitive against each get() value; an unknown name throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static HibernateConfiguration typeOf(String file) {
		for (HibernateConfiguration config : values()) {
			if (config.get().equals(file)) {
				return config;
			}
		}
		throw new IllegalArgumentException("Illegal HibernateConfiguration Type: "
				+ file);
	}

	public boolean isCurrent() {
		// Calls current() on each use, so a change to the environment variable or configuration is
		// reflected immediately.
		return StringUtils.equals(get(), current().get());
	}
	
	public boolean isSchemaChangesAllowed(){
		return true;
	}

	public static HibernateConfiguration current() {
		// The environment variable is named by the key, so it is literally "hibernate.dbconfig";
		// when it is unset or blank, GTAFConfig.HIBERNATE_CFG.value() decides.
		final String cfg = System.getenv(GTAFConfig.HIBERNATE_CFG.getKey());
		return StringUtils.isBlank(cfg) ? HibernateConfiguration.typeOf(GTAFConfig.HIBERNATE_CFG.value())
				: HibernateConfiguration.typeOf(cfg);
	}
}
