/*
 * Converts the fields that every mediation object shares to and from JDOM elements, and provides
 * helpers for ACEs, attribute and metadata maps, event attributes, object references, dates and
 * integers. On output, objects are named by label path when a ClientIdToLabelPathMapper is given
 * and by raw id otherwise. On input, either form is accepted, and label paths are resolved through
 * a LabelPathToIdMapper; a label path with no mapper fails. Each element name that outputCommon
 * writes is read back by buildCommon, so the two must change together. ACEBuilder and ACEOutputter
 * delegate here, and toObject hands an element to JAXB through one cached context.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.LabelPathToIdMapper;
import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.UniqueId;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * The parts of the workflow object XML that processes, operands, statuses and
 * policies share: the id (or the object's own label path), label, description,
 * ACL, attributes and metadata in the <code>sas_workflow_common</code>
 * namespace, and references to other objects
 * (<code>object_reference</code> holding an <code>id</code> or a <code>label_path</code>).
 */
final class MediationXML {

	/**
	 * Every element this class creates or looks up by name is in this namespace, except the
	 * wrapper in outputEventAttributes, which takes the caller's namespace; getChild lookups skip
	 * same-named elements in any other namespace.
	 */
	static final Namespace COMMON = WorkflowNamespaces.SASWORKFLOW_COMMON;

	/**
	 * Element and attribute names, each used both for writing and for reading, so renaming one
	 * changes the format in both directions.
	 */
	static final String ID = "id";
	static final String LABEL_PATH = "label_path";
	static final String OBJECT_REFERENCE = "object_reference";
	static final String LABEL = "label";
	static final String DESCRIPTION = "description";
	static final String DEFINITION_ID = "definition_id";
	static final String LABELED_ENTITY_ID_FOR_NAME = "labeled_entity_id_for_name";
	static final String LABELED_ENTITY_ID_FOR_DESCRIPTION = "labeled_entity_id_for_description";
	static final String RESOURCE_BUNDLE_KEY_FOR_NAME = "resource_bundle_key_for_name";
	static final String RESOURCE_BUNDLE_KEY_FOR_DESCRIPTION = "resource_bundle_key_for_description";
	/**
	 * Shares its simple name with the imported ACL type, and ACE below does the same; Java
	 * resolves each use by context, so in an expression ACL is this string and in a type position
	 * it is the class.
	 */
	static final String ACL = "acl";
	static final String ACE = "ace";
	static final String ATTRIBUTES = "attributes";
	static final String METADATA = "metadata";
	static final String ATTRIBUTE = "attribute";
	static final String METADATA_ELEMENT = "metadata_element";
	static final String KEY = "key";
	static final String VALUE = "value";
	static final String NAME = "name";
	static final String TYPE = "type";
	static final String ROLE = "role";

	private MediationXML() {
	}

	/**
	 * Writes the shared parts of an object. With a mapper the object is named by its label
	 * path, without one by its id.
	 */
	static void outputCommon(Element e, ProcessMediationObject pmo, ClientIdToLabelPathMapper mapper)
			throws ObjectDereferencingException {
		// The namespace is declared on the object's own element, so its children in that namespace
		// inherit the prefix.
		e.addNamespaceDeclaration(COMMON);
		// With a mapper, the id is turned into a label path, and an id that can't be mapped fails
		// the whole output with ObjectDereferencingException.
		if (null == mapper) {
			addText(e, COMMON, ID, pmo.getId());
		} else {
			addText(e, COMMON, LABEL_PATH, labelPath(mapper, new WorkflowObjectId(pmo.getId())));
		}
		// addText drops nulls, so a null label or description writes no element at all, and
		// buildCommon reads the missing element back as null.
		addText(e, COMMON, LABEL, pmo.getLabel());
		addText(e, COMMON, DESCRIPTION, pmo.getDescription());
		// an object made from no other definition is its own: versions are matched by this id
		addText(e, COMMON, DEFINITION_ID, (null == pmo.getDefinitionId()) ? pmo.getId() : pmo.getDefinitionId());
		addText(e, COMMON, LABELED_ENTITY_ID_FOR_NAME, pmo.getLabeledEntityIdForName());
		addText(e, COMMON, LABELED_ENTITY_ID_FOR_DESCRIPTION, pmo.getLabeledEntityIdForDescription());
		addText(e, COMMON, RESOURCE_BUNDLE_KEY_FOR_NAME, pmo.getResourceBundleKeyForName());
		addText(e, COMMON, RESOURCE_BUNDLE_KEY_FOR_DESCRIPTION, pmo.getResourceBundleKeyForDescription());
		// A null ACL writes no acl element, while an empty ACL writes an empty one; buildCommon
		// turns both into an empty ACL.
		if (null != pmo.getACL()) {
			Element acl = new Element(ACL, COMMON);
			for (ACE ace : pmo.getACL()) {
				acl.addContent(outputACE(ace));
			}
			e.addContent(acl);
		}
		// The attributes and metadata elements are always written, even when empty, from the new
		// string maps that getAttributes and getMetadata return.
		e.addContent(outputAttributes(ATTRIBUTES, pmo.getAttributes()));
		e.addContent(outputMetadata(pmo.getMetadata()));
	}

