/*
 * Reads an XML workflow definition into a map of process, operand, status and policy objects keyed
 * by id, and writes such a map back out as XML in another directory. Parsing goes from file to
 * text, then to a JDOM root, then through one builder per element kind. Saving goes from the map
 * through one outputter per kind into a new "objects" root that is written to disk. The root
 * attributes captured while parsing are stored on the instance and copied onto the saved root, so
 * parseWorkflowObjects must run on the same instance before saveWorkflowObjects.
 */
package com.ralnoro.workflow.util.checkin;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.OperandBuilder;
import com.ralnoro.workflow.engine.mediation.xml.OperandOutputter;
import com.ralnoro.workflow.engine.mediation.xml.PolicyBuilder;
import com.ralnoro.workflow.engine.mediation.xml.PolicyOutputter;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.ProcessOutputter;
import com.ralnoro.workflow.engine.mediation.xml.StatusBuilder;
import com.ralnoro.workflow.engine.mediation.xml.StatusOutputter;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.jdom.Attribute;
import org.jdom.Element;

public class XMLUtil  {

    private static final String COULD_NOT_READ_INPUT_FILE = "Could not read input file '";

    private static final String THE_OUTPUT_DIRECTORY_ALREADY_HAS_THE_SAME_FILE = "The output directory already has the same file.";

    /**
     * Passed to System.exit when the input file is missing or unreadable.
     */
    static public final int ERROR_RETURN_CODE = -1;
    /**
     * Set by buildProcessDefinition and read by writeDoc, which carries the parsed root's
     * attributes over to the saved document.
     */
    List<org.jdom.Attribute> rootAttrList;

    /**
     * The result is the new file's path. The target must not already exist, so each output name
     * can be written only once per directory.
     */
    public String saveWorkflowObjects(String inputF, String targetDir,Map<WorkflowObjectId, ProcessMediationObject> processMediationMap) throws IOException {
        String outputF = computeNewFilename(inputF, targetDir);

        File output = openOutputFile(outputF);

        writeDoc(output, processMediationMap);

        return outputF;
    }

    /**
     * Reads the input file and builds the workflow objects it defines, keyed by id.
     */
    public Map<WorkflowObjectId, ProcessMediationObject> parseWorkflowObjects(String inputF) throws IOException, ProcessMediationObjectConstructionException {
        File input = openInputFile(inputF);

        String xmlDefinition = getXmlDefinition(input);

        return buildProcessDefinition(xmlDefinition);
    }

    /**
     * Ends the whole JVM with ERROR_RETURN_CODE instead of throwing, so callers never see a
     * missing or unreadable input as an exception.
     */
    private File openInputFile(String inputF) {
        File input = new File(inputF);
        if (!input.exists() ) {
            System.err.println("Could not find input file '"+input+"'.");
            System.exit(ERROR_RETURN_CODE);
        } else if ( !input.canRead() ) {
            System.err.println("Could not read input file '"+input+"'.");
            System.exit(ERROR_RETURN_CODE);
        }
        return input;
    }

    /**
     * Only checks for the file and creates nothing; the FileWriter in writeDoc creates the file
     * later.
     */
    private File openOutputFile(String outputF) throws IOException {
        File output = new File(outputF);
        if (output.exists()) {
            System.err.println(THE_OUTPUT_DIRECTORY_ALREADY_HAS_THE_SAME_FILE);
            System.err.println("Please specify a different one.");
            throw new IOException(THE_OUTPUT_DIRECTORY_ALREADY_HAS_THE_SAME_FILE);
        }

        return output;
    }


