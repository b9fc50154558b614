/*
 * Writes each test case as pretty-printed JSON to its own .tc file inside the target folder,
 * creating the folder first if it is missing.
 */
package com.normeria.testautomation.runtime.tcm;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

public class TestCaseTemplateHelper {

    private static final String TEMPLATE_FILE_PATH = "templates/tc_template.vm";

    public static void generateTestCases(Collection<TestCaseStereotypeTemplate> list, String folder){
        File root = new File(folder);
        if(!root.exists()){
            root.mkdirs();
        }
        for(TestCaseStereotypeTemplate each:list){
            // Dashes in the id become underscores, so id "ABC-12" is written to "ABC_12.tc" in the
            // folder.
            String fileName = folder.concat(File.separatorChar + each.getId().replace("-","_")+".tc");
            // write the test case as pretty-printed JSON
            ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
            try {
                ow.writeValue(new File(fileName), each);
            } catch (IOException e) {
                // A failed write is printed and the loop moves on to the next test case.
                e.printStackTrace();
            }
        }
    }

}
