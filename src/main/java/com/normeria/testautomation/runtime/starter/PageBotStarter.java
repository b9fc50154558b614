/*
 * Drives a bot Chrome window as a Guava background service and turns data that page scripts leave
 * in its session storage into Java page object files. startUp opens the browser and resolves the
 * output folder and package prefix; run then polls storage once a second while a window is open.
 * Each pass takes one of three paths in order: a new capture rendered to a new file, an add-fields
 * request spliced into an existing file between marker comments, or FEF application data merged
 * into a regenerated file. The has… methods fill fields that run then reads, and each path clears
 * its storage keys afterwards.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.gson.Gson;
import com.normeria.krypton.elements.fef.helper.FefElementNameMapper;
import com.normeria.testautomation.runtime.core.TemplateEngine;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.ElementNameMapper;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.core.util.HowConvertor;
import com.normeria.testautomation.runtime.drivers.ChromeDriverProviderForBot;
import com.normeria.testautomation.runtime.pagebot.FefApplication;
import com.normeria.testautomation.runtime.pagebot.FefDirective;
import com.normeria.testautomation.runtime.pagebot.IFrame;
import com.normeria.testautomation.runtime.pagebot.LocatorBuilders;
import com.normeria.testautomation.runtime.pagebot.PageBotConfig;
import com.normeria.testautomation.runtime.pagebot.PageBotConfigHelper;
import com.normeria.testautomation.runtime.pagebot.PageBotTemplateEngine;
import com.normeria.testautomation.runtime.pagebot.PageObject;
import com.normeria.testautomation.runtime.pagebot.parsers.FefMarshaller;
import com.normeria.testautomation.runtime.pagebot.parsers.FefParser;
import com.normeria.testautomation.runtime.pagebot.parsers.SoHoXiParser;
import com.normeria.testautomation.runtime.util.PagebotUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.VelocityContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.html5.SessionStorage;

import us.codecraft.xsoup.Xsoup;

/**
 * Polls the bot browser's session storage for results captured in the page and generates PageObject files from them.
 */
public class PageBotStarter extends AbstractExecutionThreadService {

  /**
   * Matches each character that is not an ASCII letter, digit, underscore or dollar sign;
   * cleanedName strips these, so a title such as "Order #12 Page" becomes "Order12Page" before it
   * is used as a file and class name.
   */
  public static final Pattern INVALID_PAGE_NAME_CHARS = Pattern.compile("[^a-zA-Z0-9_$]");
  /**
   * System property that, when set, overrides the configured output folder for generated page
   * objects; it is read once in startUp.
   */
  public static final String OUT_PATH_KEY = "output.path";
  /**
   * Session storage keys shared with the scripts in the bot page: run reads them, and the clear
   * methods remove the ones tied to a request once it has been handled.
   */
  public static final String STORAGE_KEY = "manualPageObject";
  public static final String STORAGE_KEY_TO_UPDATE = "elementsToAdd";
  public static final String STORAGE_KEY_TO_UPDATE_FULL_DOM = "full_dom_to_update";
  public static final String STORAGE_KEY_READY_TO_UPDATE = "ready";
  public static final String STORAGE_KEY_DOM = "dom";
  public static final String STORAGE_KEY_FRAME_DOM = "frame_dom";
  public static final String STORAGE_KEY_IFRAME = "iframes";
  public static final String STORAGE_KEY_PARENT_FRAME = "parent_frames";
  public static final String STORAGE_KEY_FEF = "fefObject";
  public static final String STORAGE_KEY_FEF_TESTS = "fefTests";
  public static final String STORAGE_KEY_FEF_INFO = "fefInfo";
  public static final String STORAGE_KEY_FEF_APPS = "fefNames";
  public static final String STORAGE_KEY_FEF_APP_VERSION = "fefVersion";
  public static final String TEMPLATE_REGION_FILE_PATH =
      "templates/page_object_java_jsoup_template.vm";
  /**
   * Folder for new page object files; set in startUp and joined with a page name by
   * createAbsoluteFileName.
   */
  private String outputTo = null;
  private ChromeDriver driver = null;
  private SessionStorage storage = null;
  /**
   * Values last read from session storage by hasResults, hasResultsToUpdate and
   * hasRequetedFefPage; run and getCustomPageName read them in the same polling pass, so they only
   * hold current data right after the matching has… call.
   */
  private String result = null;
  private String result_dom = null;
  private String resultFrames = null;
  private String resultToUpdate = null;
  private String readyToUpdate = null;
  private String result_dom_in_update = null;
  private String fefResult = null;
  private String fefTests = null;
  private String fefInfo = null;
  private String resultFrameDom = null;
  /**
   * Source root under the home directory, fixed at class load; startUp derives the package prefix
   * for generated pages from it.
   */
  private static Path rootFilePath = Toolbox.getHomeDirectoryPath().resolve("src");
  private static String packageName;

