/*
 * Contract for a request description: URL, interface name, HTTP method and charset, plus string
 * parameters and named files; the add methods return the bean so calls can chain.
 */
package com.prisalia.http;

import android.content.ContentValues;

import java.io.File;
import java.util.Map;

public  interface HttpRequestBean
{
	String getMethod();
	String getCharset() ;
	String getInterfaceName();
	void setInterfaceName(String interfaceName);
	void setUrl(String url);
	void setMethod(String method);
	void setCharset(String charset);
	HttpRequestBean addParams(String key, String value);
	public ContentValues getParams();

	HttpRequestBean addAllParams(ContentValues params);
	HttpRequestBean addFile(String key, File value);
	Map<String ,File> getFiles();

	String getUrl();
	public void progress(int progress);
	
}
