/*
 * Turns a text file, typically the request config XML, into Java source for a subclass of
 * RequestConfigGenerator and writes it under the directory the class loader reports as its root
 * resource. generateConfigClass resolves the destination path and class name, builds the whole
 * source in one StringBuilder, embeds each input line as an sb.append call in the generated
 * constructor, then passes the bytes to writeFile. Read and write failures are only printed, so a
 * class with an empty constructor can still be written.
 */
package com.talletia.androidsdk.iptvclient.parser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class RequestConfigJavaGenerator {
	private static final String indent = "    ";
	private static final String newline = "\r\n";
	private static final String defaultClassName = "RequestConfigDefaultClass";
	
	public void generateConfigClass(String srcFilePath, String packageName, String className){
		
		String destAbsoluteFilePath;
		// With a blank package the file goes straight into the root directory, yet it is declared
		// in this class's own package.
		if(null == packageName || "".equals(packageName.trim())){
			destAbsoluteFilePath = getClass().getClassLoader().getResource("").getPath();
			packageName = getClass().getPackage().getName();
		}else{
			String absolutePath = getClass().getClassLoader().getResource("").getPath();
			
			// Dots become directories, e.g. "com.a.b" gives root + "/com/a/b"; that directory must
			// already exist or FileOutputStream fails and only a stack trace is printed.
			destAbsoluteFilePath = absolutePath + "/"+packageName.replace('.', '/');
		}
		
		if(null == className || "".equals(className.trim())){
			className = defaultClassName;
		}
		
		destAbsoluteFilePath += "/"+className+".java";
		
		StringBuilder sb = new StringBuilder();
		sb.append("package ").append(packageName).append(";").append(newline);
		sb.append(newline);
		sb.append("import ").append("java.io.InputStream;").append(newline);
		sb.append("import ").append("java.io.ByteArrayInputStream;").append(newline);
		sb.append("import ").append(RequestConfigGenerator.class.getName()).append(";").append(newline);
		sb.append(newline);
		sb.append("public class ").append(className).append(" extends RequestConfigGenerator {").append(newline);
		sb.append(newline);
		sb.append(indent).append("StringBuilder sb;").append(newline);
		sb.append(newline);
		sb.append(indent).append("//constructor").append(newline);
		sb.append(indent).append("public ").append(className).append("() {").append(newline);
		sb.append(newline);
		sb.append(indent).append(indent).append("sb = new StringBuilder();").append(newline);
		
		try{
			BufferedReader br;
	    	FileReader fr;
	    	String strLine = null;
	    	fr = new FileReader(srcFilePath);
	    	br = new BufferedReader(fr);
	    	sb.append(newline);
	    	// Line breaks are dropped, so the generated XML is every line joined without
	    	// separators; e.g. "<a>" then "</a>" yields "<a></a>".
	    	while(null != (strLine = br.readLine())){
	    		sb.append(indent).append(indent).append("sb.append(\"").append(escapeQuotes(strLine)).append("\");").append(newline);
	    	}
	    	br.close();
	    	fr.close();
			// Deletes only the last character, the '\n' of the final CRLF; skipped when reading
			// throws.
			sb.delete(sb.length()-1, sb.length());
			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
		sb.append(indent).append("}").append(newline);
		
		sb.append(newline);
		sb.append(indent).append("@Override").append(newline);
		sb.append(indent).append("public synchronized InputStream getXMLStream() {").append(newline);
		// getBytes uses the platform default charset of whatever runs the generated class.
		sb.append(indent).append(indent).append("return new ByteArrayInputStream(sb.toString().getBytes());").append(newline);
		sb.append(indent).append("}").append(newline);
		sb.append("}");
		
		writeFile(destAbsoluteFilePath, sb.toString().getBytes());
		
		
	}
	
	private void writeFile(String absoluteFilePath, byte[] bytes){
		try {  
            FileOutputStream fileOutputStream = new FileOutputStream(absoluteFilePath);  
            ByteArrayInputStream contentStream = new ByteArrayInputStream(bytes);
            byte[] buf = new byte[1024];  
            
            int readResult;  
            // ByteArrayInputStream.read returns -1 once all bytes are copied, which ends the loop.
            while (0 < (readResult = contentStream.read(buf))) {  
            	fileOutputStream.write(buf, 0, readResult);  
            }  
            
            fileOutputStream.flush();  
            fileOutputStream.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * Each double quote becomes backslash-quote so the line fits in a Java string literal, e.g.
	 * version="1.0" becomes version=\"1.0\"; null gives an empty string.
	 */
	private String escapeQuotes(String string){
		if(null == string)
			return "";
		else
			return string.replaceAll("\"", "\\\\\"");
	}
}
