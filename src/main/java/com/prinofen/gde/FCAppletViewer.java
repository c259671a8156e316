/*
 * Lets an Applet run outside a browser by acting as both its stub and its context. The constructor
 * registers this object as the applet's stub, and the applet then gets the same object back from
 * getAppletContext. Code base and document base are both a file URL for the classes folder under
 * the given base directory. Parameters come from an optional Properties table, with a fixed
 * fallback for "class". Audio, streams, status text and resizing do nothing or return null, and
 * document requests are only printed to standard error.
 */
package com.prinofen.gde;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

public class FCAppletViewer implements AppletStub, AppletContext {

    private String strBase;
    private URL urlBase;
    private Properties parameters;
    private Applet applet;
    private boolean active;

    /**
     * Installs this viewer as the applet's stub and uses <base>/classes/
     * as code and document base.
     */
    public FCAppletViewer(Applet applet, String sBase) throws Exception
	{
        setupAppletData(applet);
        strBase = sBase;
        urlBase = new URL("file://" +strBase+"/classes/");	
    }

    /**
     * The name is ignored, so every lookup gets the one hosted applet.
     */
    public Applet getApplet(String name) { return applet; }
	public Enumeration getApplets() {return null;}
	public AudioClip getAudioClip(URL url) {return null;}

    public String getBase() { return strBase; }

    public Image getImage(URL url) {
               // The Toolkit gets a file name made from the URL's host, a colon and its file part,
               // not the URL itself.
               return toolkit.getImage(url.getHost()+":"+url.getFile());
    }

    public void appletResize(int w, int h) {}
    public void showStatus(String msg) {}
    public void showDocument(URL url) { System.err.println("showDocument is called " + url); }
    public void showDocument(URL url, String target) { 
         try
         {
             // The target is parsed as a spec relative to url, and a malformed result is dropped
             // without any message.
             showDocument(new URL(url, target));
         }
         catch(MalformedURLException e)
         {
         }
    }
    public AppletContext getAppletContext() { return this; }
    public void setStream(String key, InputStream stream) throws IOException {}
    public InputStream getStream(String key)  {return null;}
    public Iterator getStreamKeys() {return null;}

    public URL getCodeBase() {return urlBase;}
    public URL getDocumentBase() {return urlBase;}
    public String getParameter(String name) {
        String parm = null; 
        if (parameters != null) {
            parm = parameters.getProperty(name);
        }
	// Only "class" has a default, and only when the table is missing or has no such entry.
	if ((parm == null) && "class".equals(name))
	    return "com.transparentfactory.rde.sacomm.Rde";
        return parm;
    }
    public boolean isActive() { return active; }
    public void play() {}
    public void stop() {}
    public void loop() {}

    private void setupAppletData(Applet applet) throws Exception {
         this.applet = applet;
         // Applet.getParameter, getCodeBase and similar calls go through the stub, so this must be
         // set before the applet uses them.
         this.applet.setStub(this);
    }

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
}
