/*
 * Read load test that runs 5000 sequential reads of one fixed session key, using a new
 * ShardedRedisManager for each read and discarding the results.
 */
package com.jalnovia.sessionManage.common;

public class ReadThread extends Thread{
	
	@Override
	public void run() {
		for(int i=0;i<5000;i++){
			ShardedRedisManager manage=new ShardedRedisManager();
              try {
                  manage.getObject("20141115140909_TESTSTAFF03");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
}
