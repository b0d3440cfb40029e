/*
 * Exercises session sharing end to end against the configured Redis. Login stores the session
 * under an ID carried in a sessionCookie, and on another node SessionFilter restores it into a
 * fresh HttpSession before passing the request on. Servlet objects are Mockito mocks, while Redis
 * and the properties file are real, so a test that changes System_ID puts it back in finally. A
 * last test drives the SetPropertyValue servlet, which rewrites one properties key and answers
 * Success or Error.
 */
package com.jalnovia.sessionManage.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.jalnovia.sessionManage.bo.SessionUserInfo;
import com.jalnovia.sessionManage.common.CommonTool;
import com.jalnovia.sessionManage.common.RedisManager;
import com.jalnovia.sessionManage.common.RedisTestSupport;
import com.jalnovia.sessionManage.common.SessionCacheManage;

public class SessionSharingTest {
	private static HttpServletRequest request(HttpSession session, Cookie... cookies) {
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getSession()).thenReturn(session);
		// An empty cookie list becomes null, which is what the servlet API returns for a request
		// without cookies, so the tests also cover that case.
		when(req.getCookies()).thenReturn(cookies.length == 0 ? null : cookies);
		return req;
	}

	/** 模拟登录:宿主应用写入INNER_USER_INFO后调用saveSessionCache,返回sessionCookie */
	private static Cookie login(String staffId) {
		HttpSession session = mock(HttpSession.class);
		// LOGIN_COUNT holds an Integer, not a String; the first test expects it to be left out of
		// the stored map.
		when(session.getAttributeNames()).thenReturn(Collections.enumeration(Arrays.asList("INNER_USER_INFO", "LOGIN_COUNT")));
		when(session.getAttribute("INNER_USER_INFO")).thenReturn(staffId);
		when(session.getAttribute("LOGIN_COUNT")).thenReturn(Integer.valueOf(1));
		HttpServletResponse res = mock(HttpServletResponse.class);
		new SessionCacheManage().saveSessionCache(request(session), res, staffId, "pwd");
		ArgumentCaptor<Cookie> cookie = ArgumentCaptor.forClass(Cookie.class);
		// The default verify demands exactly one addCookie call, so login must set a single
		// cookie.
		verify(res).addCookie(cookie.capture());
		return cookie.getValue();
	}

	@Test
	public void loginSavesStringAttributesAndUserUnderCookieId() {
		Cookie cookie = login("STAFF01");
		assertEquals("sessionCookie", cookie.getName());
		assertEquals("/", cookie.getPath());
		assertEquals(-1, cookie.getMaxAge());
		// Expected shape is 14 digits, then the staff ID, then characters from the 32-symbol set
		// 0-9a-v; when System_ID is set, it sits between the staff ID and that suffix.
		assertTrue(cookie.getValue(), cookie.getValue().matches("\\d{14}_STAFF01_[0-9a-v]+"));

		HashMap<?, ?> stored = (HashMap<?, ?>) new RedisManager().getObject(cookie.getValue());
		// Two entries: INNER_USER_INFO and the SESSION_CACHE_USER object built from the staff ID,
		// which does not keep the password passed to saveSessionCache.
		assertEquals(2, stored.size());
		assertEquals("STAFF01", stored.get("INNER_USER_INFO"));
		SessionUserInfo user = (SessionUserInfo) stored.get("SESSION_CACHE_USER");
		assertEquals("STAFF01", user.getStaffId());
		assertNull(user.getStaffPwd());
		long ttl = RedisTestSupport.ttl(cookie.getValue());
		// Expects an expiry of at most 14400 seconds, which is four hours, with 400 seconds of
		// slack for a slow run.
		assertTrue("ttl " + ttl, ttl > 14000 && ttl <= 14400);
	}

	@Test
	public void systemIdGoesIntoTheCookie() {
		try {
			CommonTool.setPropertiesValue("SessionCacheConfig.properties", "System_ID", "CRM");
			assertTrue(login("STAFF02").getValue().matches("\\d{14}_STAFF02_CRM_[0-9a-v]+"));
		} finally {
			CommonTool.setPropertiesValue("SessionCacheConfig.properties", "System_ID", "");
		}
	}

	@Test
	public void filterRestoresTheSavedSessionOnAnotherNode() throws Exception {
		Cookie cookie = login("STAFF03");
		HttpSession fresh = mock(HttpSession.class);
		// An unrelated cookie comes first, which checks that the filter finds sessionCookie by
		// name instead of taking the first entry.
		HttpServletRequest req = request(fresh, new Cookie("other", "x"), cookie);
		HttpServletResponse res = mock(HttpServletResponse.class);
		FilterChain chain = mock(FilterChain.class);
		new SessionFilter().doFilter(req, res, chain);
		// Every stored entry, including the rebuilt SessionUserInfo, must be set on the new
		// session.
		verify(fresh).setAttribute("INNER_USER_INFO", "STAFF03");
		ArgumentCaptor<Object> user = ArgumentCaptor.forClass(Object.class);
		verify(fresh).setAttribute(eq("SESSION_CACHE_USER"), user.capture());
		assertEquals("STAFF03", ((SessionUserInfo) user.getValue()).getStaffId());
		verify(chain).doFilter(req, res);
	}

	@Test
	public void filterGoesOnWithoutRestoringWhenNothingToRestore() throws Exception {
		HttpSession loggedIn = mock(HttpSession.class);
		when(loggedIn.getAttribute("INNER_USER_INFO")).thenReturn("STAFF04");
		// Three cases: no cookies, a sessionCookie whose ID has no Redis entry, and a session that
		// already holds INNER_USER_INFO.
		HttpServletRequest[] requests = {
				request(mock(HttpSession.class)),
				request(mock(HttpSession.class), new Cookie("sessionCookie", "20141115140909_UNKNOWN")),
				request(loggedIn, new Cookie("sessionCookie", "20141115140909_UNKNOWN")) };
		for (HttpServletRequest req : requests) {
			HttpServletResponse res = mock(HttpServletResponse.class);
			FilterChain chain = mock(FilterChain.class);
			new SessionFilter().doFilter(req, res, chain);
			verify(chain).doFilter(req, res);
			verify(req.getSession(), never()).setAttribute(anyString(), any());
		}
		// A session that already holds INNER_USER_INFO must skip the cookie lookup entirely.
		verify(requests[2], never()).getCookies();
	}

	/** 下游抛出的异常原样抛出且下游只执行一次;恢复属性失败时仍放行 */
	@Test
	public void filterRunsTheChainOnceAndPassesItsErrorsOn() throws Exception {
		Cookie cookie = login("STAFF05");
		// Runs with and without a cookie that can be restored, so downstream errors must pass
		// through on both paths.
		HttpServletRequest[] requests = { request(mock(HttpSession.class)), request(mock(HttpSession.class), cookie) };
		for (HttpServletRequest req : requests) {
			HttpServletResponse res = mock(HttpServletResponse.class);
			FilterChain chain = mock(FilterChain.class);
			ServletException failure = new ServletException("downstream");
			doThrow(failure).when(chain).doFilter(req, res);
			try {
				new SessionFilter().doFilter(req, res, chain);
				fail("downstream error was dropped");
			} catch (ServletException e) {
				// assertSame demands the very same exception instance, not a wrapped copy.
				assertSame(failure, e);
			}
			// The default verify means exactly once, so a filter that ran the chain again after an
			// error would fail here.
			verify(chain).doFilter(req, res);
		}
		HttpSession invalidated = mock(HttpSession.class);
		// setAttribute throws IllegalStateException here, as it does on an invalidated session,
		// and that must not keep the request from reaching the chain.
		doThrow(new IllegalStateException("invalidated")).when(invalidated).setAttribute(anyString(), any());
		HttpServletRequest req = request(invalidated, cookie);
		HttpServletResponse res = mock(HttpServletResponse.class);
		FilterChain chain = mock(FilterChain.class);
		new SessionFilter().doFilter(req, res, chain);
		verify(chain).doFilter(req, res);
	}

	/**
	 * Drives SetPropertyValue through doGet or doPost with keyName fixed to System_ID, and returns
	 * the trimmed response body.
	 */
	private static String setProperty(boolean get, String fileName, String keyValue) throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getParameter("fileName")).thenReturn(fileName);
		when(req.getParameter("keyName")).thenReturn("System_ID");
		when(req.getParameter("keyValue")).thenReturn(keyValue);
		HttpServletResponse res = mock(HttpServletResponse.class);
		StringWriter body = new StringWriter();
		when(res.getWriter()).thenReturn(new PrintWriter(body));
		if (get) {
			new SetPropertyValue().doGet(req, res);
		} else {
			new SetPropertyValue().doPost(req, res);
		}
		return body.toString().trim();
	}

	@Test
	public void setPropertyValueRewritesKeyOrAnswersError() throws Exception {
		try {
			assertEquals("Success", setProperty(true, "SessionCacheConfig.properties", "CRM"));
			assertEquals("CRM", CommonTool.getPropertiesValue("System_ID"));
			assertEquals("6379", CommonTool.getPropertiesValue("Redis_Master_Port"));
		} finally {
			// Posting an empty value both restores System_ID and checks that doPost writes the key
			// the same way doGet does.
			assertEquals("Success", setProperty(false, "SessionCacheConfig.properties", ""));
		}
		assertEquals("", CommonTool.getPropertiesValue("System_ID"));
		assertEquals("Error", setProperty(false, "NoSuchFile.properties", "CRM"));
	}
}
