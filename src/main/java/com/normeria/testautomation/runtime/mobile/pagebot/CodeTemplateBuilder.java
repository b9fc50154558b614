/*
 * Renders Java source text from Velocity templates stored on the classpath. One shared instance,
 * obtained through getInstance, configures a single Velocity engine. Callers turn a map of values
 * into a context with addContextItem, then pass that context and one of the Templates constants to
 * buildCode, which returns the merged text in a StringWriter.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class CodeTemplateBuilder
{

    public static final String CLASS_NAME = "className";
    public static final String STRATEGY_LIST = "strategyList";
    public static final String PACKAGE_NAME = "packageName";
    public static final String ELEMENTS = "elements";
    public static final String PLATFORM_NAME = "platformName";
    public static final String IS_NATIVE = "isNative";
    public static final String PAGE_HASH = "pageHash";
    public static final String IMPORTS = "imports";
    public static final String WEB_URL = "webUrl";
    public static final String BROWSER = "browser";
    public static final String UDID = "udid";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String BUNDLE_ID = "bundleId";
    public static final String APP_ACTIVITY = "appActivity";
    public static final String APP_PACKAGE = "appPackage";
    public static final String UDID_AVAILABLE = "udidAvailable";
    public static final String SCRIPT_ID = "scriptId";



    /**
     * Created lazily by getInstance; the engine below is set only by the private constructor, so
     * it exists once any instance does.
     */
    private static CodeTemplateBuilder instance = null;
    private static VelocityEngine velocityEngine = null;


    //Need to avoid multiple instantiations
    private CodeTemplateBuilder()
    {
        velocityEngine = new VelocityEngine();
        // Points Velocity at the classpath loader so the template paths in Templates are looked up
        // as classpath resources rather than as files on disk.
        velocityEngine.setProperty("resource.loader", "classpath");
        velocityEngine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        velocityEngine.init();
    }


    public static CodeTemplateBuilder getInstance()
    {

        if(instance == null)
        {
            instance =  new CodeTemplateBuilder();
        }

        return instance;
    }


    /**
     * Package-private, so only code in this package can name a template for buildCode; each
     * constant maps to one template path.
     */
    enum Templates
    {

        JAVA_MOBILE_PAGE_OBJECT("/templates/page_object_ref_mobile_template.vm"),
        JAVA_MOBILE_SCRIPT_OBJECT("/templates/script_object_ref_mobile_template.vm"),
        JAVA_MOBILE_SCRIPT_OBJECT_XTEND("/templates/script_object_ref_mobile_template_xtend.vm"),
        JAVA_MOBILE_PAGE_FIELD_OBJECT("/templates/page_object_ref_mobile_field_template.vm");

        final String templateName;
        Templates(String templateName)
        {
            this.templateName = templateName;
        }


        String getTemplateName()
        {
            return templateName;
        }
    }


    public StringWriter buildCode(VelocityContext velocityContext,Templates templates)
    {

        // Velocity throws ResourceNotFoundException here if the template path is not found on the
        // classpath.
        Template pageFileTemplate = velocityEngine.getTemplate(templates.getTemplateName());
        StringWriter writer = new StringWriter();
        pageFileTemplate.merge(velocityContext, writer);

        return writer;

    }


    /**
     * Each call returns a new context holding just the given entries, so values from an earlier
     * call are not carried over.
     */
    public VelocityContext addContextItem(final Map<String,Object> items)
    {
        VelocityContext vc = new VelocityContext();

        items.forEach(vc::put);
        return vc;
    }

}
