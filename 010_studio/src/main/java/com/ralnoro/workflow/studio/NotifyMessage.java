/*
 * Reads a notification subject and message from an XML file: the root's "subject" child gives the
 * subject and its "msg" child the body. The constructor reads the whole file into a string and
 * parses it. If parsing gives no root, fixed default texts are used. If the file does not exist,
 * the constructor logs an error and both fields stay null.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.xml.XMLObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class NotifyMessage
{

	private static Logger logger = Logger.getLogger(NotifyMessage.class);
	String message;
	String subject;

	public NotifyMessage(File fin)
	{
		if (!fin.exists())
		{
			logger.error("The file for notifications, '" + fin.getName() + "' was not found.");
			return;
		}
		String xmlBuffer = getXML(fin);
		XMLObject xmlObject = new XMLObject(xmlBuffer);
		Element root = xmlObject.toElement();
		if (null == root)
		{
			logger.error("There was an error loading the file for notification, '" + fin.getName()
					+ "', using defaults");
			subject = "SASWorkflow: Notification";
			message = "Please be notified.";
		}
		else
		{
			// getChildText returns null when the child is absent, so either field can still be
			// null.
			subject = root.getChildText("subject");
			message = root.getChildText("msg");
		}
	}

	private String getXML(File file)
	{
		StringBuilder buf = new StringBuilder();
		BufferedInputStream in = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			int bufSize = 8192;
			byte[] buffer = new byte[bufSize];
			int bytes;
			// Reads in 8192-byte chunks, decoding each with the platform default charset. After an
			// IOException, whatever was read so far, possibly nothing, is returned.
			bytes = in.read(buffer, 0, bufSize);
			while (bytes != -1)
			{
				buf.append(new String(buffer, 0, bytes));
				bytes = in.read(buffer, 0, bufSize);
			}
		}
		catch (IOException e)
		{
			logger.error("There was an error loading the file for notifications, '" + file.getName() + "'.");
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return buf.toString();
	}
}
