/*
 * Static helpers that rebuild the scheme, host and port of the current request as a URL prefix.
 * They also read request parameters converted to a type, falling back to a default only when the
 * parameter is absent.
 */
package com.lannotia.lib.servlet;

import javax.servlet.http.HttpServletRequest;

public final class ServletUtil {

	public static String getNonSSLProtocolServerAndPort(HttpServletRequest request) {

		StringBuffer protocolServerAndPort = new StringBuffer("http");

		protocolServerAndPort.append("://");
		protocolServerAndPort.append(request.getServerName());

		if (request.getServerPort() != 80 && request.getServerPort() != 443) {

			protocolServerAndPort.append(":");
			protocolServerAndPort.append(request.getServerPort());

		}

		return protocolServerAndPort.toString();
	}

	public static String getProtocolServerAndPort(HttpServletRequest request) {

		StringBuffer protocolServerAndPort = new StringBuffer("http");

		if (request.isSecure()) {

			protocolServerAndPort.append("s");
		}

		protocolServerAndPort.append("://");
		protocolServerAndPort.append(request.getServerName());

		if (request.getServerPort() != 80 && request.getServerPort() != 443) {

			protocolServerAndPort.append(":");
			protocolServerAndPort.append(request.getServerPort());

		}

		return protocolServerAndPort.toString();
	}

	/**
	 * Never includes a port, even a non-default one.
	 */
	public static String getProtocolAndServer(HttpServletRequest request) {

		StringBuffer protocolAndServer = new StringBuffer("http");

		if (request.isSecure()) {

			protocolAndServer.append("s");
		}

		protocolAndServer.append("://");
		protocolAndServer.append(request.getServerName());

		return protocolAndServer.toString();
	}

	/**
	 * Only an absent parameter yields the default. When it is present, the first value is parsed,
	 * so an empty or non-numeric value such as "a=" throws NumberFormatException instead of
	 * falling back.
	 */
	public static int getParameter(HttpServletRequest request, String name, int defaultValue) {

		int i = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			i = (new Integer(request.getParameterValues(name)[0])).intValue();

		}

		return i;
	}

	public static Integer getParameter(HttpServletRequest request, String name, Integer defaultValue) {

		Integer i = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			i = new Integer(request.getParameterValues(name)[0]);

		}

		return i;
	}

	/**
	 * Every value is parsed, and one value that cannot be parsed throws, so no partial array is
	 * returned. Example: "id=3&id=7" gives {3, 7}.
	 */
	public static int[] getParameters(HttpServletRequest request, String name, int[] defaultValues) {

		int[] i = defaultValues;

		if ((request.getParameterValues(name) != null)) {

			int len = request.getParameterValues(name).length;
			int[] tempArray = new int[len];

			for (int j = 0; j < len; j++) {

				tempArray[j] = (new Integer(request.getParameterValues(name)[j])).intValue();

			}

			i = tempArray;

		}

		return i;
	}

	public static String getParameter(HttpServletRequest request, String name, String defaultValue) {

		String s = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			s = request.getParameterValues(name)[0];

		}

		return s;
	}

	/**
	 * Returns whatever array getParameterValues gives when the parameter exists.
	 */
	public static String[] getParameters(HttpServletRequest request, String name, String[] defaultValue) {

		String s[] = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			s = request.getParameterValues(name);

		}

		return s;
	}

	/**
	 * Any value other than "true" in any letter case, including an empty value, gives false rather
	 * than the default.
	 */
	public static boolean getParameter(HttpServletRequest request, String name, boolean defaultValue) {

		boolean b = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			b = (new Boolean(request.getParameterValues(name)[0])).booleanValue();

		}

		return b;
	}

	public static Boolean getParameter(HttpServletRequest request, String name, Boolean defaultValue) {

		Boolean b = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			b = new Boolean(request.getParameterValues(name)[0]);

		}

		return b;
	}

	/**
	 * Long.parseLong accepts an optional sign but no spaces, so a value like " 5" throws
	 * NumberFormatException.
	 */
	public static long getParameter(HttpServletRequest request, String name, long defaultValue) {

		long l = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			l = Long.parseLong(request.getParameterValues(name)[0]);

		}

		return l;
	}

	public static Long getParameter(HttpServletRequest request, String name, Long defaultValue) {

		Long l = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			l = new Long(request.getParameterValues(name)[0]);

		}

		return l;
	}

	/**
	 * Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3" and "NaN".
	 */
	public static float getParameter(HttpServletRequest request, String name, float defaultValue) {

		float f = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			f = Float.parseFloat(request.getParameterValues(name)[0]);

		}

		return f;
	}

	public static Float getParameter(HttpServletRequest request, String name, Float defaultValue) {

		Float f = defaultValue;

		if ((request.getParameterValues(name) != null)) {

			f = new Float(request.getParameterValues(name)[0]);

		}

		return f;
	}

}
