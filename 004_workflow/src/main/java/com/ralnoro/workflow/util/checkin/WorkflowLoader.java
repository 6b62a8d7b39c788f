package com.ralnoro.workflow.util.checkin;

import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.svcs.content.versioning.client.VersioningException;
import com.ralnoro.svcs.content.versioning.client.VersioningService;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This class checks in workflow definitions found in a directory or specified file
 */
public class WorkflowLoader {
    /**
     * Created lazily by init from the Spring context the first time getWorkflowProxy is called.
     */
    private WorkflowClient workflowClient;
    private boolean bInit = false;
    private static final int ERROR_RETURN_CODE = -1;

    private void init()
    {
        ApplicationContext context = new ClassPathXmlApplicationContext(
            new String[] {"META-INF/workflow-client.xml"});
        // The bean named "workflowClient" must be defined in META-INF/workflow-client.xml; the
        // cast fails if it has another type.
        workflowClient = (WorkflowClient) context.getBean("workflowClient");
        bInit = true;
    }

	public WorkflowClient getWorkflowProxy() {
		// Not synchronized; two threads calling at the same time could each build an application
		// context.
		if (!bInit) {
			init();
		}
		return workflowClient;
	}

	/**
     * This method can be used to check if workflow engine is running
     * checkin and checkout will fail, if flow engine is down
     *
     * @return true if successful.
     * Checks that a worklist query runs successfully
     * (this will fail if workflow engine is down).
     */

	public boolean verifyWorkflowService() throws WorkflowServiceException{
        WorkflowTaskQueryService querySvc = getWorkflowProxy().getWorkflowTaskQueryService();
         //Dummy worklist query
        WorkListQueryOptions options =  new WorkListQueryOptions();
        // A small page, items 0 to 9, keeps the probe cheap; the results are discarded and only
        // success or an exception matters.
        options.setMaxItems(10);
        options.setFirstItem(0);
        querySvc.getWorkList(options);
        System.out.println("queryWorklist successful. Workflow Service running ... ");
        //If the above API fails we will get WorkflowServiceException
        return true;
    }

	public void checkin(String fileName, String outputDir, boolean replace, boolean activate) throws WorkflowServiceException {

		// Required even when no operand changes, because the fixer may need somewhere to write a
		// corrected file.
		if(null == outputDir){
			throw new WorkflowServiceException("output directory should be specfied for writing modified files (if operand types are fixed during check in..)");
		}

		System.out.println("checking in "+fileName);
		// for each file, get the process name as repository object name
		// find the root process
		WorkflowTemplateService templateSvc = this.getWorkflowProxy().getWorkflowTemplateService();
		VersioningService versioningSvc = this.getWorkflowProxy().getVersioningService();
		StreamService streamSvc = this.getWorkflowProxy().getStreamService();
		TemplateData data = extractRootInfo(fileName);

		// extractRootInfo leaves the label null when no process lacks an object reference, so a
		// file with no root process stops here.
		if (null == data.getRootLabel()) {
			throw new WorkflowServiceException(400, "Root process missing");
		}
		String newFile;
		try {
			// Fixing runs before any repository change, so a file that fails to parse leaves the
			// repository untouched.
			newFile = OperandTypeFixer.fixOperands(fileName, outputDir);
		} catch (Exception e1) {
			throw new WorkflowServiceException(404, e1.getMessage());
		}
		// Registers the tags before the template is created or updated, so the tags it references
		// already exist.
		registerTags(data); //register tags if new names are found.
		try {
	        WorkflowTemplate template = templateSvc.getWorkflowTemplateByName(data.getRootLabel());

	        if (null != template) {
	        	// Without the replace flag an existing definition is an error and nothing is
	        	// written.
	        	if (!replace) {
					throw new WorkflowServiceException("Workflow Definition already exists in engine. use -replace option");
	        	} else {
	        		// replace existing definition
	        		System.out.println("Workflow definition  '" + data.getRootLabel() +  "' already exists in repository ");
	        		// Checkout failures are only logged, so the update and check in below still go
	        		// ahead.
	        		checkout(versioningSvc, data.getRootLabel(), template);
					// Update
	    			template.setDescription("workflow updated by checkIn Utility");
	    			template.setTags(data.getTags().toArray(new String[0]));
					template = templateSvc.updateWorkflowTemplate(template);
	        	}

	        } else {
	        	//New workflow definition, create and check out
				WorkflowTemplate newTemplate = new WorkflowTemplate(data.getRootLabel());
				newTemplate.setDescription("workflow created by checkIn Utility");
				newTemplate.setTags(data.getTags().toArray(new String[0]));
				// The created object, not the local one, is used from here on, because it carries
				// the id and version that the checkout and stream calls need.
				newTemplate = templateSvc.createWorkflowTemplate(newTemplate);
				checkout(versioningSvc, data.getRootLabel(), newTemplate);
				template = newTemplate;
	        }

			// update the workflow contents
			streamSvc.setStreamContents(template, "text/xml",new ByteArrayInputStream(getBytesFromFile(newFile)));
	        // check in workflow
	        versioningSvc.checkIn(ObjectIdentityUtils.createObjectIdentity(template), null);
	        System.out.println("Loaded repository with workflow definition from "+ newFile);

			if (activate) {
				// Activates by name; any failure surfaces as WorkflowServiceException after the
				// check in has already been done.
				this.getWorkflowProxy().getWorkflowAdminService().activate(template.getName());
				System.out.println("Activated the workflow  '"+ template.getName()  + "' in engine");
			}
		} catch (ObjectNotFoundException e) {
			throw new WorkflowServiceException(e);

		} catch (VersioningException e) {
			throw new WorkflowServiceException(e);

		} catch (IOException e) {
			throw new WorkflowServiceException(e);
		}
	}

