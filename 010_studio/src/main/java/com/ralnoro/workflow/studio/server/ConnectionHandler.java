/*
 * Posts one text request over a URLConnection and returns the whole response as text. The URL must
 * be set, through the constructor or setURL, and connect must be called before sendRequest.
 * sendRequest then writes the request as UTF-8 and reads the reply line by line.
 */
package com.ralnoro.workflow.studio.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ConnectionHandler {

	private URL url = null;
	private URLConnection connection = null;
	
	
	public ConnectionHandler() {
	}
	
	public ConnectionHandler(String url) throws MalformedURLException {
		this.url = new URL(url);
	}
	
	public void setURL(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	/**
	 * Each call opens a fresh connection; for HTTP no request goes out until sendRequest asks for
	 * the output stream.
	 */
	public void connect() throws IOException {
		connection = url.openConnection();
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-type", "text/xml");
		connection.setRequestProperty("Accept", "text/xml");
	}
	
	/**
	 * Throws a plain Exception when connect was never called or the request is null.
	 */
	public String sendRequest(String request) throws IOException, Exception {
		
		if (connection == null) {
			throw new Exception("connection was null"); 
		}
		
		if (request == null) {
			throw new Exception("request was null");
		}
		
		
		BufferedWriter out = new BufferedWriter( new OutputStreamWriter(
		      connection.getOutputStream(),"UTF8"));
		out.write(request);
		out.flush();
	
		BufferedReader in = null;
		if (connection == null) {
			throw new Error("connection was null");
		}

		try {
			in = new BufferedReader( new InputStreamReader( 
			      connection.getInputStream(),"UTF8"));
		} catch (IOException ex) {
			// An error here is passed on to the caller as an exception, not returned as the
			// response.
			throw ex;
		}

		StringBuffer response = new StringBuffer("");

		try {
			String line="";
			// readLine drops each line ending and a newline is appended, so a reply of "a\r\nb"
			// comes back as "a\nb\n".
			while( (line = in.readLine()) != null ) {
				response.append(line).append("\n");
			}
		} catch (EOFException ex) {
			//Do nothing
		}
		
		return response.toString();
	}
	

	
}
