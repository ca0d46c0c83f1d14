/*
 * Works out a request's servlet path, preferring the container's value and, when that is empty,
 * cutting the context path and path info out of the request URI.
 */
package org.apache.struts2;

import javax.servlet.http.HttpServletRequest;

public class RequestUtils {
    public static String getServletPath(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        String requestUri = request.getRequestURI();
        // Take the servlet path together with whatever follows it in the request URI
        if (requestUri != null && servletPath != null && !requestUri.endsWith(servletPath)) {
            // For servletPath "/foo.action" and URI "/ctx/foo.action;jsessionid=1", the result
            // becomes "/foo.action;jsessionid=1".
            int pos = requestUri.indexOf(servletPath);
            if (pos > -1) {
                servletPath = requestUri.substring(requestUri.indexOf(servletPath));
            }

        }

        if (null != servletPath && !"".equals(servletPath)) {
            return servletPath;
        } else {
            int startIndex = request.getContextPath().equals("") ? 0 : request.getContextPath().length();
            // Context "/ctx", URI "/ctx/a/b" and path info "/b" give start 4 and end 6, returning
            // "/a".
            int endIndex = request.getPathInfo() == null ? requestUri.length() : requestUri.lastIndexOf(request.getPathInfo());

            // Clamping keeps substring from throwing when path info is absent from the URI
            // (lastIndexOf gives -1); the result is then empty.
            if (startIndex > endIndex) {
                endIndex = startIndex;
            }

            return requestUri.substring(startIndex, endIndex);
        }
    }

}
