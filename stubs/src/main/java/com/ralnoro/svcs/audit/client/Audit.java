// Stand-in for the maker's audit service: one audit record.
package com.ralnoro.svcs.audit.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Audit implements Serializable
{
   private static final long serialVersionUID = 1L;

   private Date timestamp;
   private boolean actionSucceeded = true;
   private String actionType;
   private String sessionId;
   private String userId;
   private String auditInfo;
   private String objectType;
   private String objectId;
   private List<AuditEntry> auditEntries = new ArrayList<AuditEntry>();

   public Date getTimestamp() { return timestamp; }

   public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }

   public boolean isActionSucceeded() { return actionSucceeded; }

   public void setActionSucceeded(boolean actionSucceeded) { this.actionSucceeded = actionSucceeded; }

   public String getActionType() { return actionType; }

   public void setActionType(String actionType) { this.actionType = actionType; }

   public String getSessionId() { return sessionId; }

   public void setSessionId(String sessionId) { this.sessionId = sessionId; }

   public String getUserId() { return userId; }

   public void setUserId(String userId) { this.userId = userId; }

   public String getAuditInfo() { return auditInfo; }

   public void setAuditInfo(String auditInfo) { this.auditInfo = auditInfo; }

   public String getObjectType() { return objectType; }

   public void setObjectType(String objectType) { this.objectType = objectType; }

   public String getObjectId() { return objectId; }

   public void setObjectId(String objectId) { this.objectId = objectId; }

   public List<AuditEntry> getAuditEntries() { return auditEntries; }

   public void setAuditEntries(List<AuditEntry> auditEntries) { this.auditEntries = auditEntries; }

   @Override
   public String toString()
   {
      return actionType + (actionSucceeded ? " succeeded" : " failed") + " user=" + userId + " session=" + sessionId
            + ((auditInfo == null) ? "" : " " + auditInfo)
            + ((objectType == null) ? "" : " object=" + objectType + ":" + objectId)
            + (auditEntries.isEmpty() ? "" : " " + auditEntries);
   }
}
