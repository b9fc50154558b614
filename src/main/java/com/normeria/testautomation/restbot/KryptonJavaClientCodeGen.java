package com.normeria.testautomation.restbot;

import io.swagger.codegen.languages.JavaClientCodegen;

import java.io.File;

/**
 * Java client codegen using local Java mustache templates, writing API tests as .xtend files.
 */
public class KryptonJavaClientCodeGen extends JavaClientCodegen {

    final private String testTemplateMustacheFile = "api_test.mustache";

    public KryptonJavaClientCodeGen() {
        super();

        additionalProperties.put("dateLibrary", "joda");

        // The embedded dir is set to the same path, so both template lookups resolve here.
        templateDir = "templates" + File.separator + "mustache" + File.separator + "Java";
        embeddedTemplateDir = templateDir;

        // Note: to change the file extension here, use the template mustache
        // file as a unique identifier.
        apiTestTemplateFiles.put(testTemplateMustacheFile, ".xtend");
    }

    /**
     * E.g. outputFolder "src", testFolder "", apiPackage "a.b.api" gives "src//a/b/api/scripts".
     */
    public String apiTestFileFolder() {
        return outputFolder + "/" + testFolder + "/" + apiPackage().replace('.', '/')+ "/scripts";
    }
}
