/*
 * Creates the login session token and caches the session behind it. It builds a cookie id from the
 * current time, the staff id, an optional System_ID and a random token, and sends that id as a
 * browser-session cookie. It then copies the String attributes of the HTTP session, plus a
 * SessionUserInfo, into a map. That map is stored in Redis under the cookie id for four hours.
 */
package com.jalnovia.sessionManage.common;

import com.jalnovia.sessionManage.bo.SessionUserInfo;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * session缓存管理
 *
 */

public class SessionCacheManage {
	/**
	 * One SecureRandom instance is shared by all callers.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private static String randomToken() {
		// 130 random bits written in base 32 give at most 26 characters (130/5), and fewer when
		// the leading bits are zero.
		return new BigInteger(130, RANDOM).toString(32);
	}
	/**
	 * 将session信息缓存到redis中，并返回客户端cookie
	 *staffId
	 *password 密码不写入缓存
	 */
	public void saveSessionCache(HttpServletRequest request,HttpServletResponse response,String staffId,String password) 
	{
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
		//根据被管应用标识来判断是否需要将源系统名加到cookie唯一标识中		
		String systemId = CommonTool.getPropertiesValue("System_ID"); 
		String cookieId = "";		
		//获取系统的session返回给客户端,有效时间=-1，退出浏览器即无效		
		if (systemId!=null && !systemId.equals(""))
		{
			// The layout is yyyyMMddHHmmss_staffId_systemId_token; the else branch drops the
			// systemId part.
			cookieId=sf.format(new Date())+"_"+staffId+"_"+systemId+"_"+randomToken();
		}
		else
		{
			cookieId=sf.format(new Date())+"_"+staffId+"_"+randomToken();
		}
		Cookie cookie = new Cookie("sessionCookie",cookieId);
		// A max age of -1 keeps the cookie only until the browser closes, and path "/" sends it
		// with every request to the host.
		cookie.setMaxAge(-1);
		cookie.setPath("/");
		response.addCookie(cookie); 
		try {									
			//保存session Cache			
			RedisManager manage=new RedisManager();	
			HttpSession session=request.getSession();
			HashMap<String,Object> param=new HashMap<String,Object>();
			Enumeration enumeration=session.getAttributeNames();
			while(enumeration.hasMoreElements()){	       	    	
				String name=enumeration.nextElement().toString();
				// Only String-valued attributes are copied; attributes of any other type are
				// skipped.
				if(session.getAttribute(name) instanceof String){
					param.put(name,session.getAttribute(name));
				}
			}
			SessionUserInfo sessionUser=new SessionUserInfo();
			sessionUser.setStaffId(staffId);
			// Added after the loop, so it replaces any String session attribute with the same
			// name. Only the staff id is set, and the password parameter is never stored.
			param.put("SESSION_CACHE_USER", sessionUser);			
			//保存四个小时，四个小时后重新登陆
			manage.setObject(cookieId, param,14400);
				
		} catch (Exception e) {
			// Errors here are only printed. The cookie has already been added, so the client holds
			// an id that may have no cache entry.
			e.printStackTrace();
		}
		
	}
}
