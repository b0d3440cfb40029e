/*
 * Servlet that reads fileName, keyName and keyValue request parameters, passes them to
 * CommonTool.setPropertiesValue, and writes the string that call returns back as the response
 * body. GET and POST take the same path.
 */
package com.jalnovia.sessionManage.filter;

import com.jalnovia.sessionManage.common.CommonTool;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class SetPropertyValue extends HttpServlet {

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * Delegates to doPost.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Because GET forwards here, the three parameters may come from the query string as well
		// as from a form body.
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * Sets a value in a properties file and writes the result to the response.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// 需要设置properties文件名
		String fileName = request.getParameter("fileName");
		
		// A parameter missing from the request arrives as null and is passed on unchanged.
		String keyName = request.getParameter("keyName");
		
		String keyValue = request.getParameter("keyValue");
		
		String retStr = CommonTool.setPropertiesValue(fileName, keyName, keyValue);
		
		PrintWriter out = response.getWriter();
		// The response body is exactly the returned string followed by a line separator.
		out.println(retStr);
		
		out.close();

	}

}
