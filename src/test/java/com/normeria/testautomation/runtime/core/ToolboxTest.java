/*
 * Round-trips a TestResultVO through Toolbox.compress and unCompress and checks that its result
 * id, status and reason survive.
 */
package com.normeria.testautomation.runtime.core;

import static org.junit.Assert.assertEquals;

import com.normeria.testautomation.runtime.vo.TestResultVO;

import org.junit.Test;

public class ToolboxTest {

	/** ScriptSession stores a result this way and the migration reads it back. */
	@Test
	public void compressedResultReadsBack() {
		TestResultVO result = new TestResultVO();
		result.setResultid("r-1");
		result.setTeststatus(TestStatus.FAILED);
		result.setReason("boom");
		// unCompress is given the target class, which it needs to rebuild the object from the
		// compressed form.
		TestResultVO back = Toolbox.unCompress(Toolbox.compress(result), TestResultVO.class);
		assertEquals(back.getResultid(), "r-1");
		assertEquals(back.getTeststatus(), TestStatus.FAILED);
		assertEquals(back.getReason(), "boom");
	}
}
