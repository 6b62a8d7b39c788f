// Stand-in for the maker's service framework: the bootstrap properties of the shared services database, here read
// from the settings file -Dbootstrap.properties, else /bootstrap.properties on the class path.
package com.ralnoro.framework.services.config.dao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.FactoryBean;

public class PropertySetFactoryBean implements FactoryBean<Properties>
{
   private DataSource dataSource;

   /**
    * @param dataSource the shared services database, which this stand-in does not read.
    */
   public void setDataSource(DataSource dataSource)
   {
      this.dataSource = dataSource;
   }

   @Override
   public Properties getObject() throws IOException
   {
      Properties p = new Properties();
      String file = System.getProperty("bootstrap.properties");
      try (InputStream in = (file != null) ? new FileInputStream(file)
            : PropertySetFactoryBean.class.getResourceAsStream("/bootstrap.properties")) {
         if (in != null) {
            p.load(in);
         }
      }
      return p;
   }

   @Override
   public Class<?> getObjectType()
   {
      return Properties.class;
   }
}
