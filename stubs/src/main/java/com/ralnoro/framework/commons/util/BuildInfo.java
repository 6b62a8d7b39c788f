// Stand-in for the maker's framework commons: reads a build information file (buildinfo.xml).
package com.ralnoro.framework.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The file looks like
 * &lt;buildinfo&gt;&lt;timestamp&gt;2026-12-12T12:00:00&lt;/timestamp&gt;&lt;application_data&gt;&lt;app_version&gt;1.3&lt;/app_version&gt;&lt;/application_data&gt;&lt;/buildinfo&gt;.
 */
public class BuildInfo {
	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private final Document document;

	public BuildInfo(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no build information");
		}
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("bad build information", e);
		} finally {
			in.close();
		}
	}

	private String text(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	/** @return the value of an element of application_data, or null */
	public String getApplicationDataValue(String name) {
		NodeList data = document.getDocumentElement().getElementsByTagName("application_data");
		return data.getLength() == 0 ? null : text((Element) data.item(0), name);
	}

	/** @return the build time in the locale's medium date and time format, or null */
	public String getFormattedBuildTimeStamp(Locale locale) {
		String stamp = text(document.getDocumentElement(), "timestamp");
		if (stamp == null) {
			return null;
		}
		try {
			return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)
					.format(new SimpleDateFormat(TIMESTAMP_PATTERN).parse(stamp));
		} catch (ParseException e) {
			return stamp;
		}
	}
}