    /**
     * Reads the whole file into memory in 8192-byte chunks until read returns -1; an empty file
     * yields an empty string.
     */
    private String getXmlDefinition(File f) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));

            ByteArrayOutputStream buf = new ByteArrayOutputStream();

            int bufSize = 8192;
            int bytes;

            byte[] b = new byte[bufSize];

            bytes = in.read(b, 0, bufSize);
            while ( bytes != -1) {
                // Bytes are collected first and decoded once with the platform charset, so a
                // multibyte character split across an 8192-byte boundary stays whole.
                buf.write(b, 0, bytes);
                bytes = in.read(b, 0, bufSize);
            }

            return buf.toString();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * convert string representation of XML (only known top level definition objects) to process definition.
     * @param xml
     * @return processDefinition
     * @throws ProcessMediationObjectConstructionException 
     */
    private Map<WorkflowObjectId, ProcessMediationObject> buildProcessDefinition(String xml) throws ProcessMediationObjectConstructionException {
        // Insertion order is kept, so writeDoc emits objects in the order they appeared in the
        // input. A repeated id replaces the earlier object but keeps its first position.
        Map<WorkflowObjectId, ProcessMediationObject> map = new LinkedHashMap<WorkflowObjectId, ProcessMediationObject>();
        Element root = null;
        com.ralnoro.workflow.engine.mediation.Process rootProcess = null;

        // One mapper is shared by all four builders so that a label path gets the same id
        // whichever element refers to it.
        ClientLabelPathToIdMapperAndCreator labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();

        com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder pb = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder(); pb.setMapper(labelPathToIdMapper);
        OperandBuilder ob = new OperandBuilder(); ob.setMapper(labelPathToIdMapper);
        StatusBuilder sbuilder = new StatusBuilder(); sbuilder.setMapper(labelPathToIdMapper);
        PolicyBuilder polBuilder = new PolicyBuilder(); polBuilder.setMapper(labelPathToIdMapper);

        XMLObject xmlObject = new XMLObject(xml);
        root = xmlObject.toElement();

        if (null == root) {
            throw new ProcessMediationObjectConstructionException("could not get root element");
        }
        
        	// save root attributes
	        rootAttrList = root.getAttributes();
        	        
        
        // Only direct children of the root are visited. Elements named other than process,
        // operand, status or policy are skipped silently.
        Iterator<Element> iterator = root.getChildren().iterator();

        while (iterator.hasNext() ) {
            Element e = iterator.next();
            if (null != e) {
                String name = e.getName();
                if (name.equals("process") ) {
                    com.ralnoro.workflow.engine.mediation.Process process = pb.build(e);
                    // A process with no parent counts as the root. If several have none, the last
                    // one wins, but here it only serves the presence check below.
                    if (null == process.getParent() ) {
                        rootProcess = process;
                    }
                    addToProcessMediationMap(map, process);
                } else if (name.equals("operand")) {
                    Operand operand = ob.build(e);
                    addToProcessMediationMap(map, operand);
                } else if (name.equals("status")) {
                    Status status = sbuilder.build(e);
                    addToProcessMediationMap(map, status);
                } else if (name.equals("policy")) {
                    Policy policy = polBuilder.build(e);
                    addToProcessMediationMap(map,policy);
                }
            }
        }

        // Rejects a document that has no parentless process, even if it defines other objects.
        if (null == rootProcess) {
            throw new ProcessMediationObjectConstructionException("No root process.");
        }

        return map;
    }

    /**
     * Builds the output path from the input's base name. For example, "/tmp/in/flow.xml" with
     * "/out" gives "/out/flow.xml" on a system using "/". Without a target directory it prints a
     * message and returns null.
     */
    private String computeNewFilename(String f, String targetDir ) {
        // get the filename without the directory
        File file = new File(f);

        if (null == targetDir) {
            System.out.println("The  template " + f + " is modified and output directory should be specified for writing the changed temmplate");
            return null;
        }
        return targetDir + System.getProperty("file.separator") + file.getName();
    }

    @SuppressWarnings("unchecked")
    private void writeDoc(File f, Map<WorkflowObjectId, ProcessMediationObject> processMediationMap) throws IOException {
        OperandOutputter oo = new OperandOutputter();
        StatusOutputter so = new StatusOutputter();
        PolicyOutputter po = new PolicyOutputter();
        ProcessOutputter processOutputter = new ProcessOutputter();

        // Built from the same map being written, so the ids held by objects can be turned back
        // into label paths, mirroring the parser's mapper.
        ClientIdToLabelPathMapper idToLabelPathMapper = new ClientIdToLabelPathMapper(processMediationMap);
        processOutputter.setMapper(idToLabelPathMapper);
        so.setMapper(idToLabelPathMapper);
        oo.setMapper(idToLabelPathMapper);
        po.setMapper(idToLabelPathMapper);

        // Fresh root element; its children are added in map order.
        Element objects = new Element("objects");
        
        // apply root attributes
	     Iterator<Attribute> it = rootAttrList.iterator();
	     // Depends on rootAttrList, which is only filled by an earlier parse on this instance.
	     while (it.hasNext()) {
	     	Attribute att= it.next();
	     	objects.setAttribute(att.getName(), att.getValue());
	     }
        
        try {
            Iterator<ProcessMediationObject> iterator = processMediationMap.values().iterator();

            while (iterator.hasNext() ) {
                Object object = iterator.next();

                // The process check stands apart from the chain below, which picks at most one of
                // status, operand or policy.
                if (object instanceof com.ralnoro.workflow.engine.mediation.Process ) {
                    Element processEle = processOutputter.outputElement((com.ralnoro.workflow.engine.mediation.Process) object);
                    objects.addContent(processEle);
                }

                if (object instanceof Status) {
                    Element statusEle = so.outputElement((Status) object);
                    objects.addContent(statusEle);
                } else if (object instanceof Operand) {
                    Element operandEle = oo.outputElement((Operand) object);
                    objects.addContent(operandEle);
                } else if (object instanceof Policy) {
                    Policy policy = (Policy)object;
                    Element policyEle = po.outputElement(policy);
                    objects.addContent(policyEle);
                }
            }
        } catch (ObjectDereferencingException e) {
            // Wraps the dereferencing failure so callers only have to handle IOException; the
            // original is kept as the cause.
            throw new IOException("Could not output object: " + e.getMessage(), e);
        }

        FileWriter writer = null;

        try {
             File fileToSave = new File (f.toString());
             // FileWriter uses the platform default charset and creates or truncates the file.
             writer = new FileWriter(fileToSave);

             writer.write( new XMLObject(objects).prettyString() );

        } finally {
            // Close errors are swallowed, but errors from write still reach the caller.
            IOUtils.closeQuietly(writer);
        }

    }


    /**
     * The key is a new WorkflowObjectId wrapping the object's own id, so equal ids from different
     * elements collide in the map.
     */
    private void addToProcessMediationMap(Map<WorkflowObjectId, ProcessMediationObject> processMediationMap,ProcessMediationObject  processMediationObject) {
        processMediationMap.put(new WorkflowObjectId(processMediationObject.getId()), processMediationObject);
    }


}
