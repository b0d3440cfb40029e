/*
 * Restores session attributes kept in Redis into the local HTTP session before the request goes
 * on. If the local session already holds a value under INNER_USER_INFO, nothing is restored.
 * Otherwise the value of the sessionCookie cookie is used as the key for RedisManager.getObject,
 * and every entry of the returned map is copied into the session. Every path ends in exactly one
 * chain.doFilter call, so a failed lookup never blocks the request.
 */
package com.jalnovia.sessionManage.filter;

import com.jalnovia.sessionManage.common.RedisManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionFilter implements Filter {
	private static Log log = LogFactory.getLog(SessionFilter.class);
	private static String input = "";
	private Set<String> uriSet = new HashSet<String>();
	private Set<String> set = new HashSet<String>();
	/**
	 * Key checked in the local session; when any value is stored under it, the Redis lookup is
	 * skipped entirely.
	 */
	private static final String UserInfo = "INNER_USER_INFO";
	private static String moduleId = "";
	private static String LOGIN_URL = null;

	/**
	 * 过滤器的销毁方法，在web应用服务器重启、关闭的时候执行。
	 */
	@Override
	public void destroy() {
	}

	/**
	 * 过滤器的主要方法，执行过程如下. 如果本地session中已有用户信息则直接放行，
	 * 否则根据名为sessionCookie的cookie从redis中取出session属性并写入本地session后放行.
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// getSession() creates a session when none exists, so restored attributes always have a
		// session to land in.
		HttpServletRequest req = (HttpServletRequest) request;

		if (req.getSession().getAttribute(UserInfo) != null) {// 如果本地session已经含有key为UserInfo的值，直接执行下面过滤器
			chain.doFilter(request, response);
			return;
		} else if (req.getSession().getAttribute(UserInfo) == null) {
			// 从redis中恢复session属性。
			HashMap<String, Object> param = null;
			try {
				RedisManager manage = new RedisManager();
				String sessionCookie = getCookieId(req);
				if(sessionCookie!=null){
					// The stored value is cast to a map of attribute name to value; an object of
					// another type throws ClassCastException, which is caught below.
					param = (HashMap<String, Object>)manage.getObject(sessionCookie);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any lookup failure still lets the request through, with the local session left
				// as it was.
				chain.doFilter(request, response);
				return;
			}
			// Null here means either there was no sessionCookie cookie or nothing was stored under
			// its value.
			if (param == null) {
				chain.doFilter(request, response);
				return;
			}
			try {
				Iterator it = param.keySet().iterator();
				while (it.hasNext()) {
					String id = it.next().toString();
					// Same-named local attributes are overwritten; if INNER_USER_INFO is among the
					// entries, later requests take the fast path at the top.
					req.getSession().setAttribute(id, param.get(id));
				}
			} catch (Exception e) {
				// A failure midway leaves the entries copied so far in the session.
				e.printStackTrace();
			}
			chain.doFilter(request, response);
			return;

		}
	}



	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		

	}
	
	private String getCookieId(HttpServletRequest req){
		String cookieId = null;
		String cookie_name = "sessionCookie";
		if (cookieId == null) {
			Cookie[] cookies = req.getCookies();
			Cookie cookie = null;
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					cookie = cookies[i];
					// The name is compared ignoring case, so SESSIONCOOKIE also matches, and the
					// first matching cookie wins.
					if (cookie.getName().equalsIgnoreCase(cookie_name)) {
						cookieId = cookie.getValue();
						return cookieId;
					}
				}

			}
		}
		// Reached only when the request has no cookies or none matches, so null is returned.
		return cookieId;
	}
	

}