	/**
	 * Reads the shared parts of an object.
	 */
	static void buildCommon(Element e, ProcessMediationObject pmo, LabelPathToIdMapper mapper, Class type)
			throws ProcessMediationObjectConstructionException {
		// Id resolution order: an explicit id wins, then a label path mapped through the mapper; a
		// fresh UniqueId is made only when neither element is present.
		String id = e.getChildTextTrim(ID, COMMON);
		if (null == id) {
			String labelPath = e.getChildTextTrim(LABEL_PATH, COMMON);
			id = (null == labelPath) ? UniqueId.getId() : mapLabelPath(labelPath, mapper, type).getId();
		}
		pmo.setId(id);
		// Label and description keep surrounding whitespace because getChildText is used, while
		// the id-like fields below are trimmed with getChildTextTrim.
		pmo.setLabel(e.getChildText(LABEL, COMMON));
		pmo.setDescription(e.getChildText(DESCRIPTION, COMMON));
		pmo.setDefinitionId(e.getChildTextTrim(DEFINITION_ID, COMMON));
		pmo.setLabeledEntityIdForName(e.getChildTextTrim(LABELED_ENTITY_ID_FOR_NAME, COMMON));
		pmo.setLabeledEntityIdForDescription(e.getChildTextTrim(LABELED_ENTITY_ID_FOR_DESCRIPTION, COMMON));
		pmo.setResourceBundleKeyForName(e.getChildTextTrim(RESOURCE_BUNDLE_KEY_FOR_NAME, COMMON));
		pmo.setResourceBundleKeyForDescription(e.getChildTextTrim(RESOURCE_BUNDLE_KEY_FOR_DESCRIPTION, COMMON));
		// The ACL is rebuilt from scratch, replacing whatever the object held. Entries are added
		// in document order, and one bad ace aborts the build with ACEConstructionException.
		ACL acl = new ACL();
		Element aclElement = e.getChild(ACL, COMMON);
		if (null != aclElement) {
			for (Iterator it = aclElement.getChildren(ACE, COMMON).iterator(); it.hasNext();) {
				acl.add(buildACE((Element) it.next()));
			}
		}
		pmo.setACL(acl);
		// Clearing first makes the element the only source of attributes: a missing attributes
		// element leaves none, since buildAttributes returns an empty map for null. Metadata below
		// works the same way.
		pmo.clearAttributes();
		for (Map.Entry<String, String> entry : buildAttributes(e.getChild(ATTRIBUTES, COMMON)).entrySet()) {
			pmo.putAttribute(entry.getKey(), entry.getValue());
		}
		pmo.clearMetadata();
		for (Map.Entry<String, String> entry : buildMetadata(e.getChild(METADATA, COMMON)).entrySet()) {
			pmo.putMetadata(entry.getKey(), entry.getValue());
		}
	}