  /**
   * The driver is created first because the session storage handle is taken from it; the output
   * folder comes from the output.path system property or, if that is unset, from
   * GTAFConfig.PAGE_OUTPUT.
   */
  @Override
  protected void startUp() throws Exception {
    packageName = PagebotUtil.generatePackagePrefix(rootFilePath);
    this.driver = (ChromeDriver) new ChromeDriverProviderForBot().get();
    this.outputTo =
        System.getProperty(OUT_PATH_KEY, GTAFConfig.PAGE_OUTPUT.value());
    this.storage = driver.getSessionStorage();
  }

  /**
   * Each pass checks the three request kinds in priority order, so a pending capture is handled
   * before an add-fields or FEF request that is waiting at the same time.
   */
  @Override
  protected void run() throws Exception {
    while (hasOpenWindow()) {
      if (hasResults()) {
        try {
          String className = "";
          String fileName = "";
          String pageName = "";
          // A frame DOM means the capture is of a frame region, named from the frame's title with
          // a Region suffix; otherwise the name comes from a title strategy or the browser title.
          if (resultFrameDom != null) {
            pageName = makeRegionName();
          } else {
            pageName = makePageName();
          }
          String input = null;
          boolean isContinue = true;
          // Set once the user declines to overwrite an existing file, which forces the name dialog
          // on later rounds even when the config turns the dialog off, so another name can be
          // entered.
          boolean isUpdate = false;

          // Loop pop up until set proper page name
          boolean loopPopup = true;
          while (loopPopup) {
            if (needToPopupForName() || isUpdate) {
              input = showMessage("Page Name", true, pageName);
            } else {
              input = pageName;
            }
            // A null input means the dialog was cancelled
            if (input != null) {
              // Blank input keeps the proposed name; otherwise the entry is cleaned, so "My Page!"
              // becomes "MyPage" before the file name is built from it.
              pageName = StringUtils.isNotBlank(input) ? cleanedName(input) : pageName;
              fileName = createAbsoluteFileName(pageName);
              if (new File(fileName).exists()) {
                // Any answer other than YES, including closing the dialog, loops back to ask for
                // another name.
                int result =
                    JOptionPane.showConfirmDialog(null, "The file " + fileName
                        + " is already exists\nClick YES to replace, NO to change the name",
                        "File already exist", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                  loopPopup = false;
                } else {
                  isUpdate = true;
                }
              } else {
                loopPopup = false;
              }
            } else {
              // Cancelling drops the capture: nothing is written, but the finally block still
              // clears the capture keys.
              isContinue = false;
              loopPopup = false;
            }
          }

          if (isContinue) {
            // Set Class name
            className = pageName.replaceAll(INVALID_PAGE_NAME_CHARS.toString(), "");
            print("Started generating PageObject for " + fileName);

            // With no DOM snapshot only the JSON capture in result is available, so the page is
            // rendered straight from it.
            if (StringUtils.isBlank(result_dom) && StringUtils.isBlank(resultFrameDom)) {
              generatePageObject(fileName);
            } else {
              LocatorBuilders lb;
              if (StringUtils.isNotBlank(resultFrameDom)) {
                // Then we generate region page
                String parentFrames = storage.getItem(STORAGE_KEY_PARENT_FRAME);
                ObjectMapper mapper = new ObjectMapper();
                IFrame[] parentFrameList = mapper.readValue(parentFrames, IFrame[].class);
                if (StringUtils.isBlank(resultFrames)) {
                  lb = new LocatorBuilders(resultFrameDom, driver.getCurrentUrl(), parentFrameList);
                } else {
                  lb = new LocatorBuilders(resultFrameDom, resultFrames, driver.getCurrentUrl(),
                      parentFrameList);
                }
              } else {
                if (StringUtils.isBlank(resultFrames)) {
                  lb = new LocatorBuilders(result_dom, driver.getCurrentUrl());
                } else {
                  lb = new LocatorBuilders(result_dom, resultFrames, driver.getCurrentUrl());
                }
              }

              // The extra parser is added only when SoHoXiParser.shouldEnable accepts the current
              // driver, and it has to be added before parsePageObject runs.
              if (SoHoXiParser.shouldEnable(driver)) {
                lb.addParser(new SoHoXiParser());
              }

              PageObject p = lb.parsePageObject();
              // The page URL is set from lb.getURI before the file is written with the class name
              // and package prefix.
              p.setPage_url(lb.getURI(driver.getCurrentUrl()));
              PagebotUtil.writeJavaFile(p, fileName, className, driver.getCurrentUrl(),
                  packageName);
            }
            showMessage("Page Object capturing successfully completed.\nPage saved at : " + fileName,
                false, null);
          }
        } catch (Exception e) {
          // A failure is logged with the raw JSON capture and the loop goes on; the finally block
          // clears the capture keys so the same broken capture is not retried every second.
          Toolbox.failedLogger().error("[PAGEBOT] Failed to GeneratePageObeject " + result, e);
        } finally {
          clearResults();
        }
      } else if (hasResultsToUpdate()) {
        // The target is named from the DOM sent with the request or from the browser title, the
        // same way a new page is named, so a page captured earlier under that name is found again.
        String pageName = makePageName();
        if (StringUtils.isNotBlank(resultToUpdate)) {
          String newFields;
          try {
            newFields = generateNewFields(resultToUpdate);
          } catch (RuntimeException e) {
            Toolbox.failedLogger().error("[PAGEBOT] Failed to add fields " + resultToUpdate, e);
            this.clearResultsToUpdate();
            // continue goes straight back to the window check and skips the one-second sleep at
            // the bottom of the loop.
            continue;
          }
          // try to find a page object class with this page name. if not possible
          // print a message
          String fileName = createAbsoluteFileName(pageName);
          File file = new File(fileName);
          String input = null;
          if (!file.exists()) {
            // If no file has that name the user may type a class name, which is used as given
            // without cleaning; a cancelled dialog leaves the file missing, so the fields are
            // printed instead.
            input = showMessage(
                "PageBot cannot find the PageObject class. Please specify the Class name here",
                true, pageName);
            if (input != null) {
              file = new File(createAbsoluteFileName(input));
            }
          }

          if (file.exists()) {
            print("Started generating PageObject for " + fileName);
            List<String> list = FileUtils.readLines(file);
            // When the new-field section already exists, indexNew + 2 points just past its opening
            // comment's closing line, so each new batch lands at the top of that section.
            int indexNew = list.indexOf(" * Start Of Newly added fields");
            if (indexNew == -1) {
              int index = list.indexOf(" * End Of Auto generated fields");
              if (index > -1) {
                indexNew = index + 3;
              } else {
                indexNew = list.size() - 1;
              }
              list.add(indexNew++, " /**");
              list.add(indexNew++, " * Start Of Newly added fields");
              list.add(indexNew++, " */");
              list.add(indexNew++, " /**");
              list.add(indexNew++, " * End Of Newly added fields");
              list.add(indexNew++, " */\n");
              indexNew = indexNew - 3;
            } else {
              indexNew = indexNew + 2;
            }
            if (indexNew > -1) {
              list.add(indexNew, newFields);
              // The whole file is rewritten as UTF-8; the inserted fields are one list element, so
              // their embedded line breaks are written out as they are.
              FileUtils.writeLines(file, StandardCharsets.UTF_8.name(), list);
              System.out.println("[PageBot] Completed Updating the File : " + file);
            }
          } else {
            // Without a target file the generated fields go to standard output so they can be
            // pasted by hand.
            System.out.println(
                "[PageBot] Still cannot find a page object for this page : You can copy & paste bellow " +
                    file);
            System.out.println("*** New Fields as Below ***");
            System.out.println(newFields);
            System.out.println("*** End Of New Fields ***");
          }
          // Cleared in both outcomes so the same request is not processed again on the next poll.
          this.clearResultsToUpdate();
        }
      } else if (hasRequetedFefPage()) {
        // The FEF data arrives as JSON arrays of strings read in parallel by index, one entry per
        // application on the page, so the tests, info and name arrays need at least as many
        // entries as appsInPage.
        ObjectMapper mapper = new ObjectMapper();
        String[] appsInPage = mapper.readValue(fefResult, String[].class);
        String[] testsInPage = mapper.readValue(fefTests, String[].class);
        String[] appInfoInPage = mapper.readValue(fefInfo, String[].class);
        String[] appNames = mapper.readValue(storage.getItem(STORAGE_KEY_FEF_APPS), String[].class);
        String fefAppVersion = storage.getItem(STORAGE_KEY_FEF_APP_VERSION);
        for (int i = 0; i < appsInPage.length; i++) {
          String fefElements = appsInPage[i];
          String fefAppTests = testsInPage[i];
          String fefAppInfo = appInfoInPage[i];
          FefApplication fefApp = new FefApplication();
          FefDirective currentPageDirective = new FefDirective();
          // Each application gets a single page directive whose children come from the parsed
          // elements; when the info has a page entry, that becomes the directive's name and, with
          // a Page suffix, its cleaned name.
          currentPageDirective.setPage(true);
          currentPageDirective.setChildren(FefParser.parse(fefElements));
          List<FefDirective> pages = new ArrayList<>();
          pages.add(currentPageDirective);
          fefApp.setDirectives(pages);
          fefApp.setTests(FefParser.parseTests(fefAppTests));
          Map<String,String> parsedPageInfo = FefParser.parseAppInfo(fefAppInfo);
          if(parsedPageInfo.containsKey("page")){
            String currentPage = parsedPageInfo.get("page");
            currentPageDirective.setName(currentPage);
            currentPageDirective.setCleanedName(currentPage + "Page");
          }
          String appType = parsedPageInfo.get("appType");
          String appName = appNames[i];
          // The app name and appType yield the package, the class name and the relative path used
          // for the output file under src/fefApps/pages.
          FefParser.ParsedFefAppName parsedFefAppName = FefParser.parseFefAppName(appName, appType);
          fefApp.setName(appName);
          fefApp.setPackage(parsedFefAppName.pkg);
          String className = cleanedName(parsedFefAppName.className);
          fefApp.setClassName(className);
          try {
            String fileName = Toolbox.getHomeDirectoryPath().resolve("src")
                .resolve("fefApps").resolve("pages").resolve(parsedFefAppName.path + ".java")
                .toAbsolutePath().toString();

            print("Started generating Fef PageObject for " + fileName);
            writeFefFile(fefApp, fefAppVersion, fileName, className);
            print("Page Object capturing successfully completed.\nPage saved at : " + fileName);
          } catch (Exception e) {
            // A failure is logged and the loop moves on to the next application.
            Toolbox.failedLogger().error("[PAGEBOT] Failed to Generate Fef PageObeject " + result, e);
          }
          // Clearing inside the loop removes the keys after the first application, but the arrays
          // were already read, so later applications are still written.
          clearFefResult();
        }
      }
      // One-second poll interval; sleepUninterruptibly keeps sleeping through interrupts and
      // restores the interrupt flag afterwards.
      Uninterruptibles.sleepUninterruptibly(1L, TimeUnit.SECONDS);
    }
    // Reached once no window handle is left or the driver stops answering; the service then stops
    // and shutDown quits the driver.
    stopAsync();
  }

