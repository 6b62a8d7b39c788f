/*
 * Builds an XML text of a workflow tree in one StringBuilder as the traversal calls visit,
 * visitBegin and visitEnd, and returns that text from toString. Root, Process, DataObjects and
 * Activities elements are opened in visitBegin and closed in visitEnd, so the output is well
 * formed only if every visitBegin is matched by its visitEnd in nesting order. Data objects become
 * self-closing DataObject elements, and decision nodes are written as Process elements that carry
 * their status policies in an attribute. Labels, descriptions and values pass through
 * TemplateParsingUtil.encode before they go into attributes.
 */
package com.ralnoro.workflow.adminconsole.tree.visitorsImpl;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.workflow.adminconsole.model.DataObjectDTO;
import com.ralnoro.workflow.adminconsole.model.DataObjectsDTO;
import com.ralnoro.workflow.adminconsole.model.DecisionNodeDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessesDTO;
import com.ralnoro.workflow.adminconsole.model.RootNodeDTO;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;
import com.ralnoro.workflow.adminconsole.util.DataObjectTypeParser;
import com.ralnoro.workflow.adminconsole.util.TemplateParsingUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class XMLTreeVisitor implements IWorkflowTreeVisitor {

    private StringBuilder buf = new StringBuilder();

	@Override
	public void  visit(DataObjectDTO dataObjectDTO) {

		String value = "";
		// Date values are expected in the pattern that java.util.Date.toString produces, and they
		// are rewritten in the US medium date-time style. Text that fails to parse is kept as it
		// is and only encoded.
		if ("Date".equals(dataObjectDTO.getDataType()) && dataObjectDTO.getValue() != null) {
			
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US);
			try {
				Date d = sdf.parse(dataObjectDTO.getValue());
				// format date
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
						DateFormat.MEDIUM, java.util.Locale.US);
				value = df.format(d);
			} catch (ParseException e) {
				value = TemplateParsingUtil.encode(dataObjectDTO.getValue());
			}
		} else
			value = TemplateParsingUtil.encode(dataObjectDTO.getValue());

        buf.append(
        		new StringBuilder().append("<DataObject label=\"").append(TemplateParsingUtil.encode(dataObjectDTO.getLabel()))
        		.append("\"").append(" id = \"").append(dataObjectDTO.getDataObjectId())
        		.append("\"").append(" processId = \"").append(dataObjectDTO.getParentId()).append("\"")
                .append(" description = \"").append(TemplateParsingUtil.encode(dataObjectDTO.getDesc())).append("\"")
        		.append(" type = \"").append(DataObjectTypeParser.getLocalizedKey(dataObjectDTO.getDataType())).append("\"")
                .append(" value = \"").append(value).append("\"")
        		.append(" scope = \"false\"").append("/>").toString());
	}

	/**
	 * Writes the shared opening of a Process element but leaves the tag open, so the decision-node
	 * visitBegin can add a policyString attribute before closing it with ">". The type attribute
	 * is left out when the type is null.
	 */
	private void procVisitBeginPartial(ProcessDTO procDTO) {
		buf.append("<Process label=\"" + TemplateParsingUtil.encode(procDTO.getLabel()) + "\" ");
		buf.append(" id=\"" + procDTO.getWorkflowId() + "\" ");
		if (procDTO.getType() != null)
			buf.append(" type=\"" + procDTO.getType() + "\" ");
		buf.append(" description=\"" + TemplateParsingUtil.encode(procDTO.getDescription()) + "\" ");
		buf.append(" state=\"" + procDTO.getState() + "\" ");
	}
	
	@Override
	public void visitBegin(ProcessDTO procDTO) {
		procVisitBeginPartial(procDTO);
		buf.append(">");
	}

	@Override
	public void visitBegin(DecisionNodeDTO decisionNodeDTO) {
		procVisitBeginPartial(decisionNodeDTO);
		// The policies are built as a separate XML fragment and then encoded as a whole, so they
		// travel as a single attribute value. The order of the policy entries follows the map's
		// key iteration order.
		StringBuilder bf = new StringBuilder();
		bf.append("<policies>");
        Map<String, String> map = decisionNodeDTO.getStatusExprMap();
		for (String status:map.keySet()) {
			bf.append("<policy status=\"");
			bf.append(TemplateParsingUtil.encode(status));
			bf.append("\" expression=\"");
			bf.append(TemplateParsingUtil.encode(map.get(status)));
			bf.append("\"/>");
		}
		bf.append("</policies>");
		buf.append(" policyString=\"" + TemplateParsingUtil.encode(bf.toString()) + "\"");
		buf.append(">");
	}

	@Override
	public void visitBegin(DataObjectsDTO dataObjectsDTO) {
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

	/**
	 * Decision nodes close with </Process> because visitBegin opened them as Process elements.
	 */
	@Override
	public void visitEnd(DecisionNodeDTO decisionNodeDTO) {
		buf.append("</Process>");
	
	}
	public String toString(){
		return buf.toString();
	}
}
