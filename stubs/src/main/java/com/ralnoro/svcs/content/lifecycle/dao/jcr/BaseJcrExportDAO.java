// Stand-in for the maker's content lifecycle service: exports content objects of one type (descriptions as XML by a Castor mapping, plus their files).
package com.ralnoro.svcs.content.lifecycle.dao.jcr;

import com.ralnoro.svcs.common.client.dao.jcr.JcrContentUtils;
import com.ralnoro.svcs.common.client.dao.jcr.SASJcrTemplate;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.lifecycle.client.ExportNode;
import com.ralnoro.svcs.content.lifecycle.spi.ExportSupportService;
import com.ralnoro.svcs.content.transport.client.ContentItem;
import com.ralnoro.svcs.content.transport.client.ExportTypeSubpackage;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.XMLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public abstract class BaseJcrExportDAO implements ExportSupportService
{
   protected String mappingFile;
   protected String rootElement;
   protected String packageType;
   protected String persistencePath;

   private SASJcrTemplate template;
   private JcrContentUtils jcrContentUtils = new JcrContentUtils();

   @Autowired
   public void setTemplate(SASJcrTemplate template)
   {
      this.template = template;
   }

   public SASJcrTemplate getTemplate() { return template; }

   public JcrContentUtils getJcrContentUtils() { return jcrContentUtils; }

   /** @return the object, or null when it cannot be read. */
   protected abstract ContentObject getContentObject(ObjectIdentity id);

   protected abstract void setAttributes(ExportTypeSubpackage typeSubPkg, List<ExportNode> objectList);

   protected abstract ContentItem makeContentItem(ContentObject contentObject);

   protected abstract byte[] getContent(ContentObject ref);

   /** Objects that cannot be read are left out. */
   public ExportTypeSubpackage exportObjects(List<ObjectIdentity> objects) throws ContentException
   {
      ExportTypeSubpackage subpackage = new ExportTypeSubpackage(packageType);
      List<ExportNode> nodes = new ArrayList<ExportNode>();
      try {
         XMLContext context = new XMLContext();
         Mapping mapping = context.createMapping();
         mapping.setEntityResolver((publicId, systemId) -> (systemId != null && systemId.endsWith(".dtd"))
               ? new InputSource(new StringReader("")) : null);
         mapping.loadMapping(BaseJcrExportDAO.class.getResource(mappingFile));
         context.addMapping(mapping);
         Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         document.appendChild(document.createElement(rootElement));
         for (ObjectIdentity id : objects) {
            ContentObject object = getContentObject(id);
            if (object == null) {
               continue;
            }
            ContentItem item = makeContentItem(object);
            item.setContent(getContent(object));
            nodes.add(new ExportNode(object, item));
            subpackage.getContentItems().add(item);
            // marshalled into the document (Castor's own serializer needs JDK internals)
            Marshaller marshaller = context.createMarshaller();
            marshaller.setNode(document.getDocumentElement());
            marshaller.marshal(object);
         }
         StringWriter descriptor = new StringWriter();
         TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(descriptor));
         subpackage.setDescriptor(descriptor.toString());
      }
      catch (Exception e) {
         throw new ContentException("Unable to export " + packageType, e);
      }
      setAttributes(subpackage, nodes);
      return subpackage;
   }
}
