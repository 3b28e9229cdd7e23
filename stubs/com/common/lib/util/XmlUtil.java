// Stand-in for the ZendeNo profiler frontend's common library: JDOM helpers.
package com.common.lib.util;

import org.jdom.Element;

public class XmlUtil {
    public static void setAttribute(Element element, String name, String value) {
        element.setAttribute(name, value);
    }
}
