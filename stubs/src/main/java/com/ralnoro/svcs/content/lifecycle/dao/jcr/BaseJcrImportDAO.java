// Stand-in for the maker's content lifecycle service: imports content objects of one type from an exported package part.
package com.ralnoro.svcs.content.lifecycle.dao.jcr;

import com.ralnoro.svcs.common.client.dao.jcr.JcrContentUtils;
import com.ralnoro.svcs.common.client.dao.jcr.JcrFileHelper;
import com.ralnoro.svcs.common.client.dao.jcr.SASJcrTemplate;
import com.ralnoro.svcs.content.folder.client.Folder;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.lifecycle.client.ImportNode;
import com.ralnoro.svcs.content.lifecycle.client.ImportOperation;
import com.ralnoro.svcs.content.lifecycle.dao.ImportDAO;
import com.ralnoro.svcs.content.lifecycle.spi.ImportResult;
import com.ralnoro.svcs.content.streaming.client.StreamService;
import com.ralnoro.svcs.content.transport.client.ContentItem;
import com.ralnoro.svcs.content.transport.client.ExportTypeSubpackage;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.jcr.Node;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public abstract class BaseJcrImportDAO implements ImportDAO
{
   private static final Logger logger = Logger.getLogger(BaseJcrImportDAO.class);

   /** The files of a package being imported are kept here, as objects of type 160. */
   static final String TRANSPORT_PATH = "transport";

   protected String packageType;
   protected String persistencePath;
   protected String mappingFile;
   protected String mappingTypeName;
   protected Class<?> unmarshallerClass;
   protected XMLContext xmlContext = new XMLContext();
   /** Resolves no external entity (the mapping's DTD is not fetched). */
   protected EntityResolver customResolver = (publicId, systemId) -> (systemId != null && systemId.endsWith(".dtd"))
         ? new InputSource(new StringReader("")) : null;
   protected StreamService streamService;

   private SASJcrTemplate template;

   @Autowired
   public void setStreamService(StreamService streamService)
   {
      this.streamService = streamService;
   }

   @Autowired
   public void setTemplate(SASJcrTemplate template)
   {
      this.template = template;
   }

   protected abstract ContentObject createObject(Folder parent, ContentObject contentNode) throws ContentException;

   protected abstract ContentObject getComponentByPath(String pathString);

   protected abstract void importContent(ContentObject node, ContentItem contentItem);

   /** Stores the file of each object that is not stored yet, creates the object, then gives it its contents. */
   public ImportResult importObjects(List<ImportNode> nodes, ImportOperation options) throws ContentException
   {
      ImportResult result = new ImportResult();
      Folder parent = new Folder(persistencePath);
      for (ImportNode node : nodes) {
         if (node.getContentItem().getId() == null) {
            node.getContentItem().setId(storeItem(node.getContentItem()));
         }
         ContentObject created = createObject(parent, node.getContentObject());
         importContent(created, node.getContentItem());
         result.getImportNodes().add(new ImportNode(created, node.getContentItem()));
      }
      return result;
   }

   protected void logMessage(ImportOperation options, int level, String message)
   {
      logger.info(message);
      options.addMessage(level, message);
   }

   protected void logMessage(ImportOperation options, int level, String message, Throwable t)
   {
      logger.warn(message, t);
      options.addMessage(level, message + ": " + t);
   }

   /**
    * Reads the objects of an exported package part with the Castor mapping and pairs each with its
    * file, ready for {@link #importObjects}. It needs no repository, so a caller outside the server
    * can read a package and send the nodes to the import service.
    */
   public List<ImportNode> readPackage(ExportTypeSubpackage subpackage) throws ContentException
   {
      List<ImportNode> nodes = new ArrayList<ImportNode>();
      try {
         org.w3c.dom.NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
               .parse(new InputSource(new StringReader(subpackage.getDescriptor()))).getDocumentElement().getChildNodes();
         for (int i = 0; i < list.getLength(); i++) {
            if (!(list.item(i) instanceof Element) || !mappingTypeName.equals(list.item(i).getNodeName())) {
               continue;
            }
            Unmarshaller unmarshaller = xmlContext.createUnmarshaller();
            unmarshaller.setClass(unmarshallerClass);
            ContentObject object = (ContentObject) unmarshaller.unmarshal(list.item(i));
            for (ContentItem item : subpackage.getContentItems()) {
               if (item.getName() != null && item.getName().equals(object.getId())) {
                  nodes.add(new ImportNode(object, item));
               }
            }
         }
      }
      catch (Exception e) {
         throw new ContentException("Unable to read the " + packageType + " package", e);
      }
      return nodes;
   }

   private String storeItem(ContentItem item)
   {
      return template.execute(session -> {
         Node root = session.getRootNode();
         Node folder = root.hasNode(TRANSPORT_PATH) ? root.getNode(TRANSPORT_PATH) : root.addNode(TRANSPORT_PATH, "nt:unstructured");
         Node node = folder.addNode("item", "nt:unstructured");
         node.addMixin("mix:referenceable");
         Calendar now = Calendar.getInstance();
         new JcrContentUtils().initNewNode(node, now, 160L);
         JcrFileHelper.initNewNode(node, now, 160L);
         node.getNode(JcrFileHelper.CONTENT).setProperty("jcr:data",
               session.getValueFactory().createBinary(new ByteArrayInputStream(item.getContent())));
         session.save();
         return node.getIdentifier();
      });
   }
}
