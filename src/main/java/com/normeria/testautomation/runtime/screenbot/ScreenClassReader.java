package com.normeria.testautomation.runtime.screenbot;

import com.beust.jcommander.internal.Lists;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.starter.DesktopBotStarter;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.MalformedScreenClassException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Read .JAVA file for information
 *
 */
public class ScreenClassReader {

    // Regex to identify the screen element class name
    private static final Pattern REGEX_ELEMENT_CLASSNAME = Pattern.compile("Desktop\\w*");

    /**
     * Matches a line that starts with optional whitespace, then "public " and a word, e.g. "
     * public DesktopButton ok;".
     */
    private static Pattern REGEX_ELEMENT_DECLARATION = Pattern.compile("^(\\s*|)public \\w*");
    /**
     * Group 1 is the word right before a semicolon that ends the line, so "public DesktopButton
     * ok;" gives "ok"; a line with anything after the semicolon does not match.
     */
    private static Pattern REGEX_ELEMENT_VARNAME = Pattern.compile("(\\w*)(;$)");
    private static Pattern REGEX_ELEMENT_ALL_ANNOTATION = Pattern.compile("((\\s*\\/\\/\\s*)@\\w*)|((\\s*)@\\w*)");
    private static Pattern REGEX_DESKTOPSCREEN_ANNOTATION = Pattern
            .compile("^\\s*(@DesktopScreen).*(pathProvided(\\s|.*))=((\\s|.*)true)");
    /**
     * Group 2 is the text between "public class " and " extends", e.g. "Login" for "public class
     * Login extends Base {".
     */
    private static Pattern REGEX_CLASS_NAME_LINE = Pattern.compile("(public\\sclass\\s)(.*)(\\sextends)");
    /**
     * Group 3 is the content of the string literal assigned to APP_PATH, e.g. app.exe from String
     * APP_PATH = "app.exe"; the line must end with the closing quote and semicolon.
     */
    private static final Pattern REGEX_APP_PATH = Pattern.compile("(String\\s*APP_PATH)(\\s*=\\s*\")(.*)(\";\\s*$)");
    private static final String AUTOGEN_CODE_START = "Start Of Auto generated fields";
    private static final String AUTOGEN_CODE_END = "End Of Auto generated fields";

    /**
     * Keeps its two flags between calls, and the instance is static, so it must see a file's lines
     * in order; the answer for one line depends on the lines before it.
     */
    public static Predicate<String> predicate = new Predicate<String>() {

        boolean isCommentFound = false;
        boolean isManualCode = false;

        @Override
        public boolean test(String line) {
            // Entering the manual block; the start marker line itself is then judged by the next
            // two checks like any other line.
            if (line.contains("Start of manually defined Fields - DO NOT DELETE OR MODIFY THIS COMMENTED LINES")) {
                isCommentFound = true;
            }
            // Inside the block, a line that is not one of DesktopBotStarter's marker comment lines
            // is kept, and a marker line is dropped.
            if (isCommentFound && !DesktopBotStarter.MANNUAL_CODE_COMMENT_LINES.contains(line.trim())) {
                isManualCode = true;
            }

            if (isCommentFound && DesktopBotStarter.MANNUAL_CODE_COMMENT_LINES.contains(line.trim())) {
                isManualCode = false;
            }

            // The end marker closes the block and is never kept, whatever the checks above
            // decided.
            if (line.contains("End of manually defined Fields - DO NOT DELETE OR MODIFY THIS COMMENTED LINES")) {
                isManualCode = false;
                isCommentFound = false;

            }

            return isManualCode;
        }

    };

    /**
     * Also stateful: the start marker line switches on and is kept, every line after it is kept,
     * and the end marker line switches off and is dropped.
     */
    public static Predicate<String> PREDICATE_AUTOGEN = new Predicate<String>() {

        boolean isCommentFound = false;

        @Override
        public boolean test(String line) {

            if (line.contains(AUTOGEN_CODE_START)) {
                isCommentFound = true;
            }
            if (line.contains(AUTOGEN_CODE_END)) {
                isCommentFound = false;
            }

            return isCommentFound;
        }

    };

    /**
     * Extract the screen Information required excluding the user written code
     */
    public static DesktopScreenObject extractScreenClassWithOutMannualCode(String javaFilePath) {

        try {
            Path path = FilePathUtils.pathOf(javaFilePath);

            // Takes the first line declaring the class; get throws NoSuchElementException when the
            // file has no such line.
            String className = Files.lines(path).filter((e) -> {
                return REGEX_CLASS_NAME_LINE.matcher(e).find();
            }).findFirst().map(s -> {

                Matcher mat1 = REGEX_CLASS_NAME_LINE.matcher(s);
                if (mat1.find()) {
                    return mat1.group(2);
                }
                return "";
            }).get();

            // Present only when an @DesktopScreen line with pathProvided set to true is found,
            // empty otherwise.
            Optional<String> appPath = Files.lines(path).filter((e) -> {
                return REGEX_DESKTOPSCREEN_ANNOTATION.matcher(e).find();
            }).findFirst().map(s -> {

                Matcher mat1 = REGEX_DESKTOPSCREEN_ANNOTATION.matcher(s);
                if (mat1.find()) {
                    return mat1.group(4);
                }
                return "false";
            });

            List<DesktopScreenElement> elements = convertToElements(extractAutoGenCode(javaFilePath));
            DesktopScreenObject screenObject = new DesktopScreenObject();

            if (appPath.isPresent()) {
                // Group 4 is trimmed before parsing, e.g. " true" becomes true.
                boolean isAppPathProvided = Boolean.parseBoolean(appPath.get().trim());
                screenObject.setAppPathProvided(isAppPathProvided);
                // Extract the APP_PATH from the Screen Object Class

                Optional<String> appPathStr = Files.lines(path).filter((e) -> {
                    return REGEX_APP_PATH.matcher(e).find();
                }).findFirst();
                // A screen that declares pathProvided = true must also declare APP_PATH, or it is
                // rejected as malformed.
                if (!appPathStr.isPresent()) {
                    throw new MalformedScreenClassException(
                            "Unable to find the APP_PATH! " + "Please check whether APP_PATH is exists!");
                }

                Matcher mat = REGEX_APP_PATH.matcher(appPathStr.get());
                // The filtered line already matched, so this find succeeds and group 3 is the
                // literal's content.
                if (mat.find()) {
                    screenObject.setAppPath(mat.group(3));
                }

            }

            screenObject.setElements(elements);

            screenObject.setClassName(className);

            return screenObject;
        } catch (IOException errorOpeningFile) {
            throw new MalformedScreenClassException(
                    String.format("Exception ocrrued while opening the screen class! Screen Class path -> %s ",
                            javaFilePath),
                    errorOpeningFile);
        }

    }

