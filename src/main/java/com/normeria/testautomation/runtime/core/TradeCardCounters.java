/*
 * Maps each counter constant to its dotted request.log key, so a constant such as DB2QUERYCT is
 * looked up there under DB2.QUERY_CT.
 */
package com.normeria.testautomation.runtime.core;

/**
 * Benchmark counters written to the server's request.log, each with the key it has there.
 */
public enum TradeCardCounters {

	DB2QUERYCT("DB2.QUERY_CT"),

	DB2UPDATECT("DB2.UPDATE_CT"),

	DB2DUPQCT("DB2.DUPQ_CT"),

	DB2BATCHCT("DB2.BATCH_CT"),

	DB2BYTESW("DB2.BYTES_W"),

	THREADMEMK("THREAD.MEM_K");

	private final String absoluteName;

	private TradeCardCounters(String absoluteName) {
		this.absoluteName = absoluteName;
	}

	/**
	 * @return the key of the counter in request.log
	 */
	public String getAbsoluteName() {
		return absoluteName;
	}
}
