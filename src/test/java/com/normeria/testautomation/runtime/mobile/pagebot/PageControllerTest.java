/*
 * Drives the recorder through RecorderUser in its own JVM and checks what it writes. The first
 * test records a native page object and script, then compiles both with the JDK compiler. The
 * second test records a hybrid screen and checks that its web view element is generated with a
 * context annotation. The generated files land under the scratch home's src directory, and the
 * classes under its classes directory.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.mobile.MobileStandIns;

import java.io.File;
import java.nio.file.Path;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;

public class PageControllerTest {

	private final MobileStandIns standIns;

	public PageControllerTest() throws Exception {
		standIns = new MobileStandIns(23131, 23132);
	}

	@After
	public void cleanUp() {
		standIns.delete();
	}

	@Test
	public void recordsPageObjectAndScriptThatCompile() throws Exception {
		Path src = standIns.home.resolve("src");
		// RecorderUser receives the app file and the source root; with no third argument it uses
		// the Native app type.
		String out = standIns.runUser(RecorderUser.class, MobileStandIns.shopTree().toString(), src.toString());
		assertTrue(out, out.contains("AndroidText username") && out.contains("AndroidCheckBox remember"));
		// The steps are the atPage line followed by the two recorded actions, the type of "bob"
		// and the login click.
		assertTrue(out, out.contains("Steps: [LoginPage loginPage = MobileActions.atPage(LoginPage.class);, loginPage.username.type(\"bob\"), loginPage.login.click()]"));

		Path page = src.resolve("com/example/pages/LoginPage.java");
		Path script = src.resolve("com/example/pages/LoginScript.java");
		String scriptCode = MobileStandIns.read(script);
		assertTrue(scriptCode, scriptCode.contains("appPackage = \"com.example.shop\"") && scriptCode.contains("loginPage.login.click();"));
		// The generated id carries the app package as a prefix.
		assertTrue(MobileStandIns.read(page).contains("@AndroidFindBy(id = \"com.example.shop:id/username\")"));

		// JavaCompiler.run returns 0 only when compilation succeeds.
		assertEquals(0, compile(page, script));
		assertTrue(new File(standIns.home.resolve("classes").toFile(), "com/example/pages/LoginScript.class").exists());
	}

	@Test
	public void webElementsOfAWebViewAreLookedUpInItsContext() throws Exception {
		Path src = standIns.home.resolve("src");
		String out = standIns.runUser(RecorderUser.class, MobileStandIns.PROJECT.resolve("src/test/resources/mobile/news.xml").toString(),
				src.toString(), "Hybrid");
		// With the Hybrid type, the q field must be a HybridText and never an AndroidElement.
		assertTrue(out, out.contains("Elements: [") && out.contains("HybridText q") && !out.contains("AndroidElement q"));
		Path page = src.resolve("com/example/pages/LoginPage.java");
		String code = MobileStandIns.read(page);
		// The match is on exact generated text, including the four-space indent and the line
		// breaks between the annotations.
		assertTrue(code, code.contains("@Context(name = \"WEBVIEW_1\")\n    @FindBy(id = \"q\")\n    public HybridText q;"));
		assertTrue(code, code.contains("@AndroidFindBy(id = \"com.example.news:id/web\")\n    public AndroidElement web;"));
		assertEquals(0, compile(page));
	}

	/**
	 * The arguments are five fixed options followed by the files, so two files give seven
	 * arguments with the files at indexes 5 and 6. -proc:none turns off annotation processing, and
	 * the class path is this JVM's, so the generated code resolves against the runtime classes.
	 * Null streams make the compiler use the standard streams.
	 */
	private int compile(Path... files) {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		String[] args = new String[files.length + 5];
		args[0] = "-proc:none";
		args[1] = "-d";
		args[2] = standIns.home.resolve("classes").toString();
		args[3] = "-cp";
		args[4] = System.getProperty("java.class.path");
		for (int i = 0; i < files.length; i++)
			args[5 + i] = files[i].toString();
		return javac.run(null, null, null, args);
	}
}
