/*
 * Collects shared constants as interface fields, which Java makes public, static and final. Most
 * are property or capability keys, file extensions, defaults and path fragments. A few are derived
 * at class initialisation, such as the request log path, Android folder paths built with the
 * platform separator, and the SSH timeout in milliseconds. Two precompiled patterns pull fields
 * out of error text and find characters not allowed in class names.
 */
package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.core.api.Organizations;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public interface Constants {

    String CONFIG_FILE_NAME = "gtaf.config";

    String CONFIG_FILE_PATH = "gtaf.config.filepath";

    String EMPTY_STRING = "";

    String SPACE_STRING = " ";

    String ASTERISK = "*";

    String JAVASCRIPT_LINK_PREFIX = "javascript:";

    int DEFAULT_PASSWORD_EXPIRY_DAYS = 90;

    /**
     * Organizations.create runs once when the interface initialises, and every reader shares the
     * resulting object.
     */
    Organization GTN_ORG = Organizations.create("-1", "NormeRia");

    String DEFAULT_PASSWORD = "changeme";

    String DEFAULT_ADMIN = "admin";

    String SCREENSHOTS_ENABLED = "screenshots";
    boolean DEFAULT_SCREENSHOTS_ENABLED = true;

    String DRY_RUN_MODE = "dryrun";
    boolean DEFAULT_DRY_RUN_MODE = false;


    String GTA_RUNTIME = "Krypton-Runtime Profile";

    String LOCAL_EXECUTION = "local";

    int REQUEST_TIMEOUT = 1800000;

    String USER_POOL_LEASING_MSG_URL = "http://tools.example/LeasingUser.html";

    String USER_EID_CHECKPOINT_URL = "http://tools.example/EID-CheckPoint.html";

    String DEFAULT_SELENIUM_HUB_URL = "http://10.237.214.60:4444/wd/hub";
    String LOCAL_SELENIUM_HUB_URL = "http://10.83.66.212:4444/wd/hub";

    /**
     * TimeUnit converts two minutes to 120000 milliseconds, stored boxed as a Long.
     */
    Long SSH_CLIENT_TIMEOUT = TimeUnit.MINUTES.toMillis(2);

    String DEFAULT_DEV_LOCAL_LOG_DIR = "/code/normeria/logs/request.log";

    String TCx_LOG_ROOT_DIR = "/var/log/TradeCard/";

    /**
     * Concatenated from the root folder above, giving /var/log/TradeCard/request.log.
     */
    String TCx_REQUEST_LOG_FILE = TCx_LOG_ROOT_DIR + "request.log";

    String SSH_KEY_VAGRANT_COMMON = "/ssh-keys/vagrant/vagrant.rsa";

    String SSH_USER = "vagrant";

    int SSH_DEFAULT_PORT = 22;

    String DEFAULT_FTE_UNDER_TEST = "10.161.65.105";

    String UNSUPPORTED = "unsupported";

    char TOKEN = '_';

    String EXCEL_FILE_EXTENSION = "xlsx";

    String XML_FILE_EXTENSION = "xml";

    String JSON_FILE_EXTENSION = "json";

    String EDI_FILE_EXTENSION = "edi";

    String EXCEL_CONTEXT_FILE_PATH = "documents.ExcelDataContext";

    String XML_CONTEXT_FILE_PATH = "documents.XMLDataContext";

    String EDI_CONTEXT_FILE_PATH = "documents.EDIDataContext";

    String ROOT = "/";

    int DEFAULT_FIND_ELEMENT_RETRY = 5;

    String DATA_FOLDER = "datafolder";

    String VERIFY_ENVIRONMENT_AVAILABILITY = "strictEnv";

    int NO_DELAY = 0;

    String BINARY_FILE_PATH = "binaryfilepath";

    String TEST_MANAGER_ID = "testmanagerid";

    String PARALLEL_EXECUTION_METADATA = "agent.execution.parallel";

    String CAPS_INSUITE_OVERRIDABLE = "capsinsuiteoverridable";

    String ENV_INSUITE_OVERRIDABLE = "envinsuiteoverridable";

    String OVERRIDE_ALL_CONTEXT_VERSION = "overrideAllContextVersion";

    String REST_HOST_URL = "http://tools.example/";

    String CACHE_SAVE_URL = "http://tools.example//management/api/cache/save";

    String CACHE_GET_URL = "http://tools.example//management/api/cache/get";

    String ENV_TOOLBAR_FILE_NAME = "env.krypton";

    String ANDROID_HOME = "ANDROID_HOME";

    String ANDROID_HOME_KEY = "android.home";

    String OS_NAME = "os.name";

    String WINDOWS_USER_HOME = "user.home";

    String MACOSX_USER_HOME = "HOME";

    String ANDROID_EMULATOR_SKINS = File.separator + "skins";

    /**
     * On Unix the separator is '/', giving /.android/avd/temp; on Windows a backslash replaces
     * each slash.
     */
    String ANDROID_TEMP_PATH = File.separator + ".android" + File.separator + "avd" + File.separator + "temp";

    String ANDROID_TEMP_DOWNLOAD_PATH = File.separator + ".android" + File.separator + "avd" + File.separator + "tempdownload";

    /**
     * Extends ANDROID_TEMP_PATH, giving /.android/avd/temp/skin on Unix. It must stay declared
     * after that field, because Java rejects a forward reference by simple name in an initialiser.
     */
    String ANDROID_TEMP_SKIN_PATH = ANDROID_TEMP_PATH + File.separator + "skin";

    String UNDERSCORE = "_";

    String DOT_AVD = ".avd";

    String DOT_INI = ".ini";

    String API_VERSION = "_API_";

    String ANDROID_SDK_SYSTEM_IMAGES = File.separator + "system-images" + File.separator;

    String ANDROID_AVD_PATH = File.separator + ".android" + File.separator + "avd";

    String ANDROID = "android-";

    String ZIP = "zip";

    String AVD = "avd";

    String NITRITE_DB_LOCATION = "emulator_db.db";

    /**
     * Contains a %s slot that String.format must fill before use.
     */
    String S3_EMULATOR_JSON_FILE = "https://s3.amazonaws.com/qackryp-mobile-bundle/%s/emulators.json";

    String S3_EMULATOR_ZIP_FILES = "https://s3.amazonaws.com/qackryp-mobile-bundle/windows/";

    /**
     * A format string taking a host for %s and an integer port for %d, which land between the
     * scheme and the /wd/hub path. A non-integer port argument makes String.format throw
     * IllegalFormatConversionException.
     */
    String DEFAULT_APPIUM_HUB_URL = "http://%s:%d/wd/hub";

    String DEFAULT_APPIUM_PORT = "default.appium.port";

    String DEFAULT_ANDROID_DEVICE_NAME = "default.android.device.name";

    String DEFAULT_ANDROID_AVD_NAME = "default.android.avd.name";

    String DEFAULT_IOS_DEVICE_NAME = "default.ios.device.name";

    String DEFAULT_IOS_UDID = "default.ios.device.udid";

    String NO_RESET = "noReset";

    String APPIUM_LOG_LEVEL = "appium.log.level";

    String ANDROID_APP_EXT = "apk";

    String IOS_DEBUG_APP_EXT = "zip";

    String IOS_APP_EXT = "ipa";

    String MOBILE_BOT_RESOURCE_FOLDER = "mobile-bot";

    String MOBILE_BINARY_FILE_PATH = "mobileBinaryFilePath";

    /**
     * Group 1 runs from ERROR to FAILED. Then come ' CAUSE:', one or more newline or
     * carriage-return characters, and a run of non-space text. Group 2 is the rest of that line.
     * For 'ERROR step FAILED CAUSE:\nfoo.Bar: msg', group 1 is 'ERROR step FAILED' and group 2 is
     * ' msg'.
     */
    Pattern ERROR_EXTRACT_PATTERN = Pattern.compile("(ERROR.*FAILED) CAUSE:[\\n\\\r]+[^\\s]+(.*)");

    String LOCAL_HOST_IP = "0.0.0.0";

    String WEB_VIEW_PREFIX = "WEBVIEW_";

    String NATIVE_APP = "NATIVE_APP";

    /**
     * The {0} slot is MessageFormat syntax; String.format would leave it untouched.
     */
    String MOBILE_MANAGER_APPS_API = "/management/api/v1/mobile/{0}/applications";

    String ACCESS_KEY_BASE_URL = "baseUrl";

    String ACCESS_KEY_ORG_GAME = "orgName";

    /**
     * hh is the 12-hour clock and relies on the a marker to tell morning from afternoon. The next
     * pattern uses 24-hour HH and a Z offset instead.
     */
    String CREATED_DATE_FORMAT = "dd/MM/yyyy hh:mm:ss a";

    String UTC_FORMAT_CREATED_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Matches each run of characters other than ASCII letters, digits and underscores; in 'my-test
     * case' it finds '-' and ' '.
     */
    Pattern VALID_CLASS_NAME = Pattern.compile("[^a-zA-Z0-9_]+");

    String ERROR = "Error!";

    String DEFAULT_APPIUM_BOT_PORT = "default.appium.bot.port";

    /**
     * A zero-length duration, equal to Duration.ZERO.
     */
    Duration SWIPE_DURATION = Duration.ofSeconds(0);

}