  /**
   * Rebuilds the whole file from a template; when it already exists, the new directives are merged
   * into the ones parsed from it, that merged list replaces the new one, and the file's scan log
   * is carried over.
   */
  private void writeFefFile(FefApplication app, String fefVersion, String fileName,
      String className) {
    List<String> pageBotLog = null;
    if (Files.exists(Paths.get(fileName), LinkOption.NOFOLLOW_LINKS)) {
      List<FefDirective> pages = FefMarshaller.getAutogenerateFields(fileName);
      FefMarshaller.mergeDirectives(app.getDirectives(), pages);
      app.setDirectives(pages);
      pageBotLog = FefMarshaller.getPageBotLog(fileName);
    }

    if (pageBotLog == null) {
      pageBotLog = new ArrayList<>();
    }
    // Each generation appends one timestamp line to the scan log carried in the generated class.
    pageBotLog.add("\t//Generated: " + new Date().toGMTString());
    app.setScanLog(pageBotLog);

    VelocityContext context = new VelocityContext();
    context.put("fefApp", app);
    context.put("className", className);
    context.put("url", driver.getCurrentUrl());
    context.put("version", fefVersion);
    FefElementNameMapper elementNameMapper = new FefElementNameMapper();
    context.put("elementNameMapper", elementNameMapper);
    Path outputPath = Paths.get(fileName);
    // Manual fields have to be read before generate overwrites the file, so the template can write
    // them back in.
    String manualFields = getManuallyAddedFieldsIfAny(outputPath);
    context.put("manualFields", manualFields);
    PageBotTemplateEngine.generate(Templates.PageObjectFef.getName(), context, outputPath);
    System.out.println("Generated at: " + outputPath);

  }

