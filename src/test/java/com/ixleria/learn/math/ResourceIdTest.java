/*
 * Compares every resource id in the math package's R file, as freshly generated by aapt, with the
 * R classes the code is compiled against. Each id must match in each of the four packages that
 * have the class and field. Only the math package itself must have every one.
 */
package com.ixleria.learn.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ids aapt gives the resources match the ids in the committed R classes.
 */
public class ResourceIdTest {

	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		String gen = new String(Files.readAllBytes(Paths.get("target/aapt-gen/com/ixleria/learn/math/R.java")), "UTF-8");
		// The first pattern captures each inner class's name and its field block; the second
		// captures each int field with its hex value.
		Pattern cls = Pattern.compile("class (\\w+) \\{([^}]*)\\}");
		Pattern field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);");
		String[] packages = {"com.ixleria.learn.math", "com.ixleria.learn.support", "com.ixleria.support", "com.ixleria.tools"};
		int checked = 0;
		Matcher c = cls.matcher(gen);
		while (c.find()) {
			Matcher f = field.matcher(c.group(2));
			while (f.find()) {
				int id = Integer.decode(f.group(2));
				for (String pkg : packages) {
					try {
						Class<?> r = Class.forName(pkg + ".R$" + c.group(1));
						assertEquals(pkg + " " + c.group(1) + "." + f.group(1), id, r.getField(f.group(1)).getInt(null));
					} catch (ClassNotFoundException | NoSuchFieldException e) {
						assertTrue(c.group(1) + "." + f.group(1), !pkg.equals("com.ixleria.learn.math"));
					}//catch
				}//for
				checked++;
			}//while
		}//while
		// Guards against the patterns matching nothing, which would let the test pass while
		// checking no id.
		assertTrue(checked > 100);
	}
}
