/*
 * Builds test case metadata with the stereotype DSL and serves as a BaseTestPlan with one input.
 * describesItself builds a test case stereotype that refers to other scripts only as classes. It
 * checks that TestCase.from and BusinessFunction.from keep the class they wrap, runs a test step,
 * and reads the plan's first input through inputs().
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.krypton.suiterunner.model.Parameter;

import java.util.Collections;
import java.util.List;

import krypton.testcase.BusinessFunction;
import krypton.testcase.PreconditionStereotype;
import krypton.testcase.TestCase;
import krypton.testcase.TestCaseStereotype;
import krypton.testcase.baseline.BaseBusinessFunction;
import krypton.testcase.baseline.BaseTestCase;
import krypton.testcase.baseline.TestStepStereoType;
import krypton.testcase.external.Connector;
import krypton.testcase.external.ExternalTestCaseStereotype;
import krypton.testcase.primitive.Assignee;
import krypton.testcase.primitive.Complexity;
import krypton.testcase.primitive.Id;
import krypton.testcase.primitive.KeyValue;
import krypton.testcase.primitive.Name;
import krypton.testcase.primitive.Priority;
import krypton.testcase.primitive.Status;
import krypton.testcase.primitive.Tag;
import krypton.testcase.primitive.TestCaseVersion;
import krypton.testplan.BaseTestPlan;
import krypton.testplan.DataPoint;
import krypton.testplan.Inputs;
import krypton.testplan.PostCondition;
import krypton.testplan.Precondition;

import org.testng.Assert;
import org.testng.annotations.Test;

/** Describes itself with the test case metadata DSL and a test plan. */
public class MetadataScript implements BaseTestPlan {

	@Test
	public void describesItself() {
		// The other script classes are passed as references for precondition, dependency and
		// business function, and build returns the finished stereotype that the test step below
		// uses.
		TestCaseStereotype tc = TestCaseStereotype.named(this).id(Id.valueOf("TC-7")).named(Name.valueOf("Order approval"))
				.status(Status.DRAFT).priority(Priority.P1).tag(Tag.valueOf("orders")).complexity(Complexity.LOW).automated()
				.assignee(Assignee.to("Ada Lovelace", "ada@example.org")).version(TestCaseVersion.valueOf("1.0"))
				.precondition(EnvScript.class).dependsOn(DataScript.class).businessFunction(CacheWriterScript.class).build();
		Assert.assertEquals(((BaseTestCase) TestCase.from(DataScript.class)).testCase, DataScript.class);
		// The field name businessFuntion is used as it stands in BaseBusinessFunction.
		Assert.assertEquals(((BaseBusinessFunction) BusinessFunction.from(EnvScript.class)).businessFuntion, EnvScript.class);
		Assert.assertNotNull(ExternalTestCaseStereotype.named(this).connector(Connector.JIRA));
		StringBuilder approved = new StringBuilder();
		// perform has to run its lambda before returning, because the builder is checked on the
		// very next line.
		TestStepStereoType.For(tc).named("approve").input(KeyValue.of("order", "PO-1")).output(String.class)
				.validation("approved").perform(() -> approved.append("PO-1"));
		Assert.assertEquals(approved.toString(), "PO-1");
		Assert.assertNotNull(PreconditionStereotype.named(Name.valueOf("Order exists")).input(KeyValue.of("order", "PO-1")));
		// Reads this class's own plan input, the parameter named order with value PO-1.
		Assert.assertEquals(inputs().get(0).getParameter().getValue(), "PO-1");
	}

	@Override
	public List<DataPoint> inputs() {
		// singletonList gives an immutable one-element list.
		return Collections.singletonList(Inputs.parameter(new Parameter("order", "PO-1")));
	}

	@Override
	public List<Precondition> preConditions() {
		// The plan has no preconditions, tests or postconditions, and each returns an immutable
		// empty list.
		return Collections.emptyList();
	}

	@Override
	public List<TestCaseStereotype> tests() {
		return Collections.emptyList();
	}

	@Override
	public List<PostCondition> postConditions() {
		return Collections.emptyList();
	}
}
