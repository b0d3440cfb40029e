/*
 * Stores and fetches Java objects in Redis under string keys, writing to a master and reading from
 * a slave. Hosts, ports, password and pool limits all come from SessionCacheConfig.properties
 * through CommonTool. Each public call builds a new pool through getJedis or getReadJedis, borrows
 * one connection, authenticates and runs the command, then returns the connection and destroys
 * that pool in finally. Values pass through SerializeUtil in both directions, so a get must
 * deserialize what a set serialized. The pool fields are assigned only inside the getters and are
 * read back in the finally blocks.
 */
package com.jalnovia.sessionManage.common;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * 所有对Redis的操作都调用这个类来完成
 *
 */

public class RedisManager {
	/**
	 * Replaced on every getJedis call and destroyed at the end of each write, so it only ever
	 * holds the pool of the current operation.
	 */
	private JedisPool jedisPool;//非切片连接池,主库
	private JedisPool readJedisPool;//非切片连接池，从库，用于session读取
	/**
	 * Builds the master pool from configuration, borrows one connection and sends AUTH with
	 * Redis_Password before handing it out. A connection failure is printed and rethrown, so the
	 * caller's catch sees it.
	 */
	private Jedis getJedis() {		
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxActive(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxActive")));
		config.setMaxIdle(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxIdle")));		
		config.setMaxWait(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxWait")));
		// A missing numeric key comes back as "" and makes parseInt throw here, before any pool
		// exists.
		config.setTestOnBorrow(Boolean.parseBoolean(CommonTool.getPropertiesValue("Redis_TestOnBorrow")));
		// 构造池
		jedisPool = new JedisPool(config, CommonTool.getPropertiesValue("Redis_Master_Host"),Integer.parseInt(CommonTool.getPropertiesValue("Redis_Master_Port").trim()));
		Jedis jedis=null;
		try {
			jedis = jedisPool.getResource();
		} catch (JedisConnectionException e) {
			e.printStackTrace();
            if (jedis != null) {
            	jedisPool.returnResource(jedis);
            }
			throw e;
		}			
		//验证密码
		jedis.auth(CommonTool.getPropertiesValue("Redis_Password"));
		return jedis;	
	}
	//使用从库，用于session读取操作
	private Jedis getReadJedis() {
		// Same steps as getJedis, but it uses Redis_Slave_Host and Redis_Slave_Port and stores the
		// pool in readJedisPool.
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxActive(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxActive")));
		config.setMaxIdle(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxIdle")));		
		config.setMaxWait(Integer.parseInt(CommonTool.getPropertiesValue("Redis_MaxWait")));
		config.setTestOnBorrow(Boolean.parseBoolean(CommonTool.getPropertiesValue("Redis_TestOnBorrow")));
		// 构造池
		readJedisPool = new JedisPool(config, CommonTool.getPropertiesValue("Redis_Slave_Host"),Integer.parseInt(CommonTool.getPropertiesValue("Redis_Slave_Port").trim()));
		Jedis jedis=null;
		try {
			jedis = readJedisPool.getResource();
		} catch (JedisConnectionException e) {
			e.printStackTrace();
            if (jedis != null) {
            	readJedisPool.returnResource(jedis);
            }
			throw e;
		}			
		//验证密码
		jedis.auth(CommonTool.getPropertiesValue("Redis_Password"));
		return jedis;	
	}
	/*
	 * 设置对象，并设定生成时间
	 * key
	 * object
	 * liveTime 存活时间，单位（秒）
	 **/
	public void setObject(String key, Object object,int liveTime){
		Jedis jedis = null;
		try {
			byte[] key_b = key.getBytes(); 
			jedis = getJedis();
		    jedis.set(key_b, SerializeUtil.serialize(object));
		    // The TTL is set after the value, so for a short time the key exists without expiry.
		    // liveTime is in seconds; for example, 14400 gives four hours.
		    jedis.expire(key, liveTime);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{			
			// Returning the connection and then destroying the pool means the next call starts
			// with a fresh pool and a new connection.
			jedisPool.returnResource(jedis);
			jedisPool.destroy();
		}
	}
	/**
	 * 设置对象object 到key
	 * key 键
	 * object 对象
	 * **/
	public void setObject(String key, Object object){
		Jedis jedis = null;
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
		Jedis jedis = null;		
		Object obj=null;
		try {
			byte[] key_b = key.getBytes(); 
            // Reads go to the slave, so a value just written to the master appears only after
            // replication has copied it.
            jedis = getReadJedis();
        	// Whatever get returns, including null for a missing key, is handed to
        	// SerializeUtil.deserialize. Any exception leaves obj null.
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