    private void checkout(VersioningService versioningSvc, String rootLabel, WorkflowTemplate template) {
    	try {
    		// Errors are swallowed and logged; a template that is missing or unversioned does not
    		// stop the check in.
    		versioningSvc.checkOut(ObjectIdentityUtils.createObjectIdentity(template));
    	} catch (ObjectNotFoundException e) {
    		System.out.println("Error checking out workflow definition; name='" + rootLabel + "', object does not exist.");
    	} catch (VersioningException e) {
    		System.out.println("Error checking out workflow definition; name='" + rootLabel + "', object is not versioned.");
    	}
	}

    /** Extracts the root process name from the XML file as well as the tags
	*
	* @param fileName Name of workflow template file.
	* @return A data structure (TemplateData) with the process name and tags.
	* @exception WorkflowServiceException Invalid workflow file.
	*/
    private TemplateData extractRootInfo(String fileName) throws WorkflowServiceException{

		TemplateData data = new TemplateData();

		// Use JDOM to Parse the specified XML file.
		SAXBuilder parser = new SAXBuilder();
		Document doc = null;
		try {
			doc = parser.build(fileName);
		} catch (JDOMException e) {
			throw new WorkflowServiceException(e);
		} catch (IOException e) {
			throw new WorkflowServiceException(e);
		}
		Element objects = new XMLObject(doc).toElement();

		// Each process whose superprocess element has no object reference is treated as the root.
		// If there are several, the last label wins while tags from all of them are added.
		for(Iterator<Element> it=objects.getChildren("process",WorkflowNamespaces.PROCESS).iterator();it.hasNext(); ) {
			Element processEl = it.next();
			Element parentEl = processEl.getChild("superprocess", WorkflowNamespaces.PROCESS);
			if (null == parentEl) {
				// Every process must have a superprocess element, even the root, which is told
				// apart only by the missing reference inside it.
				throw new WorkflowServiceException(400, "missing process:superprocess element");
			}
			Element refEl = parentEl.getChild("object_reference", WorkflowNamespaces.SASWORKFLOW_COMMON);

			if (null == refEl) {
				data.setRootLabel(processEl.getChildTextTrim("label", WorkflowNamespaces.SASWORKFLOW_COMMON));

				//now get the list of the tags, if any
				Element tagEL = processEl.getChild("tags", WorkflowNamespaces.PROCESS); //<swf:tags>
				if(null != tagEL){
					List<Element> list = tagEL.getChildren("id", WorkflowNamespaces.SASWORKFLOW_COMMON);
					if(null != list){
						for(Element element : list){ //loop through each tag entry and extract...
							// Bring caution not to add "null" vals to our list of tags...
							if((null != element.getValue()) && (0 !=  element.getValue().length()))
								data.getTags().add(element.getValue());
						}
					}
				}
			}
		}
		return data;

	}

    private byte[] getBytesFromFile(String fileName) throws WorkflowServiceException {
        File file = new File(fileName);
        InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new WorkflowServiceException(e);
		}
        // Get the size of the file
        long length = file.length();