  private String getManuallyAddedFieldsIfAny(Path filePath) {
    File file = filePath.toFile();
    StringBuilder sb = new StringBuilder();
    if (file.exists()) {
      try {
        // FileUtils.readLines without a charset uses the platform default encoding.
        List<String> list = FileUtils.readLines(file);
        int startOfManualFields = -1;
        int endOfManualFields = -1;
        int i = 0;
        for (String line : list) {
          if (line.contains("Start of manually defined Fields")) {
            startOfManualFields = i;
            break;
          }
          i++;
        }

        // i needs to be saved where we left off, because we don't want to
        // loop through the whole list again
        for (int j = i; j < list.size(); j++) {
          if (list.get(j).contains("End of manually defined Fields")) {
            endOfManualFields = j;
            break;
          }
        }

        if (startOfManualFields > -1 && endOfManualFields > -1) {
          // copy the lines between the markers, skipping the line right after
          // the start marker and the line right before the end marker
          for (int x = startOfManualFields + 2; x < endOfManualFields - 1; x++) {
            sb.append(list.get(x));
            // no new line after the last copied line
            if (!(x == endOfManualFields - 2))
              sb.append("\n");
          }
          return sb.toString();
        }
        return "";
      } catch (IOException e) {
        // do nothing. we wont find any manual fields to add, so just
        // return empty string
        return "";
      }
    }
    return "";
  }

