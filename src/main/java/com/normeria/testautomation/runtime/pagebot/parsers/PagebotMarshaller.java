package com.normeria.testautomation.runtime.pagebot.parsers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.pagebot.PageBotElement;
import com.normeria.testautomation.runtime.pagebot.PageObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.commons.lang3.StringUtils;
import org.xerial.snappy.Snappy;

/**
 * Reads and writes the metadata and field blocks kept in generated page source files, and stores
 * PageObjects as Snappy-compressed Base64 text.
 */
public class PagebotMarshaller {

    /**
     * A metadata block that holds only the bare placeholder counts as empty.
     */
    private static final String META_DATA_REGEX = "^(\\$metadata|\\$!\\{metadata})$";

    /**
     * Reads metadata from Pagebot file, merges its elements with the elements of the passed page
     * (the page's own elements win, overridden fields are skipped) and updates the page with the result
     *
     * @param pageObject      Pagebot defined pageObject to update
     * @param filePath        to Pagebot file
     * @param overriddenField list of overridden fields
     */

    public static void updatePageWithMetaData(PageObject pageObject, Path filePath, List<String> overriddenField) {

        String encodedJson = readFromBottom(filePath, "meta");

        if (!StringUtils.isBlank(encodedJson) && !encodedJson.matches(META_DATA_REGEX)) {
            PageObject oldPage = decodeAndDecompress(encodedJson);
            if (!oldPage.getCustomElementPackages().isEmpty()) {
                // Packages are appended as they are; repeats are not removed.
                pageObject.getCustomElementPackages().addAll(oldPage.getCustomElementPackages());
            }
            // Old elements go in first so that current elements replace same-named ones.
            // Overridden names are left out of both and so disappear from the result, whose order
            // follows the map rather than either source list.
            Map<String, PageBotElement> elementsMap = new HashedMap();
            oldPage.getElements().forEach(element -> {
                if (!overriddenField.contains(element.getElementName())) {
                    elementsMap.put(element.getElementName(), element);
                }
            });

            pageObject.getElements().forEach(element -> {
                if (!overriddenField.contains(element.getElementName())) {
                    elementsMap.put(element.getElementName(), element);
                }
            });

            List<PageBotElement> elementsList = new ArrayList<>(elementsMap.values());
            pageObject.setElements(elementsList);

        } else {
            Alarm.warn("[Recorder] No Meta Data found!");
        }
    }

    /**
     * Retrieves list of overridden fields
     *
     * @param manuallyDefinedFields string representation of manually defined fields
     * @return List of overridden fields (@Overridden annotation)
     */
    public static List<String> findOverriddenFields(String manuallyDefinedFields) {

        List<String> overriddenList = new ArrayList<>();

        try (BufferedReader br = new BufferedReader(new StringReader(manuallyDefinedFields))) {
            String line = null;
            boolean foundOverridden = false;
            while ((line = br.readLine()) != null) {
                // The marker arms the search; the next line holding both "public" and ";" supplies
                // the field name, however many lines lie in between.
                if (line.contains("@Overridden")) {
                    foundOverridden = true;
                    continue;
                }
                if (foundOverridden && line.contains("public") && line.contains(";")) {
                    // "public Button saveBtn;" splits into public, Button, saveBtn (trailing empty
                    // strings are dropped), so the last token is the name.
                    String[] data = line.split("\\s|;");
                    overriddenList.add(data[data.length - 1]);
                    foundOverridden = false;
                }
            }
        } catch (IOException e) {
            Alarm.error("[Recorder] Error while reading manual fields string", e);
        }
        return overriddenList;
    }

    /**
     * Snappy compress PageObject and encode input as Base64 format string
     *
     * @param pageObject input PageObject to compress
     * @return encoded Base64 format string as String type
     */
    public static String compressAndEncode(PageObject pageObject) {
        ObjectMapper mapper = new ObjectMapper();
        String encodedJson = null;
        try {
            String jsonPage = mapper.writeValueAsString(pageObject);

            byte[] compressedJson = Snappy.compress(jsonPage.getBytes(StandardCharsets.UTF_8));
            encodedJson = Base64.encodeBase64String(compressedJson);
            // Breaks the text every 100 characters with a newline and tab so it fits as indented
            // lines in a source file; the Base64 decoder skips that whitespace.
            encodedJson = encodedJson.replaceAll("(.{100})", "$1\n\t");
        } catch (IOException e) {
            Alarm.error("[Recorder] Exception occurs while encoding page object", e);
        }

        return encodedJson;
    }

    /**
     * Snappy decompress and decode to PageObject input
     *
     * @param encodedJson Base64 format string as String type
     * @return PageObject type
     */
    public static PageObject decodeAndDecompress(String encodedJson) {
        byte[] decodedJson = Base64.decodeBase64(encodedJson);
        PageObject pageObject = null;
        // Returns null when uncompressing or mapping fails.
        try {
            byte[] jsonPageBytes = Snappy.uncompress(decodedJson);
            String jsonPage = new String(jsonPageBytes, StandardCharsets.UTF_8);
            ObjectMapper mapper = new ObjectMapper();
            // Stored metadata with properties PageObject no longer declares still loads.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            pageObject = mapper.readValue(jsonPage, PageObject.class);
        } catch (IOException e) {
            Alarm.error("[Recorder] Exception occurs while decoding page object", e);
        }
        return pageObject;
    }

