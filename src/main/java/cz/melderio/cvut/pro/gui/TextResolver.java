/*
 * Loads the user-interface strings from a language properties file chosen by the settings.lang key
 * in resources/settings.properties. All paths are relative to the working directory.
 * changeLanguage rewrites that key and reloads the strings, and getProperty reads from whichever
 * language file was loaded last.
 */
package cz.melderio.cvut.pro.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TextResolver {

    private Properties prop;

    public TextResolver() throws IOException {
        loadLanguageFromSettings();
    }

    public void changeLanguage(File langFile) throws IOException {
        // Missing files or names without the .properties ending are ignored without any error.
        if (langFile.exists() && langFile.getName().endsWith(".properties")) {
            String langFileName = langFile.getName();
            String settingsFilePath = new StringBuilder("resources")
                    .append(File.separator)
                    .append("settings.properties").toString();
            // The settings are fully read and the input stream closed before the output stream
            // opens, because opening a FileOutputStream truncates the file.
            FileInputStream in = new FileInputStream(settingsFilePath);
            Properties settings = new Properties();
            settings.load(in);
            in.close();
            FileOutputStream out = new FileOutputStream(settingsFilePath);
            // The stored value has no extension; for example, "cs.properties" becomes "cs", and
            // loadLanguageFromSettings appends ".properties" again.
            settings.setProperty("settings.lang", langFileName.replace(".properties", ""));
            settings.store(out, null);
            out.close();
            loadLanguageFromSettings();
        }
    }

    public File[] getLangFiles() {
        File[] files = new File(new StringBuilder("resources")
                .append(File.separator)
                .append("lang")
                .append(File.separator)
                .toString()).listFiles();
        List<File> filesList = new ArrayList<>();
        for (File file : files) {
            // Names containing "~", such as editor backups like "en.properties~", are left out of
            // the language list.
            if (!file.getName().contains("~")) {
                filesList.add(file);
            }
        }
        return filesList.toArray(new File[filesList.size()]);
    }

    private void loadLanguageFromSettings() throws IOException {
        Properties settings = getPropertiesFile(new StringBuilder("resources")
                .append(File.separator)
                .append("settings.properties")
                .toString());
        String langFileName = settings.getProperty("settings.lang");
        prop = getPropertiesFile(new StringBuilder("resources")
                .append(File.separator)
                .append("lang")
                .append(File.separator)
                .append(langFileName)
                .append(".properties")
                .toString());
    }

    /**
     * Only the file's name is used, so it is resolved against the working directory rather than
     * the file's own folder.
     */
    private Properties getPropertiesFile(File propFile) throws IOException {
        return getPropertiesFile(propFile.getName());
    }

    private Properties getPropertiesFile(String propFile) throws IOException {
        Properties prop = new Properties();
        FileInputStream iStream = new FileInputStream(propFile);
        // Reading through a UTF-8 reader instead of Properties.load(InputStream), which assumes
        // ISO-8859-1, keeps accented characters intact.
        try (InputStreamReader reader = new InputStreamReader(iStream, "UTF-8")) {
            prop.load(reader);
        }
        return prop;
    }

    /**
     * Returns null for any key missing from the current language file.
     */
    public String getProperty(String key) {
        return prop.getProperty(key);
    }
}
