package com.talletia.androidsdk.iptvclient.parser;

import java.io.InputStream;

/**
 * Subclasses supply the request config XML as a byte stream; generated classes extend this type.
 */
public abstract  class RequestConfigGenerator {
	
	/**
	 * @return byte stream of the request config XML<br>
	 * see the java class such as {@link RequestConfigDefaultClass}
	 */
	public abstract InputStream getXMLStream();

}
