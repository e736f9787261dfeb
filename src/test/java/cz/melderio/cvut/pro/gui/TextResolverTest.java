/*
 * Checks TextResolver's language files against the settings file and the source tree. The first
 * test switches languages through changeLanguage and reads resources/settings.properties directly,
 * restoring its original bytes in a finally block. The second test scans all main Java sources for
 * literal text keys and requires each language file to define every one of them.
 */
package cz.melderio.cvut.pro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

public class TextResolverTest {

    @Test
    public void changeLanguageNamesTheFileInTheSettingsAndANewResolverReadsIt() throws Exception {
        Path settings = Paths.get("resources", "settings.properties");
        byte[] original = Files.readAllBytes(settings);
        try {
            TextResolver resolver = new TextResolver();
            // changeLanguage stores the file's base name, "en" here, under settings.lang, and a
            // new TextResolver then loads that language.
            resolver.changeLanguage(new File("resources/lang/en.properties"));
            Properties stored = new Properties();
            try (FileInputStream in = new FileInputStream(settings.toFile())) {
                stored.load(in);
            }
            assertEquals("en", stored.getProperty("settings.lang"));
            assertEquals("Exit", new TextResolver().getProperty("menu.exit"));

            // anything but a .properties file leaves the language as it is
            resolver.changeLanguage(new File("pom.xml"));
            assertEquals("Exit", new TextResolver().getProperty("menu.exit"));

            resolver.changeLanguage(new File("resources/lang/cs.properties"));
            assertEquals("Konec", new TextResolver().getProperty("menu.exit"));
        } finally {
            Files.write(settings, original);
        }
    }

    @Test
    public void everyLanguageFileHoldsEveryTextTheCodeAsksFor() throws Exception {
        // Only calls with a literal key on a receiver named textResolver or resolver are found;
        // keys built at run time or read through other names are not checked.
        Pattern call = Pattern.compile("(?:textResolver|resolver)\\.getProperty\\(\"([^\"]+)\"\\)");
        for (File langFile : new TextResolver().getLangFiles()) {
            Properties texts = new Properties();
            texts.load(Files.newBufferedReader(langFile.toPath()));
            try (Stream<Path> sources = Files.walk(Paths.get("src", "main", "java"))) {
                // The cast turns the stream's iterator into an Iterable so a for-each loop can
                // walk it, with the stream closed by the try block.
                for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().endsWith(".java"))::iterator) {
                    Matcher m = call.matcher(new String(Files.readAllBytes(source), "UTF-8"));
                    while (m.find()) {
                        // The message names the language file and the missing key.
                        assertNotNull(langFile + " lacks " + m.group(1), texts.getProperty(m.group(1)));
                    }
                }
            }
        }
    }
}
