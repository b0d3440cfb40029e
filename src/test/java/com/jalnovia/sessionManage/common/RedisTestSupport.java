/*
 * Opens a new connection to the configured master for each call, authenticates, returns the key's
 * TTL in seconds and always disconnects.
 */
package com.jalnovia.sessionManage.common;

import redis.clients.jedis.Jedis;

/**
 * 测试辅助:直接连接主库查询key的剩余存活时间(秒),-1为永不过期,-2为不存在
 */
public class RedisTestSupport {
	public static long ttl(String key) {
		Jedis jedis = new Jedis(CommonTool.getPropertiesValue("Redis_Master_Host"), Integer.parseInt(CommonTool.getPropertiesValue("Redis_Master_Port")));
		try {
			jedis.auth(CommonTool.getPropertiesValue("Redis_Password"));
			return jedis.ttl(key);
		} finally {
			jedis.disconnect();
		}
	}
}
