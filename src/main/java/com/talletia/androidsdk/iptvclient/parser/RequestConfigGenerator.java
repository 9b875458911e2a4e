package com.talletia.androidsdk.iptvclient.parser;

import java.io.InputStream;

/**
 * Subclasses supply the request body as a byte stream; generated classes extend this type.
 */
public abstract  class RequestConfigGenerator {
	
	/**
	 * @return byte stream of the request<br>
	 * see the java class such as {@link RequestConfigDefaultClass}
	 */
	public abstract InputStream getXMLStream();

}
