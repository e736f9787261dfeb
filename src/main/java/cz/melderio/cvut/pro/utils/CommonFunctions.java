/*
 * Shared helpers: a reversible encoding that swaps each "/" for "(SLASH)" so a URL can serve as
 * one file name, array versions of that encoding, UTF-8 reading and writing of whole files, and
 * icon loading from a "resources" folder. LocalStorage uses the encoding to map page names to
 * files and the writer to save pages. getPageContent, writeContentIntoFile and
 * getResizableIconFromResources catch their exceptions, print the stack trace and return null or
 * nothing instead of throwing.
 */
package cz.melderio.cvut.pro.utils;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;

import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;
import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

public class CommonFunctions {

    public static String getFileNameWithoutSlashes(String filename)
    {
        // For example, "a.com/b/c.html" becomes "a.com(SLASH)b(SLASH)c.html", and
        // getFileNameWithSlashes turns it back.
        if(filename.contains("/"))
            return filename.replace("/", "(SLASH)");

        return filename;
    }

    public static String getFileNameWithSlashes(String filename)
    {
        // A name that already contained the literal text "(SLASH)" also comes back with "/" there,
        // so the round trip is exact only for names without that text.
        if(filename.contains("(SLASH)"))
            return filename.replace("(SLASH)", "/");

        return filename;
    }

    public static String[] getFileNameGroupWithoutSlashes(String[] filenames)
    {
        // Both a null array and an empty array give null, not an empty array. File.list returns
        // null for a path it cannot list.
        if(filenames != null && filenames.length > 0)
        {
            // A new array is filled, so the caller's array stays as it was.
            String[] reversedFilenames = new String[filenames.length];
            for(int i = 0; i < reversedFilenames.length; i++)
                reversedFilenames[i] = CommonFunctions.getFileNameWithoutSlashes(filenames[i]);

            return reversedFilenames;
        }

        return null;
    }

    public static String[] getFileNameGroupWithSlashes(String[] filenames)
    {
        // Same null rule as getFileNameGroupWithoutSlashes.
        if(filenames != null && filenames.length > 0)
        {
            String[] reversedFilenames = new String[filenames.length];
            for(int i = 0; i < reversedFilenames.length; i++)
                reversedFilenames[i] = CommonFunctions.getFileNameWithSlashes(filenames[i]);

            return reversedFilenames;
        }

        return null;
    }

    /**
     * Returns null for an empty file as well as when reading fails. The file is read as UTF-8.
     */
    public static String getPageContent(File pageFile)
    {
        String content = null;

        // try-with-resources closes the reader even when a read throws.
        try (InputStreamReader pageFIS = new InputStreamReader(new FileInputStream(pageFile), StandardCharsets.UTF_8)) {
            StringBuilder pageSB = new StringBuilder();
            int character = -1;
            while((character = pageFIS.read()) != -1)
            {
                // Each read returns one UTF-16 char, so a surrogate pair arrives over two reads
                // and stays intact.
                pageSB.append((char)character);
            }

            if(pageSB.length() > 0)
                content = pageSB.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * FileWriter replaces any existing content and writes UTF-8, as the pages are read back. Errors
     * are only printed.
     */
    public static void writeContentIntoFile(File file, String content)
    {
        try (FileWriter pageContentWriter = new FileWriter(file, StandardCharsets.UTF_8)) {
            pageContentWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ResizableIcon getResizableIconFromResources(String iconName)
    {
        try {
            // The path is resolved against the working directory, not the classpath, and the icon
            // is created at 48 by 48 pixels.
            return ImageWrapperResizableIcon.getIcon(new File("resources" + File.separator + iconName).toURI().toURL(), new Dimension(48, 48));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ImageIcon getIconFromResources(String iconName)
    {
        // Uses the same path relative to the working directory, but sets no size, unlike the
        // resizable variant.
        return new ImageIcon("resources" + File.separator + iconName);
    }
}
