/*
 * Drives Documents' transfer builders against servers on loopback ports that the suite passes in
 * as parameters: uploads put invoice.xml into /inbox, and downloads fetch ack.txt from /outbox
 * into a per-test download folder that downloaded() reads. The SFTP test also lists /inbox to see
 * the upload arrive. Two AS2 tests send the invoice, one to the given port and one to port 9,
 * where the send must end in MessagingException. The last test builds a two-step document wizard
 * and records each step delivered to the document's subscriber method.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.google.common.eventbus.Subscribe;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Context;
import com.normeria.testautomation.runtime.core.api.Document;
import com.normeria.testautomation.runtime.core.api.Documents;
import com.normeria.testautomation.runtime.core.api.Step;
import com.normeria.testautomation.runtime.core.api.WizardStep;
import com.normeria.testautomation.runtime.sftp.SFTPCommandExecutor;
import com.normeria.testautomation.runtime.sftp.LoopbackServers;
import com.normeria.testautomation.runtime.sftp.SFTPFile;
import com.normeria.testautomation.runtime.testng.exception.MessagingException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/** Sends and fetches files over SFTP and FTP, and walks a document wizard. */
public class DocumentsScript {

	/**
	 * Downloads land in a subfolder of the download directory named by the test cache's UUID; the
	 * bytes are decoded as UTF-8 and trimmed, so a trailing newline does not matter.
	 */
	private static String downloaded(String name) throws Exception {
		Path file = Toolbox.Directories.Download.path().resolve(TestCache.getUuid()).resolve(name);
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
	}

	@Test
	@Parameters("sftp.port")
	public void sftpOutboundAndInbound(int port) throws Exception {
		Documents.SFTPOutboundBuilder().withUser("tester").withPassword("s3cret").withHost(LoopbackServers.SFTP_HOST).withPort(port)
				.withDataFile("invoice.xml").toDirectory("/inbox").build();
		List<SFTPFile> files = new ArrayList<>();
		// With FILE_LIST the builder fills the empty list passed in; a single entry named
		// invoice.xml shows that the upload above arrived.
		Documents.SFTPInboundBuilder().withUser("tester").withPassword("s3cret").withHost(LoopbackServers.SFTP_HOST).withPort(port)
				.inDirectory("/inbox").toFileList(files).command(SFTPCommandExecutor.FILE_LIST).build();
		Assert.assertEquals(files.size(), 1);
		Assert.assertEquals(files.get(0).getName(), "invoice.xml");
		// Fetches ack.txt into the UUID folder that downloaded() reads, so the content can be
		// compared right after build returns.
		Documents.SFTPInboundBuilder().withUser("tester").withPassword("s3cret").withHost(LoopbackServers.SFTP_HOST).withPort(port)
				.fromDirectory("/outbox").withFileName("ack.txt").build();
		Assert.assertEquals(downloaded("ack.txt"), "ACK 42");
	}

	@Test
	@Parameters("ftp.port")
	public void ftpOutboundAndInbound(int port) throws Exception {
		Documents.FTPOutboundBuilder().withUser("tester").withPassword("s3cret").withHost("127.0.0.1").withPort(port)
				.toDirectory("/inbox/").withDataFile("invoice.xml").build();
		Documents.FTPInboundBuilder().withUser("tester").withPassword("s3cret").withHost("127.0.0.1").withPort(port)
				.fromDirectory("/outbox/").withFileName("ack.txt").build();
		Assert.assertEquals(downloaded("ack.txt"), "ACK 42");
	}

	@Test
	@Parameters("as2.port")
	public void as2Outbound(int port) {
		Documents.AS2InboundBuilder().withHost("127.0.0.1").withPort(port).withKeyStore("partners.p12", "changeit")
				.from("buyer", "buyer@example.org", "buyer").to("seller", "seller").withDataFile("invoice.xml").build();
	}

	@Test(expectedExceptions = MessagingException.class)
	public void as2ToAWrongPortFails() {
		// Port 9 is not the AS2 port the suite provides, so the test passes only if build raises
		// MessagingException.
		Documents.AS2InboundBuilder().withHost("127.0.0.1").withPort(9).withKeyStore("partners.p12", "changeit")
				.from("buyer", "buyer@example.org", "buyer").to("seller", "seller").withDataFile("invoice.xml").build();
	}

	public static class Order implements Context {
		public String id = "PO-5";
	}

	public static class Review implements Step {
	}

	public static class Approve implements Step {
	}

	/**
	 * The order field is never assigned in this class; the expected PO-5 in seen shows that it is
	 * filled from the context given to withContext before any step is delivered.
	 */
	public static class Approval implements Document {
		Order order;
		final List<String> seen = new ArrayList<>();

		@Override
		public WizardStep[] steps() {
			// Steps come in the order of this array, so Review is recorded before Approve.
			return new WizardStep[] { () -> Review.class, () -> Approve.class };
		}

		@Subscribe
		public void on(Step step) {
			// Each entry joins the step class name, the injected order's id and the id from
			// Documents.getContext(), e.g. Review:PO-5:PO-5, so both routes to the context must
			// yield the same Order.
			seen.add(step.getClass().getSimpleName() + ":" + order.id + ":" + ((Order) Documents.getContext()).id);
		}
	}

	@Test
	public void walksADocumentWizard() {
		Approval approval = new Approval();
		Documents.Builder().withDocument(approval).withContext(new Order()).build();
		Assert.assertEquals(approval.seen.toString(), "[Review:PO-5:PO-5, Approve:PO-5:PO-5]");
	}
}
