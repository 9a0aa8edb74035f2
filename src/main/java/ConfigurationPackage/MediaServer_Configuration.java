/*
 * Shows the setup window for a media server and keeps its saved settings: the chosen output
 * displays, the media folder, the listening port and whether a second server process starts
 * automatically. The constructor registers the window with the language, server-kernel and
 * display-change notifiers. Save copies the panel selection into the members that writeExternal
 * serialises and readExternal restores. checkOK uses three flags (saved, all chosen displays
 * present, start button pending since the last save) to decide whether this window or the media
 * surface is brought forward. Display add and remove events move descriptions between the selected
 * and missing lists under one lock and then rerun checkOK.
 */
package ConfigurationPackage;

import ClientPackage.LiveDBClient;

import CommunicationPackage.MediaController;
import CommunicationPackage.MediaServer_Communication;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;
import GraphicsDeviceToolsPackage.JPanel_GraphicsDevices;

import LanguageTools.LiveLanguagePackage.LiveLanguage;
import LanguageTools.LiveLanguagePackage.LiveLanguageString;

import MainPackage.MediaServer;

import MediaObjectPackage.MediaSource;

import OS.OSChecker;

import RunPackage.Run_LiveShowMediaServer;

import ServerKernelPackage.LiveDBServerKernel;
import ServerKernelPackage.LiveDBServerKernelListener;

import SocketManagementPackage.LiveDBStream;

import SocketMessagePackage.LiveDBConnectionDescription;
import SocketMessagePackage.LiveDBMessageStreamInfo;

import SoundPackage.SoundMixers;

import SwingTextPackage.DocumentFilter_Integer;

import SwingToolTipPackage.PopUpToolTip;

import SynchronizationPackage.EventQueueHandler;

import UserJVMOptionsPackage.UserJVMOptionsChecker;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Configuration for basic MediaServer settings.
 *
 */
