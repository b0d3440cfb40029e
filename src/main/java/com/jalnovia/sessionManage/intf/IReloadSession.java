/*
 * Declares one callback that reloads a request's session, given channel and message strings.
 */
package com.jalnovia.sessionManage.intf;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 *重新加载session的接口，实现类需实现reloadSession方法。
 */
public interface IReloadSession {
	public  void reloadSession(HttpServletRequest request,String channel,String message);

}
