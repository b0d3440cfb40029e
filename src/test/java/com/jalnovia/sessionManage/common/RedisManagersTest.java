/*
 * Runs one shared write-and-read check against both RedisManager and ShardedRedisManager through
 * the small Manager adapter, since the two classes share method names but no common type here. The
 * check covers an expiring write, a write with no expiry and a read of an absent key, and it reads
 * TTLs from the master directly.
 */
package com.jalnovia.sessionManage.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.UUID;

import org.junit.Test;

public class RedisManagersTest {
	interface Manager {
		void set(String key, Object object, int liveTime);
		void set(String key, Object object);
		Object get(String key);
	}

	private static void checkWritesAndReads(Manager manager) {
		HashMap<String, Object> session = new HashMap<String, Object>();
		session.put("INNER_USER_INFO", "TESTSTAFF02");
		// A random UUID prefix makes the keys unique to this run, so entries left over from
		// earlier runs can't satisfy the assertions.
		String prefix = UUID.randomUUID().toString();

		manager.set(prefix + "_live", session, 60);
		assertEquals(session, manager.get(prefix + "_live"));
		long ttl = RedisTestSupport.ttl(prefix + "_live");
		assertTrue("ttl " + ttl, ttl > 0 && ttl <= 60);

		manager.set(prefix + "_forever", session);
		assertEquals(session, manager.get(prefix + "_forever"));
		// Redis reports -1 for a key with no expiry, so the two-argument set must not attach a
		// TTL.
		assertEquals(-1, RedisTestSupport.ttl(prefix + "_forever"));

		assertNull(manager.get(prefix + "_missing"));
	}

	@Test
	public void redisManagerWritesMasterAndReadsSlave() {
		final RedisManager manage = new RedisManager();
		checkWritesAndReads(new Manager() {
			public void set(String key, Object object, int liveTime) { manage.setObject(key, object, liveTime); }
			public void set(String key, Object object) { manage.setObject(key, object); }
			public Object get(String key) { return manage.getObject(key); }
		});
	}

	@Test
	public void shardedRedisManagerWritesAndReadsThroughShardedPools() {
		final ShardedRedisManager manage = new ShardedRedisManager();
		checkWritesAndReads(new Manager() {
			public void set(String key, Object object, int liveTime) { manage.setObject(key, object, liveTime); }
			public void set(String key, Object object) { manage.setObject(key, object); }
			public Object get(String key) { return manage.getObject(key); }
		});
	}
}
