/*
 * Keeps a WebView banking client's local data in three places: a private key-value store, a SQLite
 * prompt table filled from plist-style XML, and per-institution theme files under files/FI. The
 * constructor must run first, because it sets the static instance, both preference stores, the
 * stored version, the theme CSS and the prompt import that later calls use. Requests from the page
 * are answered by loading "javascript:" URLs into the WebView, mostly with '$' in a callback
 * replaced by a value. writeTextFile and writePngFile store a SHA-256 digest of each file they
 * write, and checkFileChanges compares those digests, deleting the whole FI tree on any mismatch.
 */
package com.lorvario;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.company.ourproduct.PromptDatabase;
import com.company.ourproduct.ManagedRecord;
import com.company.ourproduct.PromptLoader;
import com.lorvario.ubank.R;

import net.iharder.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A class responsible for secured data storage management
 */

public class M_DataManagement {
    /**
     * Used only as a suffix on preference keys that hold file hashes, never as a digest name,
     * since computeHash names its digest itself. Changing it would leave hashes already stored
     * under the old suffix invisible to checkFileChanges.
     */
    private static String hashAlgorithm = "SHA256";
    /**
     * Static and set by the constructor, so it stays null until an instance exists; it holds the
     * prompt version under PREFKEY_PROMPTS.
     */
    private static SharedPreferences defaultPrefs;
    /**
     * Backs every getStoredValue, putStoredValue and loadSettingValue call; static so the static
     * helpers can reach it, and null before the constructor runs.
     */
    protected static SharedPreferences securePrefs;
    /**
     * Holds the app versionName from the last start whose three prompt imports all succeeded; any
     * other value triggers a reimport.
     */
    public static final String PREFKEY_PROMPTS = "prompts_db_initialized";
    /**
     * Shared by every prompt method and created lazily inside synchronized blocks; each user opens
     * the database and closes it again before leaving the block.
     */
    private static PromptDatabase promptDb;
    
    
    /**
     * Refers to the most recently constructed object, which getInstance and getPrompt use.
     */
    private static M_DataManagement instance = null;
    /**
     * Reused across loadPromptsForGroup calls and cleared with setLength(0) at the start of each.
     */
    private StringBuilder promptScript = new StringBuilder(128);
    private StringBuilder lineBuilder = new StringBuilder(128);

    private Context context = null;
    /**
     * Current instance of WebView
     */
    protected WebView webView = null;

    /**
     * Appends the suffix to a full file path, for example ".../FI/bank/theme.css" becomes
     * ".../FI/bank/theme.cssSHA256"; checkFileChanges strips the same suffix to recover the path.
     */
    private static String hashKeyFor(String key) {
        return key + hashAlgorithm;
    }

