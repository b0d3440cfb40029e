<%@ page contentType="text/plain; charset=UTF-8" import="java.util.Enumeration,com.jalnovia.sessionManage.common.SessionCacheManage" %><%
	// 宿主应用的登录示例:登录时写入用户信息并把session缓存到redis
	String staffId = request.getParameter("staffId");
	if (staffId != null) {
		session.setAttribute("INNER_USER_INFO", staffId);
		new SessionCacheManage().saveSessionCache(request, response, staffId, request.getParameter("password"));
	}
	// 打印本地session中的属性,一行一个
	for (Enumeration<String> names = session.getAttributeNames(); names.hasMoreElements();) {
		String name = names.nextElement();
		out.println(name + "=" + session.getAttribute(name));
	}
%>