    /**
     * read(Get) all the User wrote(Changed) element names in the <code>.java</code> Screen
     * class
     *
     * @param javaFilePath The Path of the Screen Class <code>.java</code> file
     * @return All the User wrote(Changed) element names in the .java Screen class
     */
    public static List<String> extractUserWroteElementNames(String javaFilePath) {
        // Lines of the manual block; comment lines are skipped and each public declaration
        // contributes the word before its closing semicolon.
        List<String> lines = extractManualCode(javaFilePath);
        if (lines == null) {
            return Lists.newArrayList();
        }
        List<String> varNames = Lists.newArrayList();

        for (String line : lines) {
            if (line.trim().startsWith("//")) {
                continue;
            }
            Matcher mat = REGEX_ELEMENT_DECLARATION.matcher(line);
            if (mat.find()) {
                Matcher matVar = REGEX_ELEMENT_VARNAME.matcher(line);
                if (matVar.find()) {
                    // group() includes the semicolon, so it is stripped: "public DesktopButton
                    // ok;" gives "ok".
                    varNames.add(matVar.group().trim().replaceAll(";", ""));
                }
            }

        }

        return varNames;
    }

    /**
     * extract the elements in the give String code lines
     */
    public static List<DesktopScreenElement> convertToElements(List<String> codeLines) {
        if (codeLines == null) {
            return Lists.newArrayList();
        }

        // The key function counts declarations: a line ending in a name and a semicolon takes the
        // current number and then bumps it, closing its group. For "@FindBy(a)", "public
        // DesktopButton ok;", "@FindBy(b)", "public DesktopText t;" the keys are 1, 1, 2, 2, and
        // any lines after the last declaration form one more group.
        Map<String, List<String>> groupedCodeLines = codeLines.stream()
                .collect(Collectors.groupingBy(new Function<String, String>() {
                    int group = 1;

                    @Override
                    public String apply(String line) {
                        Matcher mat = REGEX_ELEMENT_VARNAME.matcher(line);
                        // find the match and increase the group count
                        if (mat.find()) {
                            return String.valueOf(group++);
                        }

                        return String.valueOf(group);
                    }

                }));

        // groupingBy makes no promise about the order of its map, so the elements need not follow
        // the file's order; a group with no declaration line yields an element with empty type and
        // name.
        List<DesktopScreenElement> elements = groupedCodeLines.values().stream()
                .map(new Function<List<String>, DesktopScreenElement>() {

                    public DesktopScreenElement apply(List<String> lines) {

                        if (lines == null) {
                            return null;
                        }
                        List<String> findBys = Lists.newArrayList();
                        String elementType = "";
                        String varName = "";

                        for (String line : lines) {
                            if (line == null || line != null && line.trim().isEmpty()) {
                                continue;
                            }

                            // The annotation test comes first, so a line holding both an
                            // annotation and a declaration counts only as an annotation.
                            if (REGEX_ELEMENT_ALL_ANNOTATION.matcher(line).find()) {
                                findBys.add(line.trim());
                            } else if (REGEX_ELEMENT_DECLARATION.matcher(line).find()) {
                                // test the details from the element declaration line

                                Matcher matElement = REGEX_ELEMENT_CLASSNAME.matcher(line);
                                // The first token starting with Desktop becomes the type, e.g.
                                // DesktopButton; with none, the type stays empty.
                                if (matElement.find()) {
                                    elementType = matElement.group().trim();
                                }

                                // test for the variable name
                                Matcher matVarName = REGEX_ELEMENT_VARNAME.matcher(line);
                                if (matVarName.find()) {
                                    varName = matVarName.group(1).trim();
                                }
                            }

                        }

                        return new DesktopScreenElement(elementType, varName, findBys);
                    }

                }).collect(Collectors.toList());

        return elements;
    }

    /**
     * Returns the lines from the start marker through the last line before the end marker; read
     * errors become KryptonException.
     */
    public static List<String> extractAutoGenCode(String file) {
        try {
            return Files.lines(FilePathUtils.pathOf(file)).filter(PREDICATE_AUTOGEN).collect(Collectors.toList());
        } catch (IOException errorOpeningFile) {
            throw new KryptonException(
                    "Exception ocurred while extracting auto generated code from the screen object file!",
                    errorOpeningFile);
        }
    }

    /**
     * Returns the manual-block lines kept by predicate, which shares its state across every call.
     */
    public static List<String> extractManualCode(String file) {
        try {
            return Files.lines(FilePathUtils.pathOf(file)).filter(predicate).collect(Collectors.toList());
        } catch (IOException errorOpeningFile) {
            throw new KryptonException(
                    "Exception ocurred while extracting manually written code from the screen object file!",
                    errorOpeningFile);
        }
    }
}
