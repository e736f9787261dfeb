package cz.melderio.cvut.pro.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer for File items: a row shows only the file's or folder's name, not its path.
 */
@SuppressWarnings("serial")
public class FileListRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A combo box passes null for an empty selection, which is rendered as it is.
        Object shown = (value instanceof File) ? ((File) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
