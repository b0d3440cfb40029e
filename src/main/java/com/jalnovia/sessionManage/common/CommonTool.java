/*
 * Reads and rewrites settings kept in properties files on the classpath. Every Redis and session
 * setting in this package is fetched through getPropertiesValue, which reopens
 * SessionCacheConfig.properties on each call instead of keeping it in memory. setPropertiesValue
 * loads a named resource, changes one key and writes the whole set back to the file that resource
 * resolves to.
 */
package com.jalnovia.sessionManage.common;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 公共工具类
 *
 */

public class CommonTool {
		
    /**
     * 读取properties中值
     * key=键
     * return 值
     */
	public static String getPropertiesValue(String key){
		// Any failure lands in the catch and yields "", including a missing resource (null stream)
		// or an absent key (null keyValue), so callers that parseInt the result get a
		// NumberFormatException.
		try{
			Properties p = new Properties();
			// 得到资源文件的输入流
			InputStream inputParam = CommonTool.class.getClassLoader().getResourceAsStream("SessionCacheConfig.properties");
			p.load(inputParam);
			inputParam.close();
			String keyValue = p.getProperty(key);
			// Properties.load(InputStream) reads bytes as ISO-8859-1, so turning them back into
			// bytes and decoding them as UTF-8 recovers values the file holds in UTF-8.
			return (new String(keyValue.getBytes("ISO-8859-1"), "UTF-8"));
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	 
    /**
     * 修改properties文件键值(修改IP、端口等)
     * filename:文件名
     * string key=键
     *将各键值赋成原值，只有selectKey的键值变更
     * return
     */
	public static String setPropertiesValue(String filename, String selectKey, String setValue){
		try{
			Properties p = new Properties();
			// 得到资源文件的输入流
			InputStream inputParam = CommonTool.class.getClassLoader().getResourceAsStream(filename);
			//读取properties文件
			p.load(inputParam);
			inputParam.close();
			//获得变量列表
			Enumeration en=p.keys();
			while(en.hasMoreElements()){    
				String key=en.nextElement().toString();    	
				// A selectKey that is not already in the file is never added; only existing keys
				// are rewritten.
				if(key.equals(selectKey)){
					//对比key值并修改selectKey对应的值
					p.setProperty(key, setValue);
				}else{
					p.setProperty(key, p.getProperty(key));
				}
			}
			//输出文件流
			OutputStream out = new FileOutputStream(CommonTool.class.getClassLoader().getResource(filename).getFile()); 
			//注释写入头部
			p.store(out, "sessionmanage");
			out.close();
			return "Success";
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		// Returned for any failure, such as a missing resource or a path FileOutputStream cannot
		// open, for example when the resource sits inside a jar.
		return "Error";
	}
	public static void main(String[] arg){
		// Rewrites Redis_Master_Port to 7002 in the config resource and prints Success or Error.
		System.out.println(setPropertiesValue("SessionCacheConfig.properties","Redis_Master_Port","7002"));
	}
}
