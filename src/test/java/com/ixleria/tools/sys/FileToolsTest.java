/*
 * Exercises FileTools' static helpers in a JUnit temporary folder that is deleted after each test.
 * It covers making folders, copying and its refusal cases, and recursive delete. It also covers
 * text written as GB2312 by default and read back with whitespace removed, and parsing of names
 * and extensions.
 */
package com.ixleria.tools.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileToolsTest {
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void copyDeleteAndFolders() throws Exception {
		String root = mTmp.getRoot().getPath();
		String tree = root + "/tree/a/b";
		// Creates every missing folder along the path, not just the last one.
		FileTools.checkDir(tree);
		assertTrue(new File(tree).isDirectory());
		String src = tree + "/src.txt";
		FileTools.writeFileContent(src, "hello", "UTF-8");
		assertTrue(FileTools.copyFile(src, root + "/tree/copy.txt"));
		assertEquals("hello", FileTools.readFileContent(root + "/tree/copy.txt"));
		// Copying a file onto itself is refused and must not empty the file.
		assertFalse(FileTools.copyFile(src, src));
		assertEquals("hello", FileTools.readFileContent(src));
		// A missing source is refused and leaves an existing target untouched.
		assertFalse(FileTools.copyFile(root + "/missing.txt", root + "/tree/copy.txt"));
		assertEquals("hello", FileTools.readFileContent(root + "/tree/copy.txt"));
		// A folder as the target is refused.
		assertFalse(FileTools.copyFile(root + "/tree/copy.txt", tree));
		assertEquals("hello", FileTools.readFileContent(src));

		// A plain file where a folder is wanted is replaced by a folder, and makeDir on that path
		// then returns false.
		FileTools.writeFileContent(root + "/plain", "x");
		FileTools.checkDir(root + "/plain");
		assertTrue(new File(root + "/plain").isDirectory());
		assertFalse(FileTools.makeDir(root + "/plain"));

		// Deletes the tree recursively; a second call returns false once nothing is there.
		assertTrue(FileTools.deleteFile(root + "/tree", true));
		assertFalse(new File(root + "/tree").exists());
		assertFalse(FileTools.deleteFile(root + "/tree", true));
	}

	@Test
	public void textIsWrittenInGb2312AndReadTrimmed() throws Exception {
		String path = mTmp.getRoot() + "/t.txt";
		// Without a charset, the text is written as GB2312 bytes.
		FileTools.writeFileContent(path, "数学 math");
		assertArrayEquals("数学 math".getBytes("GB2312"), Files.readAllBytes(new File(path).toPath()));
		FileTools.writeFileContent(path, "  one \n two  ", "UTF-8");
		// Reading removes the inner spaces and the line break as well as the ends, so "  one \n
		// two  " comes back as "onetwo".
		assertEquals("onetwo", FileTools.readFileContent(path));
		assertNull(FileTools.readFileContent(mTmp.getRoot() + "/missing.txt"));
	}

	@Test
	public void namesAndExtensions() {
		// getExt lowercases the extension and gives null when there is no dot. getName drops the
		// folder and only the last extension, so d/a.tar.gz gives a.tar.
		assertEquals("txt", FileTools.getExt("A.TXT"));
		assertNull(FileTools.getExt("noext"));
		assertEquals("a.tar", FileTools.getName("d/a.tar.gz"));
		assertEquals("a.tar.gz", FileTools.getFileName("d/a.tar.gz"));
		// Type checks ignore case. A name that is only .png does not count as a png file for
		// isFixType.
		assertTrue(FileTools.isFixType("x.PNG", new String[] {"jpg", "png"}));
		assertFalse(FileTools.isFixType(".png", new String[] {"png"}));
		assertTrue(FileTools.checkEndsWithArray("BOOK.EPUB", new String[] {".txt", ".epub"}));
		// A missing file reports a length of 0 rather than an error.
		assertEquals(0, FileTools.getFileLength("/no/such/file"));
	}
}
