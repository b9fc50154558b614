/*
 * Checks, for each of three bots, that the Chrome options built by ChromeDriverProviderForBot hold
 * exactly one extension with w3c off. It also checks that this extension is a CRX3 whose zip
 * holds, byte for byte, the files under the bot's source folder. PageBot.selectedBot is static
 * state the provider reads, so the loop sets it before each provider and resetBot restores the
 * default afterwards.
 */
package com.normeria.testautomation.runtime.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.normeria.testautomation.runtime.main.PageBot;
import com.normeria.testautomation.runtime.pagebot.Bots;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.chrome.ChromeOptions;

public class ChromeDriverProviderForBotTest {

	@After
	public void resetBot() {
		// selectedBot is static, so without this reset the loop's last bot would carry over into
		// other tests.
		PageBot.selectedBot = Bots.PageBot;
	}

	/**
	 * Each bot's browser gets its own extension, packed as CRX3 from the current sources in
	 * src/main/extensions (repack with: java src/main/extensions/PackCrx.java), and the legacy
	 * protocol Selenium 3.6 needs for sessionStorage.
	 */
	@Test
	public void eachBotLoadsItsExtensionPackedFromTheCurrentSources() throws Exception {
		// Each pair is a Bots constant name and its extension folder under src/main/extensions.
		String[][] bots = { { "PageBot", "chrome_pagebot_ext" }, { "Recorder", "pagebot_recorder" },
				{ "ServiceRecorder", "service_recorder" } };
		for (String[] bot : bots) {
			PageBot.selectedBot = Bots.valueOf(bot[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> chrome = (Map<String, Object>) new ChromeDriverProviderForBot().getCapabilities().getCapability(ChromeOptions.CAPABILITY);
			List<?> extensions = (List<?>) chrome.get("extensions");
			assertEquals(bot[0], 1, extensions.size());
			assertEquals(bot[0], Boolean.FALSE, chrome.get("w3c"));

			// The capability holds the extension as Base64, and CRX3 integers are little-endian,
			// so the byte order is set before any int is read.
			ByteBuffer crx = ByteBuffer.wrap(Base64.getMimeDecoder().decode((String) extensions.get(0))).order(ByteOrder.LITTLE_ENDIAN);
			// A CRX3 file opens with this four-byte magic, then version 3, then the header length.
			assertEquals("Cr24", new String(new byte[] { crx.get(), crx.get(), crx.get(), crx.get() }, "US-ASCII"));
			assertEquals(3, crx.getInt());
			int headerLength = crx.getInt();
			// Skipping the header leaves the buffer at the zip archive, and everything remaining
			// is copied out.
			crx.position(crx.position() + headerLength);
			byte[] zip = new byte[crx.remaining()];
			crx.get(zip);

			Map<String, byte[]> packed = new TreeMap<>();
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
					// Reads each entry's bytes up to its end; the TreeMap gives a sorted name set
					// to compare with the sources.
					packed.put(entry.getName(), IOUtils.toByteArray(in));
				}
			}
			Map<String, byte[]> sources = sources(Paths.get("src/main/extensions", bot[1]));
			// The key sets must match, so an added or removed source file also fails until the
			// extension is repacked.
			assertEquals(bot[1], sources.keySet(), packed.keySet());
			for (String name : sources.keySet()) {
				assertArrayEquals(bot[1] + "/" + name + " changed: repack", sources.get(name), packed.get(name));
			}
		}
	}

	/**
	 * Maps each regular file under dir, keyed by its path relative to dir, to its bytes;
	 * directories are skipped, so only file entries are compared.
	 */
	private static Map<String, byte[]> sources(Path dir) throws IOException {
		Map<String, byte[]> files = new TreeMap<>();
		try (Stream<Path> walk = Files.walk(dir)) {
			for (Path file : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
				files.put(dir.relativize(file).toString(), Files.readAllBytes(file));
			}
		}
		return files;
	}
}