  /**
   * Parses the JSON capture in result as one object and renders the page template straight to the
   * file; a parse error becomes a RuntimeException, which run catches and logs. HowConvertor and
   * ElementNameMapper are handed to the template to use while rendering.
   */
  private void generatePageObject(String fileName) {
    JSONObject page = null;
    VelocityContext context = null;
    try {
      page = (JSONObject) new JSONParser().parse(result);
    } catch (ParseException e) {
      throw new RuntimeException("[PageBot] Unable to get PageObject content", e);
    }
    context = new VelocityContext();
    context.put("json", page);
    HowConvertor howConvertor = new HowConvertor();
    context.put("howConvertor", howConvertor);
    ElementNameMapper elementNameMapper = new ElementNameMapper();
    context.put("elementNameMapper", elementNameMapper);
    TemplateEngine.generate(Templates.PageObjectJava.getName(), context, Paths.get(fileName));
  }

  /**
   * Same rendering as generatePageObject, but it expects a JSON array of elements and returns the
   * fields as text instead of writing a file; the input is echoed to standard output first. A
   * non-array value fails with a ClassCastException, which run also catches as a RuntimeException.
   */
  private String generateNewFields(String input) {
    System.out.println(input);
    JSONArray page = null;
    VelocityContext context = null;
    try {
      page = (JSONArray) new JSONParser().parse(input);
    } catch (ParseException e) {
      throw new RuntimeException("[PageBot] Unable to get PageObject content", e);
    }
    context = new VelocityContext();
    context.put("json", page);
    HowConvertor howConvertor = new HowConvertor();
    context.put("howConvertor", howConvertor);
    ElementNameMapper elementNameMapper = new ElementNameMapper();
    context.put("elementNameMapper", elementNameMapper);
    return PageBotTemplateEngine.generate(Templates.PageObjectJavaFields.getName(), context);
  }

  /**
   * Renders an element map into the FEF template with the page name from makePageName and the
   * current URL, writing the result through TemplateEngine.
   */
  private void generateFefPage(Map<String, String> elments, String fileName) {
    System.out.println(elments.toString());
    VelocityContext context = null;
    context = new VelocityContext();
    context.put("elements", elments);
    context.put("title", makePageName());
    context.put("url", driver.getCurrentUrl());
    TemplateEngine.generate(Templates.PageObjectFef.getName(), context, Paths.get(fileName));
  }

  /**
   * No cleaning or checking happens here: "LoginPage" becomes outputTo, the separator, then
   * "LoginPage.java".
   */
  private String createAbsoluteFileName(String pageName) {
    return new StringBuilder(outputTo).append(File.separatorChar).append(pageName).append(".java")
        .toString();
  }

