/*
 * Manual round trip against the sharded store. It writes a map of three strings and a
 * SessionUserInfo under a fixed key with an 1800-second expiry, then reads the map back and prints
 * each value.
 */
package com.jalnovia.sessionManage.common;

import com.jalnovia.sessionManage.bo.SessionUserInfo;

import java.util.HashMap;
import java.util.Iterator;

public class Test {
	public static void main(String[] args){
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
			manage.setObject("20141115140909_TESTSTAFF03", map,1800);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//取值
		HashMap<String,Object> sess=null;
        try {
            // The cast is unchecked. The read goes to the slave, so it finds the map only once
            // replication has copied it.
            sess=(HashMap<String, Object>) manage.getObject("20141115140909_TESTSTAFF03");
        } catch (Exception e) {
            e.printStackTrace();
        }
		// If the read failed or found nothing, sess is null and this line throws
		// NullPointerException.
		Iterator it=sess.keySet().iterator();
		while(it.hasNext()){
			System.out.println("=========读取对象:"+sess.get(it.next()));
		}
	}
}
