/*
 * Builds the Hibernate configuration and the Liquibase connection properties for the runtime.
 * getHibernateConfig prefers a configuration file located through Toolbox.resolveSibling and
 * otherwise passes the configured name to Hibernate directly. getLiquibaseProps reads a
 * liquibase.properties file when one is found, and otherwise falls back to the properties of that
 * same Hibernate configuration.
 */
package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.hibernate.cfg.Configuration;

public final class RuntimePropertiesLoader
{

    private RuntimePropertiesLoader() {
    }

    public static Configuration getHibernateConfig(HibernateConfiguration hibernateConfiguration)
    {
        Configuration configuration = new Configuration();
        String effectiveConfig =  hibernateConfiguration.get();
        // A null from FilePathUtils is handled by the check below exactly like a file that does
        // not exist.
        File gtafConfigFile = FilePathUtils.ensureValidFile(Toolbox.resolveSibling(effectiveConfig));

        if (gtafConfigFile != null && gtafConfigFile.exists())
        {
            configuration.configure(gtafConfigFile);
        }
        else
        {
            // Configuration.configure(String) looks the name up as a classpath resource, so this
            // branch covers configurations packaged with the application.
            configuration.configure(effectiveConfig);

        }
        return configuration;
    }
    
    public static Properties getLiquibaseProps(HibernateConfiguration hibernateConfiguration)
    {
        File liquibaseConfigFile = Toolbox.resolveSibling("liquibase.properties");

        Properties properties = null;
        
        
        if (liquibaseConfigFile != null && liquibaseConfigFile.exists())
        {
            properties = new Properties();

            try
            {
                // A found file takes full precedence; none of its values are merged with the
                // Hibernate settings.
                properties.load(new FileInputStream(liquibaseConfigFile));
            }
            catch (IOException e)
            {
                throw new KryptonException("Liquibase prop reding error", e);
            }
        }
        else 
        {
            System.out.println("liquibase.properties not found. Getting values from hibernate config:"+hibernateConfiguration.name());
            // In this fallback the keys are Hibernate's property names rather than names from a
            // Liquibase file.
            properties = getLiquibaseProperties(hibernateConfiguration);
        }
        return properties;
    }
    
    
    private static Properties getLiquibaseProperties(HibernateConfiguration hibernateConfiguration)
    {
        Configuration configuration = getHibernateConfig(hibernateConfiguration);
        if (configuration == null)
        {
            throw new KryptonException("Hibernate properties loading error");
        }

        return configuration.getProperties();
    }

}