    /**
     * Initialize M_DataManagement Object to work with Secured Storage
     */
    public M_DataManagement(Context context, WebView webView) {
        // The instance is published before any other step because PromptDatabase and ManagedRecord
        // are given this object later in the constructor.
        this.context = context;
        this.webView = webView;
        M_DataManagement.instance = this;
        // Must be assigned before the first putStoredValue call below, which writes through this
        // store.
        securePrefs = this.context.getSharedPreferences("SecureStore", Context.MODE_PRIVATE);
        // With readAgain false, the XML defaults are applied only when they have not been applied
        // before, so user-changed values are kept.
        PreferenceManager.setDefaultValues(this.context, R.xml.preferences, false);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        //----------------------------------------------------
        //Store Version and ClientType
        String ver = null;
        try {
            // If the lookup fails, ver stays null; the Version key is then removed, the CSS
            // version check fails and the prompt check fails, so both are rebuilt on every start.
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException nnf){
            M_Utils.Log_Debug("M_DataManagement", "Version error: " + nnf.getMessage());
        }
        // The argument order is value first, then key.
        putStoredValue("android", "ClientType");
        putStoredValue(ver,"Version");

        // Runs before the theme code below, so the FI folder list reflects only folders that were
        // already on disk.
        restoreStoredFiList();

        String brandApp = context.getString(R.string.isCustomBrandApp);
        // Blank resource strings fall back to "false" for flags and "" for labels, so the
        // JavaScript assignments below always get a quoted value.
        brandApp = isBlank(brandApp) ? "false" : brandApp;

        String brandBank = context.getString(R.string.CustomBrandBankLabel);
        brandBank = isBlank(brandBank) ? "" : brandBank;

        String bankId = context.getString(R.string.BankInternalIdentifier);
        bankId = isBlank(bankId) ? "" : bankId;

        String mfaOn = context.getString(R.string.isMFAEnabled);
        mfaOn = isBlank(mfaOn) ? "false" : mfaOn;
        
        String affiliationMembership = context.getString(R.string.AffiliationMembership);
        affiliationMembership = isBlank(affiliationMembership) ? "" : affiliationMembership;
        
        String customLinksInConfig = context.getString(R.string.CustomLinks);
        customLinksInConfig = isBlank(customLinksInConfig) ? "" : customLinksInConfig;

        if (this.webView != null) {
            // Each call defines a global in the loaded page; the resource values are placed inside
            // single quotes exactly as they are.
            this.webView.loadUrl("javascript:var isiPhone = false;");
            this.webView.loadUrl("javascript:var isCompilationApp = '" + brandApp + "';");
            this.webView.loadUrl("javascript:var defaultBankLabel = '" + brandBank + "';");
            this.webView.loadUrl("javascript:var bankInternalIdentifier = '" + bankId + "';");
            this.webView.loadUrl("javascript:var isMFALogin = '" + mfaOn + "';");
            this.webView.loadUrl("javascript:var affiliationMembership = '" + affiliationMembership + "';");
            this.webView.loadUrl("javascript:var customLinksInConfig = '" + customLinksInConfig + "';");
        }

        // CSS and colors initialization
        String folder, fi;
        // The comparison ignores case: "True" selects the bank identifier as both folder and FI
        // name, and any other value selects "default".
        if (brandApp.toLowerCase().equals("true")) {
            folder = bankId;
            fi = bankId;
        } else {
            folder = "default";
            fi = "default";
        }

        String cssVersion = getStoredValue(fi + "_css_version");
        String cssPath = getFiPath(fi + "/theme.css");
        File cssFile = new File(cssPath);
        // The existing theme.css is reused only when it was built by this same app version and is
        // still on disk; otherwise it is rebuilt with null callbacks, so no JavaScript is called.
        if (cssVersion != null && cssVersion.equals(ver) && cssFile.exists()) {
            putStoredValue(getFiPath(fi + "/theme.css"), folder + "_cssPath");
        } else {
            regenerateCss(fi, folder, null, null);
        }
        
        synchronized (this) {
            // Clearing the shared handle means a new PromptDatabase is built for the schema load
            // below.
            promptDb = null;
            String curPrompts = defaultPrefs.getString(PREFKEY_PROMPTS, null);
            boolean promptsUpToDate = curPrompts != null && curPrompts.equals(ver);
            M_Utils.Log_Debug("M_DataManagement", "Checking prompts versions. DB version: " + curPrompts + "; file version: " + ver + (promptsUpToDate ? "" : "; updating"));
            if (!promptsUpToDate) {
                if (promptDb == null) {
                    promptDb = new PromptDatabase(this);
                }
                // Opens the database, lets PromptLoader create the schema, and closes it again,
                // because each import opens and closes the database on its own.
                PromptDatabase.openDatabase(promptDb);
                new PromptLoader(promptDb, promptDb.manager.context);
                PromptLoader.loadSchema(promptDb.database);
                promptDb.database.close();
                // The three sources are imported in turn: the bundled asset file, then the Android
                // raw file, then the app raw file. Because && short-circuits, a failure skips the
                // rest and leaves the version unmarked, so the next start tries again.
                if (importPrompts(false, false, null) && importPrompts(true, false, null)
                        && importPromptFile(true, false, true, null)) {
                    markPreferenceDataCurrent(PREFKEY_PROMPTS, ver);
                }
            }
        }

        // Stores "1" or "0" under Integrity so the page can read the result through
        // loadSettingValue.
        if (isDeviceRooted()) {
            M_Utils.Log_Warning("M_DataManagement", "Device appears to be rooted.");
            putStoredValue("1", "Integrity");
        } else {
            M_Utils.Log_Debug("M_DataManagement", "Device appears to be not rooted.");
            putStoredValue("0", "Integrity");
        }

        String inputMethod = android.provider.Settings.Secure.getString(this.context.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        // A null identifier removes the InputMethod key instead of storing it.
        putStoredValue(inputMethod, "InputMethod");
        M_Utils.Log_Debug("M_DataManagement", "Input method: " + inputMethod);

        // Stores "1" when the default keyboard is not a system app, otherwise "0".
        if (isCustomInputMethod()) {
            M_Utils.Log_Warning("M_DataManagement", "The input method is custom.");
            putStoredValue("1", "CustomInputMethod");
        } else {
            M_Utils.Log_Debug("M_DataManagement", "The input method is system.");
            putStoredValue("0", "CustomInputMethod");
        }

    }

    /**
     * Maps each item name in a theme XML file to the placeholder text it replaces in the CSS
     * template; names outside these 16 entries are ignored. The placeholder is used as a regular
     * expression in replaceAll, and "random" receives a fresh UUID from regenerateCss.
     */
    private static final Map themeKeyMap = Collections.unmodifiableMap(new HashMap() {
        {
            put("headerFontColor", "appTheme_headerFontColor");
            put("listItemUnselectedColor", "appTheme_listItemUnselectedColor");
            put("listItemHeadingColor", "appTheme_listItemHeadingColor");
            put("listItemDetailColor", "appTheme_listItemDetailColor");
            put("listItemBorderColor", "appTheme_listItemBorderColor");
            put("positiveButtonBorderColor", "appTheme_positiveButtonBorderColor");
            put("negativeButtonBorderColor", "appTheme_negativeButtonBorderColor");
            put("infoPanelColorTop", "appTheme_infoPanelColorTop");
            put("infoPanelColorBottom", "appTheme_infoPanelColorBottom");
            put("positiveButtonColorTop", "appTheme_positiveButtonColorTop");
            put("positiveButtonColorBottom", "appTheme_positiveButtonColorBottom");
            put("negativeButtonColorTop", "appTheme_negativeButtonColorTop");
            put("negativeButtonColorBottom", "appTheme_negativeButtonColorBottom");
            put("listItemSelectedColorTop", "appTheme_listItemSelectedColorTop");
            put("listItemSelectedColorBottom", "appTheme_listItemSelectedColorBottom");
            put("random", "appTheme_random");
        }
    });

    /**
     * Reads the asset one byte at a time and decodes it with the platform default charset. It
     * returns null on any failure, which makes applyThemeReplacements return null and
     * regenerateCss skip writing the file.
     */
    private String readCssTemplate() {
        String result = null;
        try {
            InputStream in = context.getAssets().open(context.getString(R.string.css_template));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = in.read();
            while (i != -1) {
                baos.write(i);
                i = in.read();
            }
            in.close();
            result = baos.toString();
        } catch (IOException ex) {
            M_Utils.Log_Debug("M_DataManagement", "IOException: " + ex.getMessage());
        } catch (Exception ex) {
            M_Utils.Log_Debug("M_DataManagement", "Unknown exception: " + ex.getMessage());
        }

        return result;
    }

    /**
     * Returns null when the key is absent, which also covers a value that putStoredValue removed
     * because it was empty.
     */
    private static String getStoredValue(String identifier) {
        return securePrefs.getString(identifier, null);
    }

    /**
     * The folder is relative to FI and must resolve inside it. Each asset image is copied only if
     * no file exists at its destination, so existing images are never overwritten. No hash is
     * stored for them, so checkFileChanges does not check them.
     */
    private void copyCssImages(String folder) {
        if (!isInsideFiFolder(getFiPath(folder))) {
            M_Utils.Log_Error("M_DataManagement", "Invalid folder : " + folder);
            return;
        }
        AssetManager am = context.getAssets();
        String[] images = null;
        try {
            images = am.list(context.getString(R.string.css_images));
        } catch (IOException ex) {
            M_Utils.Log_Debug("M_DataManagement", "IOException: " + ex.getMessage());
        }

        for (String i : images) {
            try {
                InputStream in = am.open(context.getString(R.string.css_images) + "/" + i);
                // Creates the parent folder, for example FI/bank/img, before the stream is opened.
                String navCssImages = ensureFilePath(folder + "/" + i);
                File f = new File(navCssImages);
                if (!f.exists()) {
                    OutputStream out = new FileOutputStream(navCssImages);
                    byte[] buf = new byte[1024];
                    int len;
                    // A 1 KB buffer is used; the loop ends when read returns -1 at the end of the
                    // asset.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                }
                in.close();
            } catch (FileNotFoundException ex) {
                M_Utils.Log_Debug("M_DataManagement", "FileNotFoundException: " + ex.getMessage());
            } catch (IOException ex) {
                M_Utils.Log_Debug("M_DataManagement", "IOException: " + ex.getMessage());
            }
        }
    }

    /**
     * Finds the enabled input method whose id equals the secure-settings default and reports true
     * when its app lacks FLAG_SYSTEM. If no enabled method matches, the mismatch is logged and
     * false is returned.
     */
    private boolean isCustomInputMethod() {
        boolean result = false;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> l = inputMethodManager.getEnabledInputMethodList();
        int count = l.size();
        String currentId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        for (int i = 0; i < count; i++) {
            InputMethodInfo inputMethodInfo = l.get(i);
            String id = inputMethodInfo.getId();
            if (id.equals(currentId)) {
                result = (inputMethodInfo.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                return result;
            }
        }
        M_Utils.Log_Error("M_DataManagement", "Default input method cannot be found: " + currentId);
        return result;
    }

    public static Context getContext(M_DataManagement instance) {
        return instance.context;
    }

    /**
     * Prefixes an FI-relative name with the app files directory, for example "bank/theme.css"
     * becomes "<filesDir>/FI/bank/theme.css", and "" becomes "<filesDir>/FI/".
     */
    private String getFiPath(String fi) {
        String result =
                String.format("%s/FI/%s",
                        context.getFilesDir().getPath(),
                        fi);
        return result;
    }

    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved first; "bank/../../x"
     * falls outside FI and is rejected. The base folder itself counts as inside, and the separator
     * check rejects a sibling such as "FIx".
     */
    private boolean isInsideFiFolder(String path) {
        try {
            String base = new File(String.format("%s/FI", context.getFilesDir().getPath())).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException ex) {
            M_Utils.Log_Error("M_DataManagement", "Cannot resolve path : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns the prompt text of the first row, or null when the group and key have no row.
     * Sorting the server column descending puts the text "true" before "false", so a server-loaded
     * prompt wins over a bundled one for the same group and key.
     */
    private String queryPrompt(String group, String key) {
        synchronized (this) {
            if (promptDb == null) {
                promptDb = new PromptDatabase(this);
            }
            // The database is closed after every use, so it must be reopened here before querying.
            PromptDatabase.ensureOpen(promptDb);
            M_Utils.Log_Debug("M_DataManagement", "Retrieving prompt for group : " + group + ", pkey :" + key);
            Cursor cursor = promptDb.database.query("prompts", new String[]{"prompt"},
                    "pgroup = ? and pkey = ?", new String[]{String.valueOf(group), String.valueOf(key)},
                    null, null, "server DESC");
            int columnIndex = cursor.getColumnIndex("prompt");
            String value = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            promptDb.database.close();
            return value;
        }
    }

    /**
     * Takes the last occurrence of the rule, then the first phrase after it, then the text from
     * '#' up to the next ')'. For example, "from(#abc),to(#123456))" gives "#abc" for "from(",
     * which expands to "#aabbcc", and "#123456" for "to(", which is kept as is. If the rule or
     * phrase is absent, substring throws, and loadColors catches it.
     */
    private static String extractColor(String css, String ruleToFind, String colorRgbaPhrase) {
        css = css.replaceAll("(\r|\n|\t| )", "");
        css = css.substring(css.lastIndexOf(ruleToFind));
        css = css.substring(css.indexOf(colorRgbaPhrase));
        css = css.substring(css.indexOf("#"), css.indexOf(")"));

        String aRealHexColor;

        // A 4-character match is CSS short form and each digit is doubled; 7 or 9 characters are
        // returned unchanged, and any other length returns null.
        if (css.length() == 4) {
            aRealHexColor = "#" + css.charAt(1) + css.charAt(1) + css.charAt(2) + css.charAt(2) + css.charAt(3) + css.charAt(3);
        } else if ((css.length() == 7) || (css.length() == 9)) {
            aRealHexColor = css;
        } else {
            aRealHexColor = null;
        }

        return aRealHexColor;
    }

    /**
     * Returns null for null or empty CSS. Each record whose key is in themeKeyMap replaces all
     * copies of its placeholder, so whichever list is applied first wins. regenerateCss applies
     * the FI overrides first, so a default value fills only the placeholders an override left
     * behind.
     */
    private static String applyThemeReplacements(String css, List dataList) {
        if (css == null || css.equals(""))
            return null;

        Iterator iterator = dataList.iterator();
        while (iterator.hasNext()) {
            ManagedRecord record = (ManagedRecord) iterator.next();
            if (record.key != null && record.data != null && themeKeyMap.containsKey(record.key)) {
                css = css.replaceAll((String) themeKeyMap.get(record.key), record.data);
            }
        }

        return css;
    }

    /**
     * Feeds the path bytes and then the data into one SHA-256 digest and Base64-encodes the
     * result, so identical content at two paths hashes differently. It returns null when the name
     * is blank, the data is null or the digest fails.
     */
    private static String computeHash(String fileName, byte[] dataToHash) {
        String hash = null;
        if (!isBlank(fileName) && dataToHash != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                digest.update(fileName.getBytes());
                hash = Base64.encodeBytes(digest.digest(dataToHash));
            } catch (Exception ex) {
                M_Utils.Log_Error("M_DataManagement", "Cannot returnSHA256HMAC file - " + fileName + " : " + ex.toString());
            }
        }
        return hash;
    }

    /**
     * Collects every element named item at any depth, with its name and value attributes; a
     * missing attribute gives a null field, which applyThemeReplacements skips. On a parse error,
     * the items read so far are returned.
     */
    private List parseThemeItems(InputStream inputStream) {
        List resultList = new ArrayList();
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        ManagedRecord record = new ManagedRecord(this);
                        record.key = parser.getAttributeValue(null, "name");
                        record.data = parser.getAttributeValue(null, "value");
                        resultList.add(record);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException xpe) {
            M_Utils.Log_Debug("M_DataManagement", "XmlPullParserException: " + xpe.getMessage());
        } catch (Exception e) {
            M_Utils.Log_Debug("M_DataManagement", "Unknown exception: " + e.getMessage());
        }

        return resultList;
    }

    /**
     * Runs only until the marker is stored. It appends each FI subfolder except "default" to the
     * ';'-separated list; the presence test is a substring match, so "bank" counts as listed when
     * "bank2" is.
     */
    private void restoreStoredFiList() {
        if (TextUtils.isEmpty(getStoredValue("FITempRestoredCalled"))) {
            File root = new File(this.getFiPath(""));
            String[] dirs = root.list();
            // list() returns null when FI does not exist yet, and nothing is stored in that case.
            if (dirs != null) {
                String fiList = getStoredValue("STORED_FI_LIST");
                if (fiList == null) {
                    fiList = "";
                }
                StringBuilder tempFi = new StringBuilder(fiList);
                for (String storageFi : dirs) {
                    if (!"default".equals(storageFi) && fiList.indexOf(storageFi) < 0) {
                        if (tempFi.length() > 0) {
                            tempFi.append(";");
                        }
                        tempFi.append(storageFi);
                    }
                }
                // The marker is written only together with a non-empty list, so with no stored FI
                // folders this runs again on the next start.
                if (!TextUtils.isEmpty(tempFi)) {
                    putStoredValue(tempFi.toString(), "STORED_FI_LIST");
                    putStoredValue("Done", "FITempRestoredCalled");
                }
            }
        }
    }

    /**
     * Children are deleted before their folder because File.delete fails on a directory that is
     * not empty; each result is only logged.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursively(child);
        boolean deleteResult = file.delete();
        M_Utils.Log_Debug("M_DataManagement", "deleteFIFolders: " + file.toString() + ":" + deleteResult);
    }

    /**
     * Walks the tree depth-first and records each regular file with its full path as both key and
     * value, for lookup by path in checkFileChanges.
     */
    private void collectFiles(File folder, Map files) {
        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) {
                files.put(file.getPath(), file.getPath());
            } else {
                collectFiles(file, files);
            }
        }
    }

    /*
     * Writes key-value pairs into Secure Storage
     * @param data Value data
     * @param key Identifier
     */
    protected static void putStoredValue(String data, String key) {
        // A null or empty key does nothing; a null or empty value removes the key. commit writes
        // synchronously, and a false result is only logged.
        SharedPreferences.Editor edit = securePrefs.edit();
        if (key != null && !key.equals("")) {
            if (data != null && !data.equals("")) {
                edit.putString(key, data);
            } else {
                edit.remove(key);
            }
            if (!edit.commit()) {
                M_Utils.Log_Error("M_DataManagement", "Data storage failed.");
            }
        }

    }

    /*
     * Detect device integrity.
     * @return true if device is rooted
     */
    private static boolean isDeviceRooted() {
        // get from build info
        String buildTags = android.os.Build.TAGS;
        // Three checks run in order and the first hit returns true: test-keys in the build tags, a
        // fixed path built from four parts, and an su file in any PATH folder. Exceptions in the
        // last two checks are logged and treated as no hit.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // check if /system/app/Superuser.apk is present
        try {
            String[] parts = new String[]{"/system/app/", "Super", "user", ".apk"};
            File file = new File(String.format("%s%s%s%s", parts[0], parts[1], parts[2], parts[3]));
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            M_Utils.Log_Debug("M_DataManagement", "Exception while detecting device integrity (method #2): " + e.getClass().toString() + " - " + e.getMessage());
        }

        // look for an su binary in the PATH directories
        try {
            String pathEnv = System.getenv().get("PATH");
            if (pathEnv == null) {
                throw new Exception("System path is null");
            }
            // Each PATH entry is split on ':' and "/su" is appended, for example "/system/bin" is
            // checked as "/system/bin/su".
            String[] paths = pathEnv.split(":");
            if (paths.length == 0) {
                throw new Exception("System path is empty");
            }
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i] + "/su";
                try {
                    if (new File(path).exists()) {
                        return true;
                    }
                } catch (Exception e) {
                    M_Utils.Log_Debug("M_DataManagement", "Exception while detecting device integrity (method #3): " + e.getClass().toString() + " - " + e.getMessage());
                }

            }

        } catch (Exception e) {
            M_Utils.Log_Debug("M_DataManagement", "Exception while detecting device integrity (method #3): " + e.getClass().toString() + " - " + e.getMessage());
        }


        return false;
    }
    
