package com.normeria.testautomation.runtime.util;

import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.ElementNameMapper;
import com.normeria.testautomation.runtime.pagebot.PageBotConfigHelper;
import com.normeria.testautomation.runtime.pagebot.PageBotTemplateEngine;
import com.normeria.testautomation.runtime.pagebot.PageObject;
import com.normeria.testautomation.runtime.pagebot.parsers.PagebotMarshaller;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public class PagebotUtil {

    private static final String TEMPLATE_FILE_PATH = "templates/page_object_java_jsoup_template.vm";
    /**
     * Maps a host to an environment name. The RCTQ, SUPPORTQ and DEV hosts have dashes turned into dots
     * to match getEnvironment. If two keys are the same, build() throws
     * and class initialisation fails.
     */
    public static final Map<Object, Object> ENVS = ImmutableMap.builder()
                                                               .put(Envs.RCTQ.get().getBaseUrl().getHost().replace("-", "."), Envs.RCTQ.name())
                                                               .put(Envs.SUPPORTQ.get().getBaseUrl().getHost().replace("-", "."), Envs.SUPPORTQ.name())
                                                               .put(Envs.DEV.get().getBaseUrl().getHost().replace("-", "."), Envs.DEV.name()).build();

    /**
     * This method would write object.java file using metadata saved in the provided page object
     *
     * @param page       : PageObject
     * @param fileName   : output file.
     * @param className  : Class name in the file
     * @param domUrl     : Used to decide env, assume domUrl = target url
     * @param packageName : Package for the generated file
     */
    public static synchronized void writeJavaFile(PageObject page, String fileName, String className, String domUrl, String packageName) {
        // The method is synchronized, so two calls never read and rewrite an output file at the
        // same time.
        VelocityContext context = new VelocityContext();
        ElementNameMapper elementNameMapper = new ElementNameMapper();

        context.put("elementNameMapper", elementNameMapper);
        context.put("environment", getEnvironment(domUrl));
        context.put("className", className);
        context.put("config", PageBotConfigHelper.serializeConfig());
        Path outputPath = Paths.get(fileName);
        // This reads outputPath before generate() overwrites it at the end, so it must stay ahead
        // of generation.
        String manualFields = PagebotMarshaller.readFromBottom(outputPath, "manually");
        context.put("manualFields", manualFields);
        List<String> overriddenFields = PagebotMarshaller.findOverriddenFields(manualFields);
        // Existing metadata is merged only when the file already exists. With NOFOLLOW_LINKS, a
        // symlink counts as existing even if its target does not.
        if (Files.exists(Paths.get(fileName), LinkOption.NOFOLLOW_LINKS)) {
            PagebotMarshaller.updatePageWithMetaData(page, outputPath, overriddenFields);
        }
        // This is encoded after the merge so the embedded metadata reflects the updated page.
        context.put("metadata", PagebotMarshaller.compressAndEncode(page));
        context.put("page", page);
        context.put("packagePrefix", packageName);

        PageBotTemplateEngine.generate(TEMPLATE_FILE_PATH, context, outputPath);
    }

    /**
     * Returns the environment name for a known host and the input unchanged for an unknown host. A
     * malformed URL gives "Unknown". A host "a-b-c" is looked up as "a.b.c".
     */
    private static String getEnvironment(final String path) {
        try {
            URL url = new URL(path);
            String host = url.getHost().replace("-", ".");
            if (!ENVS.containsKey(host))
                return path;
            else
                return (String) ENVS.get(host);
        } catch (MalformedURLException e) {
            Alarm.info(e.getMessage());
            return "Unknown";
        }
    }

    /**
     * Builds a dotted package prefix from what follows "src". On Unix, "proj/src/com/acme" becomes
     * "proj.src.com.acme" and then "com.acme.". With no "src" the result is "". split takes a
     * regex, so the "." after src matches any character. Only the text between the first and
     * second match is kept.
     */
    public static String generatePackagePrefix(final Path path) {
        String source = "src";
        String strPath = path.toString();
        strPath = strPath.replace(FileSystems.getDefault().getSeparator(), ".");
        if (strPath.contains(source)) {
            String[] arr = strPath.split(source + ".");
            if (arr.length > 1) {
                String innerPath = arr[1];
                return innerPath.replace(FileSystems.getDefault().getSeparator(), ".") + ".";
            }
        }
        return "";

    }

}
