/*
 * Turns FEF page descriptions from JSON into FefDirective trees ready for code generation. parse
 * reads an array of root directives with Jackson and walks each one with traverseTree.
 * traverseTree gives every node a Java-safe cleaned name, made unique by counting names in a map,
 * JSON-quotes its selector, drops excluded children and appends one synthetic child per action.
 * All roots share one count map while each parent gives its children a fresh one, so suffixes only
 * separate siblings. parseTests, parseAppInfo and parseFefAppName separately read test and stub
 * lists, flat app info, and dotted app names split into package, path and class parts.
 */
package com.normeria.testautomation.runtime.pagebot.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeria.krypton.elements.fef.helper.FefElementNameMapper;
import com.normeria.testautomation.runtime.pagebot.FefAction;
import com.normeria.testautomation.runtime.pagebot.FefDirective;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Strings;
import org.codehaus.jackson.map.ObjectMapper;

public class FefParser {
    public static List<FefDirective> parse(String json) {
        List<FefDirective> fefDirectives = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            FefDirective[] arr = mapper.readValue(json, FefDirective[].class);
            Map<String, Integer> globalNameCounts = new HashMap<String, Integer>();
            for (FefDirective each : arr) {
                fefDirectives.add(each); // Add root node
                // The same globalNameCounts map is passed for every root, so two roots both named
                // Save end up as save and save2.
                traverseTree(each, globalNameCounts, null); // Traverse tree
            }
        } catch (IOException e) {
            // readValue fails before anything is added, so on an IOException the trace is printed
            // and an empty list is returned.
            e.printStackTrace();
        }
        return fefDirectives;
    }

    private static void traverseTree(FefDirective tree, Map<String, Integer> globalNameCounts, String parentName) {
        String directiveName = tree.getDirective();
        // An unknown or missing directive is only reported; the node is still named and traversed.
        if (directiveName == null || !FefElementNameMapper.ELEMENT_NAMES.containsKey(directiveName)) {
            System.err.println("FefParser: unknown directive " + directiveName);
        }


        String elementName = tree.getName();
        boolean assumeUnique = true;
        boolean isDirective = false;
        // The name falls back to the concatenated kinds, then to the directive itself; only that
        // last case skips the extra directive count below.
        if (elementName == null) {
            List<String> kinds = tree.getKinds(); // When the name is missing, the kinds serve as the identifier
            if (kinds != null && !kinds.isEmpty()) {
                elementName = Strings.concat(kinds);
            } else {
                isDirective = true;
                assumeUnique = false;
                elementName = tree.getDirective();
            }
        }
        // Gson quotes and escapes the selector so it can be placed into JavaScript source as a
        // string literal.
        tree.setCleanedSelector(asJavascriptString(tree.getSelector()));
        if (tree.getFefAppName()!=null) {
            ParsedFefAppName parsedFefAppName = parseFefAppName(tree.getFefAppName(), null);
            tree.setFefAppClass(parsedFefAppName.className);
            tree.setFefAppPackage(parsedFefAppName.pkg);
        }

        // Name and directive are counted in the same map, so they can collide: after a sibling
        // with directive core-button and name Save, a nameless core-button node gets count 2,
        // becomes core-button2 and is cleaned to button2.
        Integer count = incrementCount(globalNameCounts, elementName);
        if (!isDirective) {
            incrementCount(globalNameCounts, tree.getDirective());
        }

        // The count was taken for the label, so a template name that replaces a repeated label
        // still gets that label's suffix.
        if ("core-include".equals(directiveName)) {
            String templateName = tree.getTemplateName();
            if (templateName != null && !templateName.isEmpty()) {
                // Use template name instead of displayed label only in core-include
                elementName = templateName;
            }
        }

        // The first occurrence keeps its plain name; siblings Save, Save, Save become Save, Save2,
        // Save3.
        if (count > 1) {
            // We need a unique name
            elementName += count;
        }
        tree.setCleanedName(cleanElementName(elementName));


        int childCount = tree.getChildCount();
        if (childCount != 0 || tree.getActions() != null) {
            // A fresh map per parent means uniqueness is only enforced among one node's children
            // and actions, not across the whole tree.
            Map<String, Integer> childNameCounts = new HashMap<>();

            if (childCount > 0) {
                // Remove unwanted children first
                for (int i = childCount - 1; i >= 0; i--) {
                    FefDirective child = tree.getChildren().get(i);
                    if (FefElementNameMapper.EXCLUDED_DIRECTIVES.contains(child.getDirective())) {
                        tree.getChildren().remove(i);
                        childCount--;
                    }
                }

                // Then loop through the rest
                for (int i = 0; i < childCount; i++) {
                    FefDirective child = tree.getChildren().get(i);
                    traverseTree(child, childNameCounts, tree.getCleanedName());
                }
            }
            if (tree.getActions() != null) {
                // With no children left, a new list is set so the actions have somewhere to go;
                // this also replaces a list emptied by exclusion.
                if (childCount == 0) {
                    tree.setChildren(new ArrayList<>());
                }

                // Each action becomes a synthetic child marked as an action, reusing the parent's
                // cleaned selector and keeping its own raw selector separately; it is appended
                // after the real children.
                for (FefAction action : tree.getActions()) {
                    FefDirective actionDirective = new FefDirective();
                    actionDirective.setAction(true);
                    actionDirective.setName(action.getName());
                    actionDirective.setCleanedSelector(tree.getCleanedSelector());
                    actionDirective.setDirective("FefAction");
                    String label = action.getLabel();
                    if (label == null || label.isEmpty()) {
                        label = action.getName();
                    }
                    // Action labels are counted in the child map, so a label equal to a child's
                    // name gets a suffix.
                    Integer actionCount = incrementCount(childNameCounts, label);
                    if (actionCount > 1) {
                        label += actionCount;
                    }

                    actionDirective.setCleanedName(cleanElementName(label));
                    actionDirective.setActionSelector(action.getSelector());
                    tree.getChildren().add(actionDirective);
                }
            }
        }
    }


    /**
     * Stores and returns the occurrence number of the key: 1 the first time, then 2, 3 and so on.
     */
    private static Integer incrementCount(Map<String, Integer> globalNameCounts, String elementName) {
        Integer count = globalNameCounts.get(elementName);
        if (count == null) {
            count = 1;
        } else {
            count++;
        }
        globalNameCounts.put(elementName, count);
        return count;
    }

    /**
     * Turns a display label into a Java identifier. Example: "Save <b>as</b> draft.v2" loses its
     * tags to become "Save as draft.v2" and is camel-cased to "save As Draft.v2". Dots then become
     * underscores, and stripping the remaining characters gives "saveAsDraft_v2".
     */
    private static String cleanElementName(String str) {
        str = str.replaceAll("(<([^>]+)>)", "");//remove html tags, ex:*<div>Save</div>
        str = str.replaceAll("&nbsp;", "");//remove &nbsp; entities
        //Capitalize sequence characters following a whitespace character
        StringBuffer b = new StringBuffer(str);
        Pattern p = Pattern.compile("\\s+\\w");
        Matcher m = p.matcher(b);
        while (m.find()) {
            b.setCharAt(m.end() - 1, Character.toUpperCase(b.charAt(m.end() - 1)));
        }

        // A single-character name keeps its case.
        if (b.length() > 1) {
            b.setCharAt(0, Character.toLowerCase(b.charAt(0)));
        }
        str = b.toString();
        str = str.replaceAll("\\.", "_");
        str = str.replaceAll("[^a-zA-Z0-9_]", "");
        // isNotEmpty guards charAt when stripping has emptied the name; a leading digit gets an
        // underscore so the result stays a valid identifier.
        if (StringUtils.isNotEmpty(str) && Character.isDigit(str.charAt(0))){
            str = "_"+str;
        }
        // This runs after the first letter is lowercased, so "Core Panel" becomes "corePanel" and
        // then "Panel".
        if (str.startsWith("core")) {
            str = str.substring(4);
        }

        return str;
    }

    private static String asJavascriptString(String s) {
        Gson gson = new Gson();
        return gson.toJson(s);
    }

    /**
     * Reads an object with optional "tests" and "stubs" string arrays. Tests come first in the
     * result, then stubs, each with its JSON-quoted text as name and a cleaned identifier. A
     * missing key adds nothing, and an entry that is an object makes getAsString throw.
     */
    public static List<FefDirective> parseTests(String testsJson) {
        List<FefDirective> fefDirectives = new ArrayList<>();
        JsonElement jelement = new JsonParser().parse(testsJson);
        JsonObject fefAppTestsJson = jelement.getAsJsonObject();
        jelement = fefAppTestsJson.get("tests");
        if (jelement != null) {
            JsonArray tests = jelement.getAsJsonArray();
            for (JsonElement test : tests) {
                FefDirective directive = new FefDirective();
                directive.setName(asJavascriptString(test.getAsString()));
                directive.setCleanedName(cleanElementName(test.getAsString()));
                directive.setDirective("FefTest");
                fefDirectives.add(directive);
            }
        }
        jelement = fefAppTestsJson.get("stubs");
        if (jelement != null) {
            JsonArray stubs = jelement.getAsJsonArray();
            for (JsonElement stub : stubs) {
                FefDirective directive = new FefDirective();
                directive.setName(asJavascriptString(stub.getAsString()));
                directive.setCleanedName(cleanElementName(stub.getAsString()));
                directive.setDirective("FefStub");
                fefDirectives.add(directive);
            }
        }
        return fefDirectives;
    }


    /**
     * The input must be a JSON object; members whose getAsString throws, such as nested objects,
     * are skipped silently.
     */
    public static Map<String, String> parseAppInfo(String appInfoJson) {
        JsonElement jelement = new JsonParser().parse(appInfoJson);
        JsonObject fefAppInfoJson = jelement.getAsJsonObject();
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : fefAppInfoJson.entrySet()) {
            try {
                String value = entry.getValue().getAsString();
                map.put(entry.getKey(), value);
            } catch (Exception e) {
            }
        }
        return map;
    }


    /**
     * Splits at the last dot: "sales.orders.editor" gives package fefApps.pages.sales.orders, path
     * sales/orders/Editor with the platform separator, and class Editor. Without a dot the package
     * stays fefApps.pages and the path is just the capitalised class. The name dapi is replaced by
     * appType when one is given.
     */
    public static ParsedFefAppName parseFefAppName(String appName, String appType) {
        if ("dapi".equals(appName) && appType != null) {
            appName = appType;
        }
        ParsedFefAppName parsedFefAppName = new ParsedFefAppName();
        int dotIndex = appName.lastIndexOf(".");
        parsedFefAppName.pkg = "fefApps.pages";
        if (dotIndex != -1) {
            parsedFefAppName.path = appName.substring(0, dotIndex);
            parsedFefAppName.pkg += "." + parsedFefAppName.path;
            parsedFefAppName.path = parsedFefAppName.path.replace('.', File.separatorChar);
            parsedFefAppName.className = appName.substring(dotIndex + 1);
        } else {
            parsedFefAppName.className = appName;
        }
        // Guards against an empty class name, for example an app name ending in a dot.
        if (parsedFefAppName.className.length() > 0) {
            parsedFefAppName.className = parsedFefAppName.className.substring(0, 1).toUpperCase() + parsedFefAppName.className.substring(1);
        }
        parsedFefAppName.path = (parsedFefAppName.path == null ? "" : parsedFefAppName.path + File.separatorChar) + parsedFefAppName.className;

        parsedFefAppName.path = parsedFefAppName.path;
        parsedFefAppName.pkg = parsedFefAppName.pkg;

        return parsedFefAppName;
    }

    /**
     * Holds the result of parseFefAppName: the Java package, the file path built from the package
     * parts and class name, and the capitalised class name.
     */
    public static class ParsedFefAppName {
        public String fullAppName;
        public String pkg;
        public String path;
        public String className;
    }
}
