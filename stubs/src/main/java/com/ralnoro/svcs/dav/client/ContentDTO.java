// Stand-in for the content (DAV) service client's content item: a file's path, name, type and bytes.
package com.ralnoro.svcs.dav.client;

import java.io.Serializable;

public class ContentDTO implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String path;
    private String fileName;
    private String docType;
    private byte[] contents;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getDocType() { return docType; }
    public void setDocType(String docType) { this.docType = docType; }
    public byte[] getContents() { return contents; }
    public void setContents(byte[] contents) { this.contents = contents; }
}
