/*
 * Serializes a workflow tree into one XML string by appending markup to a single shared buffer as
 * an outside walker calls the visit methods, with toString returning everything appended so far.
 * The root's begin call writes the XML declaration and the Root element, container begin and end
 * calls wrap their children, and each process or decision node opens a Process element that only
 * its matching end call closes. Calls must therefore arrive in nested begin and end order, and one
 * instance builds one document, because the buffer is never cleared.
 */
package com.ralnoro.workflow.adminconsole.tree.visitorsImpl;

import com.ralnoro.workflow.adminconsole.model.DataObjectDTO;
import com.ralnoro.workflow.adminconsole.model.DataObjectsDTO;
import com.ralnoro.workflow.adminconsole.model.DecisionNodeDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessesDTO;
import com.ralnoro.workflow.adminconsole.model.RootNodeDTO;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;
import com.ralnoro.workflow.adminconsole.util.DataObjectTypeParser;
import com.ralnoro.workflow.adminconsole.util.TemplateParsingUtil;

import java.util.Map;

public class XMLTreeVisitor implements IWorkflowTreeVisitor {
	/**
	 * Holds all output for this visitor's lifetime; every visit method only appends to it.
	 */
	private StringBuilder buf = new StringBuilder();

	@Override
	public void visit(DataObjectDTO dataObjectDTO) {
		// Writes a self-closing element, so a data object never has children, and scope is always
		// written as "false".
		buf.append(new StringBuilder().append("<DataObject label=\"")
				.append(TemplateParsingUtil.encode(dataObjectDTO.getLabel()))
				.append("\"").append(" id = \"")
				.append(dataObjectDTO.getDataObjectId()).append("\"")
				.append(" processId = \"").append(dataObjectDTO.getParentId())
				.append("\"").append(" description = \"")
				.append(TemplateParsingUtil.encode(dataObjectDTO.getDesc()))
				.append("\"").append(" type = \"")
				.append(DataObjectTypeParser.getLocalizedKey(dataObjectDTO.getDataType())).append("\"")
				.append(" value = \"")
				.append(TemplateParsingUtil.encode(dataObjectDTO.getValue()))
				.append("\"")
				 .append(" scope = \"false\"")
				.append("/>").toString());
	}

	/**
	 * Writes the opening tag and its attributes but not the closing '>', so callers can add
	 * further attributes first. Type is left out entirely when it is null.
	 */
	private void procVisitBeginPartial(ProcessDTO procDTO) {
		buf.append( "<Process label=\"" + TemplateParsingUtil.encode(procDTO.getLabel()) + "\" " );
		buf.append( " id=\"" + procDTO.getWorkflowId() + "\" " );
		
		if (procDTO.getType() != null) {
			buf.append( " type=\"" + procDTO.getType()+ "\" " );
		}
		
		buf.append( " description=\"" + TemplateParsingUtil.encode(procDTO.getDescription() ) + "\" " );
		buf.append( " state=\"" + procDTO.getState() + "\" " );
	}

	@Override
	public void visitBegin(ProcessDTO procDTO) {
		procVisitBeginPartial(procDTO);
		
		buf.append( ">" );
	}

	@Override
	public void visitBegin(DecisionNodeDTO decisionNodeDTO) {
		// A decision node is written as a Process element with the same attributes, plus one that
		// carries its policies.
		procVisitBeginPartial(decisionNodeDTO);
		
		// Builds the policies as a separate XML snippet whose status and expression values are
		// encoded, then encodes the whole snippet again so it fits inside one attribute value.
		StringBuilder bf = new StringBuilder();
		bf.append("<policies>");
		Map<String, String> map = decisionNodeDTO.getStatusExprMap();
		// Policies appear in the map's key-set iteration order; an empty map still yields an empty
		// policies element.
		for (String status: map.keySet()) {
			bf.append("<policy status=\"");
			bf.append(TemplateParsingUtil.encode(status) );
			bf.append("\" expression=\"");
			bf.append(TemplateParsingUtil.encode(map.get(status)));
			bf.append("\"/>");
		}
		bf.append("</policies>");
		buf.append(" policyString=\"" + TemplateParsingUtil.encode(bf.toString())
				+ "\"");
		buf.append( ">" );
		
	}

	@Override
	public void visitBegin(DataObjectsDTO dataObjectsDTO) {
		// The label is written as a fixed key string, not as translated text.
		buf.append("<DataObjects label=\"tree.dataObjects.txt\">");
	}

	@Override
	public void visitEnd(DataObjectsDTO dataObjectsDTO) {
		buf.append("</DataObjects>");
	}

	@Override
	public void visitBegin(ProcessesDTO dataObjectsDTO) {
		buf.append("<Activities label=\"tree.activities.txt\">");
	}
	@Override
	public void visitEnd(ProcessesDTO dataObjectsDTO) {
		buf.append("</Activities>");
	}
	
	

	@Override
	public void visitBegin(RootNodeDTO rootNodeDTO) {
		buf.append("<?xml version=\"1.0\"?><Root>");
	}

	@Override
	public void visitEnd(RootNodeDTO rootNodeDTO) {
		buf.append("</Root>");

	}

	@Override
	public void visitEnd(ProcessDTO processDTO) {
		buf.append("</Process>");

	}

	@Override
	public void visitEnd(DecisionNodeDTO decisionNodeDTO) {
		// Closes with Process because the matching begin call opened a Process element, not a
		// decision-specific one.
		buf.append("</Process>");
	}

	@Override
	public String toString() {
		return buf.toString();
	}

}
