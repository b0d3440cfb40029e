/*
 * Checks reading and rewriting of SessionCacheConfig.properties through CommonTool against the
 * real file: known keys come back as stored, an absent key reads as an empty string, and a missing
 * file makes the writer answer "Error". A test that changes a key restores it in finally, because
 * every other test reads the same file.
 */
package com.jalnovia.sessionManage.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CommonToolTest {
	private static final String FILE = "SessionCacheConfig.properties";

	@Test
	public void readsSettingsAndAbsentKeyGivesEmpty() {
		assertEquals("6379", CommonTool.getPropertiesValue("Redis_Master_Port"));
		assertEquals("", CommonTool.getPropertiesValue("No_Such_Key"));
	}

	@Test
	public void readingSettingsClosesTheFile() {
		// Counts this process's open descriptors under /proc/self/fd, so it runs only on Linux;
		// 200 rounds that each left a handle open would pass the limit of 50.
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 200; i++) {
			CommonTool.getPropertiesValue("Redis_Master_Port");
			CommonTool.setPropertiesValue(FILE, "System_ID", "");
		}
		int opened = new File("/proc/self/fd").list().length - before;
		assertTrue("open files grew by " + opened, opened < 50);
	}

	@Test
	public void mainRewritesOneKeyAndKeepsTheOthers() {
		String port = CommonTool.getPropertiesValue("Redis_Master_Port");
		try {
			CommonTool.main(new String[0]);
			assertEquals("7002", CommonTool.getPropertiesValue("Redis_Master_Port"));
			assertEquals("6379", CommonTool.getPropertiesValue("Redis_Slave_Port"));
			assertEquals("127.0.0.1", CommonTool.getPropertiesValue("Redis_Master_Host"));
		} finally {
			assertEquals("Success", CommonTool.setPropertiesValue(FILE, "Redis_Master_Port", port));
		}
	}

	@Test
	public void missingFileGivesError() {
		assertEquals("Error", CommonTool.setPropertiesValue("NoSuchFile.properties", "Redis_Master_Port", "7002"));
	}
}
