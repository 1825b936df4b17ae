/*
 * A plain JUnit test of BookInfo's recent-book list, stored in a JSON file in a temporary folder.
 * It checks that re-adding a path replaces its entry and makes it the newest. It also checks
 * deletion and that a reload reads back what was written. It covers how the stored text is
 * shortened, position lookup, and clearing with deleteItem(null).
 */
package com.ixleria.tools.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BookInfoTest {
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private static BookInfo.BookItem book(String path, String text, long time) {
		BookInfo.BookItem item = new BookInfo.BookItem();
		// Every book gets the same fixed values, including position 7, which getBookPos is later
		// expected to return.
		item.set(path, "name of " + path, text, 7, 12.5, 1);
		item.mVTime = time;
		return item;
	}

	@Test
	public void recentBooksNewestFirstDeletedAndReloaded() throws Exception {
		BookInfo info = BookInfo.getInstance(mTmp.newFile("books.json").getPath());
		info.clearAll();
		info.addItem(book("/b/one.txt", "x", 1000), true);
		info.addItem(book("/b/two.txt", "  Line one\r\nline two  and   more text  ", 2000), true);
		// Re-adding one.txt with a later time leaves two entries and makes one.txt the most
		// recent.
		info.addItem(book("/b/one.txt", "x", 3000), true);
		assertEquals(2, info.getList().size());
		assertEquals("/b/one.txt", info.getRecentBook());

		info.deleteItem("/b/one.txt");
		assertEquals("/b/two.txt", info.getRecentBook());
		// The in-memory list is cleared before load, so the reload shows what was written to the
		// file.
		info.getList().clear();
		info.load();
		assertEquals(1, info.getList().size());
		BookInfo.BookItem two = info.find("/b/two.txt");
		// The expected value is the first 18 characters of the text after trimming and collapsing
		// whitespace: "Line one line two and more text".
		assertEquals("Line one line two ", two.mCurrentText);
		assertEquals(7, info.getBookPos("/b/two.txt"));
		assertEquals(-1, info.getBookPos("/b/none.txt"));

		// deleteItem(null) followed by load leaves no recent book.
		info.deleteItem(null);
		info.load();
		assertNull(info.getRecentBook());
	}
}
