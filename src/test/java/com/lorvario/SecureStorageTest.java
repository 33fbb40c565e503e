/*
 * Exercises M_Adaptor's secure store, its stored-file check, FI selection, prompt import, path
 * checks and CSS generation. Every result comes back as a javascript: URL, read through
 * AppTestSupport.lastUrl or loads. File names passed to the adaptor are relative to files/FI/, and
 * the fi helper resolves them the same way for the asserts. Each test begins from
 * AppTestSupport.start(), and one test starts a second time to show what persists.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Secure storage and branding through M_Adaptor, and the prompt and branding rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
	/**
	 * An RDC prompt group. One value holds an {APP.SupportPhone} placeholder and one holds double
	 * quotes, so that substitution and quote escaping can both be checked in getPromptSet output.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
			+ "<key>RDC</key><dict><key>btn_cancel</key><string>Stop {APP.SupportPhone}</string>"
			+ "<key>btn_say</key><string>Say \"Stop\"</string></dict></dict></plist>";

	/**
	 * An empty name gives the FI folder itself.
	 */
	private static File fi(MobileBanking banking, String name) {
		return new File(banking.getFilesDir(), "FI/" + name);
	}

	@Test
	public void setsecureThenGetsecureAnswersTheValue() {
		MobileBanking banking = AppTestSupport.start();
		// setsecure takes the value first and the key second.
		AppTestSupport.adaptor(banking).setsecure("4711", "pin");
		// The '$' in the success callback is replaced by the stored value. A single quote in the
		// value is escaped with a backslash, and a key with no value runs the failure callback
		// instead.
		AppTestSupport.adaptor(banking).getsecure("pin", "got('$')", "none()");
		assertEquals("javascript:got('4711')", AppTestSupport.lastUrl(banking));
		AppTestSupport.adaptor(banking).setsecure("O'Brien", "name");
		AppTestSupport.adaptor(banking).getsecure("name", "got('$')", "none()");
		assertEquals("javascript:got('O\\'Brien')", AppTestSupport.lastUrl(banking));
		AppTestSupport.adaptor(banking).getsecure("other", "got('$')", "none()");
		assertEquals("javascript:none()", AppTestSupport.lastUrl(banking));
	}

	@Test
	public void checkFileChangesFailsAndDeletesFiWhenAStoredFileChanged() throws Exception {
		MobileBanking banking = AppTestSupport.start();
		M_Adaptor adaptor = AppTestSupport.adaptor(banking);
		// storeText records the file so that checkFileChanges has content to compare against.
		adaptor.storeText("bank/logo.txt", "logo");
		adaptor.checkFileChanges("same()", "changed()");
		assertEquals("javascript:same()", AppTestSupport.lastUrl(banking));

		// Writing the file directly, outside the adaptor, makes its content differ from what was
		// recorded. The check then runs changed() and deletes the whole FI folder.
		FileOutputStream out = new FileOutputStream(fi(banking, "bank/logo.txt"));
		out.write("other".getBytes());
		out.close();
		adaptor.checkFileChanges("same()", "changed()");
		assertEquals("javascript:changed()", AppTestSupport.lastUrl(banking));
		assertFalse(fi(banking, "").exists());
	}

	@Test
	public void setCurrentFiAnswersFolderAndButtonColoursFromItsThemeCss() {
		MobileBanking banking = AppTestSupport.start();
		AppTestSupport.adaptor(banking).setCurrentFI("default", "current('$')");
		// The colour variables arrive as separate loads; the callback, with '$' replaced by the FI
		// folder path, is the last of them.
		List<String> urls = AppTestSupport.loads(banking);
		assertTrue(urls.contains("javascript:navBtnColorTop = '#9E9E9E';"));
		assertTrue(urls.contains("javascript:posBtnColorBottom = '#1F5FA8';"));
		assertEquals("javascript:current('" + fi(banking, "default").getPath() + "')", urls.get(urls.size() - 1));
	}

	@Test
	public void serverPromptWinsAndASecondStartImportsNothing() {
		MobileBanking banking = AppTestSupport.start();
		AppTestSupport.adaptor(banking).storeText("bank/Prompts.plist", PLIST);
		// After the import, getPrompt returns the server value with its placeholder still
		// unfilled.
		AppTestSupport.adaptor(banking).loadPromptsForFI(fi(banking, "bank").getPath());
		assertEquals("Stop {APP.SupportPhone}", M_DataManagement.getPrompt("RDC", "btn_cancel"));
		// getPromptSet writes a JS array under the given variable name. The third argument fills
		// the {APP.SupportPhone} placeholder, so "Stop {APP.SupportPhone}" becomes "Stop 555".
		AppTestSupport.adaptor(banking).getPromptSet("General", "p", "555");
		String general = AppTestSupport.lastUrl(banking);
		assertEquals("javascript:var p = new Array();p.g_1=\"Log Off\";p.g_logout_pageLoginButton=\"Log In\";", general);

		// On a second start the imported prompt is still there, and the General set comes out
		// identical.
		banking = AppTestSupport.start();
		assertEquals("Stop {APP.SupportPhone}", M_DataManagement.getPrompt("RDC", "btn_cancel"));
		AppTestSupport.adaptor(banking).getPromptSet("General", "p", "555");
		assertEquals(general, AppTestSupport.lastUrl(banking));
		AppTestSupport.adaptor(banking).getPromptSet("RDC", "r", "555");
		assertTrue(AppTestSupport.lastUrl(banking).contains("r.btn_cancel=\"Stop 555\";"));
		// Double quotes inside a value are escaped with a backslash within the quoted JS string.
		assertTrue(AppTestSupport.lastUrl(banking).contains("r.btn_say=\"Say \\\"Stop\\\"\";"));
	}

	@Test
	public void namesLeavingTheFiFolderAreRefused() {
		MobileBanking banking = AppTestSupport.start();
		// A name that climbs out of the FI folder writes nothing.
		AppTestSupport.adaptor(banking).storeText("../escape.txt", "x");
		assertFalse(new File(banking.getFilesDir(), "escape.txt").exists());
		// The callback still runs for "..", but the default theme survives, so nothing outside the
		// branding folders was removed.
		AppTestSupport.adaptor(banking).deleteBrandingFolders("..", "deleted()");
		assertEquals("javascript:deleted()", AppTestSupport.lastUrl(banking));
		assertTrue(fi(banking, "default/theme.css").exists());
	}

	@Test
	public void cssPlaceholdersComeFromTheThemeWithTheFiAppThemeWinning() throws Exception {
		MobileBanking banking = AppTestSupport.start();
		// The FI's app_theme.xml overrides the top colour only; the bottom keeps the theme value
		// #1F5FA8.
		AppTestSupport.adaptor(banking).storeText("bank/app_theme.xml",
				"<theme><item name=\"positiveButtonColorTop\" value=\"#123456\"/></theme>");
		AppTestSupport.adaptor(banking).generateCssFile("bank", "bank", "css()", "nocss()");
		assertEquals("javascript:css()", AppTestSupport.lastUrl(banking));
		String css = new String(Files.readAllBytes(fi(banking, "bank/theme.css").toPath()), StandardCharsets.UTF_8);
		assertTrue(css.contains("from(#123456), to(#1F5FA8)"));
		// No "null" in the output shows every placeholder found a value. The button background
		// image is written beside the CSS.
		assertFalse(css.contains("null"));
		assertTrue(fi(banking, "bank/img/button_bg.png").exists());
	}
}
