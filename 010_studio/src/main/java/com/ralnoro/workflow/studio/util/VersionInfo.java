/*
 * Reads build information from the implementation version of the package that holds a named class,
 * and splits it into version parts and a build timestamp. The version string is treated as
 * dot-separated fields: the first holds the packed major, minor and micro numbers, and the fourth
 * holds a timestamp. Each parse runs lazily on the first getter that needs it and caches its
 * results in fields for later calls.
 */
package com.ralnoro.workflow.studio.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VersionInfo {
    /**
     * Set before parsing starts, so a parse is never retried; if the version is null or parsing
     * fails, the getters keep returning null.
     */
    private boolean versionParsed;
    private boolean dateParsed;
    private String version;
    private String majorVersion;
    private String minorVersion;
    private String microVersion;
    private Package pkg;
    private Date date = null;
    private String dateString;
    private SimpleDateFormat dateFormat = null;

   
    /**
     * Class.forName loads the class, and its ClassNotFoundException passes to the caller.
     */
    private VersionInfo(String classname) throws ClassNotFoundException {
        this.pkg = Class.forName(classname).getPackage();
    }

    
    public static VersionInfo getVersionInfo(String classname) throws ClassNotFoundException{
    	return new VersionInfo(classname);
    }
    
    
    public String getImplementationVersion() {
        return pkg.getImplementationVersion();
    }

    
    public String getSpecificationVersion() {
        return pkg.getSpecificationVersion();
    }

    
    public String getMajorVersion() {
        parseBuildVersions();
        return this.majorVersion;
    }

    
    public String getMinorVersion() {
        parseBuildVersions();
        return this.minorVersion;
    }

    
    public String getMicroVersion() {
        parseBuildVersions();
        return this.microVersion;
    }

    
    public String getBuildVersion() {
        parseBuildVersions();
        return this.version;
    }

    
    public Date getBuildDate() {
    	    	
    	return getBuildDate(Locale.getDefault());    	
    }

    
    
    /**
     * A ParseException gives null here. Because the result is cached, only the locale of the first
     * call to either date getter counts.
     */
    private Date getBuildDate(Locale locale) {
        try {
        	parseBuildDate(locale);
        	return this.date;
        } catch(ParseException ex) {
        	return null;
        }
        
       
    }

    
    public String getBuildDateString() {    	    	
    	return getBuildDateString(Locale.getDefault());    	
    }
    
    
    
    

    private String getBuildDateString(Locale locale) {
        try {
        	parseBuildDate(locale);
        	return this.dateString;
        } catch(ParseException ex) {
        	return null;
        }
    }

    
    private void parseBuildDate(Locale locale) throws ParseException {    	
    	if (dateParsed) return;
    	dateParsed = true;
    	
    	// A null locale falls back to the default locale.
    	if (null == locale) {
    		locale = Locale.getDefault();
    	}
    	String versionInfo = pkg.getImplementationVersion();
    	if (null != versionInfo) {        		
    		dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
    		
    		String[] field = versionInfo.split("\\.");
    		
    		// The fourth dot-separated field must follow the yyyyMMddHHmmss layout for
    		// SimpleDateFormat to parse it.
    		date = dateFormat.parse(field[3]);
    		// Joins the LONG date style and LONG time style of the same locale with one space.
    		dateString = DateFormat.getDateInstance(DateFormat.LONG, locale).format(date) + " " +
    		 DateFormat.getTimeInstance(DateFormat.LONG, locale).format(date);    		
    	}
    }
    
    
    
    
    

    private void parseBuildVersions() {
    	if (versionParsed) return;
    	versionParsed = true;

    	String versionInfo = pkg.getImplementationVersion();
    	if (null == versionInfo) return;


    	String[] field = versionInfo.split("\\.");
    	    	
    	String versionString = field[0];
    	
    	int len = versionString.length();
    	
    	// The last five characters of the first field split into two minor digits and three micro
    	// digits, and the rest is major: "102007" gives major "1", minor "02", micro "007" and
    	// version "1.02.007".
    	this.majorVersion = versionString.substring(0, len-5);
    	this.minorVersion = versionString.substring(len-5, len-3);
    	this.microVersion = versionString.substring(len-3);
    	
    	this.version = majorVersion + "." + minorVersion + "." + microVersion;
    }
    
    
}
