/*
 * Runs two console drivers with System.out captured and checks what they leave behind. Test.main
 * must print four read-back values, and TestThread must write 1000 distinct sessions that
 * ShardedRedisManager can read back with a TTL of at most 1800 seconds.
 */
package com.jalnovia.sessionManage.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalnovia.sessionManage.bo.SessionUserInfo;

public class DriversTest {
	private static String captureOutput(Runnable driver) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// UTF-8 on both the stream and the decoding keeps the Chinese markers intact, and
		// restoring the original stream in finally stops a failing driver from silencing later
		// tests.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			driver.run();
		} finally {
			System.setOut(original);
		}
		return bytes.toString("UTF-8");
	}

	@org.junit.Test
	public void testMainPrintsTheFourValuesItWrote() throws Exception {
		String out = captureOutput(new Runnable() {
			public void run() { Test.main(new String[0]); }
		});
		// The -1 limit keeps trailing empty pieces, so pieces minus one equals the marker count:
		// "读取对象:a读取对象:b" splits into three pieces, giving 2.
		assertEquals(4, out.split("读取对象:", -1).length - 1);
		for (String value : new String[] { "AppframeSerial_10001", "13000000000", "TESTSTAFF02", SessionUserInfo.class.getName() }) {
			assertTrue(out, out.contains("读取对象:" + value));
		}
	}

	@org.junit.Test
	public void testThreadLeavesOneThousandSessions() throws Exception {
		String out = captureOutput(new TestThread());
		Set<String> ids = new HashSet<String>();
		Matcher m = Pattern.compile("======writing====(\\S+)").matcher(out);
		while (m.find()) {
			ids.add(m.group(1));
		}
		assertEquals(1000, ids.size());
		ShardedRedisManager manage = new ShardedRedisManager();
		for (String id : ids) {
			HashMap<?, ?> session = (HashMap<?, ?>) manage.getObject(id);
			assertEquals("TESTSTAFF02", session.get("INNER_USER_INFO"));
			long ttl = RedisTestSupport.ttl(id);
			assertTrue("ttl " + ttl, ttl > 0 && ttl <= 1800);
		}
	}
}
