/*
 * Builds and runs an editor or viewer for graphic displays, either as a browser applet or embedded
 * in a host editor that calls GdeAppletWD before init. In embedded mode, GdeAppletWD installs an
 * FCAppletViewer as stub and clears the static m_isApplet flag, which init, run and GdeBeanSupport
 * all read. init lays out a top panel, editor and message area, or only the editor in view-only
 * mode, and then starts run on a new thread. In applet mode, run connects CommBean and the display
 * list through doConnect and connect, then loads the starting display. Nearly every display load
 * stops communication and restarts it in a finally block. Property and customizer dialogs clear
 * themselves through inner adaptors, and a key square in the bottom inset handles password entry
 * when viewing.
 */
package com.prinofen.gde;

import com.prinofen.WebDesigner.ICustomPageIntegrator;
import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.DatatypeEditor;
import com.prinofen.misc.GlobalConfig;
import com.prinofen.namespace.VerInfo;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Customizer;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

public class GdeApplet extends Applet
        implements GdeInterface, ComponentListener, ContainerListener, MouseListener, MouseMotionListener, Runnable
{
    /**
     * Set when MODE is VIEW_RO or VIEW_RW, and then topPanel, statusOut and palettes are never
     * created. Each use of them is therefore guarded by this flag.
     */
    private boolean fViewerOnly		= false;
    /**
     * True only for MODE VIEW_RW; it turns on the key square drawn in paint and the password
     * handling in doConnect.
     */
    private boolean fPasswordEnabled	= false;
    private boolean fAutoLogin		= false;
    /**
     * Read from the display list in doConnect; while it is null the key square is drawn in
     * noKeyClr.
     */
    private String  password;
    private Image   icon;
    /**
     * Changed to magenta when reading the password throws, so paint shows the failure.
     */
    private Color   noKeyClr		= Color.lightGray;
    /**
     * Returned by getInsets and shared with paint and the mouse handlers. init grows the bottom
     * value to make room for the key square.
     */
    private Insets  insets		= new Insets(4, 4, 4, 4);


    private GdeControlPanel ctrlPanel;
    /**
     * Static, so it is shared with GdeBeanSupport; it starts true and only GdeAppletWD clears it.
     */
    public static boolean m_isApplet = true;
    /**
     * Set by every constructor call; the static helpers and GdeBeanSupport reach the applet
     * through it.
     */
    public static GdeApplet  m_applet;
    private ICustomPageIntegrator I_WDServer;

    private static final int KEY_ICON_SIZE = 32;
    private static final int KEY_ICON_PAD  = 4;
    private static final String KEY_ICON_NAME = "/key.gif";

    CommBean		comm;
    GdeEditor		editorPanel;
    GdeTopPanel		topPanel;
    GdeMsgArea		statusOut;
    public GdeDisplayList	gdtFiles;

    Vector		palettes;

    /**
     * Gates the property sheet, the customizer and change tracking; while it is false, connect
     * also starts polling.
     */
    boolean		fEditMode;
    boolean		fModified;
    /**
     * Starts as fAutoLogin in doConnect, is changed by the password dialog, and is passed to the
     * editor after each load.
     */
    boolean		fPasswordOK;
    int			idBeanInsert	= -1;
    int			idPaletteInsert	= 0;
    
    PropertySheet	ps;
    /**
     * Saved when the sheet closes so that the next sheet opens in the same place; csLocation works
     * the same way.
     */
    Point		psLocation;
    CustomizerDialog	cs;
    Point		csLocation;
    boolean		m_isViewer; 
    private static String WD_WEB_ROOT = "/Website";
    /**
     * Host root plus WD_WEB_ROOT, e.g. "/p" gives "/p/Website". GdeBeanSupport also reads it to
     * find images.
     */
    String 		sPathWeb;
    String 		sPathFile;
    String 		sDataFileName;
    String 		sPathDataFile;
    Locale              m_locale;
    boolean             isWebDesigner                                                    = false;
    private boolean isATV						 = false;
     
/**
 * The file selected in the host editor; run loads it after setup, and it stays null in applet
 * mode.
 */
private String sGdtName;
public GdeApplet()
{ 
    super();
   
    m_applet = this;
}



/*****************************************************************************\
 * Public Methods
\*****************************************************************************/

    public static String getHostParameter()
    {
	// HOST wins; without it the host of the code base is used, and null is returned before any
	// instance exists.
	if (m_applet != null)
	{
		String host = m_applet.getParameter("HOST");
		if (host == null)
			host = m_applet.getCodeBase().getHost();

		return host;
	}
	else
	{
		System.err.println("m_applet is null");
		return null;
	}
    }
    
    public static void logMessage(String str)
    {
	// Falls back to ErrorHandler before construction and in view-only mode, where statusOut is
	// never created.
	if ((m_applet == null) || (m_applet.statusOut == null))
		ErrorHandler.report(str);
	    else
	        m_applet.statusOut.printMsg(str);
    }

/**
* Sets the applet up when it is called from the WebDesigner.
**/
    public void GdeAppletWD(ICustomPageIntegrator I_SafeHTMLEditor_Server,String sPathDataFile, String sPathBase, String sOption, String sFileName, String sDataFileName,String sLanguage, String sPathRoot)
    {
        // Must run before init, because init reads m_isApplet and I_WDServer.
        sPathWeb = sPathRoot+WD_WEB_ROOT;
        try
        {    
            // The viewer registers itself as this applet's stub, so the reference needs no field;
            // a failure is only printed.
            new FCAppletViewer(this,sPathWeb);
        }
        catch (Exception e)
        {
            System.out.println("error FCAppletViewer");
        }
        m_isApplet = false;
        sPathFile = sPathBase+"/"+sFileName;

        I_WDServer = I_SafeHTMLEditor_Server;
	this.sDataFileName = sDataFileName;
        this.sPathDataFile = sPathDataFile;
	sGdtName = I_WDServer.getSelectedFile();
        
        try
	{
            // A "/" is added so the type path names a directory.
            DatatypeEditor.setTypePath(sPathDataFile+"/");
            DatatypeEditor.setTypeTarget(this.sDataFileName);
            System.out.println("DataFile Path : "+DatatypeEditor.getTypePath());
            System.out.println("DataFile Name : "+DatatypeEditor.getTypeTarget());
        }
        catch (Exception e)
	{
               System.out.println("data type error");
        }
    	// Set here because init reads the Language parameter only in applet mode.
    	GlobalConfig.setLanguage(sLanguage);
    }
    
    public String getWDPathProject()
    {     
      return(I_WDServer != null) ? I_WDServer.getPathProject() : null;
    }
    
    public void init()
    {
        boolean     fShowCtrlPanel	= false;
        boolean     fDoConnect	= true;
        String      str;
        GridBagConstraints gbc	= new GridBagConstraints();

        
        // FTP settings and language come from applet parameters only in applet mode; embedded mode
        // already set the language.
        if (m_isApplet)
        {
		GlobalConfig.setFtpRoot(getParameter("FTP_ROOT"));
		GlobalConfig.setFtpUser(getParameter("FTP_USER"));
		GlobalConfig.setFtpPassword(getParameter("FTP_PASSWORD"));
		GlobalConfig.setLanguage(getParameter("Language"));
        }
       
        // Runs in both modes after the language is known, so strings, CommBean and the display
        // list all get the same locale.
        setLocale(GlobalConfig.getLocale());
	
        if (m_isApplet)
	{
            // An absent CONN keeps fDoConnect true; any value other than TRUE turns the background
            // connect off.
            str = getParameter("CONN");
            
            if (str != null)
		fDoConnect = str.equalsIgnoreCase("TRUE");

            str = getParameter("CPNL");
            fShowCtrlPanel = (str != null) ? str.equalsIgnoreCase("TRUE") : false;

            str = getParameter("MODE");
            // MODE VIEW_RW enables the password and view-only mode, VIEW_RO enables view-only mode
            // alone, and any other value or none gives the full editor.
            fPasswordEnabled = (str != null) ? str.equalsIgnoreCase("VIEW_RW") : false;
            fViewerOnly = (str != null) ? (str.equalsIgnoreCase("VIEW_RO") || fPasswordEnabled) : false;

            str = getParameter("AUTO_LOGIN");
            fAutoLogin = (str != null) && str.equalsIgnoreCase("TRUE");

	    str = getParameter("ISATV");
	    isATV = str == null ? false : str.equalsIgnoreCase("true");
        }
        
        
	GdeStrings.init(getLocale());
        if (m_isApplet)
            showStatus(GdeStrings.getString("LOADING_RES"));

        comm = new CommBean(getLocale());
        // Embedded mode connects at once with a null host, and a failure is ignored.
        if (!m_isApplet)
            try { comm.connect(null, true); } catch(Exception e) { };

        gdtFiles = new GdeDisplayList(getLocale());
        // The display list gets the host editor's interface when embedded, or the ATV flag when
        // run as an applet.
        if (!m_isApplet)
           	gdtFiles.InterfaceWD(I_WDServer);
        else
		gdtFiles.setATV(isATV);
        
	setBackground(Color.lightGray);
        setForeground(Color.black);

	// One GridBag column: the top panel and message area get weighty 0 and the editor gets 1, so
	// only the editor grows. Raising gridy stacks each row below the last.
	gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        setLayout(new GridBagLayout());

        if (fViewerOnly)
        {
            editorPanel = new GdeEditor(this, null);
            gbc.weighty = 1.0;
            add(editorPanel, gbc);
            if (fPasswordEnabled)
                insets.bottom += KEY_ICON_SIZE + KEY_ICON_PAD;
        }
        else
        {
            palettes = new Vector();
            statusOut = new GdeMsgArea();
            topPanel = new GdeTopPanel(this, statusOut);
            editorPanel = new GdeEditor(this, statusOut);
	    
            gbc.weighty = 0.0;
            add(topPanel, gbc);
            gbc.weighty = 1.0;
            gbc.gridy++;
            add(editorPanel, gbc);
            gbc.weighty = 0.0;
            gbc.gridy++;
            add(statusOut, gbc);
            
    	
            // Embedded mode loads the palette and beans from sPathFile on this thread.
            // beanInitDone sits in finally so the top panel leaves its loading state even if
            // loading throws.
            if (!m_isApplet)
    	    {
            	BeanLoader bl = new BeanLoader(topPanel, palettes, null); 
                bl.setPathFile(sPathFile);
                try
                {
                    bl.buildPalette();
                    bl.loadBeans();
                }
                finally
                {
                    topPanel.beanInitDone();
                }
                System.out.println("no connection");
                topPanel.topCard.saveButton.setEnabled(true);
                topPanel.topCard.gdtList.setEnabled(true);
                // The NEW_GDT entry goes first, followed by every file name the host editor
                // returns.
                topPanel.topCard.gdtList.add(topPanel.topCard.NEW_GDT);
                I_WDServer.GetAllFiles();
                
                String[] array = I_WDServer.GetAllFiles();
                for (int j=0; j < array.length; j++)
                    topPanel.topCard.gdtList.add(array[j]);
                
        	I_WDServer.getSelectedFile();
            }
        }
        // The control panel, when CPNL is TRUE, takes the next row below everything else.
        if (fShowCtrlPanel)
        {
	    ctrlPanel = new GdeControlPanel(this);
	    gbc.weighty = 0.0;
	    gbc.gridy++;
	    add(ctrlPanel, gbc);
        }
        
	// The connect runs off the calling thread so init can return. In embedded mode CONN is not
	// read, so run still starts and only loads sGdtName.
	if (fDoConnect)
	    (new Thread(this)).start();
    }


    public void start()
    {
        // Resumes polling; failures are printed and not rethrown.
        try { comm.resume(); } catch(Exception e) { e.printStackTrace(); }
    }

    public void stop()
    {
        // Both open dialogs are disposed before polling is suspended.
        if (ps != null)
            ps.dispose();

        if (cs != null)
            cs.dispose();

        try { comm.suspend(); } catch(Exception e) { e.printStackTrace(); }
    }


    public void destroy()
    {
        disconnect();
    }


    /**
     * Connects, then loads the display named by LOAD. In editor mode the palettes from the
     * PALETTES parameter are loaded on a BeanLoader thread whether or not the connect succeeded.
     */
    boolean doConnect(String host)
    {
        boolean rc;

        rc = connect(host);

        if (rc)
        {
            String strStartingDisplay = getParameter("LOAD");
            if (strStartingDisplay != null && strStartingDisplay.length() > 0)
            {
                editorPanel.setWaitCursor();
                if (fViewerOnly)
                {
                    if (fPasswordEnabled)
                    {
                        // AUTO_LOGIN grants access before any password is entered.
                        fPasswordOK = fAutoLogin;

                        try
                        {
                            // Mouse listeners are only added when the password and icon are read
                            // without error; otherwise the square stays inert.
                            password = gdtFiles.getPassword();
                            icon = getImage(getClass().getResource(KEY_ICON_NAME));
                            addMouseListener(this);
                            addMouseMotionListener(this);
                        }
                        catch (java.io.IOException e)
                        {
                            noKeyClr = Color.magenta;
                            e.printStackTrace();
                        }

                        repaint();
                    }
                }
                else
                    topPanel.setDisplay(strStartingDisplay);

                try
                {
                    // Polling stays off while the starting display loads and is restarted in
                    // finally, even if loading throws.
                    comm.stop();
                    loadDisplay(strStartingDisplay);
                    editorPanel.passwordEntered(fPasswordOK);
                }
                finally
                {
                    comm.start();
                }
            }

            if (ctrlPanel != null)
                ctrlPanel.setHostName(host);
        }

        if (!fViewerOnly)
            (new BeanLoader(topPanel, palettes, getParameter("PALETTES"))).start();

        return rc;
    }



public void run()
{
	String gdtname = null;

        // Only applet mode connects here; embedded mode connected CommBean in init.
        if (m_isApplet)
	{
		String host = getParameter("HOST");

		if (host == null)
            		host = getCodeBase().getHost();

		doConnect(host);
	}
  
	if (sGdtName != null)
	{
            // bInitLoad is raised only around this load of the file chosen in the host editor.
            editorPanel.bInitLoad = true;
	    loadDisplay(sGdtName); 
            editorPanel.bInitLoad = false;
	}
}



    public Insets getInsets()
    {
        return insets;
    }


    public boolean isEditMode()
    {
        return fEditMode;
    }

    public synchronized void showDocument(String strURL, boolean newWindow)
    {
        try
        {
            URL url = new URL(getDocumentBase(), strURL);
            if (newWindow)
                getAppletContext().showDocument(url, "_blank");
            else
                getAppletContext().showDocument(url);
        }
        catch(MalformedURLException e)
        {
            // A malformed URL beeps, then goes to the message area or to standard output in
            // view-only mode.
            Toolkit.getDefaultToolkit().beep();
            
            if (statusOut != null)
                statusOut.printErr("MalformedURLException: " + e.getMessage());
            else
                System.out.println("MalformedURLException: " + e.getMessage()); 
        }
    }

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
    public synchronized void loadDisplay(String sDisplayName)
    {
        boolean rc = true;

        if (!fViewerOnly)
            rc = topPanel.loadDisplay(sDisplayName);
        
        if (rc)
        {
            setWaitCursor();
            // Polling stops during the load; the finally block restarts it and restores the cursor
            // even if loading throws.
            comm.stop();
            try
            {
                editorPanel.loadDisplay(sDisplayName);
                editorPanel.passwordEntered(fPasswordOK);
            }
            finally
            {
                comm.start();
                setDefaultCursor();
            }
        }
    }
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
    boolean connect(String host)
    {
	// Sets an optional polling delay, connects CommBean, checks program and symbol versions, then
	// connects the display list. It returns false only when the CommBean connect fails.
	String		str;

        setWaitCursor();
        showStatus(GdeStrings.getString("READING_SYMBOLS"));
        
        try
        {
            if ((str = getParameter("POLLING_DELAY")) != null)
    	    {
                try
	        {
                    // A non-numeric POLLING_DELAY is logged and the delay is left as it was.
                    comm.setPollingDelay(Integer.parseInt(str));
                }
                catch (NumberFormatException e)
	        {
                    System.err.println("NumberFormatException setting polling delay time: " + e.getMessage());
                }
            }
            comm.connect(host, true);

            // Polling starts right after connecting only when not in edit mode.
            if (!fEditMode)
                comm.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (statusOut != null)
            	statusOut.printErr(GdeStrings.getFormattedString("CONNECT_ERROR", new Object[] {ex.getMessage()} ));
            
 	    showStatus("");
            setDefaultCursor();
            // On failure the status text and cursor are reset before returning, and the display
            // list is not connected.
            return false;
        }
        boolean fSymbolTableOK = false;
        // Version and symbol-table checks run only when a namespace file is configured; without
        // one, fSymbolTableOK stays false.
        if (GlobalConfig.getNamespaceFile() != null)
        {
            try
            {
                fSymbolTableOK = comm.getServer().isSymbolTableOK();
                VerInfo appInfo = comm.getServer().getProgramInfo();
                VerInfo stVerInfo = comm.getVarLookup().getVerInfo();

                if (!fViewerOnly)
                {
                    if (appInfo != null)
                        topPanel.showProgramInfo(GdeStrings.getFormattedString("PROG_INFO_IS", new Object[] {appInfo.toDisplayString()}));
                    else
                        topPanel.showProgramInfo(GdeStrings.getString("PROG_INFO_NA"));

                    // Symbol-table version details are printed only when the table is not OK.
                    if (!fSymbolTableOK)
                    {
                        if (stVerInfo != null)
                            statusOut.printMsg(GdeStrings.getFormattedString("SYMBOL_INFO_IS", new Object[] {stVerInfo.toDisplayString()}));
                        else if (appInfo != null)
                            statusOut.printMsg(GdeStrings.getString("SYMBOL_INFO_NA"));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (statusOut != null)
                    statusOut.printErr(e.getMessage());
            }
        }

        // If the display-file list fails to connect, the error is reported, but the connect still
        // counts as successful.
        try { gdtFiles.connect(host); }
        catch (IOException ex)
        {
            ex.printStackTrace();
            if (statusOut != null)
                statusOut.printErr(GdeStrings.getFormattedString("CONNECT_ERROR", new Object[] {ex.getMessage()} ));
        }

        if (!fViewerOnly)
        {
            showStatus(GdeStrings.getString("READING_GDTDIR"));
            // The top panel learns the symbol-table result and the auto-login setting only after
            // the display list is connected.
            topPanel.connect(fSymbolTableOK, fAutoLogin);
        }
	showStatus("");
  		
        setDefaultCursor();
        return true;
    }


    void disconnect()
    {
        // The display list is disconnected first and CommBean last; a CommBean failure is only
        // printed.
        gdtFiles.disconnect();

        if (!fViewerOnly)
        {
            topPanel.disconnect();
            statusOut.setText("");
            topPanel.showProgramInfo("");
        }

        try { comm.disconnect(); } catch(Exception e) { e.printStackTrace(); }
    }

    

    void clearInsertBean()
    {
        // This and the next two helpers do nothing in view-only mode, where topPanel is null.
        if (!fViewerOnly)
           topPanel.clearInsertBean();
    }

    void setPasteEnabled(boolean fEnable)
    {
        if (!fViewerOnly)
           topPanel.setPasteEnabled(fEnable);
    }


    void selectionChanged(int iCount)
    {
        if (!fViewerOnly)
            topPanel.selectionChanged(iCount);
    }

    
    /**
     * Works only in edit mode. One sheet is created and then reused; its target is the bean
     * referenced by the editor's bb if there is one, else bb itself.
     */
    void showPropertySheet()
    {
        if (!fEditMode)
            return;

        if (ps == null)
        {
            ps = new PropertySheet(getFrameParent(), new PropertySheetAdaptor(), psLocation, comm.getVarLookup());
            ps.show();
        }

        if (editorPanel.bb.reference != null)
            ps.setTarget(editorPanel.bb.reference.getBean());
        else
            ps.setTarget(editorPanel.bb);
    }
    
    void showCustomizer()
    {
        // Any open customizer is replaced by a new one for the referenced bean. Beans with no
        // customizer class get none, and instantiation errors are only printed.
        if (!fEditMode || (editorPanel.bb.reference == null))
            return;

        Component target = editorPanel.bb.reference.getBean();
        Class c = BeanLoader.getCustomizerClass(target.getClass());
        if (c != null)
        {
            if (cs != null)
                cs.dispose();

            try
            {
                Customizer custom = (Customizer) c.newInstance();
                cs = new CustomizerDialog(getFrameParent(), new CustomizerAdaptor(), custom, target, csLocation, comm.getVarLookup());
                cs.show();
            }
            catch (Exception e)
            {
                System.err.println("Exception creating Bean Customizer: " + e);
            }
        }
    }

    

    /**
     * Clearing ps when the sheet closes makes the next showPropertySheet build a new sheet at the
     * saved location.
     */
    class PropertySheetAdaptor implements PropertySheetOwner
    {
        public void dialogClosed()
        {
            if (ps != null)
            {
                psLocation = ps.getLocation();
                ps = null;
            }
        }

        public void propertyModified()
        {
            GdeApplet.this.propertyChanged();
        }
    }

    /**
     * Same role as PropertySheetAdaptor, for the customizer dialog and its location.
     */
    class CustomizerAdaptor implements PropertySheetOwner
    {
        public void dialogClosed()
        {
            if (cs != null)
            {
                csLocation = cs.getLocation();
                cs = null;
            }
        }

        public void propertyModified()
        {
            GdeApplet.this.propertyChanged();
        }
    }

/*****************************************************************************\
 * Component and Container Listener methods
\*****************************************************************************/

    public void componentMoved(ComponentEvent e)		{ propertyChanged(); }
    /**
     * Moves and resizes count as property changes, which propertyChanged ignores outside edit
     * mode.
     */
    public void componentResized(ComponentEvent e)		{ propertyChanged(); }
    public void componentHidden(ComponentEvent e)		{}
    public void componentShown(ComponentEvent e)		{}

    /**
     * Adding or removing children marks the display modified only in edit mode; removing does the
     * same.
     */
    public void componentAdded(ContainerEvent e)
    {
        if (fEditMode)
            fModified = true;
    }

    public void componentRemoved(ContainerEvent e)
    {
        if (fEditMode)
            fModified = true;
    }

/*****************************************************************************\
 * paint() and mouse listener methods (for the password key indicator in
 * view-only mode).
\*****************************************************************************/

    public void paint(Graphics g)
    {
        // The key square sits in the bottom inset. With height 300 and bottom inset 40, y = 300 -
        // 40 + 4 = 264, so the square spans 264 to 295. It is green once a password was read.
        Dimension d = getSize();
        // The raised border is drawn in every mode; only the key square depends on the password
        // setting.
        g.draw3DRect(0, 0, d.width - 1, d.height - 1, true);
        
        if (fPasswordEnabled)
        {
            int x = insets.left;
            int y = d.height - insets.bottom + KEY_ICON_PAD;

            // Without a password the square is lightGray, or magenta when reading the password
            // failed.
            g.setColor(password != null ? Color.green : noKeyClr);
            g.fillRect(x, y, KEY_ICON_SIZE, KEY_ICON_SIZE);
            // The icon is drawn over the filled square, so the colour still shows if the resource
            // is missing.
            if (icon != null)
                g.drawImage(icon, x, y, this);
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        Dimension d = getSize();
        int x = insets.left;
        // This is the same rectangle paint fills, so clicks and the drawn square line up.
        int y = d.height - insets.bottom + KEY_ICON_PAD;
        Rectangle r = new Rectangle(x, y, KEY_ICON_SIZE, KEY_ICON_SIZE);
        Container parent;

        if (r.contains(e.getPoint()))
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Walks up the parents to the enclosing Frame, which the dialog needs as its owner,
            // the same way getFrameParent does.
            for (parent = getParent();
                 parent instanceof Frame == false;
                 parent = parent.getParent());
            PasswordDialog dialog = new PasswordDialog((Frame)parent, password);
            setCursor(Cursor.getDefaultCursor());
            // UNCHANGED leaves the state unchanged. ACCEPTED accepts, and any other value revokes
            // access.
            if (dialog.getResult() != PasswordDialog.UNCHANGED)
            {
                fPasswordOK = (dialog.getResult() == PasswordDialog.ACCEPTED);
                // The editor is told the new state only when the dialog changed it.
                editorPanel.passwordEntered(fPasswordOK);
            }
        }
    }

    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseDragged(MouseEvent e){}
    
    public void mouseMoved(MouseEvent e)
    {
        Dimension d = getSize();
        int x = insets.left;
        // Shows a hand cursor only while the pointer is over the key square.
        int y = d.height - insets.bottom + KEY_ICON_PAD;
        Rectangle r = new Rectangle(x, y, KEY_ICON_SIZE, KEY_ICON_SIZE);
        if (r.contains(e.getPoint()))
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        else
            setCursor(Cursor.getDefaultCursor());
    }

/*****************************************************************************\
 * Utility methods.
\*****************************************************************************/

    void setWaitCursor()
    {
	// The editor cursor is set in every mode; the other panels exist only in editor mode.
	editorPanel.setWaitCursor();

        if (!fViewerOnly)
        {
            topPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            editorPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            statusOut.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    void setDefaultCursor()
    {
        editorPanel.setDefaultCursor();
        if (!fViewerOnly)
        {
            topPanel.setCursor(Cursor.getDefaultCursor());
            editorPanel.setCursor(Cursor.getDefaultCursor());
            statusOut.setCursor(Cursor.getDefaultCursor());
       }
    }

    Frame getFrameParent()
    {
        Object parent = getParent();

        // Climbs the parent chain until it reaches a Frame; the dialogs use it as their owner.
        while (parent instanceof Frame == false)
            parent = ((Component)parent).getParent();

        return (Frame)parent;
    }

    void propertyChanged()
    {
        // Outside edit mode this does nothing; inside, it marks the display modified and refreshes
        // the reference info in the top panel.
        if (fEditMode)
        {
            fModified = true;
           topPanel.showReferenceInfo();
        }
    }


    public Component getView(int index)
    {
        // Delegates to the open property sheet.
        return ps.getView(index);
    }

}