    /**
     * Read file present at given Path and read as per specified type
     *
     * @param path Path to read, must not be null
     * @param type to read as manually or meta, must not be null
     * @return String concatenation of metadata or ManuallyDefined field read from file
     */
    public static String readFromBottom(final Path path, String type) {
        File readFrom = path.toFile();
        StringBuilder sb = new StringBuilder();
        ReversedLinesFileReader fileReader = null;

        String startString = null;
        String endString = null;
        boolean isManually = type.equalsIgnoreCase("manually");

        if (isManually) {
            startString = "Start of manually defined Fields";
            endString = "End of manually defined Fields";
        } else if (type.equalsIgnoreCase("meta")) {
            startString = "Start of metaData";
            endString = "End of metadata";
        }
        String line = null;
        // Unknown types and missing files give an empty string.
        if (readFrom.exists() && startString != null) {
            try {
                fileReader = new ReversedLinesFileReader(readFrom, StandardCharsets.UTF_8);
                // Scans upward from the end of the file. endOfFields stays -1 until the end marker
                // is met, is 0 on the line just above it and 1 for every line further up. Meta
                // mode keeps lines from 0 on; manual mode keeps them only from 1, dropping the
                // line just above the end marker.
                int endOfFields = -1;
                boolean endFound = false;
                Stack<String> reverseData = new Stack<String>();

                do {
                    line = fileReader.readLine();
                    if (line == null) {
                        // Reached the top of the file without finding the start marker
                        fileReader.close();
                        return "";
                    }
                    if (line.contains("End Of Auto generated fields")) {
                        return "";
                    }

                    if (line.contains(endString)) {
                        endFound = true;
                    } else if (endFound && endOfFields != 1) {
                        endOfFields++;
                    }

                    if (endOfFields == 1 || (!isManually && endOfFields == 0)) {
                        reverseData.push(line);
                    }

                } while (!line.contains(startString));

                fileReader.close();
                // Popping restores top-to-bottom order. The start marker is discarded, and in
                // manual mode so is the line right after it.
                while (!reverseData.isEmpty()) {
                    if (reverseData.peek().contains(startString)) {
                        reverseData.pop();
                        if (isManually && !reverseData.isEmpty()) {
                            reverseData.pop();
                        }
                    }
                    if (!reverseData.isEmpty()) {
                        // Meta lines are trimmed and joined with no separator, which rebuilds the
                        // wrapped Base64 text; manual lines are joined with "\n\t".
                        sb.append(reverseData.pop().trim());
                    }
                    if (!reverseData.isEmpty() && isManually) {
                        sb.append("\n\t");
                    }
                }
            } catch (IOException e) {
                return "";
            }
        }
        return sb.toString();
    }

    /**
     * @param fileName String file name to read
     * @return array holding the lines of the auto generated fields block and the names of the fields declared there
     */

    public static Object[] getAutogenerateFields(String fileName) {
        List<String> dataList = new ArrayList<String>();
        try {
            // ISO-8859-1 maps every byte to a character, so malformed text does not make reading
            // fail. On an I/O error both lists come back empty.
            dataList = Files.readAllLines(Paths.get(fileName), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            Alarm.error("Error when reading file", e.getCause());
        }
        List<String> autoGenList = new ArrayList<>();
        List<String> elementList = new ArrayList<>();
        int counter = 0;
        int startOfManualFields = -1;
        int endOfManualFields = -1;
        Object[] array = new Object[2];

        for (String word : dataList) {
            if (word.contains("Start Of Auto generated fields")) {
                startOfManualFields = counter;
                break;
            }
            counter++;
        }
        // The end marker is searched from the start marker on; without a start marker counter
        // equals the size and nothing is searched.
        for (int i = counter; i < dataList.size(); i++) {
            if (dataList.get(i).contains("End Of Auto generated fields")) {
                endOfManualFields = i;
                break;
            }
        }

        if (startOfManualFields > -1 && endOfManualFields > -1) {
            // Skips the line right after the start marker and the line right before the end
            // marker.
            for (int manualConstructorCursor = startOfManualFields + 2; manualConstructorCursor < endOfManualFields - 1; manualConstructorCursor++) {
                // Only three-token lines such as "public Button saveBtn;" count as fields; the
                // last word minus its final ';' gives "saveBtn".
                if (dataList.get(manualConstructorCursor).contains("public") && dataList.get(manualConstructorCursor).trim().split("\\s+").length == 3 && dataList.get(manualConstructorCursor).contains(";")) {
                    String words[] = dataList.get(manualConstructorCursor).split(" ");
                    elementList.add(words[words.length - 1].substring(0, words[words.length - 1].length() - 1));
                }
                // Every line in the range is kept, whether it is a field or not.
                autoGenList.add(dataList.get(manualConstructorCursor));
            }
        }

        // Slot 0 holds the block lines and slot 1 the field names; removeDuplicate reads slot 1.
        array[0] = autoGenList;
        array[1] = elementList;
        return array;
    }
    /**
     * @return it returns the PageObject with removing duplicated element
     */
    public static PageObject removeDuplicate(PageObject pageObject, Object[] generatedElements) {
        // Expects the array built by getAutogenerateFields.
        List<String> elementList = (List<String>) generatedElements[1];
        List<PageBotElement> pageBotElementList = pageObject.getElements();
        //compare fields obtained from getAutogenerateFields with the new add element PageObject and
        // remove duplicate elements
        for (int i = 0; i < pageBotElementList.size(); i++) {
            // Names are trimmed before comparing, and any match removes the element.
            int frequency = Collections.frequency(elementList, pageBotElementList.get(i).getElementName().trim());
            if (frequency >= 1) {
                pageBotElementList.remove(i);
                // Steps back so the element shifted into slot i is checked as well.
                i--;
            }
        }
        pageObject.setElements(pageBotElementList);
        return pageObject;
    }
}
