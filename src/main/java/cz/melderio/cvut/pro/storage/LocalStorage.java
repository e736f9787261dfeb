/*
 * Stores crawled pages as files in one root folder, one file for each page name, behind the
 * storage contract. setRootFolder must run first, since every other method works on the folder it
 * sets. Each page name goes through getStoredFile, so savePage, getPageContent, pageExists,
 * deletePage and updatePage all map the same name to the same file. Saving a page that already
 * exists goes through updatePage, which deletes the file and then calls savePage again.
 */
package cz.melderio.cvut.pro.storage;

import cz.melderio.cvut.pro.interfaces.IStorage;
import cz.melderio.cvut.pro.utils.CommonFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LocalStorage implements IStorage {

    /**
     * Null until setRootFolder runs. While it is null, savePage returns false, and getVisitedURLs,
     * getRootFolder, clearStorage and deleteStorage throw a NullPointerException.
     */
    private File rootFolder;

    @Override
    public boolean savePage(String fileName, String content) {

        if(this.rootFolder != null)
        {
            try {
                // A missing page is created here. An existing one goes to updatePage, which
                // deletes it first, so the nested savePage call takes this branch.
                if(this.getPageFile(fileName) == null)
                {
                    File newPage = this.getStoredFile(fileName);
                    boolean created = newPage.createNewFile();
                    CommonFunctions.writeContentIntoFile(newPage, content);

                    // True only when createNewFile made a new file.
                    if(created)
                        return true;
                    else
                        return false;
                }
                else
                // page already exists
                    return this.updatePage(fileName, content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public String getPageContent(String fileName)
    {
        // Returns null when the page is missing or reading fails. The page is read as UTF-8, as
        // savePage writes it.
        File page = this.getPageFile(fileName);
        StringBuilder contentBuilder = new StringBuilder();

        if(page != null)
        {
            try {
                InputStreamReader fileInputStream = new InputStreamReader(new FileInputStream(page), StandardCharsets.UTF_8);
                int character;
                while((character = fileInputStream.read()) != -1)
                    contentBuilder.append((char)character);

                fileInputStream.close();

                return contentBuilder.toString();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returned names keep their .html or .htm suffix.
     */
    @Override
    public String[] getVisitedURLs()
    {
        // Stored names carry "(SLASH)" for "/", which is turned back; null when nothing is stored.
        return CommonFunctions.getFileNameGroupWithSlashes(this.rootFolder.list());
    }

    @Override
    public boolean deletePage(String fileName) {
        File page = this.getPageFile(fileName);

        if(page != null && page.exists())
        {
            page.delete();
            return true;
        }

        return false;
    }

    @Override
    public boolean updatePage(String fileName, String content) {
        // When the page does not exist yet, this returns false and saves nothing, so a new page
        // has to go through savePage.
        if(this.deletePage(fileName))
            return this.savePage(fileName, content);

        return false;
    }

    @Override
    public boolean pageExists(String fileName) {
        return this.getPageFile(fileName) != null;
    }

    /**
     * The file a page is stored in: ".html" is appended when missing, and slashes become "(SLASH)"
     * so a URL-like name stays a single file inside the root folder.
     */
    private File getStoredFile(String fileName)
    {
        // For example, "example.com/a" becomes "example.com/a.html" and then the file name
        // "example.com(SLASH)a.html", while "x.htm" keeps its own suffix.
        String fileNameExt = fileName;
        if(!fileName.endsWith(".htm") && !fileName.endsWith(".html"))
            fileNameExt = fileName + ".html";

        return new File(this.rootFolder.getAbsolutePath() + File.separator + CommonFunctions.getFileNameWithoutSlashes(fileNameExt));
    }

    private File getPageFile(String fileName)
    {
        File page = this.getStoredFile(fileName);

        if(page.exists())
            return  page;
        else
            return null;
    }

    @Override
    public boolean setRootFolder(String path) {
        File rootFolder = new File(path);

        this.rootFolder = rootFolder;

        // Returns true only when the folder was missing and mkdirs made it. A folder that already
        // exists gives false, even though it is now set as the root.
        if(!rootFolder.exists())
        {
            if (rootFolder.mkdirs())
                return true;
        }

        return false;
    }

    @Override
    public String getRootFolder() {
        // Only the last segment of the path is returned, not the full path given to setRootFolder.
        return this.rootFolder.getName();
    }

    @Override
    public void clearStorage() {
        File[] allFiles = this.rootFolder.listFiles();

        // Only entries directly inside the root folder are deleted, and File.delete leaves any
        // non-empty subfolder in place.
        for(File file : allFiles)
            file.delete();
    }

    @Override
    public void deleteStorage() {
        this.clearStorage();
        // The root folder is removed last because File.delete only removes an empty directory.
        this.rootFolder.delete();
    }

}
