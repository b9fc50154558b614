/*
 * Saves the area a user snipped from a screenshot as an image file and writes a desktop screen
 * Java class that declares it as an image element. action crops the background image to the panel
 * bounds and writes the crop under the app's screens/images folder. It then builds the
 * @FindByImage annotation and field text, shows them in the popup controller's text area, and
 * renders the screen template from a Velocity context. When the screen class already exists, its
 * hand-written code, elements, APP_PATH, @FindScreenBy and static String constants are read back
 * so the rendered class keeps them. The selection, background and label are fixed at construction.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

import com.normeria.testautomation.runtime.core.TemplateEngine;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.screenbot.DesktopScreenElement;
import com.normeria.testautomation.runtime.screenbot.DesktopScreenObject;
import com.normeria.testautomation.runtime.screenbot.ScreenClassReader;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.imagebot.ImageBotException;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.velocity.VelocityContext;
import org.controlsfx.control.Notifications;

public class ImageSnippingListenerImpl implements ImageElementPopupListener {

    private static final String JAVA_FILE_EXTENSION = ".java";
    private static final String FILE_SEPERATOR = File.separator;
    private static final String SRC_TO_DESKTOP_PATH = "src" + File.separator + "desktop" + File.separator;
    private static final String SCREEN_PATH = File.separator + "screens";
    private static final String IMAGES_PATH = File.separator + "images" + File.separator;
    private static final String DEFAULT_APP_PATH = "static final String APP_PATH = \"\";";
    private static final String UTF8LITERAL = "UTF-8";
    /**
     * Matches a whole APP_PATH declaration: its first quoted literal (one newline allowed inside),
     * then any "+ name" concatenations of lowercase identifiers, up to the semicolon, e.g. static
     * final String APP_PATH = "C:\\app" + sub;
     */
    private static final Pattern PATTERNAPPPATH = Pattern.compile("(static)(\\s+)(final)(\\s+)(String)(\\s+)" +
        "(APP_PATH)(\\s*)(=)(\\s*)(\\\".*?(\\n*)(.*?)\\\")((\\s*)(\\+)(\\s*)(?:[a-z][a-z0-9_]*)(\\s*))*(;)");
    /**
     * Matches a static final String constant with at least one whitespace on each side of '=';
     * since '.' stops at a line end, the value runs to the last ';' on that line, and X="a";
     * without spaces is not matched.
     */
    private static final Pattern STATICVARPATTERN = Pattern.compile("(static)(\\s+)(final)(\\s+)(String)" +
        "(\\s+)(?:[a-zA-Z][a-zA-Z0-9_]*)(\\s+)(=)(\\s+)(.*)(\\s*)(;)");
    /**
     * Used only to keep APP_PATH out of the staticVariables list, because APP_PATH reaches the
     * template separately as appPath.
     */
    private static final Pattern STATICVARPATTERNAPPPATH = Pattern.compile("(static)(\\s+)(final)(\\s+)(String)" +
            "(\\s+)(APP_PATH)(\\s*)(=)(\\s*)");
    private static final Pattern FINDSCREENBYPATTERN =
            Pattern.compile("(@FindScreenBy)(.*)(\\))");
    private static final String IMAGE_DESKTOP_PATH = "desktop" + File.separator;
    /**
     * Elements read back from an existing screen class; only ever added to, so on a reused
     * instance they build up across action calls, deduplicated by their equals and hashCode.
     */
    private Set<DesktopScreenElement> elements = new HashSet<>();
    /**
     * Panel bounds used directly as the crop rectangle in backgroundImage coordinates.
     */
    private Rectangle selectedArea;
    private BufferedImage backgroundImage;
    private JLabel label;

    /**
     * getBounds returns a new Rectangle, so later moves or resizes of the panel do not change the
     * crop.
     */
    public ImageSnippingListenerImpl(JPanel panel, BufferedImage backgroundImage, JLabel label) {
        this.selectedArea = panel.getBounds();
        this.backgroundImage = backgroundImage;
        this.label = label;
    }

    @Override
    public void action(ImageElementObject element) {
        // Global key capture is stopped before any file work so no further snipping keys are
        // handled while saving.
        ScreenCaptureKeyListener.stop();
        try {
            // getSubimage throws RasterFormatException when the selection reaches outside the
            // background image.
            BufferedImage cropped = backgroundImage.getSubimage(selectedArea.x, selectedArea.y, selectedArea.width,
                    selectedArea.height);
            element.setScreenResolution(new ScreenResolution(backgroundImage.getWidth(), backgroundImage.getHeight()));

            // For app "calc" on Unix, commonDirPath is src/desktop/calc/screens and dirPath
            // becomes the package name calc.screens once separators turn into dots.
            String commonDirPath = SRC_TO_DESKTOP_PATH + element.getAppName() + SCREEN_PATH;
            String dirPath = element.getAppName() + SCREEN_PATH;
            dirPath = getScreenPackageName(commonDirPath, dirPath);

            String imagesPackageName = commonDirPath + IMAGES_PATH;
            // The images folder must exist before ImageIO.write; a failure to create it is only
            // logged.
            createDesktopPackageDir(imagesPackageName);

            // The annotation built next names the image by this same file name, resolved against
            // the folder given by @FindByImageResourceLocation.
            ImageIO.write(cropped, element.getFileType(), new File(
                    imagesPackageName + element.getFileName()));

            StringBuffer code = generateAnnotatedCode(element, imagesPackageName);
            String annotatedCode = code.toString();
            StringBuffer variableDec = generateVariableDeclaration(element);
            String variable = variableDec.toString();
            // Tab-indented annotation, field and an empty entry, added after the class's manual
            // code.
            List<String> imageElement = crateImageElement(annotatedCode, variable);
                                            
            // annotatedCode was copied before this append, so only the popup text gets the newline
            // between annotation and declaration.
            ImageElementPopupController.getInstance().textArea_GenCode.setText(code.append("\n").append(variableDec).toString());

            // Creates the screens folder and yields e.g. src/desktop/calc/screens/Login.java.
            String javaFilePath = createJavaFilePath(element, commonDirPath);

            VelocityContext context = composeVelocityContext(element, dirPath, javaFilePath, imageElement);

            TemplateEngine.generate(DesktopTemplates.DesktopScreen.get(), context, Paths.get(javaFilePath));
            Alarm.info("[DesktopScreenBot] Desktop Screen object generated for " + FilenameUtils.getName(javaFilePath));

            notifySuccess();
        } catch (IOException saveError) {
            // Only IOException is wrapped here; runtime errors such as a failed crop or
            // KryptonException propagate unchanged.
            throw new ImageBotException("Exception occurred while saving the snipped image element!", saveError);
        }
    }

    private List<String> crateImageElement(String annotatedCode, String variable) {
        List<String> imageElement = new ArrayList<>();
        imageElement.add("\t".concat(annotatedCode));
        imageElement.add("\t".concat(variable));
        imageElement.add("");
        return imageElement;
    }

    private VelocityContext composeVelocityContext(ImageElementObject element, String dirPath, String javaFilePath, List<String> imageElement) {
        VelocityContext context = new VelocityContext();
        context.put("className", element.getScreenName());
        context.put("dirPath", dirPath);
        context.put("isImageBase", "true");
        context.put("isFindImagesBy", "true");
        context.put("findImagesBy", getImagesLocationAnnotationByElement(element));
        boolean isFindScrnByAvlbl = false;
        boolean isStaticVariablePrsnt = false;
        if (Files.exists(Paths.get(javaFilePath))) {
            // The regex helpers read this path, built with the app name lowercased; if it cannot
            // be read they log the IOException and report nothing found.
            String javaFile = SRC_TO_DESKTOP_PATH + element.getAppName().toLowerCase() + SCREEN_PATH + File.separator + element.getScreenName() + JAVA_FILE_EXTENSION;
            String realAppPath = getAppPath(javaFile);
            context.put("appPath", realAppPath);
            List<String> manualElements = ScreenClassReader.extractManualCode(javaFilePath);
            // The new element goes after the existing manual code, so each snip appends to the
            // class instead of replacing earlier ones.
            manualElements.addAll(imageElement);
            context.put("manual", manualElements);

            // merge the elements of the existing screen class into the generated ones
            DesktopScreenObject scrObject = ScreenClassReader.extractScreenClassWithOutMannualCode(javaFilePath);
            for (DesktopScreenElement screenElement : scrObject.getElements()) {
                if (!elements.contains(screenElement)) {
                    elements.add(screenElement);
                }
            }
            context.put("screenObject", scrObject);

            isFindScrnByAvlbl = findScreenBy(javaFile, context);
            isStaticVariablePrsnt = findStaticVariables(javaFile, context);

        } else {
            context.put("appPath", DEFAULT_APP_PATH);
            context.put("manual", imageElement);
        }

        List<DesktopScreenElement> finalElements = getSortedElements(elements);

        context.put("elements", finalElements);
        context.put("isFindScrnByAvlbl", isFindScrnByAvlbl);
        context.put("isStaticVariablePrsnt", isStaticVariablePrsnt);

        return context;
    }

    /**
     * On Windows each separator is doubled so the text is valid inside a Java string literal, e.g.
     * app "calc" gives desktop\\calc\\screens\\images\\; elsewhere desktop/calc/screens/images/.
     */
    private static String getImagesLocationAnnotationByElement(ImageElementObject element) {
        String fileSeperator = Toolbox.Platform.isWindows() ? FILE_SEPERATOR + FILE_SEPERATOR: FILE_SEPERATOR;
        String imageBaseDir = (IMAGE_DESKTOP_PATH + element.getAppName() + SCREEN_PATH + IMAGES_PATH)
                .replace(FILE_SEPERATOR, fileSeperator);
        return String.format("@FindByImageResourceLocation(\"%s\")", imageBaseDir);
    }

    /**
     * Collects every static final String declaration except APP_PATH, in file order, and sets
     * staticVariables only when at least one remains; a read error is logged and yields false.
     */
    private boolean findStaticVariables(String javaFile, VelocityContext context) {
        boolean isAvailable = false;
        List<String> matches = new ArrayList<>();
        try {
            String content = FileUtils.readFileToString(new File(javaFile), UTF8LITERAL);
            Pattern pattern = STATICVARPATTERN;
            Matcher matcher = pattern.matcher(content);
            while(matcher.find()) {
                String match = matcher.group();
                Pattern appPathPattern = STATICVARPATTERNAPPPATH;
                Matcher appPathMatcher = appPathPattern.matcher(match);
                if(!appPathMatcher.find()) {
                    matches.add(match);
                }
            }
        } catch (IOException iOExec) {
            Alarm.error(iOExec.getMessage(), iOExec);
        }

        if(!matches.isEmpty()) {
            context.put("staticVariables", matches);
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Returns the first APP_PATH declaration verbatim, so the whole statement replaces
     * DEFAULT_APP_PATH in the template; when nothing matches or reading fails the result is an
     * empty string.
     */
    private String getAppPath(String javaFile) {
        String appPath = "";
        try {
            String content = FileUtils.readFileToString(new File(javaFile), UTF8LITERAL);
            Pattern pattern = PATTERNAPPPATH;
            Matcher matcher = pattern.matcher(content);
            if(matcher.find()) {
                appPath = matcher.group();
            }
        } catch (IOException e) {
            Alarm.error(e.getMessage(), e);
        }
        return appPath;
    }

    private boolean findScreenBy(String javaFile, VelocityContext context) {
        boolean isAvailable = false;
        try {
            String content = FileUtils.readFileToString(new File(javaFile), UTF8LITERAL);
            Pattern pattern = FINDSCREENBYPATTERN;
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                String findScreenBy = matcher.group();
                context.put("findScreenBy", findScreenBy);
                isAvailable = true;
            }
        } catch (IOException e) {
            Alarm.error(e.getMessage(), e);
        }
        return isAvailable;
    }

    /**
     * E.g. name okButton gives public ImageElement okButton;
     */
    private StringBuffer generateVariableDeclaration(ImageElementObject element) {
        StringBuffer variableDec = new StringBuffer();
        variableDec.append("public ImageElement ").append(element.getName()).append(";");
        return variableDec;
    }

    /**
     * The offset is where a box the size of the selection, centred on the label, would start:
     * label at x=100 and 40 wide with a 200-wide selection gives 100 + 20 - 100 = 20; integer
     * division truncates odd sizes.
     */
    private StringBuffer generateAnnotatedCode(ImageElementObject element, String imagesPackageName) {
        int width = selectedArea.width;
        int hight = selectedArea.height;

        int labelOffsetX = label.getLocation().x + (label.getWidth() / 2) - (width / 2);
        int labelOffsetY = label.getLocation().y + (label.getHeight() / 2) - (hight / 2);

        StringBuffer code = new StringBuffer();
        code.append("@FindByImage(value = \"");
        code.append(element.getFileName());
        code.append("\", resolution = @ScreenResolution(width = ");
        code.append(backgroundImage.getWidth()).append(", height = ").append(backgroundImage.getHeight())
                .append(")");
        code.append(", offset =  @Offset(x = ").append(String.valueOf(labelOffsetX)).append(", y = ").append(String.valueOf(labelOffsetY))
                .append(")");
        code.append(')');
        return code;
    }


    /**
     * Unlike createDesktopPackageDir, a failure here throws KryptonException and stops action
     * before any template is rendered.
     */
    private String createJavaFilePath(ImageElementObject element, final String commonDirPath) {
        try {
            FileUtils.forceMkdir(new File(commonDirPath));
        } catch (IOException e) {
            throw new KryptonException(String.format("Unable to create the directory to save the captured Screen Object. Path -> %s",
                    commonDirPath), e);
        }
        return commonDirPath + FILE_SEPERATOR + element.getScreenName() + JAVA_FILE_EXTENSION;
    }


    /**
     * Errors are only logged, so callers continue and fail later on writes into the missing
     * folder.
     */
    private static void createDesktopPackageDir(String outputTo) {
        try {
            if (!Files.isDirectory(Paths.get(outputTo))) {
                Files.createDirectories(Paths.get(outputTo));
            }
        } catch (IOException directoryError) {
            Alarm.error("Unable to create the \"desktop\" package in your source directory!", directoryError);
        }
    }

    /**
     * list of templates used by desktopscreen bot
     */
    enum DesktopTemplates {
        DesktopScreen("templates/desktop_screen_java_template.vm");
        private String template;

        DesktopTemplates(String template) {
            this.template = template;
        }

        public String get() {
            return template;
        }
    }

    /**
     * Sorts by variable name, throwing KryptonException when a compared element has none, then
     * keeps elements that have a non-empty name and either a Krypton class or a class name;
     * varNames.add returns false for a repeated name, so only one element per name survives. A
     * lone element with a null name is never compared and is just filtered out.
     */
    private List<DesktopScreenElement> getSortedElements(Set<DesktopScreenElement> elements) {
        List<DesktopScreenElement> sortedElements = new ArrayList<>(elements.size());
        sortedElements.addAll(elements);
        Collections.sort(sortedElements, new Comparator<DesktopScreenElement>() {
            @Override
            public int compare(DesktopScreenElement o1, DesktopScreenElement o2) {
                if (o1.getVarName() != null && o2.getVarName() != null) {
                    return o1.getVarName().compareTo(o2.getVarName());
                }
                throw new KryptonException("[DesktopScreenBot] Variable name should not be null!");
            }
        });

        final Set<String> varNames = new HashSet<>();

        return sortedElements.stream()
                .filter(e -> ((e.getKryptonClass() != null) || ((e.getKryptonClass() == null) && (e.getClassName() != null)))
                        && (e.getVarName() != null) && !e.getVarName().isEmpty()
                        && (varNames.add(e.getVarName())))
                .collect(Collectors.toList());
    }

    /**
     * Creates the folder at path and returns dirPath as a package name.
     */
    public String getScreenPackageName(final String path, String dirPath) {
        createDesktopPackageDir(path);
        return createScreenPackageName(dirPath);
    }

    /**
     * String.replace is literal, so on Windows calc\screens becomes calc.screens without regex
     * escaping.
     */
    public String createScreenPackageName(final String path) {
        return path.replace(FILE_SEPERATOR, ".");
    }


	private void notifySuccess() {
        // The icon is loaded as a classpath resource and scaled to 50x50; the toast disappears
        // after two seconds.
        Image image = new Image("desktop/greensuccess.png", 50, 50, false, false);
        Notifications notificationBuilder = Notifications.create()
            .title("Screen Bot Notification")
            .text("Element generated successfully!")
            .graphic(new ImageView(image))
            .hideAfter(Duration.seconds(2))
            .position(Pos.TOP_RIGHT);
        notificationBuilder.show();
	}

}