@SuppressWarnings("serial")
public class MediaServer_Configuration extends javax.swing.JFrame implements LiveDBServerKernelListener, 
                                                                             Externalizable, 
                                                                             GraphicsDeviceTools.GraphicsDeviceListener {

  /**
   * Software Version
   */
  public static final int SOFTWAREVERSION=2;
  
  /**
   * Tool tip text
   */
  @LiveLanguageString
  public static String  TOOLTIPTEXT_SURFACE = "Press mouse button or return to show configuration";
  
  /**
   * Title for move of mediafiles
   */
  @LiveLanguageString
  public static String  MOVE_MEDIAFILES = "Move Mediafiles";
  
  /**
   * Information for move of mediafiles
   */
  @LiveLanguageString
  public static String  MOVE_MEDIAIMAGEFILES = "Imagefiles";
  
  /**
   * Information for move of mediafiles
   */
  @LiveLanguageString
  public static String  MOVE_MEDIAVIDEOFILES = "Videofiles";
  
  /**
   * Information for move of mediafiles
   */
  @LiveLanguageString
  public static String  MOVE_MEDIATEXTFILES = "Textfiles";
  
  /**
   * Load Media from folder
   */
  @LiveLanguageString
  public static String  LOAD_MEDIAFILES = "Load Mediafiles";

  //****************************************************************************************************************
  // members
  //****************************************************************************************************************  
    
  /**
   * Reference to MediaServer
   */
  private MediaServer m_MediaServer;
  
  /**
   * Reference to MediaServer_Communication
   */
  private MediaServer_Communication m_MediaServer_Communication;
  
  /**
   * Local host name
   */
  private String m_ServerName;
  
  /**
   * StringBuffer for IP adresses
   */
  private StringBuffer  m_ServerIPAddresses;
  
  /**
   * Media directory
   */
  private File m_NewMediaDirectory;
  
  /**
   * Has server been configurated
   */
  private boolean m_Configurated;
  
  /**
   * Have all used graphic devices been found
   */
  private boolean m_AllGraphicDevicesFound;
    
  /**
   * Start server button been pressed first time
   */
  private boolean m_ServerStartButtonPressed;
  
  /**
   * Static border for green line on button
   */
  private static FlatLineBorder s_LineBorderStartServer=new FlatLineBorder(new Insets(3,3,3,3), Color.GREEN, 1.0f, 30);
  
  /**
   * Static border for red line on button
   */
  private static FlatLineBorder s_LineBorderStopServer=new FlatLineBorder(new Insets(3,3,3,3), Color.RED, 1.0f, 30);
  
  /**
   * On closing
   */
  private boolean m_OnClosing;
  
  /**
   * List of GraphicDeviceDescriptions - selected devices that are currently missing
   */
  private ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> m_MissingGraphicsDeviceDescriptions=null;
  
  /**
   * List of GraphicDeviceDescriptions that have been declared as default
   */
  private ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> m_SelectedDeviceDescriptions=null;
  
  /**
   * Synchronization object for default descriptions
   */
  private final Object m_SyncDefaultDescriptions=new Object();
  
  //****************************************************************************************************************
  // static members
  //****************************************************************************************************************  
  
  /**
   *  Self reference
   */
  public static MediaServer_Configuration s_SelfReference;
  
  /**
   * Start flags of additional instances
   */
  public static ArrayList<Boolean> s_StartAdditionalInstances=new ArrayList<>();
  
  /**
   * Process of MediaServer2
   */
  public static Process s_ProcessMediaServer2=null;
  
  //****************************************************************************************************************
  // members (Runnables)
  //****************************************************************************************************************  
  
  Runnable m_Runnable_ShowMediaSurface;
  
  /**
   * Created on first use by showConfiguration and then reused, so every later call queues the same
   * Runnable instance; m_Runnable_ShowMediaSurface just above plays the same role for
   * showMediaSurface.
   */
  Runnable m_Runnable_ShowConfiguration;

  
  
  //****************************************************************************************************************
  // constructor
  //****************************************************************************************************************
  
  /** Creates new form MediaServerConfiguration */
  public MediaServer_Configuration(MediaServer p_MediaServer, MediaServer_Communication p_MediaServer_Communication) {
    
    //initialize members
    initMembers();
    
    //reference to MediaServer
    m_MediaServer=p_MediaServer;
    
    //reference to MediaServerCommunication
    m_MediaServer_Communication=p_MediaServer_Communication;
    
    //initialize GUI-components
    initComponents();
    // Runs after initComponents because it styles and wires widgets that initComponents creates.
    // It also needs m_MediaServer and m_ServerName, so the member set-up and the reference
    // assignment must come first. The listener registrations, the IP scan and refreshGUI_Config
    // that follow all assume these widgets exist.
    initComponentsFurther();
    
    //add as listener to LiveLanguage
    LiveLanguage.addLanguageListener(this, null);
    
    //add as listener to LiveDBServerKernel
    LiveDBServerKernel.addLiveDBServerKernelListener(this); 
    
    //refresh local IP addresses
    refreshIPAddresses();
    
    //refresh gui for configuration
    refreshGUI_Config();
    
    //activate Sound modulation program
    SoundMixers.startProgram();
    
  }
  
  /**
   * initialize members
   */
  private void initMembers() {
    
    //generate string buffer for server ip's
    m_ServerIPAddresses=new StringBuffer();
    
    //self reference
    s_SelfReference=this;
    
    //on closing
    m_OnClosing=false;
    
    //has server been properly configurated
    m_Configurated=false;
    
    //all used graphics devices been found (empty list!)
    m_AllGraphicDevicesFound=false;
    
    //start server button not been pressed first time
    m_ServerStartButtonPressed=false;
    
    //create list of GraphicDeviceDescription
    m_MissingGraphicsDeviceDescriptions=new ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription>();
    
    //create list of GraphicDeviceDescription
    m_SelectedDeviceDescriptions=new ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription>();
    
    //directory containing the media files
    m_NewMediaDirectory=MediaServer.DEFAULTMEDIADIRECTORY;
                 
    //server name
    m_ServerName = LiveDBServerKernel.getServerHostName();
    
  }
  
  /**
   * Initialize further gui components
   */
  private void initComponentsFurther() {
    
    //gui background
    getContentPane().setBackground(Color.BLACK);
    
    //set icon image
    setIconImage(MediaServer.s_ImageIcon.getImage());
    
    //gui server port
    DocumentFilter_Integer o_DocumentFilter_Integer = new DocumentFilter_Integer(jTextField_ServerPort);
    // The port field takes only non-negative integers, and the filter is given the range 1024 to
    // 65535. These are the same bounds that checkServerPort enforces when the field loses focus or
    // Enter is pressed, and that the port header text shows.
    o_DocumentFilter_Integer.setAllowNegativeNumbers(false);
    o_DocumentFilter_Integer.setMinValue(1024);
    o_DocumentFilter_Integer.setMaxValue(65535);
    
    //add as Listener for GraphicDevice changes
    GraphicsDeviceTools.addGraphicDeviceListener(this);
    
    //set green border
    jButton_StartRemoteServer.setBorder(s_LineBorderStartServer);
    
    //set red border
    jButton_StopRemoteServer.setBorder(s_LineBorderStopServer);
    
    //start automatic device refresh 
    jPanel_GraphicsDevices1.startAutomaticDeviceRefresh();
    
    //background of IP-address label
    jScrollPane_RemoteServerIP.getViewport().setBackground(Color.BLACK);
    
    //add tool tip for port establishing connection
    jTextField_ServerPort.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for button start server
    jButton_StartRemoteServer.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for button stop server
    jButton_StopRemoteServer.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip 
    jLabel_ConnectionStatus.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip text for graphical devices
    jPanel_GraphicsDevices1.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for media directory
    jLabel_DefaultMediaFolder.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for button
    jButton_DefaultMediaFolder.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip text for save button (butotn save)
    jButton_Save.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip text for cancel button
    jButton_Cancel.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for button
    jButton_Sweep.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for button
    jButton_Close.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for button
    jButton_Help.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //tooltip for checkbox
    jCheckbox_AdditionalInstance.setComponentPopupMenu(PopUpToolTip.getSelfReference());
    
    //refresh gui for name (if there are more than one instance)
    String stringServerAddition = null;
    // When m_MediaServer reports an addition, the label shows the host name followed by it (for
    // example "host 2" for addition "2") and the additional-instance panel is hidden. With a null
    // MediaServer or a null addition, only the host name is shown and the panel is visible, so the
    // checkbox offering a further instance only appears in that case.
    if (m_MediaServer!=null) stringServerAddition = m_MediaServer.getMediaServer_Addition();
    if (stringServerAddition!=null) {
      jLabel_ServerName.setText(m_ServerName+" "+stringServerAddition);
      jPanel_AdditionalInstances.setVisible(false);
    } else {
      jLabel_ServerName.setText(m_ServerName);
      jPanel_AdditionalInstances.setVisible(true);
    }
    
  }
      
  /**
   * Close MediaServerConfiguration
   */
  public void close() {
    
    // m_OnClosing makes the shutdown run only once, whether it comes from the window close box or
    // the Close button. The flag is set before any teardown call, so a close that re-enters from
    // inside the teardown also returns here.
    if (m_OnClosing==true) return;
    
    m_OnClosing=true;
    
    //deactivate Sound modulation program
    SoundMixers.closeProgram();
    
    //stop automatic device refresh
    jPanel_GraphicsDevices1.stopAutomaticDeviceRefresh();
    
    //remove device
    GraphicsDeviceTools.removeGraphicDeviceListener(this);
    
    // Display refresh and the display listener are stopped before the whole media server is
    // closed, and the language listener is removed only after MediaServer.close returns.
    MediaServer.close(false, false);
    
    //remove as language listener
    LiveLanguage.removeLanguageListener(this);
    
  }
  
  
  
  //****************************************************************************************************************
  // component setup part
  //****************************************************************************************************************
  
  /**
   * Initialize the form components.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
  private void initComponents() {

    // The content pane stacks its panels in column 0 by gridy: 1 name and help, 2 network, 3
    // displays, 4 sound cards, 5 media folder, 6 additional instance, 7 save bar. The creation
    // order below does not match the visual order; the gridy values decide it.
    jPanel_ServerName = new javax.swing.JPanel();
    jLabel_ServerName = new javax.swing.JLabel();
    jButton_Help = new javax.swing.JButton();
    // The network panel has a fixed minimum and preferred size of 334 by 120, so its rows do not
    // shrink when the window is reduced to its minimum.
    jPanel_Network = new javax.swing.JPanel();
    jLabel_RemoteServerIP_Header = new javax.swing.JLabel();
    jLabel_RemoteServerPort_Header = new javax.swing.JLabel();
    jTextField_ServerPort = new javax.swing.JTextField();
    jButton_StartRemoteServer = new javax.swing.JButton();
    jButton_StopRemoteServer = new javax.swing.JButton();
    jLabel_ConnectionStatus = new javax.swing.JLabel();
    jLabel_ServerPortRange = new javax.swing.JLabel();
    jScrollPane_RemoteServerIP = new javax.swing.JScrollPane();
    jLabel_RemoteServerIP = new javax.swing.JLabel();
    jPanel_GraphicsDevice = new javax.swing.JPanel();
    jPanel_GraphicsDevices1 = new GraphicsDeviceToolsPackage.JPanel_GraphicsDevices();
    jLabel_Displays_Header = new javax.swing.JLabel();
    jPanel_DefaultMediaFolder_Header = new javax.swing.JPanel();
    jLabel_DefaultFolder = new javax.swing.JLabel();
    jLabel_DefaultMediaFolder = new javax.swing.JLabel();
    jButton_DefaultMediaFolder = new javax.swing.JButton();
    jPanel_SaveCancel = new javax.swing.JPanel();
    jButton_Save = new javax.swing.JButton();
    jButton_Cancel = new javax.swing.JButton();
    jButton_Sweep = new javax.swing.JButton();
    jButton_Close = new javax.swing.JButton();
    jPanel_AdditionalInstances = new javax.swing.JPanel();
    jCheckbox_AdditionalInstance = new javax.swing.JCheckBox();
    jLabel_AdditionalInstance = new javax.swing.JLabel();
    jLabel_AdditionalInstanceRemark = new javax.swing.JLabel();
    jPanel_SoundMixers = new javax.swing.JPanel();
    soundMixerTablePanel1 = new SoundPackage.SoundMixerTablePanel();
    jLabel_Soundcards_Header = new javax.swing.JLabel();

    // The frame stays open when its close box is used; formWindowClosing sends that event to
    // close(), which shuts the server down instead of only hiding this frame.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("MediaServer Configuration");
    // The minimum of 340 by 590 limits how small the user can drag the window; pack at the end
    // uses the preferred 500 by 700 as the starting size.
    setMinimumSize(new java.awt.Dimension(340, 590));
    setPreferredSize(new java.awt.Dimension(500, 700));
    // Every move is passed to formComponentMoved, including moves caused by setLocation in
    // refreshGUI_Config.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentMoved(java.awt.event.ComponentEvent evt) {
        formComponentMoved(evt);
      }
    });
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowActivated(java.awt.event.WindowEvent evt) {
        formWindowActivated(evt);
      }
      public void windowClosing(java.awt.event.WindowEvent evt) {
        formWindowClosing(evt);
      }
    });
    getContentPane().setLayout(new java.awt.GridBagLayout());

    jPanel_ServerName.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.darkGray));
    jPanel_ServerName.setLayout(new java.awt.GridBagLayout());

    // Font style 1 is bold, so the server name is shown in bold 14 point.
    jLabel_ServerName.setFont(new java.awt.Font("Tahoma", 1, 14));
    jLabel_ServerName.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    // Placeholder text only; initComponentsFurther and refreshGUI_Config overwrite it with the
    // host name and optional addition before the window is shown.
    jLabel_ServerName.setText("jLabel2");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanel_ServerName.add(jLabel_ServerName, gridBagConstraints);

    jButton_Help.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/Help.png"))); // NOI18N
    jButton_Help.setText("Help");
    // With the content area not filled, only the icon and text are drawn, without the button
    // background.
    jButton_Help.setContentAreaFilled(false);
    jButton_Help.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_HelpActionPerformed(evt);
      }
    });
    // Default constraints use relative placement, so the help button lands in the next cell to the
    // right of the stretching name label.
    jPanel_ServerName.add(jButton_Help, new java.awt.GridBagConstraints());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_ServerName, gridBagConstraints);

    jPanel_Network.setMinimumSize(new java.awt.Dimension(334, 120));
    jPanel_Network.setPreferredSize(new java.awt.Dimension(334, 120));
    jPanel_Network.setLayout(new java.awt.GridBagLayout());

    jLabel_RemoteServerIP_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel_RemoteServerIP_Header.setText("ServerIPs: ");
    jLabel_RemoteServerIP_Header.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // The IP header uses row 3, while the port row is 1 and the buttons are row 2. The grid
    // therefore reads port, buttons, then addresses from top to bottom, whatever order the widgets
    // are added in.
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_Network.add(jLabel_RemoteServerIP_Header, gridBagConstraints);

    jLabel_RemoteServerPort_Header.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    jLabel_RemoteServerPort_Header.setText("ServerPort (1024–65535):");
    jLabel_RemoteServerPort_Header.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_Network.add(jLabel_RemoteServerPort_Header, gridBagConstraints);

    jTextField_ServerPort.setFont(new java.awt.Font("Tahoma", 1, 14));
    jTextField_ServerPort.setHorizontalAlignment(javax.swing.JTextField.CENTER);
    // Placeholder text; refreshGUI_Network and the start handler replace it with the port held by
    // MediaServer_Communication.
    jTextField_ServerPort.setText("jTextField1");
    jTextField_ServerPort.setToolTipText("insert server port number (between 1024 and 65535) ");
    // Focus loss and the Enter key both lead to checkServerPort, so the range clamp runs however
    // the user leaves the field.
    jTextField_ServerPort.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        jTextField_ServerPortFocusLost(evt);
      }
    });
    jTextField_ServerPort.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        jTextField_ServerPortKeyPressed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_Network.add(jTextField_ServerPort, gridBagConstraints);

    jButton_StartRemoteServer.setText("Start Media Server");
    jButton_StartRemoteServer.setToolTipText("");
    // This initial LineBorder is replaced by the shared FlatLineBorder in initComponentsFurther.
    // refreshGUI_Network then sets or removes the border again depending on the connection status.
    jButton_StartRemoteServer.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 255, 0), 1, true));
    jButton_StartRemoteServer.setIconTextGap(0);
    // Zero margin and icon gap keep the start button tight around its text; the stop button below
    // uses a margin of 3.
    jButton_StartRemoteServer.setMargin(new java.awt.Insets(0, 0, 0, 0));
    jButton_StartRemoteServer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_StartRemoteServerActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_Network.add(jButton_StartRemoteServer, gridBagConstraints);

    jButton_StopRemoteServer.setText("Stop Media Server");
    jButton_StopRemoteServer.setToolTipText("");
    jButton_StopRemoteServer.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(255, 0, 0), 1, true));
    jButton_StopRemoteServer.setIconTextGap(0);
    jButton_StopRemoteServer.setMargin(new java.awt.Insets(3, 3, 3, 3));
    jButton_StopRemoteServer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_StopRemoteServerActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_Network.add(jButton_StopRemoteServer, gridBagConstraints);

    // The status label is a 16 by 16 opaque square with no text, so its background colour is the
    // whole signal; refreshGUI_Network chooses that colour.
    jLabel_ConnectionStatus.setBackground(new java.awt.Color(0, 0, 0));
    jLabel_ConnectionStatus.setForeground(new java.awt.Color(255, 255, 255));
    jLabel_ConnectionStatus.setToolTipText("Connection Status (green = server is connected)");
    jLabel_ConnectionStatus.setMaximumSize(new java.awt.Dimension(16, 16));
    jLabel_ConnectionStatus.setMinimumSize(new java.awt.Dimension(16, 16));
    jLabel_ConnectionStatus.setOpaque(true);
    jLabel_ConnectionStatus.setPreferredSize(new java.awt.Dimension(16, 16));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    jPanel_Network.add(jLabel_ConnectionStatus, gridBagConstraints);

    // checkServerPort recolours this range label, red after a rejected or clamped port and black
    // after a valid one.
    jLabel_ServerPortRange.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    jLabel_ServerPortRange.setText("(1024 - 65535)");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    jPanel_Network.add(jLabel_ServerPortRange, gridBagConstraints);

    jLabel_RemoteServerIP.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabel_RemoteServerIP.setText("-");
    jLabel_RemoteServerIP.setToolTipText("");
    // The addresses label sits in a scroll pane because getServerIPAddresses returns one HTML line
    // per interface, which can be more than the three rows reserved for it.
    jScrollPane_RemoteServerIP.setViewportView(jLabel_RemoteServerIP);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    // The address pane spans two columns and three rows and takes all spare weight in the network
    // panel, so extra width goes to the address list.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel_Network.add(jScrollPane_RemoteServerIP, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_Network, gridBagConstraints);

    jPanel_GraphicsDevice.setLayout(new java.awt.GridBagLayout());

    // The display picker gets a black background and a 100 by 100 size, and it stretches with
    // weight 1 in both directions inside its panel.
    jPanel_GraphicsDevices1.setBackground(new java.awt.Color(0, 0, 0));
    jPanel_GraphicsDevices1.setMinimumSize(new java.awt.Dimension(100, 100));
    jPanel_GraphicsDevices1.setPreferredSize(new java.awt.Dimension(100, 100));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_GraphicsDevice.add(jPanel_GraphicsDevices1, gridBagConstraints);

    jLabel_Displays_Header.setText("Select Output Displays");
    jLabel_Displays_Header.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_GraphicsDevice.add(jLabel_Displays_Header, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    // The display and sound panels both have weighty 1.0 in the content pane, so vertical growth
    // of the window is shared between them and the other rows keep their height.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_GraphicsDevice, gridBagConstraints);

    jPanel_DefaultMediaFolder_Header.setLayout(new java.awt.GridBagLayout());

    jLabel_DefaultFolder.setText("Media Directory:");
    jLabel_DefaultFolder.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // The folder header spans two columns so it sits above both the change button and the path
    // label.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_DefaultMediaFolder_Header.add(jLabel_DefaultFolder, gridBagConstraints);

    jLabel_DefaultMediaFolder.setFont(new java.awt.Font("Tahoma", 1, 14));
    jLabel_DefaultMediaFolder.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabel_DefaultMediaFolder.setText("jLabel2");
    gridBagConstraints = new java.awt.GridBagConstraints();
    // The path label is in column 1 next to the button in column 0 and takes the remaining width
    // with weight 1.
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_DefaultMediaFolder_Header.add(jLabel_DefaultMediaFolder, gridBagConstraints);

    jButton_DefaultMediaFolder.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/Menu_ProjectExport.png"))); // NOI18N
    jButton_DefaultMediaFolder.setToolTipText("Change Media Directory");
    jButton_DefaultMediaFolder.setContentAreaFilled(false);
    jButton_DefaultMediaFolder.setMaximumSize(new java.awt.Dimension(34, 34));
    jButton_DefaultMediaFolder.setMinimumSize(new java.awt.Dimension(34, 34));
    jButton_DefaultMediaFolder.setPreferredSize(new java.awt.Dimension(34, 34));
    jButton_DefaultMediaFolder.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/ButtonPressed.png"))); // NOI18N
    jButton_DefaultMediaFolder.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_DefaultMediaFolderActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_DefaultMediaFolder_Header.add(jButton_DefaultMediaFolder, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_DefaultMediaFolder_Header, gridBagConstraints);

    // The save bar has a dark grey line border like the name panel, which marks the top and bottom
    // bands of the window.
    jPanel_SaveCancel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.darkGray));
    jPanel_SaveCancel.setLayout(new java.awt.GridBagLayout());

    jButton_Save.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Edit_OK.png"))); // NOI18N
    jButton_Save.setToolTipText("");
    jButton_Save.setContentAreaFilled(false);
    jButton_Save.setMargin(new java.awt.Insets(0, 0, 2, 0));
    jButton_Save.setMaximumSize(new java.awt.Dimension(34, 34));
    jButton_Save.setMinimumSize(new java.awt.Dimension(34, 34));
    jButton_Save.setPreferredSize(new java.awt.Dimension(34, 34));
    jButton_Save.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/ButtonPressed.png"))); // NOI18N
    jButton_Save.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_SaveActionPerformed(evt);
      }
    });
    // Save anchors WEST with weight 1 and Cancel anchors WEST, while Sweep and Close anchor EAST
    // with weight 1. The bar therefore splits into a left group and a right group.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_SaveCancel.add(jButton_Save, gridBagConstraints);

    jButton_Cancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/Edit_Cancel.png"))); // NOI18N
    jButton_Cancel.setToolTipText("");
    jButton_Cancel.setContentAreaFilled(false);
    jButton_Cancel.setMargin(new java.awt.Insets(0, 0, 2, 0));
    jButton_Cancel.setMaximumSize(new java.awt.Dimension(34, 34));
    jButton_Cancel.setMinimumSize(new java.awt.Dimension(34, 34));
    jButton_Cancel.setPreferredSize(new java.awt.Dimension(34, 34));
    jButton_Cancel.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/ButtonPressed.png"))); // NOI18N
    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_CancelActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_SaveCancel.add(jButton_Cancel, gridBagConstraints);

    jButton_Sweep.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/Edit_Sweep.png"))); // NOI18N
    jButton_Sweep.setToolTipText("Deletes all media files that are currently not in use.");
    jButton_Sweep.setContentAreaFilled(false);
    jButton_Sweep.setMargin(new java.awt.Insets(0, 0, 2, 0));
    jButton_Sweep.setMaximumSize(new java.awt.Dimension(34, 34));
    jButton_Sweep.setMinimumSize(new java.awt.Dimension(34, 34));
    jButton_Sweep.setPreferredSize(new java.awt.Dimension(34, 34));
    jButton_Sweep.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconsPackage/ButtonPressed.png"))); // NOI18N
    jButton_Sweep.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_SweepActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    // Sweep and Close share the right side; their equal weights split the spare width, so they
    // stay apart from the Save and Cancel pair.
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_SaveCancel.add(jButton_Sweep, gridBagConstraints);

    jButton_Close.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/Menu_Close.png"))); // NOI18N
    jButton_Close.setToolTipText("Closes the MediaServer.");
    jButton_Close.setContentAreaFilled(false);
    jButton_Close.setMargin(new java.awt.Insets(0, 0, 2, 0));
    jButton_Close.setMaximumSize(new java.awt.Dimension(34, 34));
    jButton_Close.setMinimumSize(new java.awt.Dimension(34, 34));
    jButton_Close.setPreferredSize(new java.awt.Dimension(34, 34));
    jButton_Close.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/IconPackage/ButtonPressed.png"))); // NOI18N
    jButton_Close.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton_CloseActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_SaveCancel.add(jButton_Close, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_SaveCancel, gridBagConstraints);

    jPanel_AdditionalInstances.setLayout(new java.awt.GridBagLayout());

    // The checkbox state is read only when Save is pressed; its action handler is empty, so
    // ticking it alone starts nothing.
    jCheckbox_AdditionalInstance.setText("Media Server 2");
    jCheckbox_AdditionalInstance.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckbox_AdditionalInstanceActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_AdditionalInstances.add(jCheckbox_AdditionalInstance, gridBagConstraints);

    jLabel_AdditionalInstance.setText("Second Instance liveSHOW_Media");
    jLabel_AdditionalInstance.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_AdditionalInstances.add(jLabel_AdditionalInstance, gridBagConstraints);

    jLabel_AdditionalInstanceRemark.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    // HTML lets this remark wrap and centre inside the panel width instead of widening the window.
    jLabel_AdditionalInstanceRemark.setText("<html><center>Start a second instance of  liveSHOW_Media automatically.</center></html>");
    jLabel_AdditionalInstanceRemark.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_AdditionalInstances.add(jLabel_AdditionalInstanceRemark, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // ipadx of 1 adds one pixel to the panel's internal width; fill HORIZONTAL makes it span the
    // full column.
    gridBagConstraints.ipadx = 1;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_AdditionalInstances, gridBagConstraints);

    // The sound panel has a minimum and preferred size of 170 by 120. Like the display panel, it
    // grows with the window because of its weights in the content pane.
    jPanel_SoundMixers.setMinimumSize(new java.awt.Dimension(170, 120));
    jPanel_SoundMixers.setPreferredSize(new java.awt.Dimension(170, 120));
    jPanel_SoundMixers.setLayout(new java.awt.GridBagLayout());
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel_SoundMixers.add(soundMixerTablePanel1, gridBagConstraints);

    jLabel_Soundcards_Header.setText("Select Soundcard Output");
    jLabel_Soundcards_Header.setToolTipText("");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    jPanel_SoundMixers.add(jLabel_Soundcards_Header, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
    getContentPane().add(jPanel_SoundMixers, gridBagConstraints);

    // pack sizes the frame from the preferred sizes set above, within the 340 by 590 minimum.
    pack();
  }// </editor-fold>                        

  /**
   * Set visible remote configuration panel
   * @param p_Visible
   */
  @Override
  public void setVisible(boolean p_Visible) {
    
    // Delegates unchanged; showConfiguration reaches this method through s_SelfReference when it
    // raises the window.
    super.setVisible(p_Visible);
    
  }
  
  
  
  //****************************************************************************************************************
  // Save & load
  //****************************************************************************************************************
  
  /**
   * Write configuration settings
   * @param out Object output
   */
  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    
    // The stream layout is: version int, device count, each description, media path as UTF,
    // m_Configurated, flag count, each flag. readExternal reads in exactly this order. For a
    // stream whose version is below 2, it stops before the flag count.
    out.writeInt(SOFTWAREVERSION);
    
    // The lock keeps display add and remove events from changing m_SelectedDeviceDescriptions
    // between the size read and the loop, so the written count matches the descriptions that
    // follow.
    synchronized (m_SyncDefaultDescriptions) {
                
      //number of descriptions
      int intDescriptionCount = m_SelectedDeviceDescriptions.size();
      
      //write device count
      out.writeInt(intDescriptionCount);
      
      //loop through devices
      for (int intDescription=0;intDescription<intDescriptionCount;intDescription++) {

        //get graphic device
        GraphicsDeviceTools.GraphicsDeviceDescription o_GraphicsDeviceDescription = m_SelectedDeviceDescriptions.get(intDescription);

        //write device description to stream
        o_GraphicsDeviceDescription.writeExternal(out);

      }
      
      //write media directory
      out.writeUTF(m_NewMediaDirectory.getAbsolutePath());
      
      //write boolean configuration status
      out.writeBoolean(m_Configurated);
      
      //write start flags of additional instances
      out.writeInt(s_StartAdditionalInstances.size());
      // For example, flags [true] write the int 1 and then true, and an empty list writes only 0.
      // Each entry is unboxed, so the list must not hold null.
      for (int intStart=0; intStart<s_StartAdditionalInstances.size(); intStart++) {
        out.writeBoolean(s_StartAdditionalInstances.get(intStart));
        
      }
            
    }
    
  }
  
  
  /**
   * Read configuration settings
   * @param in Object input
   * @throws IOException IOException
   * @throws ClassNotFoundException ClassNotFoundException
   */
  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    
    //get software version
    int intSoftwareVersion=in.readInt();
    
    // Starts true and becomes false as soon as one stored display is not attached; with zero
    // stored descriptions, all displays count as found.
    boolean boolAllGraphicDevicesFound=true;
    
    //reset default descriptions
    synchronized (m_SyncDefaultDescriptions) {
      
      //reset list
      m_SelectedDeviceDescriptions.clear();
      // Both lists are rebuilt from the stream, so selected or missing entries from an earlier
      // load or event do not remain.
      m_MissingGraphicsDeviceDescriptions.clear();
      
      //number of descriptions
      int intDescriptionCount = in.readInt();
      
      //loop through devices
      for (int intDescription=0;intDescription<intDescriptionCount;intDescription++) {
        
        //get graphic device
        GraphicsDeviceTools.GraphicsDeviceDescription o_GraphicsDeviceDescription = new GraphicsDeviceTools.GraphicsDeviceDescription();
        
        //read device description from stream
        o_GraphicsDeviceDescription.readExternal(in);
        
        //check if device is here
        if (GraphicsDeviceTools.getGraphicsDevice(o_GraphicsDeviceDescription.getIDString())!=null) {
          
          //add description 
          m_SelectedDeviceDescriptions.add(o_GraphicsDeviceDescription);

        } else {
          
          // A stored display that is not currently attached is kept in the missing list rather
          // than dropped, so eventGraphicsDeviceAdded can move it back into the selection when it
          // appears.
          m_MissingGraphicsDeviceDescriptions.add(o_GraphicsDeviceDescription);
          boolAllGraphicDevicesFound=false;
          
        }
        
      }
    
    }
            
    //all graphic devices found
    m_AllGraphicDevicesFound=boolAllGraphicDevicesFound;
    
    //media directory
    String stringMediaDirectory = in.readUTF();
    // The stored path is passed through setDefaultMediaDirectory, and the member then takes
    // whatever DEFAULTMEDIADIRECTORY holds after that call rather than the raw string from the
    // stream.
    File o_MediaDirectory=new File(stringMediaDirectory);
    
    //check media directory
    MediaServer.setDefaultMediaDirectory(o_MediaDirectory);
    m_NewMediaDirectory=MediaServer.DEFAULTMEDIADIRECTORY;
    
    //read boolean configuration status
    m_Configurated=in.readBoolean();
    
    // Only version 2 or higher carries the instance flags; an older stream ends after the
    // configured flag and leaves s_StartAdditionalInstances as it was.
    if (intSoftwareVersion>=2) {
      //read startAdditionalInstances
      int intStartAdditionalInstances = in.readInt();
      //process list
      for (int intStart=0;intStart<intStartAdditionalInstances; intStart++) {
          boolean boolStartAdditionalInstance = in.readBoolean();
          // Existing entries are overwritten and further ones appended. For example, a list of one
          // entry read with two stored flags grows to two, while entries beyond the stored count
          // are kept.
          if (intStart<s_StartAdditionalInstances.size()) {
            s_StartAdditionalInstances.set(intStart,boolStartAdditionalInstance);
          } else{
            s_StartAdditionalInstances.add(intStart, boolStartAdditionalInstance);
            }
          // Only the first flag has a checkbox in this window; refreshGUI_Config at the end sets
          // the same checkbox again from that flag.
          if (intStart==0) {
            jCheckbox_AdditionalInstance.setSelected(s_StartAdditionalInstances.get(intStart));
          }
        }
      }
    
    //refresh gui
    refreshGUI_Config();
    
  }
  
  
  /**
   * Start additional instances
   */
  public void startAdditionalInstances() {
    // Launches a process for each true flag, passing the addition index plus 2: index 0 gives "2",
    // index 1 gives "3".
    for (int intStart=0; intStart<s_StartAdditionalInstances.size(); intStart++) {
      if (s_StartAdditionalInstances.get(intStart)!=true) continue;
      // If the process stored in s_ProcessMediaServer2 is still alive, the launch is skipped, so
      // pressing Save again does not start a second copy while the first runs.
      Process o_Process = s_ProcessMediaServer2;
      if (o_Process!=null) {
        if (o_Process.isAlive()) continue;
      }
      String stringAddition = String.valueOf(intStart+2);
      String[] stringCommand;
      String stringWorkingDirectory;
      // When running from an installed application, the command and working directory come from
      // UserJVMOptionsChecker; otherwise they come from Run_LiveShowMediaServer. Both receive the
      // same addition string.
      if (UserJVMOptionsChecker.checkIsStartedFromInstalledApp()) {
        stringCommand = UserJVMOptionsChecker.createRestartStringExec(stringAddition);
        stringWorkingDirectory = UserJVMOptionsChecker.getWorkingDirectory();
      }else{
        stringCommand = Run_LiveShowMediaServer.getStartCommand(stringAddition);
        stringWorkingDirectory = Run_LiveShowMediaServer.getWorkingDirectory();
      }
      startProcess(stringCommand, stringWorkingDirectory, stringAddition);
    }
  }
  
  /**
   * Start process
   * @param p_StringCommand the command as an argument list, so a path that contains a space stays one argument
   * @param p_WorkingDirectory 
   * @param p_Addition
   */
  public static void startProcess(String[] p_StringCommand, String p_WorkingDirectory, String p_Addition) {
    // A null command returns at once and leaves s_ProcessMediaServer2 untouched, unlike a failed
    // start, which clears it.
    if (p_StringCommand==null) return;
    Process o_Process = null;
    try {
      ProcessBuilder o_ProcessBuilder = new ProcessBuilder(p_StringCommand);
      // A null working directory makes new File throw, and the catch below turns that into a null
      // process like any other start failure.
      o_ProcessBuilder.directory(new File(p_WorkingDirectory));
      //Redirect Output
      StringBuilder stringBuilderProcessOutputFile = new StringBuilder();
      // Output goes to a file in the user config directory named ProcessOutput, then the addition,
      // then .txt. For example, addition "2" gives ProcessOutput2.txt and a null addition gives
      // ProcessOutput.txt.
      stringBuilderProcessOutputFile.append(OSChecker.getPathUserHomeConfigDirectory());
      stringBuilderProcessOutputFile.append(File.separator);
      stringBuilderProcessOutputFile.append("ProcessOutput");
      if (p_Addition!=null) stringBuilderProcessOutputFile.append(p_Addition);
      stringBuilderProcessOutputFile.append(".txt");
      File o_ProcessOutputFile = new File(stringBuilderProcessOutputFile.toString());
      if (o_ProcessOutputFile.exists()) o_ProcessOutputFile.delete();
      o_ProcessBuilder.redirectOutput(o_ProcessOutputFile);
      // Standard error is merged into standard output, so both streams go to the same file and no
      // pipe is left for this process to drain.
      o_ProcessBuilder.redirectErrorStream(true);
      o_Process = o_ProcessBuilder.start();
    } catch (Exception e) {
      o_Process=null;
      System.out.println("MediaServer cannot start second instance:");
      System.out.println(e.getMessage());
    }
    // Called on failure too, so a start that throws stores null and setAdditionalInstance returns
    // false.
    setAdditionalInstance(o_Process);
  }
  
  
  /**
   * Set additional instance
   * @param p_Process
   * @return 
   */
  public static boolean setAdditionalInstance(Process p_Process) {
    // The process is stored first; for a null or already finished process the field ends null and
    // the result is false. Otherwise a watcher thread is started and the result is true.
    s_ProcessMediaServer2=p_Process;
    if (s_ProcessMediaServer2==null) return false;
    if (s_ProcessMediaServer2.isAlive()==false) 
    {
      s_ProcessMediaServer2=null;
      return false;
    }
    
    //reset process reference once the process has terminated
    Thread o_Thread = new Thread(new Runnable() {
      @Override
      public void run() {
        
        Process o_Process = s_ProcessMediaServer2;
        if (o_Process!=null) {
          if (o_Process.isAlive()) {
            try {
              o_Process.waitFor();
              s_ProcessMediaServer2=null;
            } catch (Exception e) {};
            return;
          }
        }
        
        // Reached when the field was already null, or its process had ended, by the time the
        // watcher ran.
        s_ProcessMediaServer2=null;
        
      }
    });
    
    o_Thread.start();
    
    return true;
  }
  
  
  /**
   * Start listening server
   * @param evt ActionEvent
   */
  private void jButton_StartRemoteServerActionPerformed(java.awt.event.ActionEvent evt) {
    
    //button pressed first time
    m_ServerStartButtonPressed=true;
    
    //port changed: configuration no longer valid
    int intServerPort;
    // For example, text 5000 while the current port is 4000 sets m_Configurated false. Together
    // with the pressed flag set above, this keeps checkOK failing until Save or Cancel. Text that
    // cannot be parsed keeps the current port and leaves m_Configurated alone. The range clamp
    // lives in checkServerPort, which this handler does not call.
    try {
 
      intServerPort = Integer.valueOf(jTextField_ServerPort.getText());
      if (intServerPort!=m_MediaServer_Communication.getServerPort()) m_Configurated=false;
      
    } catch (Exception e) {
      // A port text that cannot be parsed keeps the current port.
      intServerPort = m_MediaServer_Communication.getServerPort();
    }
    
    //set server port
    m_MediaServer_Communication.setServerPort(intServerPort);
    
    //set devices to output surface
    MediaServer.getJFrame_MediaSurface().setGraphicsDevices(m_SelectedDeviceDescriptions);
    
    //listen for remote control clients
    m_MediaServer_Communication.connectServer();
    
    //reset field
    jTextField_ServerPort.setText(String.valueOf(m_MediaServer_Communication.getServerPort()));
    
    //refresh ip adresses
    refreshIPAddresses();
    
    //refresh network
    refreshGUI_Network();
    
  }
  
  /**
   * Refresh local IP addresses
   */
  private void refreshIPAddresses() {

    //delete String content buffer
    m_ServerIPAddresses.delete(0, m_ServerIPAddresses.length());

    //append HTML Tag
    m_ServerIPAddresses.append("<html>");
    //add IP addresses
    m_ServerIPAddresses.append(getServerIPAddresses());
    
    //close HTML Tag    
    m_ServerIPAddresses.append("</html>");
    
  }
  
  /** 
   * Get IP-Adresses of server as HTML: one line per active network interface,
   * addresses separated by ", ", IPv4 addresses in bold, loopback interfaces marked with " (local)".
   * @return IP-addresses of server
   */  
  public String getServerIPAddresses() {

    // The result buffer collects the finished HTML, while the interface buffer is cleared and
    // refilled for each interface's address list.
    StringBuffer o_StringBuffer_Result=       new StringBuffer();
    StringBuffer o_StringBuffer_NetworkInterface=    new StringBuffer();
    
    // Stays null if the lookup throws; the loop then does not run and the method returns an empty
    // string, so refreshIPAddresses produces just the html tags.
    Enumeration<NetworkInterface> o_NetworkInterfaces= null;
    
    //get network interfaces
    try {o_NetworkInterfaces=NetworkInterface.getNetworkInterfaces();} catch (Exception e) {}
      
    //loop over network interfaces
    while (o_NetworkInterfaces!=null) {

      //check if there are more elements
      if (!o_NetworkInterfaces.hasMoreElements()) break;

      //get next element
      NetworkInterface o_NetworkInterface=o_NetworkInterfaces.nextElement();

      //ignore if inactive, virtual or point to point
      try {if ((!o_NetworkInterface.isUp())||(o_NetworkInterface.isVirtual())||(o_NetworkInterface.isPointToPoint())) continue;} catch (Exception e) {continue;}

      //reset buffer for network interface
      o_StringBuffer_NetworkInterface.delete(0, o_StringBuffer_NetworkInterface.length());

      //get list of interface addresses
      List<InterfaceAddress> o_InterfaceAddresses = o_NetworkInterface.getInterfaceAddresses();

      //loop over addresses
      for (int intInterfaceAddress=0;intInterfaceAddress<o_InterfaceAddresses.size();intInterfaceAddress++) {

        //get next interface address
        InterfaceAddress o_InterfaceAddress = o_InterfaceAddresses.get(intInterfaceAddress);

        // Null entries are skipped without output; the separator check below still counts them by
        // index.
        if (o_InterfaceAddress==null) continue;

        //get internet address
        java.net.InetAddress o_InetAddress = o_InterfaceAddress.getAddress();
        if (o_InetAddress==null) continue;

        //add "<b>"
        if (o_InetAddress instanceof java.net.Inet4Address) o_StringBuffer_NetworkInterface.append("<b>");

        //add address and limiter ,
        o_StringBuffer_NetworkInterface.append(o_InetAddress.getHostAddress());
        
        //add "</b>"
        if (o_InetAddress instanceof java.net.Inet4Address) o_StringBuffer_NetworkInterface.append("</b>");
        
        if (intInterfaceAddress<o_InterfaceAddresses.size()-1) {
          o_StringBuffer_NetworkInterface.append(", ");
        }

      }
      
      o_StringBuffer_Result.append(o_StringBuffer_NetworkInterface.toString());

      //is loop back adapter
      try {if (o_NetworkInterface.isLoopback()) o_StringBuffer_Result.append(" (local)");} catch (Exception e) {}

      //add html newline tag if there are more interfaces
      if (o_NetworkInterfaces.hasMoreElements()) o_StringBuffer_Result.append("<br>");  

    }
    
    // Returns the HTML body without the html tags; refreshIPAddresses wraps it before
    // refreshGUI_Network shows it.
    return o_StringBuffer_Result.toString();
    
  }    
      
  /**
   * Stop listening server
   * @param evt ActionEvent
   */
  private void jButton_StopRemoteServerActionPerformed(java.awt.event.ActionEvent evt) {
        
    //stop listening for remote control clients
    LiveDBServerKernel.closeServer(1);
    
  }
     
  /**
   * Form window closing
   * @param evt WindowEvent
   */
  private void formWindowClosing(java.awt.event.WindowEvent evt) {
    
    // Uses the same guarded shutdown as the Close button, so closing the window ends the server
    // rather than hiding this frame.
    close();
      
  }
  
  /**
   * Save
   * @param evt ActionEvent
   */
  private void jButton_SaveActionPerformed(java.awt.event.ActionEvent evt) {

    //has been saved
    m_Configurated=true;
    
    //sync to graphic device changes (reset all)
    synchronized (this.m_SyncDefaultDescriptions) {
      //clear devices
      this.m_MissingGraphicsDeviceDescriptions.clear();
      
      //set all devices found
      m_AllGraphicDevicesFound=true;
      
    }
    
    //ensure start additional instance setting are there
    if (s_StartAdditionalInstances.size()<=0) {
      // Makes sure index 0 exists before the set(0, ...) below, which would throw on an empty
      // list.
      s_StartAdditionalInstances.add(false);
    }
    
    //check additional instance
    if (jCheckbox_AdditionalInstance.isSelected()){
      s_StartAdditionalInstances.set(0, true);
    }else{
      s_StartAdditionalInstances.set(0, false);
    }
    
    // Missing displays were cleared just above, so Save accepts the current selection even when
    // earlier chosen displays are absent. save() then clears the pressed flag. With m_Configurated
    // and m_AllGraphicDevicesFound both true, checkOK shows the media surface.
    save();
    
    checkOK();
    
    // The extra instance is launched only after the settings are saved. With the box ticked, each
    // Save attempts a launch, which is skipped while the earlier process is alive.
    if (s_StartAdditionalInstances.get(0)==true) {
      startAdditionalInstances();
    }
    
  }
    
  /**
   * Cancel
   * @param evt ActionEvent
   */
  private void jButton_CancelActionPerformed(java.awt.event.ActionEvent evt) {
    
    //has been saved
    m_Configurated=true;
       
    //cancel
    cancel();
    // m_Configurated is set true even on Cancel, so checkOK no longer fails on that flag. It still
    // fails, and shows this window again, while stored displays are missing.
    checkOK();
    
  }
  
  /**
   * Media directory change definition button
   * @param evt ActionEvent
   */
  private void jButton_DefaultMediaFolderActionPerformed(java.awt.event.ActionEvent evt) {
    
    //store swing look and feel
    LookAndFeel o_LookAndFeel_Actual = UIManager.getLookAndFeel();
    
    //set system look and feel
    try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());} catch (Exception e) {}
    
    //choose directory
    JFileChooser o_JFileChooser=new JFileChooser(MediaServer.DEFAULTMEDIADIRECTORY);
    // The chooser is built while the system look and feel is active, so it takes that look; the
    // previous look and feel is restored after the modal dialog returns. Its return value is
    // ignored and the selection is read afterwards.
    o_JFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    o_JFileChooser.showOpenDialog(this);
        
    //restore look and feel
    try {UIManager.setLookAndFeel(o_LookAndFeel_Actual);} catch (Exception e) {}
    
    //get selected
    File o_SelectedDirectory= o_JFileChooser.getSelectedFile();
    
    //check directory
    if (!MediaServer.checkDefaultMediaDirectory(o_SelectedDirectory)) return;
      
    // A selection rejected by checkDefaultMediaDirectory returns early. An accepted folder is only
    // pending here: it reaches MediaServer when save() runs, while cancel() resets it to the
    // current folder.
    m_NewMediaDirectory=o_SelectedDirectory;
    jLabel_DefaultMediaFolder.setText(m_NewMediaDirectory.getAbsolutePath());
        
  }
  
  /**
   * lose focus on TextField_Port
   * @param evt FocusEvent
   */
  private void jTextField_ServerPortFocusLost(java.awt.event.FocusEvent evt) {
    
    // Only reports through the range label colour; the port itself is applied when the start
    // button is pressed.
    checkServerPort();
    
  }
  
  /**
   * press a key on TextField_Port
   * @param evt KeyEvent
   */
  private void jTextField_ServerPortKeyPressed(java.awt.event.KeyEvent evt) {
   
    // Only Enter triggers the check; other keys are left to the integer filter on the field.
    if (evt.getKeyCode()==KeyEvent.VK_ENTER) checkServerPort();
    
  }
  
  /**
   * help button
   * @param evt ActionEvent
   */
  private void jButton_HelpActionPerformed(java.awt.event.ActionEvent evt) {
    
    MediaServer_Help o_MediaServer_Help = MediaServer.getMediaServer_Help();
    // Does nothing when MediaServer has no help window.
    if (o_MediaServer_Help==null) return;
    
    // This window is passed to the help window before it is shown and raised.
    o_MediaServer_Help.setActualFocus(this);
    o_MediaServer_Help.setVisible(true);
    o_MediaServer_Help.toFront();
    
  }
  
  /**
   * Show help
   */
  public static void showHelp() {
    
    // Static variant for callers that have no instance at hand. It relies on s_SelfReference,
    // which initMembers sets, so it uses the most recently constructed configuration window.
    MediaServer_Help o_MediaServer_Help = MediaServer.getMediaServer_Help();
    if (o_MediaServer_Help==null) return;
    
    o_MediaServer_Help.setActualFocus(s_SelfReference);
    o_MediaServer_Help.setVisible(true);
    o_MediaServer_Help.toFront();
    
  }
  
  /**
   * Form got focus
   * @param evt WindowEvent
   */
  private void formWindowActivated(java.awt.event.WindowEvent evt) {
    
    
    
  }
  
  /**
   * Component was moved
   * @param evt ComponentEvent
   */
  private void formComponentMoved(java.awt.event.ComponentEvent evt) {
    
    // Runs on every move, including moves made by setLocation in refreshGUI_Config, and passes the
    // frame's current bounds to GraphicsDeviceTools.
    GraphicsDeviceTools.checkComponentBounds(this, null, null, this.getBounds(), 100);
    
  }
  
  /**
   * Button sweep
   * @param evt ActionEvent
   */
  private void jButton_SweepActionPerformed(java.awt.event.ActionEvent evt) {
    
    // Acts immediately, without a confirmation step in this window; which files count as unused is
    // decided in MediaSource.
    MediaSource.sweepAll();
    
  }
  
  /**
   * Checkbox for additional server instances
   * @param evt ActionEvent
   */
  private void jCheckbox_AdditionalInstanceActionPerformed(java.awt.event.ActionEvent evt) {
    
    
    
  }
  
  /**
   * Close button pressed
   * @param evt ActionEvent
   */
  private void jButton_CloseActionPerformed(java.awt.event.ActionEvent evt) {
    
    // Same guarded close as the window close box; a second call returns at once.
    close();
    
  }
  
  
  //****************************************************************************************************************
  // Check methods
  //****************************************************************************************************************
  
  /**
   * Check TextField_Port must be between 1024 and 65535.
   * @return Port number OK
   */
  public boolean checkServerPort() {
    
    // For example, 80 becomes 1024 and 70000 becomes 65535; each clamped value is written back to
    // the field and reported as false. 8080 returns true. Text that cannot be parsed returns false
    // and leaves the field as typed.
    int intServerPort;
    boolean boolPortOK;
    
    try {
 
      //get server port
      intServerPort = Integer.valueOf(jTextField_ServerPort.getText());
      
      //check min
      if (intServerPort<1024) {
        intServerPort=1024;
        jTextField_ServerPort.setText(String.valueOf(intServerPort));
        boolPortOK=false;
      } else {
        //check max
        if (intServerPort>65535) {
          intServerPort=65535;
          jTextField_ServerPort.setText(String.valueOf(intServerPort));
          boolPortOK=false;
        } else {
          //ok
          boolPortOK=true;
        }
      }
    
    //error    
    } catch (Exception e) {
      intServerPort=m_MediaServer_Communication.getServerPort();
      boolPortOK=false;
    }
    
    //change display color on error
    if (!boolPortOK) {
      // Red marks both clamped and unparseable input; a valid port turns the range label back to
      // black.
      jLabel_ServerPortRange.setForeground(Color.RED);
    } else {
      jLabel_ServerPortRange.setForeground(Color.BLACK);
    }
    
    // Nothing is sent to MediaServer_Communication here; the caller only gets the verdict.
    return boolPortOK;
    
  }
  
  /**
   * Get if all used graphic devices have been found.
   * @return All graphic devices been found
   */
  public boolean getAllGraphicDevicesFound() {
    return m_AllGraphicDevicesFound;
  }
      
  /** 
   * Set if server has been properly configured.
   * @param p_Configurated Server properly configurated
   */
  public void setConfigurated (boolean p_Configurated) {
    // Setting false makes the next checkOK show this window again instead of the media surface.
    m_Configurated=p_Configurated;
  }
  
  /** 
   * Get if server has been properly configured.
   * @return m_Configurated Server properly configurated
   */
  public boolean getConfigurated() {return m_Configurated;}
    
  /**
   * Return if configuration is ok (configuration saved, all GraphicDevices found and start server not pending)
   * @return Configuration is ok
   */
  public boolean checkOK() {
    
    //check if configuration has been saved
    if (!m_Configurated) {
      //show configuration if insufficient information exists. 
      showConfiguration();
      
      // The checks run in order: unsaved, displays missing, start pressed since the last save or
      // cancel. The first that holds queues showConfiguration and returns false. Only when none
      // holds is the media surface queued and true returned.
      return false;
    }
    
    //check if all graphic devices have been found
    if (!m_AllGraphicDevicesFound) {
      
      //show configuration if insufficient information exists. 
      showConfiguration();
      
      //return result
      return false;
      
    }
    
    //has start server been pressed first time
    if (m_ServerStartButtonPressed) {
      
      //show configuration
      showConfiguration();
      
      //not ok
      return false;
      
    }
    
    //query connection status (result not used)
    if (!m_MediaServer_Communication.getIsConnected()) {
      
    }
    
    //show media surface
    showMediaSurface();
    
    //return result
    return true;
    
  }
  
  /**
   * Show media surface
   */
  public void showMediaSurface() {
    
    //check for runnable
    if (m_Runnable_ShowMediaSurface==null) {
      
      // The runnable reads m_SelectedDeviceDescriptions when it runs, not when it is queued, so a
      // save between queueing and running is picked up.
      m_Runnable_ShowMediaSurface=new Runnable() {

        @Override
        public void run() {
          
          //make media surface visible
          MediaServer.getJFrame_MediaSurface().setVisible(true);
          // Brought to the front before the devices are set, so the surface is already raised when
          // setGraphicsDevices places it on the chosen displays.
          MediaServer.getJFrame_MediaSurface().toFront();

          //set new devices
          MediaServer.getJFrame_MediaSurface().setGraphicsDevices(m_SelectedDeviceDescriptions);
          
        }
      };
      
    }
    
    // Queued through EventQueueHandler rather than run inline, so the Swing work happens there and
    // not on the calling thread.
    EventQueueHandler.invokeLater(m_Runnable_ShowMediaSurface);
    
  }
  
  /**
   * Show configuration
   */
  public void showConfiguration() {
    
    //check for runnable
    if (m_Runnable_ShowConfiguration==null) {
      
      // Full screen on the media surface is released first, so this frame can come in front. It is
      // then shown, restored to NORMAL (neither minimised nor maximised) and raised.
      m_Runnable_ShowConfiguration=new Runnable() {

        @Override
        public void run() {
        
          //release media surface
          MediaServer.getJFrame_MediaSurface().releaseFullScreen();

          //show setup window
          MediaServer_Configuration.s_SelfReference.setVisible(true); 
          
          //set extended state to normal
          MediaServer_Configuration.s_SelfReference.setExtendedState(JFrame.NORMAL);
          
          //bring to front
          MediaServer_Configuration.s_SelfReference.toFront();
          
        }
      };
      
    }
    
    // Queued the same way as showMediaSurface; repeated calls queue the one cached runnable each
    // time.
    EventQueueHandler.invokeLater(m_Runnable_ShowConfiguration);
    
  }
  
  //****************************************************************************************************************
  // Save & Cancel
  //****************************************************************************************************************
  
  /**
   * Save configuration
   */
  public void save() {
    
    //button is no long pressed
    m_ServerStartButtonPressed=false;
    
    //synchronize to GraphicsDevices
    synchronized (this.m_SyncDefaultDescriptions) {
      //get selected GraphicsDevices
      m_SelectedDeviceDescriptions = getSelectedGraphicsDeviceDescriptions();
    }
    
    //set selected directory for mediafiles
    MediaServer.setDefaultMediaDirectory(m_NewMediaDirectory);
    // Before this, the selection list was replaced, under the lock, by a fresh list from the
    // panel. As in readExternal, the folder member is re-read from DEFAULTMEDIADIRECTORY after
    // setDefaultMediaDirectory, so the label refreshed below shows the folder MediaServer ended up
    // with.
    m_NewMediaDirectory=MediaServer.DEFAULTMEDIADIRECTORY;
    
    //save mediaserver file
    m_MediaServer.save();
    
    //refresh gui
    refreshGUI_Config();
    
    //refresh mediafiles in mediacontroller
    if (m_MediaServer_Communication!=null) {
      // The controller is told that server info changed only when both the communication object
      // and its controller exist.
      MediaController o_MediaController = m_MediaServer_Communication.getMediaController();
      if (o_MediaController!=null) {
        o_MediaController.changedMediaServerInfo();
      }
    }

  }
  
  
  /**
   * Cancel configuration
   */
  public void cancel() {
    
    //button is no long pressed
    m_ServerStartButtonPressed=false;
    
    //set media directory
    m_NewMediaDirectory=MediaServer.DEFAULTMEDIADIRECTORY;
    
    //cancel mediaserver option loading
    MediaServer.cancel();
        
    // The pending folder is reset to MediaServer's current one and MediaServer.cancel runs first.
    // The redraw then resets the display panel to m_SelectedDeviceDescriptions, discarding unsaved
    // ticks.
    refreshGUI_Config();
    
  }
  
  
  
  //****************************************************************************************************************
  // Public methods
  //****************************************************************************************************************

  /**
   * Get server name.
   * @return Server name.
   */
  public String getServerName() {
    return m_ServerName;
  }
  
  /**
   * Get server addition
   * @return Server addition (or null)
   */
  public String getServerAddition() {
    // Null when this window has no MediaServer reference or the server has no addition.
    if (this.m_MediaServer==null) return null;
    return m_MediaServer.getMediaServer_Addition();
  }
  
  /**
   * Get Reference to JPanel_GraphicsDevices,
   * @return JPanel_GraphicsDevices
   */
  public JPanel_GraphicsDevices getJPanel_GraphicsDevices() {
    return jPanel_GraphicsDevices1;
  }
  
  /**
   * Get list of graphic device descriptions from graphic device selection panel.
   * @return selected graphic device descriptions
   */
  public ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> getSelectedGraphicsDeviceDescriptions() {
    // Reads the live panel selection, which may include unsaved changes;
    // getDefaultGraphicsDeviceDescriptions returns the saved list instead.
    return jPanel_GraphicsDevices1.getSelectedGraphicsDeviceDescriptions(null);
  }
  
  /**
   * Get list of default graphic device descriptions.
   * @return default graphic device descriptions
   */
  public ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> getDefaultGraphicsDeviceDescriptions() {
    synchronized (m_SyncDefaultDescriptions) {
      // A copy made under the lock, so callers can iterate it while display events add to or
      // remove from the member list.
      ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> o_GraphicsDeviceDescriptions = new ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription>(m_SelectedDeviceDescriptions.size());
      o_GraphicsDeviceDescriptions.addAll(m_SelectedDeviceDescriptions);
      return o_GraphicsDeviceDescriptions;
    }
  }
  
  
  //****************************************************************************************************************
  // refresh GUI methods
  //****************************************************************************************************************
  
  /**
   * (re-) Set enabled and / or text-values for all gui-elements on configuration tab.
   */
  public void refreshGUI_Config() {
    
    //ensure visibility
    Point o_Location = this.getLocation();
    // The window is kept at least 100 pixels inside the virtual screen, whose origin may be
    // negative for a monitor left of or above the primary one, so it can be grabbed after a
    // display is removed.
    Rectangle o_VirtualScreenBounds = GraphicsDeviceTools.getVirtualBounds_AllGraphicsDevices();
    // For example, virtual bounds x -1920, y 0, width 3840, height 1080 and location (2500, 50)
    // move x to -1920+3840-100 = 1820, while y stays 50. A location of (-3000, 50) moves x to
    // -1920.
    if (o_Location.x<o_VirtualScreenBounds.x) o_Location.x=o_VirtualScreenBounds.x;
    if (o_Location.y<o_VirtualScreenBounds.y) o_Location.y=o_VirtualScreenBounds.y;
    if (o_Location.x>o_VirtualScreenBounds.x+o_VirtualScreenBounds.width-100) o_Location.x=o_VirtualScreenBounds.x+o_VirtualScreenBounds.width-100;
    if (o_Location.y>o_VirtualScreenBounds.y+o_VirtualScreenBounds.height-100) o_Location.y=o_VirtualScreenBounds.y+o_VirtualScreenBounds.height-100;
    this.setLocation(o_Location);
    
    //refresh gui for name (if there are more than one instance)
    String stringServerAddition = null;
    // Same addition logic as initComponentsFurther, but the additional-instance panel's visibility
    // is not changed here.
    if (m_MediaServer!=null) stringServerAddition = m_MediaServer.getMediaServer_Addition();
    if (stringServerAddition!=null) {
      jLabel_ServerName.setText(m_ServerName+" "+stringServerAddition);
    } else {
      jLabel_ServerName.setText(m_ServerName);
    }
    
    //refresh gui for media server location
    jLabel_DefaultMediaFolder.setText(m_NewMediaDirectory.getAbsolutePath());
    
    //set selected graphic device descriptions in graphic device selection panel
    jPanel_GraphicsDevices1.setSelectedGraphicsDeviceDescriptions(getDefaultGraphicsDeviceDescriptions());
    
    //refresh additional instance settings
    if ((s_StartAdditionalInstances.size()>0)&&(s_StartAdditionalInstances.get(0)==true)) {
      // The checkbox mirrors flag 0; an empty list or a false first flag unticks it.
      jCheckbox_AdditionalInstance.setSelected(true);
    }else {
      jCheckbox_AdditionalInstance.setSelected(false);
    }
    
  }  
  
  /**
   * (re-) Set enabled and / or text-values for all gui-elements on network-tab.
   */
  public void refreshGUI_Network() {
    
    //button remote server
    jButton_StartRemoteServer.setEnabled(false);
    // Both buttons and the port field are first disabled and stripped of their borders, and each
    // case re-enables only what applies. A status with no case leaves them all disabled and keeps
    // the previous indicator colour. The address label shows the text last built by
    // refreshIPAddresses.
    jButton_StartRemoteServer.setBorder(null);
    
    //button remote server
    jButton_StopRemoteServer.setEnabled(false);
    jButton_StopRemoteServer.setBorder(null);
        
    //portnumber
    jTextField_ServerPort.setEnabled(false);
    
    //label remote server ip's
    jLabel_RemoteServerIP.setText(m_ServerIPAddresses.toString());
    
    //jTextField_ServerPort
    jTextField_ServerPort.setText(String.valueOf(m_MediaServer_Communication.getServerPort()));
    
    //label
    switch (LiveDBServerKernel.getConnectionStatus()) {
      // Statuses 0, 6 and 8 enable the start button with its green border and the port field; they
      // differ only in indicator colour: orange, red or yellow.
      case 0:
        //button
        jButton_StartRemoteServer.setEnabled(true);
        jButton_StartRemoteServer.setBorder(s_LineBorderStartServer);
        
        //protnumber
        jTextField_ServerPort.setEnabled(true);
        
        //label
        jLabel_ConnectionStatus.setBackground(Color.ORANGE);
        break;
      // Statuses 1 and 9 only grey the indicator; both buttons and the port field stay disabled.
      case 1:
        //label
        jLabel_ConnectionStatus.setBackground(Color.GRAY);
        break;
      // Statuses 2 and 3 enable only the stop button with its red border and turn the indicator
      // green; the port field stays disabled.
      case 2:
        //button
        jButton_StopRemoteServer.setEnabled(true);
        jButton_StopRemoteServer.setBorder(s_LineBorderStopServer);
        
        //label
        jLabel_ConnectionStatus.setBackground(Color.GREEN);
        break;
      case 3:
        //button
        jButton_StopRemoteServer.setEnabled(true);
        jButton_StopRemoteServer.setBorder(s_LineBorderStopServer);
        
        //label
        jLabel_ConnectionStatus.setBackground(Color.GREEN);
        break;
      case 6:
        //button
        jButton_StartRemoteServer.setEnabled(true);
        jButton_StartRemoteServer.setBorder(s_LineBorderStartServer);
        
        //protnumber
        jTextField_ServerPort.setEnabled(true);      
        
        //label
        jLabel_ConnectionStatus.setBackground(Color.RED);
        break;
      case 8:
        //button
        jButton_StartRemoteServer.setEnabled(true);
        jButton_StartRemoteServer.setBorder(s_LineBorderStartServer);
        
        //protnumber
        jTextField_ServerPort.setEnabled(true);      
        
        //label
        jLabel_ConnectionStatus.setBackground(Color.YELLOW);
        break;
      case 9:
        //label
        jLabel_ConnectionStatus.setBackground(Color.GRAY);
        break;
    }
    
  } 
     
  
  
  //****************************************************************************************************************
  // Event methods
  //****************************************************************************************************************
  
  /**
   * Event method: Server connection status changed
   * @param p_ConnectionStatus
   */
  @Override
  public void eventServerConnectionStatus(int p_ConnectionStatus) {
    // The status argument is ignored; refreshGUI_Network asks LiveDBServerKernel for the current
    // status itself.
    refreshGUI_Network();
  }

  /**
   * Server errors, client additions, client removals and IP notices from the kernel have no effect
   * on this window.
   */
  public void eventServerError(Exception p_Exception, String p_Remark) {
  }

  public void eventServerLiveDBClientAdded(LiveDBClient p_LiveDBClient) {
  }

  public void eventServerLiveDBClientRemoved(LiveDBClient p_LiveDBClient) {
  }

  public void eventServerVerbosedClientIP(String p_VerbosedIP, boolean p_New) {
  }

  /**
   * Accepts any client software version string.
   */
  public boolean verifyClientSoftwareVersion(LiveDBConnectionDescription p_ClientConnectionDescription, String p_ClientSoftwareVersion) {
    return true;
  }

  /**
   * Accepts any client license string.
   */
  public boolean verifyClientLicense(LiveDBConnectionDescription p_ClientConnectionDescription, String p_ClientLicense) {
    return true;
  }

  /**
   * Returns true for every client and shutdown flag, so this window never vetoes closing the
   * server.
   */
  public boolean verifyCloseServer(LiveDBClient p_LiveDBClient, int p_ShutdownFlag) {
    return true;
  }

  /**
   * Returns true for any pair of clients, so this window never vetoes one client shutting down
   * another.
   */
  public boolean verifyShutDownLiveDBClient(LiveDBClient p_LiveDBClientActor, LiveDBClient p_LiveDBClientToClose) {
    return true;
  }

  public void eventClientConnectionStatus(LiveDBClient p_LiveDBClient, int p_ConnectionStatus) {
  }

  public void eventClientMessageReadUnknown(LiveDBClient p_LiveDBClient) {
  }

  public void eventClientMessageWritten(LiveDBClient p_LiveDBClient, Object p_MessageObject) {
  }

  public void eventClientError(LiveDBClient p_LiveDBClient, Exception p_Exception, String p_Remark) {
  }

  /**
   * Messages arriving through the kernel are ignored by this window, as are the stream start,
   * package, end and confirmation callbacks below.
   */
  public void parseMessage(LiveDBClient p_LiveDBClient, Serializable p_MessageObject) {
  }

  public void parseMessageIncomingStreamStart(LiveDBClient p_LiveDBClient, LiveDBStream p_IncomingStream, LiveDBMessageStreamInfo p_StreamInfo) {
  }

  public void parseMessageIncomingStreamEnd(LiveDBClient p_LiveDBClient, LiveDBStream p_IncomingStream, boolean p_EndOfStream, boolean p_Canceled, boolean p_Error, String p_CancelRemark) {
  }

  public void parseMessageIncomingStreamPackage(LiveDBClient p_LiveDBClient, LiveDBStream p_IncomingStream, long p_ReceivedBytesCount) {
  }

  public void parseMessageOutgoingStreamStart(LiveDBClient p_LiveDBClient, LiveDBStream p_OutgoingStream, LiveDBMessageStreamInfo p_StreamInfo) {
  }

  public void parseMessageOutgoingStreamEnd(LiveDBClient p_LiveDBClient, LiveDBStream p_OutgoingStream, boolean p_EndOfStream, boolean p_Canceled, boolean p_Error, String p_CancelRemark) {
  }

  public void parseMessageOutgoingStreamConfirmed(LiveDBClient p_LiveDBClient, LiveDBStream p_OutgoingStream, long p_ReceivedBytesCount) {
  }

  //****************************************************************************************************************
  // Graphic device listener methods
  //****************************************************************************************************************

  /**
   * Event method: GraphicDevice was added
   * @param p_GraphicsDeviceDescription added device
   */
  @Override
  public void eventGraphicsDeviceAdded(GraphicsDeviceTools.GraphicsDeviceDescription p_GraphicsDeviceDescription) {

    // A null description returns before checkOK and the GUI refresh.
    if (p_GraphicsDeviceDescription==null) return;
    
    //new graphic device description
    GraphicsDeviceTools.GraphicsDeviceDescription o_GraphicsDeviceDescription=null;

    //synchronize to graphic devices
    synchronized (this.m_SyncDefaultDescriptions) {

      //loop through missed graphic devices
      for (int intDescription=0; intDescription<this.m_MissingGraphicsDeviceDescriptions.size(); intDescription++) {

        //get next device
        o_GraphicsDeviceDescription = m_MissingGraphicsDeviceDescriptions.get(intDescription);
        // The variable ends non-null only when the loop breaks on a matching ID. Each non-matching
        // entry resets it to null, so after the loop it shows whether a missing display came back.
        if (o_GraphicsDeviceDescription!=null) {


          System.out.println("        GraphicDevice added: "+o_GraphicsDeviceDescription.getIDString());

          //is it the added device?
          if (p_GraphicsDeviceDescription.getIDString().equals(o_GraphicsDeviceDescription.getIDString())) {
            //remove from list.
            m_MissingGraphicsDeviceDescriptions.remove(intDescription);
            //break loop
            break;
          } else {
            o_GraphicsDeviceDescription = null;
          }
        }

      }

      //add graphic device
      if (o_GraphicsDeviceDescription!=null) {
        // The stored description, not the event argument, goes back into the selection.
        this.m_SelectedDeviceDescriptions.add(o_GraphicsDeviceDescription);
      }

    }

    //has any device been found?
    if (o_GraphicsDeviceDescription!=null) {

      //all missing devices found?
      if (this.m_MissingGraphicsDeviceDescriptions.size()==0) {
        // For example, with two displays missing and one returning, the list drops to one, the
        // flag stays false and checkOK keeps this window shown. When the second returns, the flag
        // turns true. checkOK and the refresh below run even when no missing display matched.
        m_AllGraphicDevicesFound=true;
      }

      //set surfaces
      MediaServer.getJFrame_MediaSurface().setGraphicsDevices(m_SelectedDeviceDescriptions);

    }

    //check ok
    checkOK();

    //refresh gui
    refreshGUI_Config();

  }

  /**
   * Event method: GraphicDevice was removed
   * @param p_GraphicsDeviceDescription removed device
   */
  @Override
  public void eventGraphicsDeviceRemoved(GraphicsDeviceTools.GraphicsDeviceDescription p_GraphicsDeviceDescription) {

    // A null description returns before any refresh or checkOK.
    if (p_GraphicsDeviceDescription==null) return;
    
    //was an in use?
    boolean boolRemovedDeviceInUse = false;
    
    //synchronize to graphic devices
    synchronized (this.m_SyncDefaultDescriptions) {

      //loop through graphic devices
      for (int intDevice=0; intDevice<this.m_SelectedDeviceDescriptions.size(); intDevice++) {

        //get next device
        GraphicsDeviceTools.GraphicsDeviceDescription o_GraphicsDeviceDescription = m_SelectedDeviceDescriptions.get(intDevice);
        // Only the first description with a matching ID is removed. A removed display moves to the
        // missing list and clears m_AllGraphicDevicesFound, so the media surface gets the shorter
        // list and checkOK shows this window again. eventGraphicsDeviceAdded reverses the move
        // when it returns. A display not in the selection only triggers the refresh and checkOK.
        if (o_GraphicsDeviceDescription!=null) {


          System.out.println("        GraphicDevice removed: "+o_GraphicsDeviceDescription.getIDString());

          //is it the removed device?
          if (p_GraphicsDeviceDescription.getIDString().equals(o_GraphicsDeviceDescription.getIDString())) {
            //remove from list.
            m_SelectedDeviceDescriptions.remove(intDevice);
            
            //was a used device
            boolRemovedDeviceInUse=true;
            
            //break loop
            break;
          }
        }

      }

    }
    
    //refresh GUI
    refreshGUI_Config();
    
    //was removed device in use?
    if (boolRemovedDeviceInUse) {
      //devices are missing now
      m_AllGraphicDevicesFound=false;
      
      //add removed device description to missing devices list
      m_MissingGraphicsDeviceDescriptions.add(p_GraphicsDeviceDescription);
      
      //set new devices
      MediaServer.getJFrame_MediaSurface().setGraphicsDevices(m_SelectedDeviceDescriptions);
      
    }
    
    //check if everything is ok
    checkOK();

  }

  /**
   * Event method: GraphicDevice was changed
   * @param p_GraphicsDeviceDescription changed device
   */
  @Override
  public void eventGraphicsDeviceChanged(GraphicsDeviceTools.GraphicsDeviceDescription p_GraphicsDeviceDescription) {

    // A change only redraws the configuration; the selection, the missing list and the flags are
    // untouched, and checkOK is not run.
    if (p_GraphicsDeviceDescription!=null) {
      System.out.println("        GraphicDevice changed: "+p_GraphicsDeviceDescription.getIDString());
    }
    refreshGUI_Config();
    
  }

  
  
  // Variables declaration
  private javax.swing.JButton jButton_Cancel;
  /**
   * The Close button leads to the same close() as the window close box.
   */
  private javax.swing.JButton jButton_Close;
  private javax.swing.JButton jButton_DefaultMediaFolder;
  private javax.swing.JButton jButton_Help;
  private javax.swing.JButton jButton_Save;
  private javax.swing.JButton jButton_StartRemoteServer;
  private javax.swing.JButton jButton_StopRemoteServer;
  private javax.swing.JButton jButton_Sweep;
  /**
   * Read only by the Save handler and set by readExternal and refreshGUI_Config from flag 0.
   */
  private javax.swing.JCheckBox jCheckbox_AdditionalInstance;
  private javax.swing.JLabel jLabel_AdditionalInstanceRemark;
  private javax.swing.JLabel jLabel_AdditionalInstance;
  /**
   * The connection indicator, whose background colour refreshGUI_Network sets from the kernel
   * status.
   */
  private javax.swing.JLabel jLabel_ConnectionStatus;
  private javax.swing.JLabel jLabel_DefaultFolder;
  private javax.swing.JLabel jLabel_DefaultMediaFolder;
  private javax.swing.JLabel jLabel_Displays_Header;
  private javax.swing.JLabel jLabel_RemoteServerIP;
  private javax.swing.JLabel jLabel_RemoteServerIP_Header;
  private javax.swing.JLabel jLabel_RemoteServerPort_Header;
  private javax.swing.JLabel jLabel_ServerName;
  /**
   * Shows the allowed range; checkServerPort recolours it red or black to report the last check.
   */
  private javax.swing.JLabel jLabel_ServerPortRange;
  private javax.swing.JLabel jLabel_Soundcards_Header;
  private javax.swing.JPanel jPanel_AdditionalInstances;
  private javax.swing.JPanel jPanel_DefaultMediaFolder_Header;
  private javax.swing.JPanel jPanel_GraphicsDevice;
  /**
   * The display picker. save() reads its selection and refreshGUI_Config sets it; its automatic
   * refresh starts in initComponentsFurther and stops in close().
   */
  private GraphicsDeviceToolsPackage.JPanel_GraphicsDevices jPanel_GraphicsDevices1;
  private javax.swing.JPanel jPanel_Network;
  private javax.swing.JPanel jPanel_SaveCancel;
  private javax.swing.JPanel jPanel_ServerName;
  private javax.swing.JPanel jPanel_SoundMixers;
  private javax.swing.JScrollPane jScrollPane_RemoteServerIP;
  /**
   * Holds the port as text. It is parsed only by checkServerPort and the start handler, and
   * disabled while the kernel status keeps the start button off.
   */
  private javax.swing.JTextField jTextField_ServerPort;
  /**
   * Sound-card table under the soundcard header; SoundMixers.startProgram in the constructor and
   * closeProgram in close() bracket this window's lifetime.
   */
  private SoundPackage.SoundMixerTablePanel soundMixerTablePanel1;
  // End of variables declaration                   
  
}
