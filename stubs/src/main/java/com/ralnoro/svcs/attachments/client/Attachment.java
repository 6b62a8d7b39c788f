// Stand-in for the attachments service client's attachment: a named document attached to an object.
package com.ralnoro.svcs.attachments.client;

import com.ralnoro.svcs.dav.client.ContentDTO;

import java.io.Serializable;

public class Attachment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    private String docType;
    private long size;
    private String url;
    private String objectId;
    private long objectType;
    private ContentDTO contentItem;

    public Attachment(String name, String docType, long size, String url)
    {
        this.name = name;
        this.docType = docType;
        this.size = size;
        this.url = url;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDocType() { return docType; }
    public void setDocType(String docType) { this.docType = docType; }
    public long getSize() { return size; }
    public String getUrl() { return url; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public long getObjectType() { return objectType; }
    public void setObjectType(long objectType) { this.objectType = objectType; }
    public ContentDTO getContentItem() { return contentItem; }
    public void setContentItem(ContentDTO contentItem) { this.contentItem = contentItem; }
}
