package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

  /**
   * Every QName below pairs the same namespace URI with a local element name. Both parts must
   * match the schema exactly. If either is misspelled, the element is written under a name the
   * service does not expect, and incoming elements of the right name are not recognized.
   */
  private static final QName _GetInfoResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetInfoResponse");
  /**
   * Text, Name, Description and the other String elements share one namespace with the complex
   * ones. So the local name alone tells them apart.
   */
  private static final QName _Text_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Text");
  private static final QName _Name_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Name");
  private static final QName _TaskQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskQueryRestriction");
  private static final QName _TransitionId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TransitionId");
  private static final QName _WorkflowDefId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "WorkflowDefId");
  private static final QName _StartResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "StartResponse");
  private static final QName _PerformResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "PerformResponse");
  private static final QName _Nominate_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Nominate");
  private static final QName _AttachmentId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AttachmentId");
  /**
   * SetDataObjects is mapped to SetDataObjectsParameters further down, not to a class named
   * SetDataObjects. Element names and Java type names do not line up one to one.
   */
  private static final QName _SetDataObjects_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetDataObjects");
  private static final QName _Abort_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Abort");
  private static final QName _QueryWorkListResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListResponse");
  private static final QName _TaskData_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskData");
  private static final QName _Description_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Description");
  private static final QName _CreateWorkflowResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CreateWorkflowResponse");
  private static final QName _WorkflowDefName_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "WorkflowDefName");
  private static final QName _DataObjectQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObjectQueryRestriction");
  private static final QName _StopResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "StopResponse");
  private static final QName _ExcludeDataObjects_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ExcludeDataObjects");
  private static final QName _CreateWorkflow_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CreateWorkflow");
  private static final QName _QueryInfoResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryInfoResponse");
  private static final QName _ExcludeTransitions_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ExcludeTransitions");
  private static final QName _GetInfo_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetInfo");
  private static final QName _WorkflowRole_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "WorkflowRole");
  private static final QName _DataObjectExpression_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObjectExpression");
  private static final QName _Start_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Start");
  private static final QName _DelegationAction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DelegationAction");
  private static final QName _TransitionPath_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TransitionPath");
  /**
   * SetDataObjectAttributes, SetTaskAttributes and SetTransitionAttributes are three distinct
   * element names. All three wrap the same SetAttributesParameters type, so only the QName tells
   * the operations apart on the wire.
   */
  private static final QName _SetDataObjectAttributes_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetDataObjectAttributes");
  private static final QName _GetDetailsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetDetailsResponse");
  private static final QName _RemoveParticipants_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RemoveParticipants");
  private static final QName _Depth_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Depth");
  private static final QName _InstanceTitle_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "InstanceTitle");
  private static final QName _CommentId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CommentId");
  private static final QName _RootTaskIdQueryArguments_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RootTaskIdQueryArguments");
  private static final QName _WorkListQueryOptions_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "WorkListQueryOptions");
  private static final QName _ProcessId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ProcessId");
  private static final QName _DataObject_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObject");
  private static final QName _SetTaskAttributes_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetTaskAttributes");
  private static final QName _Release_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Release");
  private static final QName _TransferResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TransferResponse");
  private static final QName _AddCommentResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AddCommentResponse");
  private static final QName _TaskInfo_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskInfo");
  private static final QName _DeleteResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DeleteResponse");
  private static final QName _StartWorkflow_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "StartWorkflow");
  private static final QName _GetComment_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetComment");
  private static final QName _WorkListItem_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "WorkListItem");
  private static final QName _Transition_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Transition");
  private static final QName _Participant_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Participant");
  private static final QName _QueryInfo_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryInfo");
  private static final QName _RetireCommentResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RetireCommentResponse");
  private static final QName _ParticipantQueryArguments_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ParticipantQueryArguments");
  private static final QName _IsAssigned_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "IsAssigned");
  private static final QName _QueryWorkList_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkList");
  private static final QName _Transfer_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Transfer");
  private static final QName _RemoveParticipantsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RemoveParticipantsResponse");
  private static final QName _ContentId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ContentId");
  private static final QName _StartWorkflowByIdResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "StartWorkflowByIdResponse");
  private static final QName _TaskState_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskState");
  private static final QName _QueryDetailsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryDetailsResponse");
  private static final QName _IsRoleAssignedResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "IsRoleAssignedResponse");
  private static final QName _SetParticipants_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetParticipants");
  private static final QName _CreateWorkflowByIdResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CreateWorkflowByIdResponse");
  private static final QName _Delete_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Delete");
  private static final QName _AddComment_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AddComment");
  private static final QName _CreateDataObjectsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CreateDataObjectsResponse");
  private static final QName _Offset_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Offset");
  private static final QName _SetAttributesResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetAttributesResponse");
  private static final QName _QueryFilter_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryFilter");
  private static final QName _QueryWorkListDetailsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListDetailsResponse");
  private static final QName _AddReply_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AddReply");
  private static final QName _StartWorkflowById_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "StartWorkflowById");
  /**
   * DataObjectSortColumn1 and DataObjectSortColumn2 both wrap DataObjectSortColumn. The trailing
   * digit in the element name is the only thing that distinguishes the first sort column from the
   * second.
   */
  private static final QName _DataObjectSortColumn1_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObjectSortColumn1");
  private static final QName _DataObjectSortColumn2_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObjectSortColumn2");
  private static final QName _AddParticipants_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AddParticipants");
  private static final QName _QueryOptions_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryOptions");
  private static final QName _SetDataObjectsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetDataObjectsResponse");
  private static final QName _DataObjectCriteria_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObjectCriteria");
  private static final QName _NominateResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "NominateResponse");
  private static final QName _ReleaseResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ReleaseResponse");
  private static final QName _PerformById_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "PerformById");
  private static final QName _SetTransitionAttributes_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetTransitionAttributes");
  private static final QName _AggregateQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AggregateQueryRestriction");
  private static final QName _Claim_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Claim");
  private static final QName _Subject_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Subject");
  private static final QName _QueryTaskTree_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryTaskTree");
  private static final QName _AddReplyResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AddReplyResponse");
  private static final QName _Delegate_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Delegate");
  private static final QName _Perform_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Perform");
  private static final QName _GetWorkflowDefinitions_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetWorkflowDefinitions");
  private static final QName _QueryTaskTreeResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryTaskTreeResponse");
  private static final QName _ClaimResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ClaimResponse");
  private static final QName _TransitionQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TransitionQueryRestriction");
  private static final QName _GetComments_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetComments");
  private static final QName _GetWorkflowDefinition_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetWorkflowDefinition");
  private static final QName _ProcessName_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ProcessName");
  private static final QName _QueryWorkListElements_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListElements");
  private static final QName _IsRoleAssigned_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "IsRoleAssigned");
  private static final QName _TaskStateQueryArguments_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskStateQueryArguments");
  private static final QName _CreateDataObjects_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CreateDataObjects");
  private static final QName _RootTasksOnly_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RootTasksOnly");
  private static final QName _AttachmentBase_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AttachmentBase");
  private static final QName _ParticipantName_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ParticipantName");
  private static final QName _GetWorkflowDefinitionResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetWorkflowDefinitionResponse");
  private static final QName _AbortResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AbortResponse");
  private static final QName _WorkListElement_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "WorkListElement");
  private static final QName _RetireComment_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RetireComment");
  private static final QName _CurrentTransitionQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CurrentTransitionQueryRestriction");
  private static final QName _Stop_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Stop");
  private static final QName _ParticipantQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ParticipantQueryRestriction");
  private static final QName _GetDetails_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetDetails");
  private static final QName _TaskId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "TaskId");
  private static final QName _QueryWorkListElementsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListElementsResponse");
  private static final QName _IsParticipantAssignedResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "IsParticipantAssignedResponse");
  private static final QName _Task_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Task");
  private static final QName _QueryWorkListDetails_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListDetails");
  private static final QName _CreateWorkflowById_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "CreateWorkflowById");
  private static final QName _SetParticipantsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetParticipantsResponse");
  private static final QName _TaskParentQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskParentQueryRestriction");
  private static final QName _QueryTaskInfoTreeResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryTaskInfoTreeResponse");
  private static final QName _DataObjectQueryArguments_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DataObjectQueryArguments");
  private static final QName _DelegateResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "DelegateResponse");
  private static final QName _IsParticipantAssigned_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "IsParticipantAssigned");
  private static final QName _GetCommentsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetCommentsResponse");
  private static final QName _TaskRootQueryRestriction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TaskRootQueryRestriction");
  private static final QName _QueryTaskInfoTree_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryTaskInfoTree");
  private static final QName _SetDataObjectsList_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "SetDataObjectsList");
  private static final QName _GetWorkflowDefinitionsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetWorkflowDefinitionsResponse");
  private static final QName _QueryWorkListInfoResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListInfoResponse");
  private static final QName _ProcessDefinitionInfo_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ProcessDefinitionInfo");
  private static final QName _Comment_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Comment");
  private static final QName _QueryDetails_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryDetails");
  private static final QName _RootDataObjectLabel_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RootDataObjectLabel");
  private static final QName _MaxItems_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "MaxItems");
  private static final QName _GetCommentResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "GetCommentResponse");
  private static final QName _PerformByIdResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "PerformByIdResponse");
  private static final QName _ObjectId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ObjectId");
  private static final QName _Attribute_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "Attribute");
  private static final QName _QueryRestrictions_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryRestrictions");
  private static final QName _RootTaskId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "RootTaskId");
  private static final QName _TransferAction_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "TransferAction");
  private static final QName _AddParticipantsResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "AddParticipantsResponse");
  private static final QName _IncludeParent_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "IncludeParent");
  private static final QName _ParentId_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "ParentId");
  private static final QName _StartWorkflowResponse_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "StartWorkflowResponse");
  private static final QName _QueryWorkListInfo_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0",
      "QueryWorkListInfo");
  /**
   * The QName constants are static and final. QName is immutable, so each instance is shared by
   * every JAXBElement this factory creates.
   */
  private static final QName _Path_QNAME = new QName(
      "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", "Path");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package:
   * com.ralnoro.workflow.framework.ws.client
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link Comment }
   * 
   */
  public Comment createComment() {
    // This no-arg overload returns a bare bean with no element name attached. Use
    // createComment(Comment) when the object must be marshalled as a root Comment element.
    return new Comment();
  }

  /**
   * Create an instance of {@link SetDataObjectsListParameters }
   * 
   */
  public SetDataObjectsListParameters createSetDataObjectsListParameters() {
    return new SetDataObjectsListParameters();
  }

  /**
   * Create an instance of {@link TransferResponse }
   * 
   */
  public TransferResponse createTransferResponse() {
    return new TransferResponse();
  }

  /**
   * Create an instance of {@link CreateWorkflowByIdParameters }
   * 
   */
  public CreateWorkflowByIdParameters createCreateWorkflowByIdParameters() {
    return new CreateWorkflowByIdParameters();
  }

  /**
   * Create an instance of {@link SetAttributesResponse }
   * 
   */
  public SetAttributesResponse createSetAttributesResponse() {
    return new SetAttributesResponse();
  }

  /**
   * Create an instance of {@link QueryInfoResponse }
   * 
   */
  public QueryInfoResponse createQueryInfoResponse() {
    return new QueryInfoResponse();
  }

  /**
   * Create an instance of {@link SetDataObjectsResponse }
   * 
   */
  public SetDataObjectsResponse createSetDataObjectsResponse() {
    return new SetDataObjectsResponse();
  }

  /**
   * Create an instance of {@link TransitionQueryRestriction }
   * 
   */
  public TransitionQueryRestriction createTransitionQueryRestriction() {
    return new TransitionQueryRestriction();
  }

  /**
   * Create an instance of {@link QueryWorkListElementsResponse }
   * 
   */
  public QueryWorkListElementsResponse createQueryWorkListElementsResponse() {
    return new QueryWorkListElementsResponse();
  }

  /**
   * Create an instance of {@link Attachment }
   * 
   */
  public Attachment createAttachment() {
    return new Attachment();
  }

  /**
   * Create an instance of {@link CreateDataObjectsParameters }
   * 
   */
  public CreateDataObjectsParameters createCreateDataObjectsParameters() {
    return new CreateDataObjectsParameters();
  }

  /**
   * Create an instance of {@link SetAttributesParameters }
   * 
   */
  public SetAttributesParameters createSetAttributesParameters() {
    return new SetAttributesParameters();
  }

  /**
   * Create an instance of {@link NominateParameters }
   * 
   */
  public NominateParameters createNominateParameters() {
    return new NominateParameters();
  }

  /**
   * Create an instance of {@link DataObjectQueryRestriction }
   * 
   */
  public DataObjectQueryRestriction createDataObjectQueryRestriction() {
    return new DataObjectQueryRestriction();
  }

  /**
   * Create an instance of {@link IsParticipantAssignedResponse }
   * 
   */
  public IsParticipantAssignedResponse createIsParticipantAssignedResponse() {
    return new IsParticipantAssignedResponse();
  }

  /**
   * Create an instance of {@link AddReplyParameters }
   * 
   */
  public AddReplyParameters createAddReplyParameters() {
    return new AddReplyParameters();
  }

  /**
   * Create an instance of {@link TaskInfo }
   * 
   */
  public TaskInfo createTaskInfo() {
    return new TaskInfo();
  }

  /**
   * Create an instance of {@link QueryDetailsResponse }
   * 
   */
  public QueryDetailsResponse createQueryDetailsResponse() {
    return new QueryDetailsResponse();
  }

  /**
   * Create an instance of {@link AddReplyResponse }
   * 
   */
  public AddReplyResponse createAddReplyResponse() {
    return new AddReplyResponse();
  }

  /**
   * Create an instance of {@link DelegateResponse }
   * 
   */
  public DelegateResponse createDelegateResponse() {
    return new DelegateResponse();
  }

  /**
   * Create an instance of {@link SetParticipantsParameters }
   * 
   */
  public SetParticipantsParameters createSetParticipantsParameters() {
    return new SetParticipantsParameters();
  }

  /**
   * Create an instance of {@link ClaimResponse }
   * 
   */
  public ClaimResponse createClaimResponse() {
    return new ClaimResponse();
  }

  /**
   * Create an instance of {@link SetParticipantsResponse }
   * 
   */
  public SetParticipantsResponse createSetParticipantsResponse() {
    return new SetParticipantsResponse();
  }

  /**
   * Create an instance of {@link PerformByIdParameters }
   * 
   */
  public PerformByIdParameters createPerformByIdParameters() {
    return new PerformByIdParameters();
  }

  /**
   * Create an instance of {@link GetInfoResponse }
   * 
   */
  public GetInfoResponse createGetInfoResponse() {
    return new GetInfoResponse();
  }

  /**
   * Create an instance of {@link DataObject }
   * 
   */
  public DataObject createDataObject() {
    return new DataObject();
  }

  /**
   * Create an instance of {@link QueryTaskInfoTreeParameters }
   * 
   */
  public QueryTaskInfoTreeParameters createQueryTaskInfoTreeParameters() {
    return new QueryTaskInfoTreeParameters();
  }

  /**
   * Create an instance of {@link RemoveParticipantsResponse }
   * 
   */
  public RemoveParticipantsResponse createRemoveParticipantsResponse() {
    return new RemoveParticipantsResponse();
  }

  /**
   * Create an instance of {@link CreateWorkflowParameters }
   * 
   */
  public CreateWorkflowParameters createCreateWorkflowParameters() {
    return new CreateWorkflowParameters();
  }

  /**
   * Create an instance of {@link DeleteResponse }
   * 
   */
  public DeleteResponse createDeleteResponse() {
    return new DeleteResponse();
  }

  /**
   * Create an instance of {@link SetDataObjectsParameters }
   * 
   */
  public SetDataObjectsParameters createSetDataObjectsParameters() {
    return new SetDataObjectsParameters();
  }

  /**
   * Create an instance of {@link ParticipantQueryArguments }
   * 
   */
  public ParticipantQueryArguments createParticipantQueryArguments() {
    return new ParticipantQueryArguments();
  }

  /**
   * Create an instance of {@link StartWorkflowParameters }
   * 
   */
  public StartWorkflowParameters createStartWorkflowParameters() {
    return new StartWorkflowParameters();
  }

  /**
   * Create an instance of {@link IsRoleAssignedParameters }
   * 
   */
  public IsRoleAssignedParameters createIsRoleAssignedParameters() {
    return new IsRoleAssignedParameters();
  }

  /**
   * Create an instance of {@link QueryWorkListParameters }
   * 
   */
  public QueryWorkListParameters createQueryWorkListParameters() {
    return new QueryWorkListParameters();
  }

  /**
   * Create an instance of {@link QueryRestrictions }
   * 
   */
  public QueryRestrictions createQueryRestrictions() {
    return new QueryRestrictions();
  }

  /**
   * Create an instance of {@link QueryFieldValue }
   * 
   */
  public QueryFieldValue createQueryFieldValue() {
    return new QueryFieldValue();
  }

  /**
   * Create an instance of {@link GetInfoParameters }
   * 
   */
  public GetInfoParameters createGetInfoParameters() {
    return new GetInfoParameters();
  }

  /**
   * Create an instance of {@link IsRoleAssignedResponse }
   * 
   */
  public IsRoleAssignedResponse createIsRoleAssignedResponse() {
    return new IsRoleAssignedResponse();
  }

  /**
   * Create an instance of {@link TransferParameters }
   * 
   */
  public TransferParameters createTransferParameters() {
    return new TransferParameters();
  }

  /**
   * Create an instance of {@link StartResponse }
   * 
   */
  public StartResponse createStartResponse() {
    return new StartResponse();
  }

  /**
   * Create an instance of {@link QueryTaskInfoTreeResponse }
   * 
   */
  public QueryTaskInfoTreeResponse createQueryTaskInfoTreeResponse() {
    return new QueryTaskInfoTreeResponse();
  }

  /**
   * Create an instance of {@link ParticipantQueryRestriction }
   * 
   */
  public ParticipantQueryRestriction createParticipantQueryRestriction() {
    return new ParticipantQueryRestriction();
  }

  /**
   * Create an instance of {@link ReleaseResponse }
   * 
   */
  public ReleaseResponse createReleaseResponse() {
    return new ReleaseResponse();
  }

  /**
   * Create an instance of {@link StopParameters }
   * 
   */
  public StopParameters createStopParameters() {
    return new StopParameters();
  }

  /**
   * Create an instance of {@link QueryWorkListInfoParameters }
   * 
   */
  public QueryWorkListInfoParameters createQueryWorkListInfoParameters() {
    return new QueryWorkListInfoParameters();
  }

  /**
   * Create an instance of {@link RetireCommentResponse }
   * 
   */
  public RetireCommentResponse createRetireCommentResponse() {
    return new RetireCommentResponse();
  }

  /**
   * Create an instance of {@link QueryDetailsParameters }
   * 
   */
  public QueryDetailsParameters createQueryDetailsParameters() {
    return new QueryDetailsParameters();
  }

  /**
   * Create an instance of {@link QueryWorkListInfoResponse }
   * 
   */
  public QueryWorkListInfoResponse createQueryWorkListInfoResponse() {
    return new QueryWorkListInfoResponse();
  }

  /**
   * Create an instance of {@link TaskQueryRestriction }
   * 
   */
  public TaskQueryRestriction createTaskQueryRestriction() {
    return new TaskQueryRestriction();
  }

  /**
   * Create an instance of {@link GetDetailsResponse }
   * 
   */
  public GetDetailsResponse createGetDetailsResponse() {
    return new GetDetailsResponse();
  }

  /**
   * Create an instance of {@link GetDetailsParameters }
   * 
   */
  public GetDetailsParameters createGetDetailsParameters() {
    return new GetDetailsParameters();
  }

  /**
   * Create an instance of {@link TaskParentQueryRestriction }
   * 
   */
  public TaskParentQueryRestriction createTaskParentQueryRestriction() {
    return new TaskParentQueryRestriction();
  }

  /**
   * Create an instance of {@link DataObjectSortColumn }
   * 
   */
  public DataObjectSortColumn createDataObjectSortColumn() {
    return new DataObjectSortColumn();
  }

  /**
   * Create an instance of {@link GetCommentsResponse }
   * 
   */
  public GetCommentsResponse createGetCommentsResponse() {
    return new GetCommentsResponse();
  }

  /**
   * Create an instance of {@link AddCommentParameters }
   * 
   */
  public AddCommentParameters createAddCommentParameters() {
    return new AddCommentParameters();
  }

  /**
   * Create an instance of {@link WorkflowCommon }
   * 
   */
  public WorkflowCommon createWorkflowCommon() {
    return new WorkflowCommon();
  }

  /**
   * Create an instance of {@link StartWorkflowByIdParameters }
   * 
   */
  public StartWorkflowByIdParameters createStartWorkflowByIdParameters() {
    return new StartWorkflowByIdParameters();
  }

  /**
   * Create an instance of {@link GetCommentParameters }
   * 
   */
  public GetCommentParameters createGetCommentParameters() {
    return new GetCommentParameters();
  }

  /**
   * Create an instance of {@link PerformParameters }
   * 
   */
  public PerformParameters createPerformParameters() {
    return new PerformParameters();
  }

  /**
   * Create an instance of {@link QueryTaskTreeParameters }
   * 
   */
  public QueryTaskTreeParameters createQueryTaskTreeParameters() {
    return new QueryTaskTreeParameters();
  }

  /**
   * Create an instance of {@link GetCommentsParameters }
   * 
   */
  public GetCommentsParameters createGetCommentsParameters() {
    return new GetCommentsParameters();
  }

  /**
   * Create an instance of {@link GetWorkflowDefinitionResponse }
   * 
   */
  public GetWorkflowDefinitionResponse createGetWorkflowDefinitionResponse() {
    return new GetWorkflowDefinitionResponse();
  }

  /**
   * Create an instance of {@link PerformByIdResponse }
   * 
   */
  public PerformByIdResponse createPerformByIdResponse() {
    return new PerformByIdResponse();
  }

  /**
   * Create an instance of {@link GetWorkflowDefinitionsResponse }
   * 
   */
  public GetWorkflowDefinitionsResponse createGetWorkflowDefinitionsResponse() {
    return new GetWorkflowDefinitionsResponse();
  }

  /**
   * Create an instance of {@link QueryOptions }
   * 
   */
  public QueryOptions createQueryOptions() {
    return new QueryOptions();
  }

  /**
   * Create an instance of {@link ReleaseParameters }
   * 
   */
  public ReleaseParameters createReleaseParameters() {
    return new ReleaseParameters();
  }

  /**
   * Create an instance of {@link TaskRootQueryRestriction }
   * 
   */
  public TaskRootQueryRestriction createTaskRootQueryRestriction() {
    return new TaskRootQueryRestriction();
  }

  /**
   * Create an instance of {@link Task }
   * 
   */
  public Task createTask() {
    return new Task();
  }

  /**
   * Create an instance of {@link WorkflowWebServiceException }
   * 
   */
  public WorkflowWebServiceException createWorkflowWebServiceException() {
    // WorkflowWebServiceException is created here as a plain schema bean like the others, because
    // it is listed in this registry.
    return new WorkflowWebServiceException();
  }

  /**
   * Create an instance of {@link QueryInfoParameters }
   * 
   */
  public QueryInfoParameters createQueryInfoParameters() {
    return new QueryInfoParameters();
  }

  /**
   * Create an instance of {@link AddParticipantsParameters }
   * 
   */
  public AddParticipantsParameters createAddParticipantsParameters() {
    return new AddParticipantsParameters();
  }

  /**
   * Create an instance of {@link RemoveParticipantsParameters }
   * 
   */
  public RemoveParticipantsParameters createRemoveParticipantsParameters() {
    return new RemoveParticipantsParameters();
  }

  /**
   * Create an instance of {@link DataValue }
   * 
   */
  public DataValue createDataValue() {
    return new DataValue();
  }

  /**
   * Create an instance of {@link NominateResponse }
   * 
   */
  public NominateResponse createNominateResponse() {
    return new NominateResponse();
  }

  /**
   * Create an instance of {@link DeleteParameters }
   * 
   */
  public DeleteParameters createDeleteParameters() {
    return new DeleteParameters();
  }

  /**
   * Create an instance of {@link IsParticipantAssignedParameters }
   * 
   */
  public IsParticipantAssignedParameters createIsParticipantAssignedParameters() {
    return new IsParticipantAssignedParameters();
  }

  /**
   * Create an instance of {@link ProcessDefinitionInfo }
   * 
   */
  public ProcessDefinitionInfo createProcessDefinitionInfo() {
    return new ProcessDefinitionInfo();
  }

  /**
   * Create an instance of {@link DataObjectExpression }
   * 
   */
  public DataObjectExpression createDataObjectExpression() {
    return new DataObjectExpression();
  }

  /**
   * Create an instance of {@link CreateWorkflowByIdResponse }
   * 
   */
  public CreateWorkflowByIdResponse createCreateWorkflowByIdResponse() {
    return new CreateWorkflowByIdResponse();
  }

  /**
   * Create an instance of {@link QueryWorkListDetailsResponse }
   * 
   */
  public QueryWorkListDetailsResponse createQueryWorkListDetailsResponse() {
    return new QueryWorkListDetailsResponse();
  }

  /**
   * Create an instance of {@link WorkListQueryOptions }
   * 
   */
  public WorkListQueryOptions createWorkListQueryOptions() {
    return new WorkListQueryOptions();
  }

  /**
   * Create an instance of {@link WorkListElement }
   * 
   */
  public WorkListElement createWorkListElement() {
    return new WorkListElement();
  }

  /**
   * Create an instance of {@link DelegateParameters }
   * 
   */
  public DelegateParameters createDelegateParameters() {
    return new DelegateParameters();
  }

  /**
   * Create an instance of {@link AggregateQueryRestriction }
   * 
   */
  public AggregateQueryRestriction createAggregateQueryRestriction() {
    return new AggregateQueryRestriction();
  }

  /**
   * Create an instance of {@link AddParticipantsResponse }
   * 
   */
  public AddParticipantsResponse createAddParticipantsResponse() {
    return new AddParticipantsResponse();
  }

  /**
   * Create an instance of {@link QueryWorkListDetailsParameters }
   * 
   */
  public QueryWorkListDetailsParameters createQueryWorkListDetailsParameters() {
    return new QueryWorkListDetailsParameters();
  }

  /**
   * Create an instance of {@link GetWorkflowDefinitionsParameters }
   * 
   */
  public GetWorkflowDefinitionsParameters createGetWorkflowDefinitionsParameters() {
    return new GetWorkflowDefinitionsParameters();
  }

  /**
   * Create an instance of {@link StartParameters }
   * 
   */
  public StartParameters createStartParameters() {
    return new StartParameters();
  }

  /**
   * Create an instance of {@link DataValue.XML }
   * 
   */
  public DataValue.XML createDataValueXML() {
    // DataValue.XML is a nested class of DataValue, so its factory name joins the outer and inner
    // names.
    return new DataValue.XML();
  }

  /**
   * Create an instance of {@link PerformResponse }
   * 
   */
  public PerformResponse createPerformResponse() {
    return new PerformResponse();
  }

  /**
   * Create an instance of {@link StartWorkflowResponse }
   * 
   */
  public StartWorkflowResponse createStartWorkflowResponse() {
    return new StartWorkflowResponse();
  }

  /**
   * Create an instance of {@link WorkListItem }
   * 
   */
  public WorkListItem createWorkListItem() {
    return new WorkListItem();
  }

  /**
   * Create an instance of {@link DataObjectCriteria }
   * 
   */
  public DataObjectCriteria createDataObjectCriteria() {
    return new DataObjectCriteria();
  }

  /**
   * Create an instance of {@link CurrentTransitionQueryRestriction }
   * 
   */
  public CurrentTransitionQueryRestriction createCurrentTransitionQueryRestriction() {
    return new CurrentTransitionQueryRestriction();
  }

  /**
   * Create an instance of {@link AbortResponse }
   * 
   */
  public AbortResponse createAbortResponse() {
    return new AbortResponse();
  }

  /**
   * Create an instance of {@link QueryTaskTreeResponse }
   * 
   */
  public QueryTaskTreeResponse createQueryTaskTreeResponse() {
    return new QueryTaskTreeResponse();
  }

  /**
   * Create an instance of {@link GetCommentResponse }
   * 
   */
  public GetCommentResponse createGetCommentResponse() {
    return new GetCommentResponse();
  }

  /**
   * Create an instance of {@link Participant }
   * 
   */
  public Participant createParticipant() {
    return new Participant();
  }

  /**
   * Create an instance of {@link QueryWorkListElementsParameters }
   * 
   */
  public QueryWorkListElementsParameters createQueryWorkListElementsParameters() {
    return new QueryWorkListElementsParameters();
  }

  /**
   * Create an instance of {@link StartWorkflowByIdResponse }
   * 
   */
  public StartWorkflowByIdResponse createStartWorkflowByIdResponse() {
    return new StartWorkflowByIdResponse();
  }

  /**
   * Create an instance of {@link Transition }
   * 
   */
  public Transition createTransition() {
    return new Transition();
  }

  /**
   * Create an instance of {@link CreateDataObjectsResponse }
   * 
   */
  public CreateDataObjectsResponse createCreateDataObjectsResponse() {
    return new CreateDataObjectsResponse();
  }

  /**
   * Create an instance of {@link QueryDataValue }
   * 
   */
  public QueryDataValue createQueryDataValue() {
    return new QueryDataValue();
  }

  /**
   * Create an instance of {@link ClaimParameters }
   * 
   */
  public ClaimParameters createClaimParameters() {
    return new ClaimParameters();
  }

  /**
   * Create an instance of {@link GetWorkflowDefinitionParameters }
   * 
   */
  public GetWorkflowDefinitionParameters createGetWorkflowDefinitionParameters() {
    return new GetWorkflowDefinitionParameters();
  }

  /**
   * Create an instance of {@link CreateWorkflowResponse }
   * 
   */
  public CreateWorkflowResponse createCreateWorkflowResponse() {
    return new CreateWorkflowResponse();
  }

  /**
   * Create an instance of {@link AbortParameters }
   * 
   */
  public AbortParameters createAbortParameters() {
    return new AbortParameters();
  }

  /**
   * Create an instance of {@link AttachmentBase }
   * 
   */
  public AttachmentBase createAttachmentBase() {
    return new AttachmentBase();
  }

  /**
   * Create an instance of {@link Attribute }
   * 
   */
  public Attribute createAttribute() {
    return new Attribute();
  }

  /**
   * Create an instance of {@link DataObjectQueryArguments }
   * 
   */
  public DataObjectQueryArguments createDataObjectQueryArguments() {
    return new DataObjectQueryArguments();
  }

  /**
   * Create an instance of {@link TaskData }
   * 
   */
  public TaskData createTaskData() {
    return new TaskData();
  }

  /**
   * Create an instance of {@link QueryWorkListResponse }
   * 
   */
  public QueryWorkListResponse createQueryWorkListResponse() {
    return new QueryWorkListResponse();
  }

  /**
   * Create an instance of {@link RootTaskIdQueryArguments }
   * 
   */
  public RootTaskIdQueryArguments createRootTaskIdQueryArguments() {
    return new RootTaskIdQueryArguments();
  }

  /**
   * Create an instance of {@link TaskStateQueryArguments }
   * 
   */
  public TaskStateQueryArguments createTaskStateQueryArguments() {
    return new TaskStateQueryArguments();
  }

  /**
   * Create an instance of {@link QueryRestrictionType }
   * 
   */
  public QueryRestrictionType createQueryRestrictionType() {
    return new QueryRestrictionType();
  }

  /**
   * Create an instance of {@link StopResponse }
   * 
   */
  public StopResponse createStopResponse() {
    return new StopResponse();
  }

  /**
   * Create an instance of {@link RetireCommentParameters }
   * 
   */
  public RetireCommentParameters createRetireCommentParameters() {
    return new RetireCommentParameters();
  }

  /**
   * Create an instance of {@link AddCommentResponse }
   * 
   */
  public AddCommentResponse createAddCommentResponse() {
    return new AddCommentResponse();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link GetInfoResponse }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetInfoResponse")
  public JAXBElement<GetInfoResponse> createGetInfoResponse(
      GetInfoResponse value) {
    // The third JAXBElement argument is the scope. Null makes this a global element rather than
    // one local to a containing type. Every wrapper in this class passes null, matching the
    // top-level @XmlElementDecl annotations without a scope.
    return new JAXBElement<GetInfoResponse>(_GetInfoResponse_QNAME,
        GetInfoResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Text")
  public JAXBElement<String> createText(String value) {
    // String-valued elements are wrapped so they can be marshalled as named elements on their own.
    // JAXBElement accepts a null value, which it reports as a nil element.
    return new JAXBElement<String>(_Text_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Name")
  public JAXBElement<String> createName(String value) {
    return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TaskQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskQueryRestriction")
  public JAXBElement<TaskQueryRestriction> createTaskQueryRestriction(
      TaskQueryRestriction value) {
    return new JAXBElement<TaskQueryRestriction>(_TaskQueryRestriction_QNAME,
        TaskQueryRestriction.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TransitionId")
  public JAXBElement<String> createTransitionId(String value) {
    return new JAXBElement<String>(_TransitionId_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "WorkflowDefId")
  public JAXBElement<String> createWorkflowDefId(String value) {
    return new JAXBElement<String>(_WorkflowDefId_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link StartResponse }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "StartResponse")
  public JAXBElement<StartResponse> createStartResponse(StartResponse value) {
    return new JAXBElement<StartResponse>(_StartResponse_QNAME,
        StartResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link PerformResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "PerformResponse")
  public JAXBElement<PerformResponse> createPerformResponse(
      PerformResponse value) {
    return new JAXBElement<PerformResponse>(_PerformResponse_QNAME,
        PerformResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link NominateParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Nominate")
  public JAXBElement<NominateParameters> createNominate(
      NominateParameters value) {
    // The Nominate request element carries NominateParameters. Request operations in this factory
    // map to *Parameters types, and replies map to *Response types of the same element name.
    return new JAXBElement<NominateParameters>(_Nominate_QNAME,
        NominateParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AttachmentId")
  public JAXBElement<Long> createAttachmentId(Long value) {
    // AttachmentId is bound to Long, while ContentId further down is bound to Integer. Changing
    // either wrapper type changes the XML numeric type the element is marshalled as.
    return new JAXBElement<Long>(_AttachmentId_QNAME, Long.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetDataObjectsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetDataObjects")
  public JAXBElement<SetDataObjectsParameters> createSetDataObjects(
      SetDataObjectsParameters value) {
    return new JAXBElement<SetDataObjectsParameters>(_SetDataObjects_QNAME,
        SetDataObjectsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AbortParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Abort")
  public JAXBElement<AbortParameters> createAbort(AbortParameters value) {
    return new JAXBElement<AbortParameters>(_Abort_QNAME,
        AbortParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListResponse")
  public JAXBElement<QueryWorkListResponse> createQueryWorkListResponse(
      QueryWorkListResponse value) {
    return new JAXBElement<QueryWorkListResponse>(_QueryWorkListResponse_QNAME,
        QueryWorkListResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link TaskData }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskData")
  public JAXBElement<TaskData> createTaskData(TaskData value) {
    return new JAXBElement<TaskData>(_TaskData_QNAME, TaskData.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Description")
  public JAXBElement<String> createDescription(String value) {
    return new JAXBElement<String>(_Description_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CreateWorkflowResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CreateWorkflowResponse")
  public JAXBElement<CreateWorkflowResponse> createCreateWorkflowResponse(
      CreateWorkflowResponse value) {
    return new JAXBElement<CreateWorkflowResponse>(
        _CreateWorkflowResponse_QNAME, CreateWorkflowResponse.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "WorkflowDefName")
  public JAXBElement<String> createWorkflowDefName(String value) {
    return new JAXBElement<String>(_WorkflowDefName_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DataObjectQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObjectQueryRestriction")
  public JAXBElement<DataObjectQueryRestriction> createDataObjectQueryRestriction(
      DataObjectQueryRestriction value) {
    return new JAXBElement<DataObjectQueryRestriction>(
        _DataObjectQueryRestriction_QNAME,
        DataObjectQueryRestriction.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link StopResponse }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "StopResponse")
  public JAXBElement<StopResponse> createStopResponse(StopResponse value) {
    return new JAXBElement<StopResponse>(_StopResponse_QNAME,
        StopResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ExcludeDataObjects", defaultValue = "false")
  public JAXBElement<Boolean> createExcludeDataObjects(Boolean value) {
    // defaultValue "false" is the schema default JAXB applies to this element. The wrapper itself
    // still marshals whatever Boolean it is given, including null.
    return new JAXBElement<Boolean>(_ExcludeDataObjects_QNAME, Boolean.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CreateWorkflowParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CreateWorkflow")
  public JAXBElement<CreateWorkflowParameters> createCreateWorkflow(
      CreateWorkflowParameters value) {
    return new JAXBElement<CreateWorkflowParameters>(_CreateWorkflow_QNAME,
        CreateWorkflowParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryInfoResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryInfoResponse")
  public JAXBElement<QueryInfoResponse> createQueryInfoResponse(
      QueryInfoResponse value) {
    return new JAXBElement<QueryInfoResponse>(_QueryInfoResponse_QNAME,
        QueryInfoResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ExcludeTransitions", defaultValue = "false")
  public JAXBElement<Boolean> createExcludeTransitions(Boolean value) {
    // This element shares the "false" default of ExcludeDataObjects. The two can be toggled
    // separately in a request.
    return new JAXBElement<Boolean>(_ExcludeTransitions_QNAME, Boolean.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetInfoParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetInfo")
  public JAXBElement<GetInfoParameters> createGetInfo(GetInfoParameters value) {
    return new JAXBElement<GetInfoParameters>(_GetInfo_QNAME,
        GetInfoParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link WorkflowRole }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "WorkflowRole")
  public JAXBElement<WorkflowRole> createWorkflowRole(WorkflowRole value) {
    return new JAXBElement<WorkflowRole>(_WorkflowRole_QNAME,
        WorkflowRole.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DataObjectExpression }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObjectExpression")
  public JAXBElement<DataObjectExpression> createDataObjectExpression(
      DataObjectExpression value) {
    return new JAXBElement<DataObjectExpression>(_DataObjectExpression_QNAME,
        DataObjectExpression.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link StartParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Start")
  public JAXBElement<StartParameters> createStart(StartParameters value) {
    return new JAXBElement<StartParameters>(_Start_QNAME,
        StartParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link DelegationAction }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DelegationAction")
  public JAXBElement<DelegationAction> createDelegationAction(
      DelegationAction value) {
    return new JAXBElement<DelegationAction>(_DelegationAction_QNAME,
        DelegationAction.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TransitionPath")
  public JAXBElement<String> createTransitionPath(String value) {
    return new JAXBElement<String>(_TransitionPath_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetAttributesParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetDataObjectAttributes")
  public JAXBElement<SetAttributesParameters> createSetDataObjectAttributes(
      SetAttributesParameters value) {
    // This is one of three elements that wrap SetAttributesParameters. Passing the same parameter
    // object to createSetTaskAttributes or createSetTransitionAttributes instead changes which
    // element is sent, not the payload type.
    return new JAXBElement<SetAttributesParameters>(
        _SetDataObjectAttributes_QNAME, SetAttributesParameters.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetDetailsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetDetailsResponse")
  public JAXBElement<GetDetailsResponse> createGetDetailsResponse(
      GetDetailsResponse value) {
    return new JAXBElement<GetDetailsResponse>(_GetDetailsResponse_QNAME,
        GetDetailsResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link RemoveParticipantsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RemoveParticipants")
  public JAXBElement<RemoveParticipantsParameters> createRemoveParticipants(
      RemoveParticipantsParameters value) {
    return new JAXBElement<RemoveParticipantsParameters>(
        _RemoveParticipants_QNAME, RemoveParticipantsParameters.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Depth", defaultValue = "0")
  public JAXBElement<Integer> createDepth(Integer value) {
    // Depth declares defaultValue "0" in its annotation. Null is still accepted here and is not
    // replaced by 0 in Java.
    return new JAXBElement<Integer>(_Depth_QNAME, Integer.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "InstanceTitle")
  public JAXBElement<String> createInstanceTitle(String value) {
    return new JAXBElement<String>(_InstanceTitle_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CommentId")
  public JAXBElement<Long> createCommentId(Long value) {
    // CommentId uses Long, as do AttachmentId and ParentId. Identifiers that fit that type must be
    // passed boxed as Long, not Integer.
    return new JAXBElement<Long>(_CommentId_QNAME, Long.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link RootTaskIdQueryArguments }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RootTaskIdQueryArguments")
  public JAXBElement<RootTaskIdQueryArguments> createRootTaskIdQueryArguments(
      RootTaskIdQueryArguments value) {
    return new JAXBElement<RootTaskIdQueryArguments>(
        _RootTaskIdQueryArguments_QNAME, RootTaskIdQueryArguments.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link WorkListQueryOptions }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "WorkListQueryOptions")
  public JAXBElement<WorkListQueryOptions> createWorkListQueryOptions(
      WorkListQueryOptions value) {
    return new JAXBElement<WorkListQueryOptions>(_WorkListQueryOptions_QNAME,
        WorkListQueryOptions.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ProcessId")
  public JAXBElement<String> createProcessId(String value) {
    return new JAXBElement<String>(_ProcessId_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link DataObject }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObject")
  public JAXBElement<DataObject> createDataObject(DataObject value) {
    return new JAXBElement<DataObject>(_DataObject_QNAME, DataObject.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetAttributesParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetTaskAttributes")
  public JAXBElement<SetAttributesParameters> createSetTaskAttributes(
      SetAttributesParameters value) {
    // This element uses the same SetAttributesParameters type as SetDataObjectAttributes and
    // SetTransitionAttributes. Only the QName differs.
    return new JAXBElement<SetAttributesParameters>(_SetTaskAttributes_QNAME,
        SetAttributesParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link ReleaseParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Release")
  public JAXBElement<ReleaseParameters> createRelease(ReleaseParameters value) {
    return new JAXBElement<ReleaseParameters>(_Release_QNAME,
        ReleaseParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TransferResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TransferResponse")
  public JAXBElement<TransferResponse> createTransferResponse(
      TransferResponse value) {
    return new JAXBElement<TransferResponse>(_TransferResponse_QNAME,
        TransferResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AddCommentResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AddCommentResponse")
  public JAXBElement<AddCommentResponse> createAddCommentResponse(
      AddCommentResponse value) {
    return new JAXBElement<AddCommentResponse>(_AddCommentResponse_QNAME,
        AddCommentResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link TaskInfo }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskInfo")
  public JAXBElement<TaskInfo> createTaskInfo(TaskInfo value) {
    return new JAXBElement<TaskInfo>(_TaskInfo_QNAME, TaskInfo.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link DeleteResponse }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DeleteResponse")
  public JAXBElement<DeleteResponse> createDeleteResponse(DeleteResponse value) {
    return new JAXBElement<DeleteResponse>(_DeleteResponse_QNAME,
        DeleteResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link StartWorkflowParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "StartWorkflow")
  public JAXBElement<StartWorkflowParameters> createStartWorkflow(
      StartWorkflowParameters value) {
    return new JAXBElement<StartWorkflowParameters>(_StartWorkflow_QNAME,
        StartWorkflowParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetCommentParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetComment")
  public JAXBElement<GetCommentParameters> createGetComment(
      GetCommentParameters value) {
    return new JAXBElement<GetCommentParameters>(_GetComment_QNAME,
        GetCommentParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link WorkListItem }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "WorkListItem")
  public JAXBElement<WorkListItem> createWorkListItem(WorkListItem value) {
    return new JAXBElement<WorkListItem>(_WorkListItem_QNAME,
        WorkListItem.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Transition }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Transition")
  public JAXBElement<Transition> createTransition(Transition value) {
    return new JAXBElement<Transition>(_Transition_QNAME, Transition.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Participant }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Participant")
  public JAXBElement<Participant> createParticipant(Participant value) {
    return new JAXBElement<Participant>(_Participant_QNAME, Participant.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryInfoParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryInfo")
  public JAXBElement<QueryInfoParameters> createQueryInfo(
      QueryInfoParameters value) {
    return new JAXBElement<QueryInfoParameters>(_QueryInfo_QNAME,
        QueryInfoParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link RetireCommentResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RetireCommentResponse")
  public JAXBElement<RetireCommentResponse> createRetireCommentResponse(
      RetireCommentResponse value) {
    return new JAXBElement<RetireCommentResponse>(_RetireCommentResponse_QNAME,
        RetireCommentResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link ParticipantQueryArguments }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ParticipantQueryArguments")
  public JAXBElement<ParticipantQueryArguments> createParticipantQueryArguments(
      ParticipantQueryArguments value) {
    return new JAXBElement<ParticipantQueryArguments>(
        _ParticipantQueryArguments_QNAME, ParticipantQueryArguments.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "IsAssigned")
  public JAXBElement<Boolean> createIsAssigned(Boolean value) {
    return new JAXBElement<Boolean>(_IsAssigned_QNAME, Boolean.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkList")
  public JAXBElement<QueryWorkListParameters> createQueryWorkList(
      QueryWorkListParameters value) {
    return new JAXBElement<QueryWorkListParameters>(_QueryWorkList_QNAME,
        QueryWorkListParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TransferParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Transfer")
  public JAXBElement<TransferParameters> createTransfer(TransferParameters value) {
    return new JAXBElement<TransferParameters>(_Transfer_QNAME,
        TransferParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link RemoveParticipantsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RemoveParticipantsResponse")
  public JAXBElement<RemoveParticipantsResponse> createRemoveParticipantsResponse(
      RemoveParticipantsResponse value) {
    return new JAXBElement<RemoveParticipantsResponse>(
        _RemoveParticipantsResponse_QNAME, RemoveParticipantsResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ContentId")
  public JAXBElement<Integer> createContentId(Integer value) {
    // ContentId is an Integer element, unlike the Long-typed AttachmentId and CommentId.
    return new JAXBElement<Integer>(_ContentId_QNAME, Integer.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link StartWorkflowByIdResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "StartWorkflowByIdResponse")
  public JAXBElement<StartWorkflowByIdResponse> createStartWorkflowByIdResponse(
      StartWorkflowByIdResponse value) {
    return new JAXBElement<StartWorkflowByIdResponse>(
        _StartWorkflowByIdResponse_QNAME, StartWorkflowByIdResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link TaskState }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskState")
  public JAXBElement<TaskState> createTaskState(TaskState value) {
    return new JAXBElement<TaskState>(_TaskState_QNAME, TaskState.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryDetailsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryDetailsResponse")
  public JAXBElement<QueryDetailsResponse> createQueryDetailsResponse(
      QueryDetailsResponse value) {
    return new JAXBElement<QueryDetailsResponse>(_QueryDetailsResponse_QNAME,
        QueryDetailsResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link IsRoleAssignedResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "IsRoleAssignedResponse")
  public JAXBElement<IsRoleAssignedResponse> createIsRoleAssignedResponse(
      IsRoleAssignedResponse value) {
    return new JAXBElement<IsRoleAssignedResponse>(_IsRoleAssignedResponse_QNAME,
        IsRoleAssignedResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetParticipantsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetParticipants")
  public JAXBElement<SetParticipantsParameters> createSetParticipants(
      SetParticipantsParameters value) {
    return new JAXBElement<SetParticipantsParameters>(_SetParticipants_QNAME,
        SetParticipantsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CreateWorkflowByIdResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CreateWorkflowByIdResponse")
  public JAXBElement<CreateWorkflowByIdResponse> createCreateWorkflowByIdResponse(
      CreateWorkflowByIdResponse value) {
    return new JAXBElement<CreateWorkflowByIdResponse>(
        _CreateWorkflowByIdResponse_QNAME, CreateWorkflowByIdResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DeleteParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Delete")
  public JAXBElement<DeleteParameters> createDelete(DeleteParameters value) {
    return new JAXBElement<DeleteParameters>(_Delete_QNAME,
        DeleteParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AddCommentParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AddComment")
  public JAXBElement<AddCommentParameters> createAddComment(
      AddCommentParameters value) {
    return new JAXBElement<AddCommentParameters>(_AddComment_QNAME,
        AddCommentParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CreateDataObjectsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CreateDataObjectsResponse")
  public JAXBElement<CreateDataObjectsResponse> createCreateDataObjectsResponse(
      CreateDataObjectsResponse value) {
    return new JAXBElement<CreateDataObjectsResponse>(
        _CreateDataObjectsResponse_QNAME, CreateDataObjectsResponse.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Offset")
  public JAXBElement<Integer> createOffset(Integer value) {
    // Offset and MaxItems are plain Integer elements with no default declared in their
    // annotations. Null is passed through unchanged.
    return new JAXBElement<Integer>(_Offset_QNAME, Integer.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetAttributesResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetAttributesResponse")
  public JAXBElement<SetAttributesResponse> createSetAttributesResponse(
      SetAttributesResponse value) {
    return new JAXBElement<SetAttributesResponse>(_SetAttributesResponse_QNAME,
        SetAttributesResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link QueryFilter }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryFilter")
  public JAXBElement<QueryFilter> createQueryFilter(QueryFilter value) {
    return new JAXBElement<QueryFilter>(_QueryFilter_QNAME, QueryFilter.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListDetailsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListDetailsResponse")
  public JAXBElement<QueryWorkListDetailsResponse> createQueryWorkListDetailsResponse(
      QueryWorkListDetailsResponse value) {
    return new JAXBElement<QueryWorkListDetailsResponse>(
        _QueryWorkListDetailsResponse_QNAME,
        QueryWorkListDetailsResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AddReplyParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AddReply")
  public JAXBElement<AddReplyParameters> createAddReply(AddReplyParameters value) {
    return new JAXBElement<AddReplyParameters>(_AddReply_QNAME,
        AddReplyParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link StartWorkflowByIdParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "StartWorkflowById")
  public JAXBElement<StartWorkflowByIdParameters> createStartWorkflowById(
      StartWorkflowByIdParameters value) {
    return new JAXBElement<StartWorkflowByIdParameters>(
        _StartWorkflowById_QNAME, StartWorkflowByIdParameters.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DataObjectSortColumn }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObjectSortColumn1")
  public JAXBElement<DataObjectSortColumn> createDataObjectSortColumn1(
      DataObjectSortColumn value) {
    // This wraps the first sort column. createDataObjectSortColumn2 wraps the same type under a
    // different element name.
    return new JAXBElement<DataObjectSortColumn>(_DataObjectSortColumn1_QNAME,
        DataObjectSortColumn.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DataObjectSortColumn }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObjectSortColumn2")
  public JAXBElement<DataObjectSortColumn> createDataObjectSortColumn2(
      DataObjectSortColumn value) {
    // The second sort column shares its type with the first. Swapping the two methods swaps the
    // sort order sent to the service.
    return new JAXBElement<DataObjectSortColumn>(_DataObjectSortColumn2_QNAME,
        DataObjectSortColumn.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AddParticipantsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AddParticipants")
  public JAXBElement<AddParticipantsParameters> createAddParticipants(
      AddParticipantsParameters value) {
    return new JAXBElement<AddParticipantsParameters>(_AddParticipants_QNAME,
        AddParticipantsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link QueryOptions }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryOptions")
  public JAXBElement<QueryOptions> createQueryOptions(QueryOptions value) {
    return new JAXBElement<QueryOptions>(_QueryOptions_QNAME,
        QueryOptions.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetDataObjectsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetDataObjectsResponse")
  public JAXBElement<SetDataObjectsResponse> createSetDataObjectsResponse(
      SetDataObjectsResponse value) {
    return new JAXBElement<SetDataObjectsResponse>(
        _SetDataObjectsResponse_QNAME, SetDataObjectsResponse.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DataObjectCriteria }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObjectCriteria")
  public JAXBElement<DataObjectCriteria> createDataObjectCriteria(
      DataObjectCriteria value) {
    return new JAXBElement<DataObjectCriteria>(_DataObjectCriteria_QNAME,
        DataObjectCriteria.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link NominateResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "NominateResponse")
  public JAXBElement<NominateResponse> createNominateResponse(
      NominateResponse value) {
    return new JAXBElement<NominateResponse>(_NominateResponse_QNAME,
        NominateResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link ReleaseResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ReleaseResponse")
  public JAXBElement<ReleaseResponse> createReleaseResponse(
      ReleaseResponse value) {
    return new JAXBElement<ReleaseResponse>(_ReleaseResponse_QNAME,
        ReleaseResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link PerformByIdParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "PerformById")
  public JAXBElement<PerformByIdParameters> createPerformById(
      PerformByIdParameters value) {
    return new JAXBElement<PerformByIdParameters>(_PerformById_QNAME,
        PerformByIdParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetAttributesParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetTransitionAttributes")
  public JAXBElement<SetAttributesParameters> createSetTransitionAttributes(
      SetAttributesParameters value) {
    // This is the third SetAttributesParameters element, for transitions.
    return new JAXBElement<SetAttributesParameters>(_SetTransitionAttributes_QNAME,
        SetAttributesParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AggregateQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AggregateQueryRestriction")
  public JAXBElement<AggregateQueryRestriction> createAggregateQueryRestriction(
      AggregateQueryRestriction value) {
    return new JAXBElement<AggregateQueryRestriction>(
        _AggregateQueryRestriction_QNAME, AggregateQueryRestriction.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link ClaimParameters }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Claim")
  public JAXBElement<ClaimParameters> createClaim(ClaimParameters value) {
    return new JAXBElement<ClaimParameters>(_Claim_QNAME,
        ClaimParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Subject")
  public JAXBElement<String> createSubject(String value) {
    return new JAXBElement<String>(_Subject_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryTaskTreeParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryTaskTree")
  public JAXBElement<QueryTaskTreeParameters> createQueryTaskTree(
      QueryTaskTreeParameters value) {
    return new JAXBElement<QueryTaskTreeParameters>(_QueryTaskTree_QNAME,
        QueryTaskTreeParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AddReplyResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AddReplyResponse")
  public JAXBElement<AddReplyResponse> createAddReplyResponse(
      AddReplyResponse value) {
    return new JAXBElement<AddReplyResponse>(_AddReplyResponse_QNAME,
        AddReplyResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DelegateParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Delegate")
  public JAXBElement<DelegateParameters> createDelegate(
      DelegateParameters value) {
    return new JAXBElement<DelegateParameters>(_Delegate_QNAME,
        DelegateParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link PerformParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Perform")
  public JAXBElement<PerformParameters> createPerform(PerformParameters value) {
    return new JAXBElement<PerformParameters>(_Perform_QNAME,
        PerformParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetWorkflowDefinitionsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetWorkflowDefinitions")
  public JAXBElement<GetWorkflowDefinitionsParameters> createGetWorkflowDefinitions(
      GetWorkflowDefinitionsParameters value) {
    return new JAXBElement<GetWorkflowDefinitionsParameters>(
        _GetWorkflowDefinitions_QNAME, GetWorkflowDefinitionsParameters.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryTaskTreeResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryTaskTreeResponse")
  public JAXBElement<QueryTaskTreeResponse> createQueryTaskTreeResponse(
      QueryTaskTreeResponse value) {
    return new JAXBElement<QueryTaskTreeResponse>(_QueryTaskTreeResponse_QNAME,
        QueryTaskTreeResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link ClaimResponse }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ClaimResponse")
  public JAXBElement<ClaimResponse> createClaimResponse(ClaimResponse value) {
    return new JAXBElement<ClaimResponse>(_ClaimResponse_QNAME,
        ClaimResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TransitionQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TransitionQueryRestriction")
  public JAXBElement<TransitionQueryRestriction> createTransitionQueryRestriction(
      TransitionQueryRestriction value) {
    return new JAXBElement<TransitionQueryRestriction>(
        _TransitionQueryRestriction_QNAME, TransitionQueryRestriction.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetCommentsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetComments")
  public JAXBElement<GetCommentsParameters> createGetComments(
      GetCommentsParameters value) {
    return new JAXBElement<GetCommentsParameters>(_GetComments_QNAME,
        GetCommentsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetWorkflowDefinitionParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetWorkflowDefinition")
  public JAXBElement<GetWorkflowDefinitionParameters> createGetWorkflowDefinition(
      GetWorkflowDefinitionParameters value) {
    return new JAXBElement<GetWorkflowDefinitionParameters>(
        _GetWorkflowDefinition_QNAME, GetWorkflowDefinitionParameters.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ProcessName")
  public JAXBElement<String> createProcessName(String value) {
    return new JAXBElement<String>(_ProcessName_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListElementsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListElements")
  public JAXBElement<QueryWorkListElementsParameters> createQueryWorkListElements(
      QueryWorkListElementsParameters value) {
    return new JAXBElement<QueryWorkListElementsParameters>(
        _QueryWorkListElements_QNAME, QueryWorkListElementsParameters.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link IsRoleAssignedParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "IsRoleAssigned")
  public JAXBElement<IsRoleAssignedParameters> createIsRoleAssigned(
      IsRoleAssignedParameters value) {
    return new JAXBElement<IsRoleAssignedParameters>(_IsRoleAssigned_QNAME,
        IsRoleAssignedParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TaskStateQueryArguments }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskStateQueryArguments")
  public JAXBElement<TaskStateQueryArguments> createTaskStateQueryArguments(
      TaskStateQueryArguments value) {
    return new JAXBElement<TaskStateQueryArguments>(
        _TaskStateQueryArguments_QNAME, TaskStateQueryArguments.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CreateDataObjectsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CreateDataObjects")
  public JAXBElement<CreateDataObjectsParameters> createCreateDataObjects(
      CreateDataObjectsParameters value) {
    return new JAXBElement<CreateDataObjectsParameters>(_CreateDataObjects_QNAME,
        CreateDataObjectsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RootTasksOnly", defaultValue = "false")
  public JAXBElement<Boolean> createRootTasksOnly(Boolean value) {
    // RootTasksOnly declares defaultValue "false" in its annotation.
    return new JAXBElement<Boolean>(_RootTasksOnly_QNAME, Boolean.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AttachmentBase }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AttachmentBase")
  public JAXBElement<AttachmentBase> createAttachmentBase(AttachmentBase value) {
    return new JAXBElement<AttachmentBase>(_AttachmentBase_QNAME,
        AttachmentBase.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ParticipantName")
  public JAXBElement<String> createParticipantName(String value) {
    return new JAXBElement<String>(_ParticipantName_QNAME, String.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetWorkflowDefinitionResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetWorkflowDefinitionResponse")
  public JAXBElement<GetWorkflowDefinitionResponse> createGetWorkflowDefinitionResponse(
      GetWorkflowDefinitionResponse value) {
    return new JAXBElement<GetWorkflowDefinitionResponse>(
        _GetWorkflowDefinitionResponse_QNAME,
        GetWorkflowDefinitionResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link AbortResponse }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AbortResponse")
  public JAXBElement<AbortResponse> createAbortResponse(AbortResponse value) {
    return new JAXBElement<AbortResponse>(_AbortResponse_QNAME,
        AbortResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link WorkListElement }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "WorkListElement")
  public JAXBElement<WorkListElement> createWorkListElement(
      WorkListElement value) {
    return new JAXBElement<WorkListElement>(_WorkListElement_QNAME,
        WorkListElement.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link RetireCommentParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RetireComment")
  public JAXBElement<RetireCommentParameters> createRetireComment(
      RetireCommentParameters value) {
    return new JAXBElement<RetireCommentParameters>(_RetireComment_QNAME,
        RetireCommentParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CurrentTransitionQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CurrentTransitionQueryRestriction")
  public JAXBElement<CurrentTransitionQueryRestriction> createCurrentTransitionQueryRestriction(
      CurrentTransitionQueryRestriction value) {
    return new JAXBElement<CurrentTransitionQueryRestriction>(
        _CurrentTransitionQueryRestriction_QNAME,
        CurrentTransitionQueryRestriction.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link StopParameters }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Stop")
  public JAXBElement<StopParameters> createStop(StopParameters value) {
    return new JAXBElement<StopParameters>(_Stop_QNAME, StopParameters.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link ParticipantQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ParticipantQueryRestriction")
  public JAXBElement<ParticipantQueryRestriction> createParticipantQueryRestriction(
      ParticipantQueryRestriction value) {
    return new JAXBElement<ParticipantQueryRestriction>(
        _ParticipantQueryRestriction_QNAME, ParticipantQueryRestriction.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetDetailsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetDetails")
  public JAXBElement<GetDetailsParameters> createGetDetails(
      GetDetailsParameters value) {
    return new JAXBElement<GetDetailsParameters>(_GetDetails_QNAME,
        GetDetailsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskId")
  public JAXBElement<String> createTaskId(String value) {
    return new JAXBElement<String>(_TaskId_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListElementsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListElementsResponse")
  public JAXBElement<QueryWorkListElementsResponse> createQueryWorkListElementsResponse(
      QueryWorkListElementsResponse value) {
    return new JAXBElement<QueryWorkListElementsResponse>(
        _QueryWorkListElementsResponse_QNAME,
        QueryWorkListElementsResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link IsParticipantAssignedResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "IsParticipantAssignedResponse")
  public JAXBElement<IsParticipantAssignedResponse> createIsParticipantAssignedResponse(
      IsParticipantAssignedResponse value) {
    return new JAXBElement<IsParticipantAssignedResponse>(
        _IsParticipantAssignedResponse_QNAME,
        IsParticipantAssignedResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Task }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Task")
  public JAXBElement<Task> createTask(Task value) {
    return new JAXBElement<Task>(_Task_QNAME, Task.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListDetailsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListDetails")
  public JAXBElement<QueryWorkListDetailsParameters> createQueryWorkListDetails(
      QueryWorkListDetailsParameters value) {
    return new JAXBElement<QueryWorkListDetailsParameters>(
        _QueryWorkListDetails_QNAME, QueryWorkListDetailsParameters.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CreateWorkflowByIdParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "CreateWorkflowById")
  public JAXBElement<CreateWorkflowByIdParameters> createCreateWorkflowById(
      CreateWorkflowByIdParameters value) {
    return new JAXBElement<CreateWorkflowByIdParameters>(
        _CreateWorkflowById_QNAME, CreateWorkflowByIdParameters.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetParticipantsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetParticipantsResponse")
  public JAXBElement<SetParticipantsResponse> createSetParticipantsResponse(
      SetParticipantsResponse value) {
    return new JAXBElement<SetParticipantsResponse>(
        _SetParticipantsResponse_QNAME, SetParticipantsResponse.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TaskParentQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskParentQueryRestriction")
  public JAXBElement<TaskParentQueryRestriction> createTaskParentQueryRestriction(
      TaskParentQueryRestriction value) {
    return new JAXBElement<TaskParentQueryRestriction>(
        _TaskParentQueryRestriction_QNAME, TaskParentQueryRestriction.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryTaskInfoTreeResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryTaskInfoTreeResponse")
  public JAXBElement<QueryTaskInfoTreeResponse> createQueryTaskInfoTreeResponse(
      QueryTaskInfoTreeResponse value) {
    return new JAXBElement<QueryTaskInfoTreeResponse>(
        _QueryTaskInfoTreeResponse_QNAME, QueryTaskInfoTreeResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DataObjectQueryArguments }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DataObjectQueryArguments")
  public JAXBElement<DataObjectQueryArguments> createDataObjectQueryArguments(
      DataObjectQueryArguments value) {
    return new JAXBElement<DataObjectQueryArguments>(
        _DataObjectQueryArguments_QNAME, DataObjectQueryArguments.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link DelegateResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "DelegateResponse")
  public JAXBElement<DelegateResponse> createDelegateResponse(
      DelegateResponse value) {
    return new JAXBElement<DelegateResponse>(_DelegateResponse_QNAME,
        DelegateResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link IsParticipantAssignedParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "IsParticipantAssigned")
  public JAXBElement<IsParticipantAssignedParameters> createIsParticipantAssigned(
      IsParticipantAssignedParameters value) {
    return new JAXBElement<IsParticipantAssignedParameters>(
        _IsParticipantAssigned_QNAME, IsParticipantAssignedParameters.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetCommentsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetCommentsResponse")
  public JAXBElement<GetCommentsResponse> createGetCommentsResponse(
      GetCommentsResponse value) {
    return new JAXBElement<GetCommentsResponse>(_GetCommentsResponse_QNAME,
        GetCommentsResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TaskRootQueryRestriction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TaskRootQueryRestriction")
  public JAXBElement<TaskRootQueryRestriction> createTaskRootQueryRestriction(
      TaskRootQueryRestriction value) {
    return new JAXBElement<TaskRootQueryRestriction>(
        _TaskRootQueryRestriction_QNAME, TaskRootQueryRestriction.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryTaskInfoTreeParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryTaskInfoTree")
  public JAXBElement<QueryTaskInfoTreeParameters> createQueryTaskInfoTree(
      QueryTaskInfoTreeParameters value) {
    return new JAXBElement<QueryTaskInfoTreeParameters>(_QueryTaskInfoTree_QNAME,
        QueryTaskInfoTreeParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link SetDataObjectsListParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "SetDataObjectsList")
  public JAXBElement<SetDataObjectsListParameters> createSetDataObjectsList(
      SetDataObjectsListParameters value) {
    return new JAXBElement<SetDataObjectsListParameters>(
        _SetDataObjectsList_QNAME, SetDataObjectsListParameters.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetWorkflowDefinitionsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetWorkflowDefinitionsResponse")
  public JAXBElement<GetWorkflowDefinitionsResponse> createGetWorkflowDefinitionsResponse(
      GetWorkflowDefinitionsResponse value) {
    return new JAXBElement<GetWorkflowDefinitionsResponse>(
        _GetWorkflowDefinitionsResponse_QNAME,
        GetWorkflowDefinitionsResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListInfoResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListInfoResponse")
  public JAXBElement<QueryWorkListInfoResponse> createQueryWorkListInfoResponse(
      QueryWorkListInfoResponse value) {
    return new JAXBElement<QueryWorkListInfoResponse>(
        _QueryWorkListInfoResponse_QNAME, QueryWorkListInfoResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link ProcessDefinitionInfo }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ProcessDefinitionInfo")
  public JAXBElement<ProcessDefinitionInfo> createProcessDefinitionInfo(
      ProcessDefinitionInfo value) {
    return new JAXBElement<ProcessDefinitionInfo>(_ProcessDefinitionInfo_QNAME,
        ProcessDefinitionInfo.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Comment }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Comment")
  public JAXBElement<Comment> createComment(Comment value) {
    // This one-arg createComment overload differs from the no-arg bean factory above only by its
    // parameter. It returns a JAXBElement that names the value as the global Comment element.
    return new JAXBElement<Comment>(_Comment_QNAME, Comment.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryDetailsParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryDetails")
  public JAXBElement<QueryDetailsParameters> createQueryDetails(
      QueryDetailsParameters value) {
    return new JAXBElement<QueryDetailsParameters>(_QueryDetails_QNAME,
        QueryDetailsParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RootDataObjectLabel")
  public JAXBElement<String> createRootDataObjectLabel(String value) {
    return new JAXBElement<String>(_RootDataObjectLabel_QNAME, String.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "MaxItems")
  public JAXBElement<Integer> createMaxItems(Integer value) {
    // MaxItems is an Integer element with no declared default.
    return new JAXBElement<Integer>(_MaxItems_QNAME, Integer.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link GetCommentResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "GetCommentResponse")
  public JAXBElement<GetCommentResponse> createGetCommentResponse(
      GetCommentResponse value) {
    return new JAXBElement<GetCommentResponse>(_GetCommentResponse_QNAME,
        GetCommentResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link PerformByIdResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "PerformByIdResponse")
  public JAXBElement<PerformByIdResponse> createPerformByIdResponse(
      PerformByIdResponse value) {
    return new JAXBElement<PerformByIdResponse>(_PerformByIdResponse_QNAME,
        PerformByIdResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ObjectId")
  public JAXBElement<String> createObjectId(String value) {
    return new JAXBElement<String>(_ObjectId_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Attribute }
   * {@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Attribute")
  public JAXBElement<Attribute> createAttribute(Attribute value) {
    return new JAXBElement<Attribute>(_Attribute_QNAME, Attribute.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryRestrictions }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryRestrictions")
  public JAXBElement<QueryRestrictions> createQueryRestrictions(
      QueryRestrictions value) {
    return new JAXBElement<QueryRestrictions>(_QueryRestrictions_QNAME,
        QueryRestrictions.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "RootTaskId")
  public JAXBElement<String> createRootTaskId(String value) {
    return new JAXBElement<String>(_RootTaskId_QNAME, String.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link TransferAction }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "TransferAction")
  public JAXBElement<TransferAction> createTransferAction(TransferAction value) {
    return new JAXBElement<TransferAction>(_TransferAction_QNAME,
        TransferAction.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link AddParticipantsResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "AddParticipantsResponse")
  public JAXBElement<AddParticipantsResponse> createAddParticipantsResponse(
      AddParticipantsResponse value) {
    return new JAXBElement<AddParticipantsResponse>(
        _AddParticipantsResponse_QNAME, AddParticipantsResponse.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "IncludeParent", defaultValue = "false")
  public JAXBElement<Boolean> createIncludeParent(Boolean value) {
    // IncludeParent declares defaultValue "false", like the other flag elements in this factory.
    return new JAXBElement<Boolean>(_IncludeParent_QNAME, Boolean.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "ParentId")
  public JAXBElement<Long> createParentId(Long value) {
    // ParentId is Long-typed, matching the other Long identifiers in this factory.
    return new JAXBElement<Long>(_ParentId_QNAME, Long.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link StartWorkflowResponse }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "StartWorkflowResponse")
  public JAXBElement<StartWorkflowResponse> createStartWorkflowResponse(
      StartWorkflowResponse value) {
    return new JAXBElement<StartWorkflowResponse>(_StartWorkflowResponse_QNAME,
        StartWorkflowResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link QueryWorkListInfoParameters }{@code >}}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "QueryWorkListInfo")
  public JAXBElement<QueryWorkListInfoParameters> createQueryWorkListInfo(
      QueryWorkListInfoParameters value) {
    return new JAXBElement<QueryWorkListInfoParameters>(_QueryWorkListInfo_QNAME,
        QueryWorkListInfoParameters.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.ralnoro.com/xml/schema/sas-svcs/workflow/taskservice-1.0", name = "Path")
  public JAXBElement<String> createPath(String value) {
    return new JAXBElement<String>(_Path_QNAME, String.class, null, value);
  }

}
