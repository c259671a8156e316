/*
 * Loads an image for a bean, trying several sources in turn and returning null when none has it.
 * It first reads the named resource relative to the object's class fully into bytes and decodes
 * them with the Toolkit. In embedded mode it then tries a file under GdeApplet's web path, then
 * images.zip, then classes/user.jar. Any exception is printed and null is returned. The method is
 * static and synchronized, so calls run one at a time.
 */
package com.prinofen.gde;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/*
 *      Supports loading graphics files as resources from beans.
 *
 *  Methods:
 *      loadImage       - Loads an image as a resource using the specified name.
 *
 */
public class GdeBeanSupport
{
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    public static synchronized Image loadImage(Object object, String name)
    {
        Image image = null;

        try
        {
            // The name is resolved relative to the class's package unless it starts with "/".
            InputStream is = object.getClass().getResourceAsStream(name);
            if (is != null)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int c;
                try
                {
                    // The resource is copied one byte at a time until read returns -1, and the
                    // stream is closed in finally.
                    while((c = is.read()) >= 0)
                        baos.write(c);
                }
                finally
                {
                    is.close();
                }
                image = toolkit.createImage(baos.toByteArray());
            }
            else
            if (!GdeApplet.m_isApplet)
            {
            	// Relies on GdeAppletWD having set sPathWeb on the static instance.
            	GdeApplet gdeApplet = GdeApplet.m_applet;

            	// look in the web directory, then in images.zip, then in classes/user.jar
            	String pathDir = gdeApplet.sPathWeb+ name;
            		if (new File(pathDir).exists())
        			image =  toolkit.getImage(pathDir);
		
            	if (image == null)
            	{
            		// Each archive is searched only when the earlier sources found nothing, so the
            		// first hit wins.
            		byte[] buf =  new JarResources(gdeApplet.sPathWeb+"/images.zip").getResource(name);
            		if (buf!=null)
                                image = toolkit.createImage(buf);            		
            	}
            	
            	if (image == null) 
            	{
                    byte[] buf =  new JarResources(gdeApplet.sPathWeb+"/classes/user.jar").getResource(name);
                    if (buf!=null)
                            image = toolkit.createImage(buf);
            	}
            }
        }
        catch (Exception e)
	{            
          e.printStackTrace();
        }
        return image;

    }

}
