/*
 * Renders Apache Velocity templates through the process-wide RuntimeSingleton. The engine is
 * configured on first class load to look templates up first on the file system and then on the
 * classpath. One generate overload returns the merged text. The other writes it as UTF-8 to a file
 * and returns a DataFile for that path. Both wrap any failure in a RuntimeException.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.normeria.testautomation.runtime.data.DataFile;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.runtime.RuntimeSingleton;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class PageBotTemplateEngine {


    static {
        // Skipped if another component has already initialized the singleton, in which case that
        // component's loader settings stay in force.
        if (!RuntimeSingleton.isInitialized()) {
            // Loader order matters: a template name is tried as a file path before the classpath.
            RuntimeSingleton.setProperty("resource.loader", "file,classpath");
            RuntimeSingleton.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            RuntimeSingleton.init();
            System.out.println("[VELOCITY] Engine is Initialized");
        }

    }


    /**
     * Template lookup and parsing errors from Velocity surface here, before the merge.
     */
    static Template get(String templateFilePath) {
        return RuntimeSingleton.getTemplate(templateFilePath);
    }


    public static String generate(String templateName, VelocityContext velocityContext) {
        Template template = get(templateName);
        StringWriter writer = new StringWriter();
        try {
            template.merge(velocityContext, writer);
            return writer.toString();
        } catch (Exception ex) {
            System.out.println("Error in TemplateEngine : " + ex.getMessage());
            throw new RuntimeException("Error in TemplateEngine : ", ex);
        }
    }


    /**
     * Merges the template fully in memory before creating parent directories and writing, so a
     * merge failure leaves no partial file. Files.write replaces any existing file at outputPath.
     */
    public static DataFile generate(String templateName, VelocityContext velocityContext, Path outputPath) {

        Template template = get(templateName);
        try (Writer writer = new StringBuilderWriter()) {
            template.merge(velocityContext, writer);
            Files.createDirectories(outputPath.getParent());
            Files.write(outputPath, writer.toString().getBytes(StandardCharsets.UTF_8));
            // The returned DataFile carries no attributes: getAttribute answers null for every
            // name.
            return new DataFile(outputPath) {
                @Override
                public String getAttribute(String name) {
                    return null;
                }
            };
        } catch (Exception ex) {
            System.out.println("Error in TemplateEngine : " + ex.getMessage());
            throw new RuntimeException("Error in TemplateEngine : ", ex);
        }
    }


}
