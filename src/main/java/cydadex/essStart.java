/*
 * Starts the class cydadex.essApplet through reflection, either as an applet or from main, and
 * reports progress in a small status window. start() leads to Init, which calls startAll (applet)
 * or Main (standalone) on one instance of that class, while stop() calls Stop on it. invoke builds
 * the class loader, class and instance on the first successful call and keeps them in fields for
 * later calls. On that first call, the last argument is replaced by props, which holds the main
 * jar name, the fonts jar name and, in standalone mode, the jar directory. Errors come back as the
 * exception object, and a Boolean true result counts as success.
 */
package cydadex;

import java.awt.Insets;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class essStart extends JApplet {
    String aplstartclass = "cydadex.essApplet";
    Class essclass = null;
    Object essobj = null;
    public JFrame sw = new JFrame("Applet status");
    public JLabel slb = new JLabel();
    ClassLoader cl = null;
    Method m = null;
    public boolean isapplet = true;
    String[] props;
    ImageIcon duke = null;

    /**
     * Returns null when the loader is not a URLClassLoader or the resource is missing, which
     * leaves duke null so that showStatus shows text instead of the icon.
     */
    URL getURL(String fileName) {
        URL fileLocation = null;
        ClassLoader loader = this.getClass().getClassLoader();

        if (loader instanceof URLClassLoader) {
            fileLocation = ((URLClassLoader) loader).findResource(fileName);
        }
        return fileLocation;
    }

    public essStart() {
        URL dukeurl = getURL("mxstart.gif");
        sw.setFocusableWindowState(false);
        sw.getContentPane().add(slb);
        // main clears isapplet only after construction, so the height here is 140 in both modes.
        sw.setSize(300, 120 + (isapplet ? 20 : 0));
        slb.setHorizontalAlignment(SwingConstants.CENTER);
        if (dukeurl != null) {
            duke = new ImageIcon(dukeurl);
        }
    }

    /**
     * Any non-null result from invoke is an error: it is shown for five seconds, the window is
     * hidden, and a standalone run exits with status 10.
     */
    public void Init(Object obj) {
        super.init();
        Object err = null;

        showStatus("Applet is loaded");
        sw.setLocationRelativeTo(null);
        setVisible(true);
        if (isapplet) {
            err = invoke("startAll", new Class[] {JApplet.class,Object.class},new Object[] {this,null});
        } else {
            err = invoke("Main", new Class[] {Object.class,JApplet.class,Object.class},new Object[] {obj,this,null});
        }
        if (err != null) {
            // Only Exception results add their text; other non-null results show just "Init
            // Error".
            showStatus("Init Error" + ((err instanceof Exception) ? (": " + err.toString()) : ""));
            try {
                Thread.currentThread();
                Thread.sleep(5000);
            } catch (Exception ex) {}
            setVisible(false);
            if (!isapplet) {
                System.exit(10);
            }
        }
    }

    private Object invoke(String method, Class[] pars, Object[] args) {
        Object retval = null;

        try {
            // Setup is repeated on any call that finds one of the three cached values still null.
            if ((cl == null) || (essclass == null) || (essobj == null)) {
                props = new String[] {null, null, null};
                int index = -1;
                String file = "";

                cl = getClass().getClassLoader();
                try {
                    essclass = cl.loadClass(aplstartclass);
                } catch (ClassNotFoundException cnfe) { /* ignore */ }
                if (isapplet) {
                    file = getParameter("archive");
                    // Text after the last comma is dropped, e.g. "a.jar,b.jar" becomes "a.jar",
                    // though initJarNames then ignores the name.
                    index = file.lastIndexOf(",");
                    if (index >= 0) file = file.substring(0, index);
                    initJarNames(file);
                } else {
                    String currpath = null;
                    URL url = null;
                    JarURLConnection jarConn = null;

                    if (cl instanceof URLClassLoader) {
                        URL urls[] = ((URLClassLoader) cl).getURLs();
                        Class teststart = null;
                        int i = 0;

                        if (urls != null) {
                            // Each classpath URL is tried in its own loader until one can load
                            // essStart, so that i indexes that URL afterwards.
                            for (i = 0; i < urls.length; i++) {
                                try {
                                    cl = new URLClassLoader(new URL[] {urls[i]});
                                    if (cl != null) {
                                        teststart = cl.loadClass("cydadex.essStart");
                                        if (teststart != null) break;
                                    }
                                } catch (Exception ex) { /* ignore */ }
                            }
                        }
                        if (teststart != null) {
                            currpath = urls[i].getFile();
                            // For "/opt/app/start.jar" this gives the directory "/opt/app/", and
                            // since initJarNames returns "essall.jar" the loader below reads
                            // "file:/opt/app/essall.jar".
                            index = currpath.lastIndexOf("/");
                            if (index < 0) index = 0;
                            file = initJarNames(currpath.substring(index + 1));

                            currpath = currpath.substring(0, index + 1);
                            // This is reached only when the original class loader could not find
                            // essApplet.
                            if (essclass == null) {
                                try {
                                    url = new URL("file:" + currpath + file);
                                    cl = new URLClassLoader(new URL[] {url});
                                    if (cl != null) essclass = cl.loadClass(aplstartclass);
                                } catch (Exception ex) {
                                    retval = ex;
                                }
                            }

                            if (essclass != null) {
                                props[2] = currpath;
                                retval = null;
                            }
                        }
                    } else {
                        // With no URLs to inspect, essApplet must already have come from the
                        // original loader or the exception below is thrown.
                        props[2] = "";
                    }
                }
                if (essclass == null) {
                    throw(new Exception("essStart.invoke: " + aplstartclass + " not found"));
                }
                essobj = essclass.newInstance();
                args[args.length - 1] = props;
            }
            m = essclass.getMethod(method, pars);
            retval = m.invoke(essobj, args);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            retval = ex;
        }
        // A Boolean false result stays non-null, so Init treats it as a failure.
        if ((retval instanceof Boolean) && ((Boolean)retval)) {
            retval = null;
        }
        return(retval);
    }

    /**
     * props must already be allocated, and the argument is overwritten, so the names are fixed.
     */
    private String initJarNames(String file) {
        String fontsjarname = "essfonts.jar";
        file="essall.jar";
        props[0] = file;
        props[1] = fontsjarname;
        return(file);
    }
    public void init() {
        super.init();
    }


    public void start() {
        super.start();
        showStatus("start");
        Init(this);
    }

    public void destroy() {
        showStatus("destroy");
        super.destroy();
    }
    public void stop() {
        showStatus("stop");
        // The result of Stop is discarded, so failures there only reach the stack trace printed by
        // invoke.
        invoke("Stop",new Class[]{},new Object[]{});
        setVisible(false);
        super.stop();
    }
    /**
     * Keeps the status frame shown or hidden together with the applet.
     */
    public void setVisible(boolean state) {
        if (sw != null) {
            sw.setVisible(state);
        }
        super.setVisible(state);
    }

    /**
     * Once the icon is in place, later messages neither change the label nor reach the browser
     * status bar.
     */
    public void showStatus(String text) {
        if (duke != null) {
            if (slb.getIcon() == null) {
                slb.setText("");
                slb.setIcon(duke);
            }
        } else {
            if (isActive()) {
                super.showStatus(text);
            }
            if (slb != null) {
                if (slb.isVisible()) {
                    slb.setText(" " + text + " ");
                    slb.repaint();
                }
            }
        }
    }

    /**
     * The applet takes its insets from the status frame.
     */
    public Insets getInsets() {
        if (sw != null) {
            return(sw.getInsets());
        }
        return(new Insets(20,4,4,4));
    }

    public static void main(String[] args) {
        essStart l = new essStart();
        l.isapplet = false;
        // The command-line arguments become the first argument of Main.
        l.Init(args);
    }
}