	static Element outputACE(ACE ace) {
		Element element = new Element(ACE, COMMON);
		// The type is written as text and parsed back with Integer.parseInt in buildACE, so only
		// an integer type round-trips.
		element.setAttribute(TYPE, String.valueOf(ace.getType()));
		element.setAttribute(NAME, ace.getName());
		element.setAttribute(ROLE, ace.getRole());
		// like an object's, an entry made from no other definition is its own
		element.setAttribute(DEFINITION_ID, (null == ace.getDefinitionId()) ? UniqueId.getId() : ace.getDefinitionId());
		return element;
	}

	static ACE buildACE(Element e) throws ACEConstructionException {
		try {
			// A missing type attribute hands parseInt a null, which also throws
			// NumberFormatException and so becomes an ACEConstructionException. Name and role pass
			// through unchecked and may be null.
			ACE ace = new ACE(Integer.parseInt(e.getAttributeValue(TYPE)), e.getAttributeValue(NAME),
					e.getAttributeValue(ROLE));
			ace.setDefinitionId(e.getAttributeValue(DEFINITION_ID));
			return ace;
		} catch (NumberFormatException nfe) {
			throw new ACEConstructionException("ace has no valid type: " + e.getAttributeValue(TYPE), nfe);
		}
	}

	/**
	 * The caller chooses the wrapper's name. Each entry becomes an attribute element with a name
	 * attribute and the value's toString as its text.
	 */
	static Element outputAttributes(String name, Map<String, ?> attributes) {
		Element element = new Element(name, COMMON);
		for (Map.Entry<String, ?> entry : attributes.entrySet()) {
			Element attribute = new Element(ATTRIBUTE, COMMON);
			attribute.setAttribute(NAME, entry.getKey());
			// A null value leaves the element with no text, and buildAttributes reads that back as
			// the empty string, not null.
			if (null != entry.getValue()) {
				attribute.setText(entry.getValue().toString());
			}
			element.addContent(attribute);
		}
		return element;
	}

	static Map<String, String> buildAttributes(Element e) {
		Map<String, String> attributes = new java.util.LinkedHashMap<String, String>();
		if (null != e) {
			for (Iterator it = e.getChildren(ATTRIBUTE, COMMON).iterator(); it.hasNext();) {
				Element attribute = (Element) it.next();
				// Keys keep document order in the LinkedHashMap. A repeated name keeps its last
				// value, and an element with no name attribute is stored under the null key.
				attributes.put(attribute.getAttributeValue(NAME), attribute.getText());
			}
		}
		return attributes;
	}

	/**
	 * Writes metadata as <code>metadata_element</code>s holding a <code>key</code> and a
	 * <code>value</code>, the form the admin console reads the drawing from.
	 */
	static Element outputMetadata(Map<String, ?> metadata) {
		Element element = new Element(METADATA, COMMON);
		for (Map.Entry<String, ?> entry : metadata.entrySet()) {
			Element metadataElement = new Element(METADATA_ELEMENT, COMMON);
			metadataElement.addContent(new Element(KEY, COMMON).setText(entry.getKey()));
			Element value = new Element(VALUE, COMMON);
			// As with attributes, a null value writes an empty value element.
			if (null != entry.getValue()) {
				value.setText(entry.getValue().toString());
			}
			element.addContent(metadataElement.addContent(value));
		}
		return element;
	}

	static Map<String, String> buildMetadata(Element e) {
		Map<String, String> metadata = new java.util.LinkedHashMap<String, String>();
		if (null != e) {
			for (Iterator it = e.getChildren(METADATA_ELEMENT, COMMON).iterator(); it.hasNext();) {
				Element metadataElement = (Element) it.next();
				// getChildText gives null for a missing key or value child and the empty string
				// for an empty one, so an entry written with a null value comes back as "".
				metadata.put(metadataElement.getChildText(KEY, COMMON), metadataElement.getChildText(VALUE, COMMON));
			}
		}
		return metadata;
	}