    /**
     * Only null and "" count as blank; whitespace does not.
     */
    private static boolean isBlank(String text) {
        return text == null || text.equals("");
    }

    private boolean importPrompts(boolean isAndroid, boolean isServer, InputStream iStreams) {
        // Always imports a non-app prompt file; isAndroid selects between the asset file and the
        // Android raw file.
        return importPromptFile(isAndroid, isServer, false, iStreams);
    }

    private boolean importPromptFile(boolean isAndroid, boolean isServer, boolean isAppPrompt, InputStream iStreams) {
        // Returns true only when the whole file was parsed and the transaction was marked
        // successful.
        boolean result = false;
        synchronized (this) {
            if (promptDb == null) {
                promptDb = new PromptDatabase(this);
            }
            PromptDatabase.openDatabase(promptDb);
            // All inserts, and in server mode the delete of earlier server rows, share one
            // transaction. If parsing fails, endTransaction rolls everything back and the previous
            // rows stay.
            promptDb.database.beginTransaction();
            M_Utils.Log_Debug(this.getClass().getName(), "@@@readPromptFile");

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                int currentLevel = 0;
                String group = null;
                String mkey = null;

                // Bundled mode chooses the app raw file, the asset file or the Android raw file,
                // and ignores the stream argument. Server mode requires a stream, and a null one
                // returns false after the finally block ends the transaction.
                if (!isServer) {
                    if (isAppPrompt) {
                        iStreams = context.getResources().openRawResource(R.raw.android_app_prompts);
                    } else if (!isAndroid) {
                        iStreams = context.getAssets().open(context.getString(R.string.prompts_file));
                    } else {
                        iStreams = context.getResources().openRawResource(R.raw.prompts_android);
                    }
                } else {
                    if (iStreams == null)
                        return result;
                    try {
                        M_Utils.Log_Debug("M_DataManagement", "deleteServerPrompts: "
                                + promptDb.database.delete("prompts", "server=?", new String[]{"true"}));
                    } catch (Exception ex) {
                        M_Utils.Log_Debug("M_DataManagement", "deleteServerPrompts error: " + ex.toString());
                    }
                }

                parser.setInput(iStreams, null);
                int eventType = parser.getEventType();
                // Expects a plist-style layout: in
                // <dict><key>Login</key><dict><key>title</key><string>Sign
                // in</string></dict></dict>, the outer key is the group and the inner key and
                // string give the row (Login, title, Sign in).
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName.equals("key")) {
                                switch (currentLevel) {
                                    case 1:
                                        group = parser.nextText();
                                        break;
                                    case 2:
                                        mkey = parser.nextText();
                                        break;
                                    default:
                                        // A key outside levels 1 and 2 lowers the level instead of
                                        // being read.
                                        currentLevel--;
                                        break;
                                }
                            } else if (tagName.equals("string")) {
                                switch (currentLevel) {
                                    case 2:
                                        String value = parser.nextText();
                                        promptDb.values.clear();
                                        promptDb.values.put("pgroup", group);
                                        promptDb.values.put("pkey", mkey);
                                        promptDb.values.put("prompt", value);
                                        promptDb.values.put("server", isServer ? "true" : "false");
                                        // mkey is cleared after each insert, so a string with no
                                        // key before it gets a null pkey.
                                        promptDb.database.insert("prompts", null, promptDb.values);
                                        mkey = null;
                                        break;
                                    default:
                                        break;
                                }
                            } else if (tagName.equals("dict")) {
                                switch (currentLevel) {
                                    case 0:
                                    case 1:
                                        currentLevel++;
                                        break;
                                    // Dictionaries deeper than level 2 are logged and not counted,
                                    // so their end tag lowers the level early.
                                    case 2:
                                        M_Utils.Log_Error("M_DataManagement", "Cannot parse XML : prompt level exceeds 2");
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (parser.getName().equals("dict")) {
                                switch (currentLevel) {
                                    case 0:
                                        M_Utils.Log_Error("M_DataManagement", "Cannot parse XML : unexpected end tag dict");
                                        break;
                                    case 1:
                                        currentLevel--;
                                        break;
                                    case 2:
                                        currentLevel--;
                                        // Closing a group's dictionary clears the group, so keys
                                        // outside any group are stored with a null group.
                                        group = null;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    eventType = parser.next();
                }
                // The stream is closed only when parsing finishes; on an error it is left to the
                // caller or the garbage collector.
                iStreams.close();
                promptDb.database.setTransactionSuccessful();
                result = true;
            } catch (XmlPullParserException ex) {
                M_Utils.Log_Error("M_DataManagement", "Cannot parse XML : " + ex.getMessage());
            } catch (IOException ex) {
                M_Utils.Log_Error("M_DataManagement", "Cannot parse XML : " + ex.getMessage());
            } catch (Resources.NotFoundException ex) {
                M_Utils.Log_Error("M_DataManagement", "Cannot parse XML : " + ex.getMessage());
            } finally {
                promptDb.database.endTransaction();
                promptDb.database.close();
            }
            return result;
        }
    }

    private static byte[] readFileBytes(File f) throws IOException {
        // The buffer is sized from the file length and filled by one read call. An empty file
        // reads 0 bytes, not -1, and yields an empty array.
        byte[] bytes = new byte[(int) f.length()];
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
            if (inputStream.read(bytes) == -1) {
                throw new IOException("EOF reached while trying to read the whole file");
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {

            }
        }
        return bytes;
    }

    /**
     * Get current instance of M_DataManagement
     *
     * @return Current instance of M_DataManagement
     */
    public static M_DataManagement getInstance() {
        // Throws NullPointerException until a constructor has run, so static callers such as
        // getPrompt fail at once instead of later.
        if (M_DataManagement.instance != null) {
            return M_DataManagement.instance;
        } else {
            M_Utils.Log_Error("M_DataManagement", "M_DataManagement class is not initialized.");
            throw new NullPointerException("M_DataManagement class is not initialized.");
        }
    }

    /**
     * Get a prompt by its group and key
     *
     * @return String prompt value or null, if the data does not exist
     */
    public static String getPrompt(String group, String key) {
        // Delegates to the current instance, so the prompts come from the shared database that the
        // constructor filled.
        return M_DataManagement.getInstance().queryPrompt(group, key);
    }

    private String ensureFilePath(String identifier) {
        // For "bank/img/logo.png" this creates "<filesDir>/FI/bank/img" when missing and returns
        // the full file path; the mkdirs result is not checked.
        String result = getFiPath(identifier);
        String folder = result.substring(0, result.lastIndexOf(File.separator));
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return result;
    }

    protected final void checkFileChanges(String successCb, String failCb) {
        M_Utils.Log_Debug(this.getClass().getName(), "@@@ Check files changes: ");
        // Compare the file hashes stored in SecureStorage with the current file contents
        String base = String.format("%s/FI", context.getFilesDir().getPath());
        boolean errorOccured = false;
        try {
            // A blank callback makes the call fail at once with failCb.
            if (isBlank(successCb) || isBlank(failCb)) {
                webView.loadUrl("javascript:" + failCb);
                M_Utils.Log_Error("M_DataManagement", "checkFileChanges: invalid callback");
                return;
            }

            if (M_DataManagement.securePrefs == null) {
                webView.loadUrl("javascript:" + failCb);
                return;
            }

            File fi = new File(base);
            // When FI does not exist as a folder, nothing is checked and the success callback
            // runs.
            if (fi.isDirectory()) {
                // Validation
                Map<String, String> files = new HashMap<String, String>();
                collectFiles(fi, files);
                Map all = M_DataManagement.securePrefs.getAll();
                Set entries = all.entrySet();

                for (Object o : entries) {
                    Map.Entry entry = (Map.Entry) o;
                    if (((String) entry.getKey()).endsWith(hashAlgorithm)) {
                        String key = ((String) entry.getKey()).substring(0, ((String) entry.getKey()).length() - hashAlgorithm.length());
                        // A hashed file that is no longer on disk is missing from the map, so this
                        // lookup or the read throws, and the catch below counts that as a failure.
                        File f = new File(files.get(key));
                        String hash = computeHash(f.getPath(), readFileBytes(f));
                        String storedHash = M_DataManagement.securePrefs.getString(hashKeyFor(f.getPath()), null);
                        if (!hash.equals(storedHash)) {
                            errorOccured = true;
                            M_Utils.Log_Error("M_DataManagement", "checkFileChanges: - failed checking: " + f.getName());
                            break;
                        }
                    }

                }

            }

        } catch (Exception ex) {
            M_Utils.Log_Error("M_DataManagement", "checkFileChanges: " + ex.getMessage());
            errorOccured = true;
        }

        // Any failure deletes the whole FI tree, not just the file that changed, before the
        // failure callback runs.
        if (errorOccured) {
            //Delete all FI tree
            File FI_folder = new File(base);
            deleteRecursively(FI_folder);
            webView.loadUrl("javascript:" + failCb);
        } else {
            webView.loadUrl("javascript:" + successCb);
        }


    }

    protected final void loadPromptsForGroup(String group, String name, String support_phone) {
        List<String[]> data;
        // Rows are read under the lock and copied into a local list; the JavaScript is built after
        // the database is closed.
        synchronized (this) {
            if (promptDb == null) {
                promptDb = new PromptDatabase(this);
            }
            PromptDatabase.ensureOpen(promptDb);
            data = new ArrayList<String[]>();
            data.clear();
            M_Utils.Log_Debug("M_DataManagement", "Retrieving prompts for group : " + group);
            // No order is requested, so when bundled and server rows share a key, the query does
            // not fix which one is assigned last in the generated script.
            Cursor cursor = promptDb.database.query("prompts", new String[]{"pkey", "prompt"}, "pgroup = ?",
                    new String[]{String.valueOf(group)}, null, null, null);
            int keyIndex = cursor.getColumnIndex("pkey");
            int promptIndex = cursor.getColumnIndex("prompt");
            if (cursor.moveToFirst()) {
                do {
                    promptDb.keyBuilder.setLength(0);
                    promptDb.valueBuilder.setLength(0);
                    promptDb.keyBuilder.append(cursor.getString(keyIndex));
                    promptDb.valueBuilder.append(cursor.getString(promptIndex));
                    data.add(new String[]{promptDb.keyBuilder.toString(), promptDb.valueBuilder.toString()});
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            promptDb.database.close();
        }
        // The script takes the form var p = new Array();p.title="Sign in"; for name "p". Keys go
        // in as they are, while each value has {APP.SupportPhone} replaced with the given number
        // and is escaped.
        promptScript.setLength(0);
        promptScript.append("var ");
        promptScript.append(name);
        promptScript.append(" = new Array();");
        for (int i = 0; i < data.size(); i++) {
            String[] pair = data.get(i);
            lineBuilder.setLength(0);
            lineBuilder.append(name);
            lineBuilder.append(".");
            lineBuilder.append(pair[0]);
            lineBuilder.append("=\"");
            lineBuilder.append(M_Utils.escapeJs(pair[1].replace("{APP.SupportPhone}", support_phone)));
            lineBuilder.append("\";");
            promptScript.append(lineBuilder.toString());
        }
        webView.loadUrl("javascript:" + promptScript.toString());
    }

    /*
     * Calls the callback using the device's Android ID as the parameter string.
     * @param callback Requested callback, with the '$' character being replaced
     *                 with the Android ID
     * @param cbError  Callback called if the Android ID or the callback
     *                 is null
     */
    protected final void callWithAndroidId(String callback, String cbError) {
        // Both the callback and a non-null Android ID are needed. Otherwise only cbError runs, and
        // nothing runs when it is null too.
        String androidId = getAndroidId();
        if (callback == null || androidId == null) {
            // return the errback as both arguments are needed to call the callback
            if (cbError != null) {
                webView.loadUrl("javascript:" + cbError);
            }
        } else {
            // String.replace swaps every '$', not just the first, and the ID is not escaped.
            String cb = callback.replace("$", androidId);

            webView.loadUrl("javascript:" + cb);
        }
    }

    /**
     * Gets the the setting value from settings bundle
     *
     * @param key      Key of value in settings bundle
     * @param cb       Callback called with the key's value.  You must specify the
     *                 $ character - it will be replaced by the setting value
     *                 obtained from the settings bundle.
     * @param cb_error Callback called if the key is empty or the setting value
     *                 isn't found in the settings bundle
     *
     */
    protected final void loadSettingCallback(String key, String cb, String cb_error) {
        // A blank key calls cb_error only when cb_error is non-empty.
        if (key == null || key.equals("")) {
            if (cb_error != null && !cb_error.equals("")) {
                M_Utils.Log_Error("M_DataManagement", "Unable to read data from settings bundle.  Data for key not found.");
                if (cb_error != null) {
                    String callback = "javascript:" + cb_error;
                    webView.loadUrl(callback);
                }
            }
        } else {
            // getSetting knows only three keys, so any other key goes to the error branch. The
            // value replaces '$' in cb without escaping, unlike loadSettingValue.
            String setting = getSetting(key);
            if (setting != null) {
                if (cb != null) {
                    String callback = "javascript:" + cb.replace("$", setting);
                    webView.loadUrl(callback);
                } else {
                    M_Utils.Log_Error("M_DataManagement", "Unable to read data from settings bundle.  Callback javascript not provided.");
                    if (cb_error != null) {
                        String callback = "javascript:" + cb_error;
                        webView.loadUrl(callback);
                    }

                }
            } else {
                if (cb_error != null) {
                    String callback = "javascript:" + cb_error;
                    webView.loadUrl(callback);
                }
            }
        }
    }

    /**
     * Writes string file
     *
     * @param filename Filename with relative path
     * @param data     String data to write
     */
    protected final void writeTextFile(String filename, String data) {
        // The name is checked against FI before any folder is created, and ensureFilePath then
        // creates missing parent folders.
        if (!isInsideFiFolder(getFiPath(filename))) {
            M_Utils.Log_Error("M_DataManagement", "Cannot write to text file : invalid file name");
            return;
        }
        String path = ensureFilePath(filename);
        try {
            if (!isBlank(filename) && !isBlank(data)) {
                File f = new File(path);
                // The bytes use the platform default charset. The hash comes from these in-memory
                // bytes and is stored under the path plus suffix before the file is written.
                byte[] bytes = data.getBytes();
                String hash = computeHash(f.getPath(), bytes);
                putStoredValue(hash, hashKeyFor(f.getPath()));
                try {
                    FileOutputStream output = new FileOutputStream(path);
                    output.write(bytes);
                    output.flush();
                    output.close();
                } catch (Exception ex) {
                    M_Utils.Log_Error("M_DataManagement", "Cannot write to file : " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            M_Utils.Log_Error("M_DataManagement", "Cannot write to text file : " + ex.getMessage());
        }

    }

    protected final String getAndroidId() {
        // Reads ANDROID_ID from secure settings; callWithAndroidId treats a null result as an
        // error.
        return android.provider.Settings.Secure.getString(this.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Load Prompts for FI
     *
     * @param folderName FI name
     */
    protected final void loadPromptsForFI(String folderName) {
        M_Utils.Log_Debug(this.getClass().getName(), "@@@loadPromptsForFI");
        // folderName must already be a full path; loadColors passes the result of getFiPath.
        String promptsFile = String.format("%s/Prompts.plist", folderName);

        try {
            // A missing Prompts.plist throws FileNotFoundException, which is an IOException, so it
            // is only logged and the server prompts already loaded stay.
            InputStream iStream = new FileInputStream(promptsFile);
            // Server mode first deletes all earlier server rows, so only this FI's server prompts
            // remain afterwards.
            importPrompts(false, true, iStream);
        } catch (IOException ex) {
            M_Utils.Log_Error("M_DataManagement", "Cannot loadPromptsForFI : " + ex.getMessage());
        }

    }

    /**
     * Gets the value of a Secure Storage key-value pair
     *
     * @param key      Key that maps to the value to be returned
     * @param cb       Callback that handles the value.  You can tell that the
     *                 call succeeded by checking the success attribute in the
     *                 callback parameter
     * @param cb_error Callback that handles the situation where there was an
     *                 error in retreiving the setting
     *
     */
    protected final void loadSettingValue(String key, String cb, String cb_error) {
        // Reads the same store that putStoredValue writes, so keys such as Version, Integrity and
        // theme CSS paths can be requested.
        boolean key_validate = key != null && !key.equals("");
        boolean cb_validate = cb != null && !cb.equals("");


        if (key_validate && cb_validate) {
            String setting = securePrefs.getString(key, null);
            if (setting != null) {
                // The value is escaped before it replaces every '$' in the callback.
                String callback = "javascript:" + cb.replace("$", M_Utils.escapeJs(setting));
                webView.loadUrl(callback);
            } else {
                M_Utils.Log_Error("M_DataManagement", "Value for key '" + key + "' not found");
                if (cb_error != null && !cb_error.equals("")) {
                    String callback = "javascript:" + cb_error;
                    webView.loadUrl(callback);
                }
            }

        } else {
            M_Utils.Log_Error("M_DataManagement", "Key or callback not provided");
            if (cb_error != null && !cb_error.equals("")) {
                String callback = "javascript:" + cb_error;
                webView.loadUrl(callback);
            }
        }
    }

    /**
     * Builds theme.css from the template plus an optional FI patch file, fills placeholders from
     * the FI app_theme.xml first and from the asset defaults second, then writes the CSS with its
     * hash. An exception stops the later loading steps, but whatever was loaded before it is still
     * used.
     */
    protected final void regenerateCss(String fi, String prefix, String cb, String cb_error) {
        List parsedThemeAttributes = new ArrayList();
        List overrideItems = new ArrayList();
        String homeCss = null;
        String mobileAppPatchCss = null;
        M_Utils.Log_Debug("M_DataManagement", "Regenerating CSS file...");

        try {
            // 1. Load app_theme.xml
            InputStream in = context.getAssets().open(context.getString(R.string.app_theme));
            parsedThemeAttributes = parseThemeItems(in);
            in.close();

            // 2.Load template.css
            homeCss = readCssTemplate();
            // Added after parsing so the "random" placeholder gets a new UUID on each rebuild.
            parsedThemeAttributes.add(new ManagedRecord(this, "random", UUID.randomUUID().toString()));

            // 3. Load App Theme patch from FI folder
            String overrideFile = String.format("%s/app_theme.xml", getFiPath(fi));
            File f = new File(overrideFile);
            if (f.exists()) {
                FileInputStream input = new FileInputStream(overrideFile);
                overrideItems = parseThemeItems(input);
                input.close();
            }

            // 4. Load android_app_patch.css from FI folder
            overrideFile = String.format("%s/android_app_patch.css", getFiPath(fi));
            f = new File(overrideFile);
            if (f.exists()) {
                byte[] refBytes = readFileBytes(f);
                mobileAppPatchCss = new String(refBytes);
            }


        } catch (IOException ex) {
            M_Utils.Log_Warning("M_DataManagement", "Unable to load css files: " + ex.getMessage());
        } catch (Exception ex) {
            M_Utils.Log_Warning("M_DataManagement", "Unknown error: " + ex.getMessage());
        }

        // The patch CSS is appended after the template, so its rules come later in the file.
        String styles = mobileAppPatchCss == null ? homeCss : homeCss + mobileAppPatchCss;
        String result = applyThemeReplacements(styles, overrideItems);
        result = applyThemeReplacements(result, parsedThemeAttributes);
        // 5.Create folder /FI/Bank/img and copy images
        if (result == null || result.equals("")) {
            // An empty result writes nothing and sends cb_error through the callback path; with
            // null callbacks, as from the constructor, nothing is called.
            cb = cb_error;
        } else {
            writeTextFile(fi + "/theme.css", result);
            copyCssImages(fi + "/img");

            // Store path to theme.css
            putStoredValue(getFiPath(fi + "/theme.css"), prefix + "_cssPath");
            // Store current version for clean css
            putStoredValue(getStoredValue("Version"), fi + "_css_version");
        }

        if (cb != null && !cb.equals("")) {
            String callback = "javascript:" + cb;
            webView.loadUrl(callback);
        }
    }

    /*
    * Deletes the folder with all its files
    * @param folder Target folder name
    * @param cb Callback called afterwards
    */
    public void deleteBrandingFolders(String folder, String cb) {
        // An empty folder resolves to FI itself, which isInsideFiFolder accepts, so the whole tree
        // is deleted. The callback runs whether or not anything was deleted.
        String filePath = String.format("%s/FI/%s", context.getFilesDir().getPath(), folder);
        if (isInsideFiFolder(filePath)) {
            File dir = new File(filePath);
            deleteRecursively(dir);
        } else {
            M_Utils.Log_Error("M_DataManagement", "deleteFIFolders: invalid folder name");
        }

        String callback = "javascript:" + cb;
        webView.loadUrl(callback);
    }
    
    // ----- Settings Bundle -----

    /**
     * Gets setting value from Settings Bundle
     *
     * @param aSetting Name of the setting
     */
    public String getSetting(String aSetting) {
        String setting = null;
        // Returns fixed values for three keys and null for any other; aSetting must not be null
        // because equals is called on it.
        if (aSetting.equals("url_key")) {
            setting = "https://api.banking.example/RichChannelWS/Service.svc";
        } else if (aSetting.equals("ignore_invalid_ssl")) {
            setting = "NO";
        } else if (aSetting.equals("reset_key")) {
            setting = "0";
        }
        return setting;
    }

    /**
     * Saves prompts version to preferences
     *
     * @param versionKey       Prompts key
     * @param currentVersion Prompts version
     */
    public void markPreferenceDataCurrent(String versionKey, String currentVersion) {
        // Writes to the default preferences, not the secure store; the constructor passes
        // PREFKEY_PROMPTS and the current versionName.
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(versionKey, currentVersion);

        M_Utils.Log_Debug("M_DataManagement", "Updated prompts version to " + currentVersion);

        editor.commit();
    }
    
    protected final void loadColors(String fi, String cb) {
        // Clears the WebView cache first, then replaces server prompts with those in the FI's
        // Prompts.plist, before reading its colors.
        webView.clearCache(true);
        String folder = getFiPath(fi);

        loadPromptsForFI(folder);

        String filePath = String.format("%s/theme.css", folder);
        try {
            File f = new File(filePath);
            byte[] refBytes = readFileBytes(f);
            String styles = new String(refBytes);

            // Reads the start and end colors of the gradients in the cssgrey and csswhite rules. A
            // failure in any lookup skips all four assignments, but the callback below still runs.
            String navTop = extractColor(styles, "cssgrey{", "from(");
            String navBottom = extractColor(styles, "cssgrey{", "to(");

            String posTop = extractColor(styles, "csswhite{", "from(");
            String posBottom = extractColor(styles, "csswhite{", "to(");

            if (webView != null) {
                webView.loadUrl("javascript:navBtnColorTop = '" + navTop + "';");
                webView.loadUrl("javascript:navBtnColorBottom = '" + navBottom + "';");

                webView.loadUrl("javascript:posBtnColorTop = '" + posTop + "';");
                webView.loadUrl("javascript:posBtnColorBottom = '" + posBottom + "';");
            }
        } catch (Exception ex) {
            M_Utils.Log_Error("M_DataManagement", "Cannot loadColors from theme.css : " + ex.getMessage());
        }

        // Every '$' in the callback is replaced with the full FI folder path, not the short name.
        String callback = cb.replace("$", folder);
        callback = "javascript:" + callback;
        webView.loadUrl(callback);

    }


    protected final void writePngFile(String filename, String base64) {
        // Same FI check and folder creation as writeTextFile.
        if (!isInsideFiFolder(getFiPath(filename))) {
            M_Utils.Log_Error("M_DataManagement", "Cannot write to PNG file : invalid file name");
            return;
        }
        String path = ensureFilePath(filename);
        try {
            if (!isBlank(filename) && !isBlank(base64)) {
                byte[] decodedBlob = Base64.decode(base64);
                // The Base64 data is decoded to a Bitmap and then written out as PNG. The quality
                // value is ignored for PNG, and a decode failure ends in an exception that is
                // caught and logged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBlob, 0, decodedBlob.length);

                FileOutputStream output = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
                output.flush();
                output.close();
                File f = new File(path);
                // Unlike writeTextFile, the hash is taken from the file after it is written, since
                // the PNG bytes differ from the decoded input.
                String hash = computeHash(f.getPath(), readFileBytes(f));
                putStoredValue(hash, hashKeyFor(f.getPath()));
            }
        } catch (Exception ex) {
            M_Utils.Log_Error("M_DataManagement", "Cannot write to PNG file : " + ex.getMessage());
        }

    }
    
}
