/*
 * Downloads a Maven artefact into memory and accepts it only when its MD5 matches the published
 * ".md5" file next to it. The static factory is the only way to build an instance, and it returns
 * only after verification succeeds. getInputStream relies on that. Both the whole process and each
 * single download are retried with Selenium's FluentWait, which polls every ten seconds and
 * ignores exceptions between attempts.
 */
package com.normeria.krypton.suiterunner.util;

import com.google.common.base.Stopwatch;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteSource;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import javax.xml.rpc.holders.ByteArrayHolder;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.support.ui.FluentWait;

public class MavenArtefact {

	private final URL artefact;
	private final URL artefactMd5;
	/**
	 * Filled during verification; this holds the bytes of the last attempt that passed the MD5
	 * check.
	 */
	private ByteArrayHolder artefactBytes;

	private MavenArtefact(URL artefact, URL artefactMd5) {
		this.artefact = artefact;
		this.artefactMd5 = artefactMd5;
	}

	public static MavenArtefact downloadAndVerfiedFrom(String nexusUrl) throws MalformedURLException {
		// The checksum URL is the artefact URL with ".md5" appended.
		MavenArtefact mvn = new MavenArtefact(new URL(nexusUrl), new URL(nexusUrl + ".md5"));
		Stopwatch watch = Stopwatch.createStarted();
		mvn.downloadAndVerfied();
		System.out.println("Maven Artefact Download took(sec)=" + watch.elapsed(TimeUnit.SECONDS));
		Alarm.out("Maven Artefact Download took(sec)=" + watch.elapsed(TimeUnit.SECONDS));
		return mvn;
	}

	/**
	 * Retries until the hashes match, and throws FluentWait's timeout exception after 15 minutes
	 * of failed attempts.
	 */
	private void downloadAndVerfied() {
		new FluentWait<URL>(artefact)
		.pollingEvery(10, TimeUnit.SECONDS)
		.ignoring(Exception.class)
		.withMessage("Failed to Download and Verify Artefact" + artefact)
		.withTimeout(15, TimeUnit.MINUTES)
		.until(new Function<URL, Boolean>() {
			@Override
			public Boolean apply(URL t) {
				ByteArrayHolder md5Bytes = download(artefactMd5);
				// Decoded with the platform default charset.
				String jarMd5 = new String(md5Bytes.value);
				if(StringUtils.isBlank(jarMd5)){
					return false;
				}
				artefactBytes = download(artefact);
				// The checksum text must equal Guava's lowercase hex digest exactly, so any
				// trailing newline or extra text in the file fails the match and causes a retry.
				if(org.apache.commons.codec.binary.StringUtils.equals(jarMd5, Hashing.md5().hashBytes(artefactBytes.value).toString())){
					return true;
				}
				return Boolean.FALSE;
			}
		});
	}

	/**
	 * Each download may keep retrying for up to eight hours before it times out.
	 */
	private ByteArrayHolder download(URL downloadUrl) {
		System.out.print(downloadUrl + "Downloading");
		return new FluentWait<URL>(downloadUrl)
				.pollingEvery(10, TimeUnit.SECONDS)
				.ignoring(Exception.class)
				.withMessage("Failed to Download " + downloadUrl)
				.withTimeout(8, TimeUnit.HOURS)
				.until(Toolbox.WEB_URL_IS_DOWNLOADED);
	}

	public InputStream getInputStream() throws IOException {
		return ByteSource.wrap(artefactBytes.value).openStream();
	}

	/**
	 * Downloads a fixed artefact and prints its jar entry names.
	 */
	public static void main(String[] args) throws Exception {
		MavenArtefact ma = MavenArtefact.downloadAndVerfiedFrom("http://maven-repo.example:8081/nexus/content/repositories/libs-snapshots-local/com/example/testautomation/lncloudsuites_11.4/11.4-SNAPSHOT/lncloudsuites_11.4-11.4-20170919.104326-1.jar");
		try (InputStream artefactStream = ma.getInputStream(); JarInputStream jin = new JarInputStream(artefactStream)) {
			ZipEntry entry;
			while ((entry = jin.getNextEntry()) != null) {
				System.out.println(entry.getName());
			}
		}
		
	}

}
