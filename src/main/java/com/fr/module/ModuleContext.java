/*
 * Builds the module tree from an xml resource on the class path:
 *   <module name=".." role="ServerRoot">
 *       <activator class=".."/>
 *       <mutable key=".." value=".."/>
 *       <module ...>...</module>
 *   </module>
 * The outer module is bound to ModuleRole.Root, and each module naming a role to that role.
 */
package com.fr.module;

import com.fr.stable.xml.StableXMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

public class ModuleContext {

    /**
     * Each call builds a new tree and rebinds Root, and any role named in the xml, to it.
     */
    public static Module parseRoot(String resource) {
        // The resource name is resolved by the class loader, so it takes no leading slash.
        ClassLoader loader = ModuleContext.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("Module resource not found: " + resource);
            }
            // Lets the IllegalArgumentException for a missing resource, and every runtime
            // exception from parsing, pass unchanged; checked ones such as parse, class-loading or
            // reflection failures are wrapped in IllegalStateException.
            Element root = StableXMLUtils.parse(in).getDocumentElement();
            Module module = parse(root, null, loader);
            // Root is bound only after the whole tree parsed, whereas roles inside the xml are
            // bound while parsing, even if a later element then fails.
            ModuleRole.Root.bind(module);
            return module;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot parse module resource " + resource, e);
        }
    }

    private static TreeModule parse(Element element, TreeModule parent, ClassLoader loader) throws Exception {
        // The constructor appends the module to its parent, so children keep document order; an
        // absent name attribute reads as "".
        TreeModule module = new TreeModule(element.getAttribute("name"), parent);
        if (element.hasAttribute("role")) {
            // The role must match a constant's exact spelling, such as "ServerRoot"; any other
            // text throws IllegalArgumentException.
            ModuleRole.valueOf(element.getAttribute("role")).bind(module);
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text and comment nodes between elements are skipped.
            if (!(n instanceof Element)) {
                continue;
            }
            Element child = (Element) n;
            switch (child.getTagName()) {
                case "activator":
                    // The class is initialized on load and needs an accessible no-argument
                    // constructor; a class that is not an Activator fails with ClassCastException.
                    Class<?> type = Class.forName(child.getAttribute("class"), true, loader);
                    module.addActivator((Activator) type.getDeclaredConstructor().newInstance());
                    break;
                case "mutable":
                    // Kept as text; a MutableKey converts it only when values are collected.
                    module.addMutable(child.getAttribute("key"), child.getAttribute("value"));
                    break;
                case "module":
                    parse(child, module, loader);
                    break;
                default:
                    // Any unknown element aborts the whole parse.
                    throw new IllegalArgumentException("Unknown module element: " + child.getTagName());
            }
        }
        return module;
    }
}