        // Java arrays are indexed by int, so files above 2 GB cannot be buffered.
        if (length > Integer.MAX_VALUE) {
        	IOUtils.closeQuietly(is);
            throw new WorkflowServiceException("File is too large");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];
        // Read in the bytes
        int offset = 0;
        int numRead=0;

        try {
	        // A single read may return fewer bytes than asked for, so the loop repeats until the
	        // buffer is full or read returns -1 at end of stream.
	        while (offset < bytes.length
	               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	            offset += numRead;
	        }
	        // Ensure all the bytes have been read in
	        if (offset < bytes.length) {
	        	throw new WorkflowServiceException("Could not completely read file "+file.getName());
	        }
        } catch (IOException e){
        	throw new WorkflowServiceException(e);
        } finally {
        	IOUtils.closeQuietly(is);
        }

        return bytes;
    }

	public static void main(String[] args) {

		try{
			if (args.length<3) {
			       System.out.println("Usage: java -Dhost=hostname -Dport=nnnn com.ralnoro.workflow.util.checkin.WorkflowLoader username password [fileName/directoryName] [-verify] [-replace] [-activate] -outputDir directoryName]");
			       System.exit(ERROR_RETURN_CODE);
			}

			// Extract User authentication information
			String user = args[0];
			String password = args[1];
			// Extract additional Parameters
			String inputF = null;
			String outputDir = null;
			boolean replace = false;
			boolean activate = false;
			boolean verify = false;

			// "-verify" is recognized only as the sole third argument; anywhere else it becomes
			// the input path or an unknown option.
			if ((3 == args.length) && "-verify".equals(args[2])) {
				verify = true; //will check quickly if workflow engine is running
			} else {
				inputF = args[2];
			}

	        boolean badArg = false;

	        // Options start after the user, password and path. Unknown ones are all listed before
	        // aborting, rather than stopping at the first.
	        for (int idx = 3; idx < args.length; idx++) {
	            String arg = args[idx];
				if ("-replace".equals(arg)) {
					replace = true;
				} else if ("-activate".equals(arg)) {
					activate = true;
				}
	            else if (arg.equals("-outputDir")) {
	                    if ((idx+1) < args.length)
	                        outputDir = args[++idx];
	                    else {
	                        System.out.println("-outputDir requires a diretoryName");
	                        System.exit(ERROR_RETURN_CODE);
	                  }
	             }

	             else {
	                        System.out.println("Error: unknown parameter '"+ arg +"'.");
	                        badArg = true;
	             }
	        }

	        if (badArg) {
	            System.out.println("Aborting because of bad parameter(s).");
	            System.exit(ERROR_RETURN_CODE);
	        }

			WorkflowLoader loader = new WorkflowLoader();
			loader.getWorkflowProxy().login(user, password);

			if(verify){
				loader.verifyWorkflowService();//returns true, if successful..
				// Exits right after the probe; no check in is done in verify mode.
				System.exit(0);//normal termination, as we expect ...
			}

			// check if file path is a directory
			File file = new File(inputF);
			if (file.isDirectory()) {
				// store all workflow definitions
				String[] files = file.list();
				for(int i = 0; i < files.length ; i++) {
					try {
						// The match is on the "xml" suffix, so a name such as "fooxml" also
						// qualifies. Subdirectories are not searched.
						if (files[i].endsWith("xml")) {
							loader.checkin(inputF + System.getProperty("file.separator") + files[i], outputDir, replace, activate);
						}
					} catch (WorkflowServiceException e) {
						System.out.println("Check in for" + files[i]+ " failed with execption: " + e.getMessage());
					}
				}
			} else {
				loader.checkin(inputF, outputDir, replace, activate);
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Check in failed with exception: " + e);
			System.exit(ERROR_RETURN_CODE);
		}

	}

	/**
	 * Will register all tags that do not exist in engine's tag registry
	 *
	 * @param data Template data holding the tags that are part of workflow template
	 * @throws WorkflowServiceException Tag registration failed.
	 */
	private void registerTags(TemplateData data) throws WorkflowServiceException {
		WorkflowAdminService adminSvc = this.getWorkflowProxy().getWorkflowAdminService();
	    // The existing tags are fetched once, so duplicates within the template are compared
	    // against this snapshot, not against tags added during the loop.
	    Set<String> tags=  adminSvc.getAllTags();
	    //search template tags in engine templates... if not found, then add to repository
	    for(String tag : data.getTags()){
		    if (!tags.contains(tag)) {
		    	adminSvc.addTag(tag);
		    }
	    }
	}

}
