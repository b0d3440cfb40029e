/*
 * Write load generator: each of 1000 iterations builds the same session-shaped map and stores it
 * with an 1800-second expiry. Each write uses a fresh random UUID as its key, so no two writes
 * share a key.
 */
package com.jalnovia.sessionManage.common;

import com.jalnovia.sessionManage.bo.SessionUserInfo;

import java.util.HashMap;
import java.util.UUID;

public class TestThread extends Thread{
	@Override
	public void run() {
		for(int i=0;i<1000;i++){
			// A new manager per iteration means a new pool and a new connection for every write.
			ShardedRedisManager manage=new ShardedRedisManager();
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("USERINFO_ATTR", "AppframeSerial_10001");
	        map.put("INNER_USER_TEL", "13000000000");
	        map.put("INNER_USER_INFO", "TESTSTAFF02");
			SessionUserInfo user=new SessionUserInfo();
			user.setStaffId("TESTSTAFF01");
			user.setStaffPwd("123");
			map.put("SESSION_CACHE_USER", user);
			try {
				UUID id=UUID.randomUUID();
				manage.setObject(id.toString(), map,1800);
				// Printed whenever setObject returns, even if the write failed, because setObject
				// catches its own errors.
				System.out.println("i="+i+"======writing===="+id.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
