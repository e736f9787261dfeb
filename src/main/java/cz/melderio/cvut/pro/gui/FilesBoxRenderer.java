package cz.melderio.cvut.pro.gui;

/**
 * Renderer of the result-folder and result-file combo boxes; like the lists, a box shows only the
 * file's or folder's name.
 */
@SuppressWarnings("serial")
public class FilesBoxRenderer extends FileListRenderer {
}
