/*
 * Offers the same store-and-fetch contract as RedisManager, but through Jedis sharded pools.
 * Writes use a pool whose shard list holds only the configured master, and reads use one holding
 * only the slave. Each public call builds its pool anew, borrows a ShardedJedis and runs the
 * command, then returns it and destroys the pool in finally. The password is set on JedisShardInfo
 * rather than sent by an explicit auth call. A connection failure is only printed and the getter
 * returns null, so the caller's command throws NullPointerException, which its own catch prints.
 */
package com.jalnovia.sessionManage.common;

import java.util.ArrayList;
import java.util.List;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * 所有对Redis的操作都调用这个类来完成(使用分布式redis)
 *
 */

public class ShardedRedisManager{
	/**
	 * With a single shard in the list, every key maps to the master.
	 */
	private ShardedJedisPool jedisPool;//分布式连接池，用于写操作
	private ShardedJedisPool readJedisPool;//分布式连接池，用于读操作
	private ShardedJedis getJedis() {		
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxActive(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxActive")));
		config.setMaxIdle(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxIdle")));		
		config.setMaxWait(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxWait")));
		config.setTestOnBorrow(Boolean.parseBoolean(CommonTool.getPropertiesValue("Redis_TestOnBorrow")));
		// master link
        List<JedisShardInfo> shards = new ArrayList<JedisShardInfo>();
        // The port is parsed without trimming, so the configured value must be digits only.
        JedisShardInfo info = new JedisShardInfo(CommonTool.getPropertiesValue("Redis_Master_Host"),Integer.parseInt(CommonTool.getPropertiesValue("Redis_Master_Port")));
        info.setPassword(CommonTool.getPropertiesValue("Redis_Password").trim());
        shards.add(info);
        // 构造池
        jedisPool = new ShardedJedisPool(config, shards);
        ShardedJedis jedis=null;
        try {
			jedis = jedisPool.getResource();
		} catch (JedisConnectionException e) {
			e.printStackTrace();
            if (jedis != null) {
            	jedisPool.returnResource(jedis);
            }
		}	 
		// Returns null when getResource failed.
		return jedis;	
	}
	//使用从库，用于session读取操作
	private ShardedJedis getReadJedis() {
		JedisPoolConfig config = new JedisPoolConfig();		
		config.setMaxActive(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxActive")));
		config.setMaxIdle(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxIdle")));		
		config.setMaxWait(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxWait")));
		config.setTestOnBorrow(Boolean.parseBoolean(CommonTool.getPropertiesValue("Redis_TestOnBorrow")));
		// slave link
        List<JedisShardInfo> shards2 = new ArrayList<JedisShardInfo>();
        // Builds a one-shard list from the slave host and port, with the same trimmed password as
        // the master.
        JedisShardInfo info = new JedisShardInfo(CommonTool.getPropertiesValue("Redis_Slave_Host"),Integer.parseInt(CommonTool.getPropertiesValue("Redis_Slave_Port")));
        info.setPassword(CommonTool.getPropertiesValue("Redis_Password").trim());
        shards2.add(info);
		// 构造池
		readJedisPool = new ShardedJedisPool(config,shards2);
		ShardedJedis jedis=null;
		try {
			jedis = readJedisPool.getResource();
		} catch (JedisConnectionException e) {
			e.printStackTrace();
            if (jedis != null) {
            	readJedisPool.returnResource(jedis);
            }
		}			
		
		return jedis;	
	}
	/*
	 * 设置对象，并设定生成时间
	 * key
	 * object
	 * liveTime 存活时间，单位（秒）
	 **/
	public void setObject(String key, Object object,int liveTime){
		ShardedJedis jedis = null;
		try {
			byte[] key_b = key.getBytes(); 
			jedis = getJedis();			
		    jedis.set(key_b, SerializeUtil.serialize(object));
		    // liveTime is in seconds; for example, 1800 expires the key after thirty minutes.
		    jedis.expire(key, liveTime);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{			
			jedisPool.returnResource(jedis);
			// Destroying the pool after every write means no connection outlives a single call.
			jedisPool.destroy();
		}
	}
	/**
	 * 设置对象object 到key
	 * key 键
	 * object 对象
	 * **/
	public void setObject(String key, Object object){
		ShardedJedis jedis = null;
		try {
			byte[] key_b = key.getBytes(); 
			jedis = getJedis();
		    jedis.set(key_b, SerializeUtil.serialize(object));
		} catch (Exception e) {
			e.printStackTrace();
		}finally{			
			jedisPool.returnResource(jedis);
			jedisPool.destroy();
		}
	}
	/**
	 * 获得key对应的对象
	 * key 键
	 * return Object对象
	 * ***/
	public Object getObject(String key){
		ShardedJedis jedis = null;		
		Object obj=null;
		try {
			byte[] key_b = key.getBytes(); 
            jedis = getReadJedis();
        	// A missing key makes get return null, which is still passed to deserialize; any
        	// exception leaves obj null.
        	obj=SerializeUtil.deserialize(jedis.get(key_b));  
        }catch (Exception e) {
        	e.printStackTrace();
        }finally{
        	readJedisPool.returnResource(jedis);
        	readJedisPool.destroy();
        }			
		return obj;
	}
}