  /**
   * Checks whether the current page is a Tradiant page.
   *
   * @return false if the URL path contains "/en/trade" or "/en/administration" or the URL cannot be read, otherwise true
   */
  private boolean isTradiant() {
    try {
      URL url = new URL(driver.getCurrentUrl());
      // Echoes the path and the administration check to standard output before deciding.
      System.out.println(url.getPath() + "}}}" + url.getPath().contains("/en/administration"));
      if (url.getPath().contains("/en/trade") || url.getPath().contains("/en/administration")) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Only the storage keys are removed; on the next poll hasResults reads the now-empty keys back
   * into result, result_dom and resultFrameDom, which resets them. resultFrames is reset here
   * because hasResults only reloads it when a DOM is present.
   */
  private void clearResults() {
    storage.removeItem(STORAGE_KEY);
    storage.removeItem(STORAGE_KEY_DOM);
    storage.removeItem(STORAGE_KEY_FRAME_DOM);
    storage.removeItem(STORAGE_KEY_IFRAME);
    resultFrames = null;
  }

  /**
   * Removes the add-fields request keys, including parent_frames, which the capture path reads but
   * clearResults does not remove.
   */
  private void clearResultsToUpdate() {
    storage.removeItem(STORAGE_KEY_READY_TO_UPDATE);
    storage.removeItem(STORAGE_KEY_TO_UPDATE);
    storage.removeItem(STORAGE_KEY_TO_UPDATE_FULL_DOM);
    storage.removeItem(STORAGE_KEY_PARENT_FRAME);
    resultFrames = null;
  }

  /**
   * Removes only the three per-request FEF keys; the app names and version stay in storage.
   */
  private void clearFefResult() {
    storage.removeItem(STORAGE_KEY_FEF);
    storage.removeItem(STORAGE_KEY_FEF_TESTS);
    storage.removeItem(STORAGE_KEY_FEF_INFO);
  }

  /**
   * Reads in priority order: the DOM only when there is no JSON capture, iframe contents only
   * together with a DOM, and the frame DOM only when there is no DOM. Any storage error counts as
   * no result.
   */
  private boolean hasResults() {
    try {
      result = storage.getItem(STORAGE_KEY);
      if (StringUtils.isBlank(result)) {
        result_dom = storage.getItem(STORAGE_KEY_DOM);
        if (StringUtils.isNotBlank(result_dom)) {
          resultFrames = storage.getItem(STORAGE_KEY_IFRAME);
        }
      }

      if (StringUtils.isBlank(result_dom)) {
        resultFrameDom = storage.getItem(STORAGE_KEY_FRAME_DOM);
      }
      return StringUtils.isNotBlank(result) ||
          StringUtils.isNotBlank(result_dom) || StringUtils.isNotBlank(resultFrameDom);
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * The ready flag gates the request; the element list and full DOM are read only once it is set,
   * and iframe contents only with a full DOM, for use in naming.
   */
  private boolean hasResultsToUpdate() {
    try {
      this.readyToUpdate = storage.getItem(STORAGE_KEY_READY_TO_UPDATE);
      if (StringUtils.isBlank(this.readyToUpdate)) {
        return false;
      }
      this.resultToUpdate = storage.getItem(STORAGE_KEY_TO_UPDATE);
      this.result_dom_in_update = storage.getItem(STORAGE_KEY_TO_UPDATE_FULL_DOM);
      if (StringUtils.isNotBlank(this.result_dom_in_update)) {
        this.resultFrames = storage.getItem(STORAGE_KEY_IFRAME);
      }
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * All three keys are read, but only a non-blank fefObject marks a request.
   */
  private boolean hasRequetedFefPage() {
    try {
      this.fefResult = storage.getItem(STORAGE_KEY_FEF);
      this.fefTests = storage.getItem(STORAGE_KEY_FEF_TESTS);
      this.fefInfo = storage.getItem(STORAGE_KEY_FEF_INFO);
      if (StringUtils.isBlank(this.fefResult)) {
        return false;
      }
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * An empty handle set or any driver error, such as the browser having been closed, counts as no
   * window and ends run's loop.
   */
  private boolean hasOpenWindow() {
    try {
      return CollectionUtils.isNotEmpty(driver.getWindowHandles());
    } catch (Exception e) {
    }
    return false;
  }

  private boolean needToPopupForName() {
    return GTAFConfig.PAGE_NAME_DIALOG_ENABLED.booleanValue();
  }

  /**
   * Example: with no custom name and the title "My Account - Home", this gives
   * "MyAccountHomePage".
   */
  private String makePageName() {
    String customName = getCustomPageName();
    if (customName != null) {
      return cleanedName(customName + "Page");
    }
    return cleanedName(driver.getTitle() + "Page");
  }

  /**
   * Returns the first non-blank result of the configured title XPath strategies, tried on the page
   * DOM (capture DOM, else update DOM, else an empty document) and then on each captured iframe's
   * content in order; with no config or no match it returns null, so makePageName falls back to
   * the browser title.
   */
  private String getCustomPageName() {
    PageBotConfig pbc = PageBotConfigHelper.getConfig();
    if (pbc != null) {
      Document document;
      if (result_dom != null) {
        document = Jsoup.parse(result_dom);
      } else if (result_dom_in_update != null) {
        document = Jsoup.parse(result_dom_in_update);
      } else {
        document = Jsoup.parse("");
      }

      List<String> listOfStratergies = pbc.getTitleStrategy();
      if (listOfStratergies != null) {
        for (String eachStrategy : listOfStratergies) {
          String xpathResult = Xsoup.compile(eachStrategy).evaluate(document).get();
          if (StringUtils.isNotBlank(xpathResult)) {
            return xpathResult;
          }
        }
      }
      if (StringUtils.isNotBlank(resultFrames)) {
        Gson gson = new Gson();
        IFrame[] frames = gson.fromJson(resultFrames, IFrame[].class);
        for (IFrame eachFrame : frames) {
          // Null frame entries in the JSON array are skipped.
          if (eachFrame != null) {
            Document eachFrameDoc = Jsoup.parse(eachFrame.getContent());
            if (listOfStratergies != null) {
              for (String eachStrategy : listOfStratergies) {
                String xpathResult = Xsoup.compile(eachStrategy).evaluate(eachFrameDoc).get();
                if (StringUtils.isNotBlank(xpathResult)) {
                  return xpathResult;
                }
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * A frame with no title gives just "Region".
   */
  private String makeRegionName() {
    String title = Jsoup.parse(this.resultFrameDom).title();
    return cleanedName(title + "Region");
  }

  /**
   * A null input throws a NullPointerException from the matcher.
   */
  public static String cleanedName(String input) {
    return INVALID_PAGE_NAME_CHARS.matcher(input).replaceAll("");
  }

  /**
   * Sends progress messages through Alarm.info with a PageBot prefix.
   */
  private void print(String log) {
    Alarm.info("[PAGEBOT] " + log);
  }

  /**
   * Runs after run returns; quitting ends the remaining browser session.
   */
  @Override
  protected void shutDown() throws Exception {
    driver.quit();
  }

  /**
   * Velocity templates used to generate page object files.
   */
  enum Templates {
    PageObjectJava("page_object_java_template.vm"),
    PageObjectJavaJsoup("page_object_java_jsoup_template.vm"),
    PageObjectJavaFields("templates/page_object_java_fields_template.vm"),
    PageObjectFef("templates/page_object_fef_template_v2.vm");

    String name = null;

    Templates(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Shows an always-on-top PageBot dialog, optionally asking the user for a value.
   *
   * @param message    message to show in the dialog
   * @param wantsInput set true to accept input from user
   * @param initialVal default value to show in input text box.
   * @return the entered value, or null if no input was requested or the dialog was closed without a value
   */
  public static String showMessage(String message, boolean wantsInput, String initialVal) {
    JOptionPane optionPane = new JOptionPane(message);
    optionPane.setWantsInput(wantsInput);
    optionPane.setInitialSelectionValue(initialVal);
    JDialog dialog = optionPane.createDialog(".:PageBot:.");
    dialog.setAlwaysOnTop(true);
    // createDialog returns a modal dialog, so setVisible blocks until the user closes it and the
    // input value can be read afterwards.
    dialog.setVisible(true);
    dialog.dispose();

    if (wantsInput) {
      if (optionPane.getInputValue() == JOptionPane.UNINITIALIZED_VALUE) {
        return null;
      } else {
        // With wantsInput set the value comes from the text field, so it is a String.
        return (String) optionPane.getInputValue();
      }
    }
    return null;
  }
}
