/*
 * Holds program-wide constants: an XML template for a crawler configuration and a shared map from
 * crawler state to display color.
 */
package cz.melderio.cvut.pro.utils;

import cz.melderio.cvut.pro.interfaces.webcrawler.IWebCrawler;

import java.awt.Color;
import java.util.HashMap;

public class CommonValues {

    /**
     * The root element is robot, with one child element per setting, and each child holds "//".
     */
    public final static String CONFIG_FILE_TEMPLATE =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<robot>" +
                    "<startURL>//</startURL>" +
                    "<username>//</username>" +
                    "<password>//</password>" +
                    "<formXPath>//</formXPath>" +
                    "<usernameInputXPath>//</usernameInputXPath>" +
                    "<passwordInputXPath>//</passwordInputXPath>" +
                    "<submitInputXPath>//</submitInputXPath>" +
                    "<logoutURL>//</logoutURL>" +
                    "</robot>";

    /**
     * Starts empty and is a single static instance for the whole program. HashMap is not
     * synchronized, so writing and reading it from different threads needs outside locking.
     */
    public final static HashMap<IWebCrawler.RobotState, Color> stateColors = new HashMap<IWebCrawler.RobotState, Color>();

}