	/**
	 * Writes event attributes; label path values are marked with the type <code>label_path</code>.
	 */
	static Element outputEventAttributes(String name, Namespace ns, Map<String, Object> attributes) {
		// The wrapper takes the caller's namespace, but each attribute child is in the common
		// namespace, which is where buildEventAttributes looks for them.
		Element element = new Element(name, ns);
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			Element attribute = new Element(ATTRIBUTE, COMMON);
			attribute.setAttribute(NAME, entry.getKey());
			// Only LabelPath values get the type marker. Any other value is written as its
			// toString text and reads back as a String, whatever its class was.
			if (entry.getValue() instanceof LabelPath) {
				attribute.setAttribute(TYPE, LABEL_PATH);
			}
			if (null != entry.getValue()) {
				attribute.setText(entry.getValue().toString());
			}
			element.addContent(attribute);
		}
		return element;
	}

	static Map<String, Object> buildEventAttributes(Element e) throws ProcessMediationObjectConstructionException {
		Map<String, Object> attributes = new java.util.LinkedHashMap<String, Object>();
		if (null != e) {
			for (Iterator it = e.getChildren(ATTRIBUTE, COMMON).iterator(); it.hasNext();) {
				Element attribute = (Element) it.next();
				Object value = attribute.getText();
				// Example: text under an attribute marked label_path becomes a LabelPath object,
				// while the same text without the marker stays a String. A malformed path fails
				// the whole build.
				if (LABEL_PATH.equals(attribute.getAttributeValue(TYPE))) {
					try {
						value = new LabelPath(attribute.getText());
					} catch (LabelPathFormatException lpfe) {
						throw new ProcessMediationObjectConstructionException("bad label path in event attribute "
								+ attribute.getAttributeValue(NAME), lpfe);
					}
				}
				attributes.put(attribute.getAttributeValue(NAME), value);
			}
		}
		return attributes;
	}

	/**
	 * Wraps a mapping failure so callers see only ObjectDereferencingException, with the id named
	 * in the message.
	 */
	private static String labelPath(ClientIdToLabelPathMapper mapper, WorkflowObjectId id)
			throws ObjectDereferencingException {
		try {
			return mapper.getLabelPath(id).toString();
		} catch (IdentifierMappingException e) {
			throw new ObjectDereferencingException("could not name the object with id " + id, e);
		}
	}

	/**
	 * @return an <code>object_reference</code> to the object with the id: its label path with a
	 *  mapper, else its id
	 */
	static Element outputReference(WorkflowObjectId id, ClientIdToLabelPathMapper mapper)
			throws ObjectDereferencingException {
		Element reference = new Element(OBJECT_REFERENCE, COMMON);
		if (null == mapper) {
			// Precondition: id is not null, since getId is called on it directly; addReference
			// checks for null before calling here.
			addText(reference, COMMON, ID, id.getId());
		} else {
			addText(reference, COMMON, LABEL_PATH, labelPath(mapper, id));
		}
		return reference;
	}

	/**
	 * Adds an element holding a reference; nothing is added for a null id unless the element
	 * must be there.
	 */
	static void addReference(Element parent, Namespace ns, String name, WorkflowObjectId id,
			ClientIdToLabelPathMapper mapper, boolean always) throws ObjectDereferencingException {
		// With always set, a null id still adds the named element, left empty with no
		// object_reference; without always, nothing is added.
		if (null == id && !always) {
			return;
		}
		Element element = new Element(name, ns);
		if (null != id) {
			element.addContent(outputReference(id, mapper));
		}
		parent.addContent(element);
	}

	/**
	 * @return the id in the <code>object_reference</code> child of the element, or null
	 */
	static WorkflowObjectId buildReference(Element e, LabelPathToIdMapper mapper, Class type)
			throws WorkflowObjectIdConstructionException {
		if (null == e) {
			return null;
		}
		Element reference = e.getChild(OBJECT_REFERENCE, COMMON);
		// Returns null both for a missing element and for one with no object_reference, so the
		// empty element that addReference writes for a null id reads back as null.
		return (null == reference) ? null : buildObjectReference(reference, mapper, type);
	}

	/**
	 * @return the id an <code>object_reference</code> element refers to
	 */
	static WorkflowObjectId buildObjectReference(Element reference, LabelPathToIdMapper mapper, Class type)
			throws WorkflowObjectIdConstructionException {
		// An id child takes precedence over a label_path child. With neither, the reference is
		// rejected rather than read as null.
		String id = reference.getChildTextTrim(ID, COMMON);
		if (null != id) {
			return new WorkflowObjectId(id);
		}
		String labelPath = reference.getChildTextTrim(LABEL_PATH, COMMON);
		if (null == labelPath) {
			throw new WorkflowObjectIdConstructionException("object_reference has neither an id nor a label_path");
		}
		return mapLabelPath(labelPath, mapper, type);
	}

	static WorkflowObjectId mapLabelPath(String labelPath, LabelPathToIdMapper mapper, Class type)
			throws WorkflowObjectIdConstructionException {
		// The mapper is checked before the path is parsed, so a missing mapper is reported even
		// for a malformed label path.
		if (null == mapper) {
			throw new WorkflowObjectIdConstructionException("no mapper for label path " + labelPath);
		}
		WorkflowObjectId id;
		try {
			id = mapper.getId(new LabelPath(labelPath), type);
		} catch (LabelPathFormatException e) {
			throw new WorkflowObjectIdConstructionException("bad label path " + labelPath, e);
		}
		// A null from the mapper becomes an exception, so this method never returns null.
		if (null == id) {
			throw new WorkflowObjectIdConstructionException("label path " + labelPath + " names no object");
		}
		return id;
	}

	static void addText(Element parent, Namespace ns, String name, String text) {
		// Null text adds nothing, but an empty string is written as an empty element.
		if (null != text) {
			parent.addContent(new Element(name, ns).setText(text));
		}
	}

	static String formatDate(Date date) {
		// The date must not be null. The Calendar uses the JVM's default time zone, and
		// printDateTime writes xsd:dateTime text with that zone's offset, which parseDate reads
		// back to the same instant.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return DatatypeConverter.printDateTime(calendar);
	}

	static Date parseDate(String text) {
		// Null text gives null. Malformed text makes parseDateTime throw IllegalArgumentException,
		// which is not caught here.
		return (null == text) ? null : DatatypeConverter.parseDateTime(text).getTime();
	}

	static Integer parseInteger(String text, String what) throws ProcessMediationObjectConstructionException {
		try {
			// Null means absent and gives null. Otherwise "12" gives 12, while "12a" or " 12"
			// fails with a message that names the field from what.
			return (null == text) ? null : Integer.valueOf(text);
		} catch (NumberFormatException e) {
			throw new ProcessMediationObjectConstructionException(what + " is not a number: " + text, e);
		}
	}

	/**
	 * Created on the first toObject call and reused after that; each call makes its own
	 * Unmarshaller from it.
	 */
	private static JAXBContext jaxbContext;

	/**
	 * @return the JAXB object of the xml.objects package that the element unmarshals to
	 */
	static Object toObject(Element element) {
		try {
			// Every caller passes through this lock, so the context is built once even when
			// several threads arrive together.
			synchronized (MediationXML.class) {
				if (null == jaxbContext) {
					jaxbContext = JAXBContext.newInstance(OBJECTS_PACKAGE);
				}
			}
			// The element is cloned first because a JDOM element that already has a parent can't
			// be put into a new Document. The clone is printed to text and unmarshalled from it,
			// so the result shares nothing with the element.
			String xml = new XMLOutputter().outputString(new Document((Element) element.clone()));
			return jaxbContext.createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			// JAXB failures are rethrown as the unchecked IllegalStateException, so callers need
			// not declare them.
			throw new IllegalStateException("could not convert " + element.getName() + " to its JAXB object", e);
		}
	}

	/**
	 * The context path for JAXBContext.newInstance. It must hold the JAXB classes, with their
	 * ObjectFactory or jaxb.index, for each element passed to toObject.
	 */
	static final String OBJECTS_PACKAGE = "com.ralnoro.workflow.engine.mediation.xml.objects";
}
