/*
 * Runs the process viewer's main window: an AWT frame with playback buttons, a collection grid
 * above a process grid in splitters, five status bars and menus, with settings kept in a
 * Preferences object loaded from pview.ini over built-in defaults. Inner listener classes route
 * menu, popup, button and grid events to the *_Action handlers, which send commands through the
 * default Connection held in server. Incoming packets enter msgQue through pushMsg and leave
 * through the blocking popMsg; both, and the pause flag, share the msgQue monitor, while the
 * servers list has its own lock. main parses options, may open a Client session, then shows the
 * frame.
 */
import COM.objectspace.jgl.DList;
import COM.objectspace.jgl.Deque;
import COM.objectspace.jgl.InvalidOperationException;
import COM.objectspace.jgl.Queue;

import cockpit.Client;
import cockpit.ClientListener;
import cockpit.EasyClientAdapter;
import cockpit.accounts.Profile;
import cockpit.accounts.ProfileTable;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import mlsoft.mct.MlGridPos;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.HorizontalSlider;
import symantec.itools.awt.ImageButton;
import symantec.itools.awt.SplitterPanel;
import symantec.itools.awt.StatusBar;
import symantec.itools.awt.util.ProgressBar;
import symantec.itools.awt.util.ToolBarPanel;
import symantec.itools.lang.OS;
import symantec.itools.util.Timer;

/**
 * Frame that is also the callback target for file selection, registration and client messages;
 * most of its state is plain fields, except msgQue and servers, which the code locks where it
 * changes or walks them.
 */
class Pview extends Frame implements PviewDef, unixFileCallback, registerCallback, ClientListener
 {
	Panel gridPanel;
	ToolBarPanel toolBarPanel;
	Panel buttonPanel;
	ImageButton beginButton;
	ImageButton rewindButton;
	ImageButton playButton;
	ImageButton stopButton;
	ImageButton forwardButton;
	ImageButton endButton;
	ImageButton ejectButton;
	Panel sliderPanel;
	Label label1;
	HorizontalSlider speedSlider;
	Label label2;
	Panel playPanel;
	ProgressBar playProgressBar;
	Label playPercentLabel;
	Panel queuePanel;
	ProgressBar queueProgressBar;
	Label queuePercentLabel;
	Panel statusPanel;
	StatusBar infoStatus;
	StatusBar connectStatus;
	StatusBar playStatus;
	StatusBar recordingStatus;
	StatusBar msgStatus;
	MenuBar menuBar;
	Menu fileMenu;
	MenuItem defineHostsMenuItem;
	MenuItem openMenuItem;
	MenuItem saveAsMenuItem;
	MenuItem closeMenuItem;
	MenuItem deleteMenuItem;
	MenuItem exitMenuItem;
	Menu displayMenu;
	MenuItem selectCollectionColsMenuItem;
	MenuItem selectProcessColsMenuItem;
	MenuItem selectChartColsMenuItem;
	Menu processMenu;
	MenuItem defineCollectionsMenuItem;
	MenuItem hideMenuItem;
	MenuItem monitorMenuItem;
	MenuItem stopMenuItem;
	MenuItem showMenuItem;
	MenuItem updateMenuItem;
	Menu utilitiesMenu;
	MenuItem modifyMenuItem;
	CheckboxMenuItem invokeOnMenuItem;
	Menu optionsMenu;
	CheckboxMenuItem showCollectionMenuItem;
	CheckboxMenuItem showProcessMenuItem;
	CheckboxMenuItem showChartMenuItem;
	CheckboxMenuItem recorderMenuItem;
	MenuItem environmentMenuItem;
	CheckboxMenuItem autoSaveMenuItem;
	MenuItem saveSettingsMenuItem;
	Menu helpMenu;
	MenuItem topicsMenuItem;
	MenuItem aboutMenuItem;
    /**
     * Single action listener shared by most menu items, every toolbar button, popup item, host and
     * utility entry, the speed slider and the exit timer; it dispatches on the event source.
     */
    SymAction lAction;
	SymMouseAction mMouseAction;
	/**
	 * Created only in exit() while still connected: after 90,000 ms its action event reaches
	 * SymAction, which calls Exit_Action, so the program ends even if no server drop ever arrives.
	 */
	Timer deadman;
	/**
	 * Outer splitter; initFrame splits it in two, putting collectionGrid in the top panel and
	 * processGrid in the bottom panel when their panes are shown.
	 */
	FixedSplitterPanel gridSplitter;
	SplitterPanel topSplitter;
	SplitterPanel bottomSplitter;
	MlGridTable collectionGrid;
	MlGridTable processGrid;
	/**
	 * topSplit and bottomSplit are percentages of the grid area's height; topHeight and
	 * bottomHeight are pixel heights remembered when a pane is hidden, so showing it again can
	 * restore the proportion.
	 */
	int topSplit;
	int topHeight;
	int bottomSplit;
	int bottomHeight;
	/**
	 * Last known frame bounds; SymComponent compares new bounds with it to tell a real move or
	 * resize from a repeated event, and saveSettings refreshes it before storing geometry.
	 */
	Rectangle rect;
	PopupMenu processPopup;
	MenuItem processPopup_hideMenuItem;
	MenuItem processPopup_monitorMenuItem;
	MenuItem processPopup_stopMenuItem;
	MenuItem processPopup_showMenuItem;
	MenuItem processPopup_updateMenuItem;

	/* **********************************
	*   PopUp Collection Menu
	* **********************************
	*/
	int[] processPopup_row = new int[1];
	/**
	 * Selection captured by SymMouseAction on mouse release or a single click; popup handlers act
	 * on this copy, and each handler that uses it resets it to null.
	 */
	int[] process_selected_rows;
	/**
	 * Collection grid context menu; it has no monitor items, and initCollectionPopupMenu recreates
	 * it whenever the grid is rebuilt.
	 */
	PopupMenu collectionPopup;
	MenuItem collectionPopup_hideMenuItem;
	MenuItem collectionPopup_showMenuItem;
	MenuItem collectionPopup_updateMenuItem;
	int[] collectionPopup_row = new int[1];
	int[] collection_selected_rows;

	/* ************************************
	*   Menu components arrays and indices
	* ************************************

	/* FILE menu */
	final int FILE_ITEMS = 8;

	/* DISPLAY menu */
	final int DISPLAY_ITEMS = 2;

	/* PROCESS menu */
	final int PROCESS_ITEMS = 8;

	/* UTILITIES menu */
	final int UTILITIES_ITEMS = 2;

	/* OPTIONS menu */
	final int OPTIONS_ITEMS = 6;

	/* HELP menu */
	final int HELP_ITEMS = 2;

	/**
	 * Utility entries that resetUtilitiesMenu appended to the Utilities menu; SymAction matches
	 * the event source against them to run Invoke_Action.
	 */
	Vector utility_buttons;
	/**
	 * History entries that resetFileMenu inserted into the File menu; SymAction routes them to
	 * Connect_Action, and an empty vector makes ShowHostsDialog open without being forced.
	 */
	Vector host_buttons;

	/* ******************
	*   Dialog boxes
	* ******************
	*/
	Dialog hostsDialog;
	/**
	 * Each dialog is created on first use and reused afterwards; setCursors and exit act only on
	 * those already created.
	 */
	Dialog utilitiesDialog;
	Dialog selectProcessColsDialog;
	Dialog selectCollectionColsDialog;
	Dialog collectionsDialog;
	Dialog selectChartColsDialog;
	Dialog chartDialog;
	Dialog environmentDialog;

	/* *****************
	*   Configuration
	* *****************
	*/
	Preferences config;
	/**
	 * Fallback values passed to Preferences; initializeDefaults builds them once and returns early
	 * on any later call.
	 */
	Properties defaults;
	/**
	 * Set whenever a handler changes something worth saving; exit saves when it is true, while
	 * saveSettings and savePreferences(false) clear it, and closing the window clears it before
	 * exit runs.
	 */
	boolean configChanged;
	/**
	 * Gates for SymComponent: show clears windowMoved, except on Windows with saved geometry, so
	 * the first move after showing does not mark the configuration changed; show sets
	 * windowResized so size changes do count.
	 */
	boolean windowMoved;
	boolean windowResized;
	TableColumns processColumns;
	TableColumns collectionColumns;
	TableColumns chartColumns;

	/**
	 * Whichever of openDialog, saveasDialog or deleteDialog is current; fileSelectedCallback
	 * compares identities to choose the command to send and then sets it to null, so a later
	 * selection with no current dialog is ignored.
	 */
	UnixFilespecDialog unixFileDialog;
	UnixFilespecDialog openDialog;
	UnixFilespecDialog saveasDialog;
	UnixFilespecDialog deleteDialog;

	/**
	 * Created lazily by addMsgText with getMessageRows rows.
	 */
	MessageDialog messageDialog;

	/* ***************
	*   Threaded data
	* ***************
	*/
	int maxQueueDepth;
	/**
	 * Queue depth at or above which DATA_RECORD packets are dropped, checked both in pushMsg and
	 * in popMsg; it is also the 100 percent mark of the queue bar, so 150 queued packets show as
	 * 50 percent.
	 */
	int DISCARD_THRESHOLD = 300;
	/**
	 * Packet queue between pushMsg and popMsg; its monitor also guards isPausing during pause and
	 * clear and carries the wait/notify handshake between producer and consumer.
	 */
	Queue msgQue = new Queue(new Deque());
    /**
     * ServerData entries for hosts added through the default connection; every iteration, add,
     * remove and clear in the code below is inside synchronized (servers).
     */
    DList servers = new DList();
	/**
	 * Default connection: non-null means connected for isConnected, and most commands go through
	 * it. The next field keeps the last Connection created while none was connected.
	 */
	Connection server;
	Connection connection;
	/**
	 * Created once, on the first connect without a default server, with the two info tables.
	 */
	PinfoDataParser	parser;
	TableInfoTable ptable;
	TableInfoTable ctable;
	static GPAHelp gpa_help;
	/**
	 * Placeholder stored in place of a password: Connect_Action prompts when it finds it,
	 * setCockpitProperties writes it for profiles that prompt, and saveSettings writes it over
	 * every non-empty password in the saved copy.
	 */
	public static String passwordMask = new String("************");
	boolean isPausing;
	boolean isExiting;
	boolean isShowTracing;
	boolean isShowMessages;
	boolean isPlaying;
	boolean isRecording;
	boolean isInvoking;
	/**
	 * Bit flags from the -debug option; isDEBUG() hands them to callers.
	 */
	public static int isDEBUG;
	/**
	 * DEBUG_MASK covers 0x02 through 0x40, so DEBUG_JDB or DEBUG_PINFO alone leave the queue
	 * panel, environment item and trace options off; any masked bit, for example DEBUG_QUEUE,
	 * turns them on.
	 */
	public static final int DEBUG_MASK = 0x7E;
	public static final int DEBUG_JDB =   0x80;
	public static final int DEBUG_64 =    0x40;
	public static final int DEBUG_32 =    0x20;
	public static final int DEBUG_16 =    0x10;
	public static final int DEBUG_8 =     0x08;
	public static final int DEBUG_START = 0x04;
	public static final int DEBUG_QUEUE = 0x02;
	public static final int DEBUG_PINFO = 0x01;
	/**
	 * Hysteresis for the queue depth display in pushMsg, set by -threshold; with the default 0
	 * every change in depth updates the display.
	 */
	public static int isTHRESHOLD = 0x00;
	/**
	 * Resolved once from the working directory when the class loads; icons, images and help files
	 * are looked up under the directory the program was started in.
	 */
	public static String pviewPath = System.getProperty("user.dir");
	public static String pviewImagesPath = pviewPath + File.separator + "images";
	public static String pviewHelpPath = pviewPath + File.separator + "help";
	public static String pviewIconFile = pviewImagesPath + File.separator + "pviewicon.gif";
	/**
	 * Remote command path sent with each sendConnect; main replaces it from a plain argument and
	 * setPcontrolPath can change it later. pcontrolArgs collects -debug and -threshold for each
	 * new Connection.
	 */
	public static String pcontrolPath = new String("/usr/bin/pcontrol");
	public static String pcontrolArgs = new String("");
	protected InetAddress address;
	protected int port;
	/**
	 * True only when main received both -host and -port; selects the cockpit help file and the
	 * end-session step in exit.
	 */
	protected static boolean in_cockpit;
	protected static Client client;
	public static EasyClientAdapter client_adapter;
	protected static ProfileTable profile_table;
	protected static Profile profile;
	/**
	 * Makes exit send the end-session message at most once, since exit can run twice while a
	 * server drop is awaited.
	 */
	protected boolean sent_end_session = false;

	/**
	 * Builds every widget with fixed initial bounds, then calls initFrame, which loads preferences
	 * and creates the grids, column sets and splitters. Everything after initFrame depends on it:
	 * gridSplitter gets its colors, and ptable and ctable are bound to the grids and column bit
	 * sets only then.
	 */
	public Pview()
	{
		// On platforms other than Windows the frame takes the system menu color and 12 point
		// Helvetica, or 10 point on Java 1.1.3.
		if (!OS.isWindows()) {
			/* set background color */
			Color bg_color = SystemColor.menu;
			setBackground(bg_color);

			/* set font */
			int fontSize = 12;
			if (System.getProperty("java.version").equals("1.1.3"))
				fontSize = 10;
			Font font = new Font("Helvetica", Font.PLAIN, fontSize);
			setFont(font);
		}

		setLayout(new BorderLayout(0,0));
		setVisible(false);
		// Height budget: 55 for the toolbar, 301 for the grids and 40 for the status row add up to
		// 396, matching the bounds set below; the layout managers may replace these bounds once
		// the frame is laid out.
		setSize(insets().left + insets().right + 690, insets().top + insets().bottom + 396);
		gridPanel = new Panel();
		gridPanel.setLayout(new BorderLayout(0,0));
		gridPanel.setBounds(insets().left,insets().top + 55,690,301);
		add("Center", gridPanel);
		toolBarPanel = new ToolBarPanel();
		// Each bean setter can throw PropertyVetoException; every call has its own try so a veto
		// skips only that one property.
		try {
			toolBarPanel.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setLabel("Playback Controls");
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setPaddingRight(5);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setPaddingBottom(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setPaddingTop(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setPaddingLeft(5);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			toolBarPanel.setAlignStyle(0);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		toolBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		toolBarPanel.setBounds(insets().left,insets().top,690,55);
		add("North", toolBarPanel);
		buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,0));
		// These panels sit in a left-aligned FlowLayout, so the layout decides their real
		// positions; the bounds here are only starting values.
		buttonPanel.setBounds(0,8, 10, 0);
		toolBarPanel.add(buttonPanel);
		beginButton = new ImageButton();
		try {
			beginButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			beginButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			beginButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		beginButton.setBounds(5,0,6, 6);
		buttonPanel.add(beginButton);
		rewindButton = new ImageButton();
		try {
			// Only rewind and forward are set to notify while pressed; the other buttons keep the
			// default.
			rewindButton.setNotifyWhilePressed(true);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			rewindButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			rewindButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			rewindButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		rewindButton.setBounds(16,0,6, 6);
		buttonPanel.add(rewindButton);
		playButton = new ImageButton();
		try {
			playButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		playButton.setBounds(27,0,6, 6);
		buttonPanel.add(playButton);
		stopButton = new ImageButton();
		try {
			stopButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			stopButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			stopButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		stopButton.setBounds(38,0,6, 6);
		buttonPanel.add(stopButton);
		forwardButton = new ImageButton();
		try {
			forwardButton.setNotifyWhilePressed(true);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			forwardButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			forwardButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			forwardButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		forwardButton.setBounds(49,0,6, 6);
		buttonPanel.add(forwardButton);
		endButton = new ImageButton();
		try {
			endButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			endButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			endButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		endButton.setBounds(60,0,6, 6);
		buttonPanel.add(endButton);
		ejectButton = new ImageButton();
		try {
			ejectButton.setButtonColor(new Color(16777215));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			ejectButton.setImageStyle(2);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			ejectButton.setShowURLStatus(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		ejectButton.setBounds(71,0,6, 6);
		buttonPanel.add(ejectButton);
		sliderPanel = new Panel();
		sliderPanel.setLayout(new FlowLayout(FlowLayout.CENTER,2,0));
		sliderPanel.setBounds(82,0, 4, 0);
		toolBarPanel.add(sliderPanel);
		label1 = new Label("Slow",Label.RIGHT);
		label1.setBounds(2,0,41, 23);
		sliderPanel.add(label1);
		speedSlider = new HorizontalSlider();
		try {
			// The slider value is sent unchanged with sendSpeed, on connect and whenever the
			// slider fires an action; it starts at 5 with a maximum of 9.
			speedSlider.setMaxValue(9);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			speedSlider.setValue(5);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		speedSlider.setBounds(45,0,90, 23);
		sliderPanel.add(speedSlider);
		label2 = new Label("Fast");
		label2.setBounds(137,0,38, 23);
		sliderPanel.add(label2);
		playPanel = new Panel();
		playPanel.setLayout(new FlowLayout(FlowLayout.CENTER,2,0));
		playPanel.setBounds(259,0, 4, 0);
		toolBarPanel.add(playPanel);
		playProgressBar = new ProgressBar();
		try {
			playProgressBar.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playProgressBar.setGapWidth(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playProgressBar.setValue(100);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playProgressBar.setShowProgress(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playProgressBar.setBoxWidth(4);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playProgressBar.setDrawBoxes(true);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		playProgressBar.setBounds(2,0,112, 23);
		playPanel.add(playProgressBar);
		playPercentLabel = new Label("100%");
		playPercentLabel.setBounds(116,0,46, 23);
		playPanel.add(playPercentLabel);

		// Shows the packet backlog; it is removed from the toolbar unless a DEBUG_MASK bit is set,
		// and only pushMsg and clearMsgQue change its bar.
		queuePanel = new Panel();
		queuePanel.setLayout(new FlowLayout(FlowLayout.CENTER,2,0));
		queuePanel.setBounds(423,0, 4, 0);
		toolBarPanel.add(queuePanel);
		queueProgressBar = new ProgressBar();
		try {
			queueProgressBar.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			queueProgressBar.setGapWidth(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			queueProgressBar.setValue(100);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			queueProgressBar.setShowProgress(false);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			queueProgressBar.setProgressBarColor(new Color(16711680));
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			queueProgressBar.setBoxWidth(4);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			queueProgressBar.setDrawBoxes(true);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		queueProgressBar.setBounds(2,0,112, 23);
		queuePanel.add(queueProgressBar);
		queuePercentLabel = new Label("100%");
		queuePercentLabel.setBounds(116,0,46, 23);
		queuePanel.add(queuePercentLabel);

		// Status row of five bars laid out by GridBagLayout in columns 0 to 4 of one row.
		statusPanel = new Panel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		statusPanel.setLayout(gridBagLayout);
		statusPanel.setBounds(insets().left,insets().top + 356,690,40);
		add("South", statusPanel);
		infoStatus = new StatusBar();
		try {
			infoStatus.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setIPadBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setIPadSides(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setStatusText("Copyright Example Systems Group");
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		infoStatus.setLayout(new BorderLayout(0,0));
		try {
			infoStatus.setPaddingRight(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setPaddingBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setPaddingTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setIPadTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			infoStatus.setPaddingLeft(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		infoStatus.setBounds(0,0,690, 40);
		// Horizontal weights 6, 2, 1, 2 and 1 share spare width in twelfths, so infoStatus takes
		// half of any extra width and playStatus and msgStatus a twelfth each.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 6.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout)statusPanel.getLayout()).setConstraints(infoStatus, gbc);
		statusPanel.add(infoStatus);
		connectStatus = new StatusBar();
		try {
			connectStatus.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			connectStatus.setIPadBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			connectStatus.setIPadSides(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		connectStatus.setLayout(new BorderLayout(0,0));
		try {
			connectStatus.setPaddingRight(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			connectStatus.setPaddingBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			connectStatus.setPaddingTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			connectStatus.setIPadTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			connectStatus.setPaddingLeft(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		connectStatus.setBounds(342,0,20, 40);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 2.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout)statusPanel.getLayout()).setConstraints(connectStatus, gbc);
		statusPanel.add(connectStatus);
		playStatus = new StatusBar();
		try {
			playStatus.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playStatus.setIPadBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playStatus.setIPadSides(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		playStatus.setLayout(new BorderLayout(0,0));
		try {
			playStatus.setPaddingRight(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playStatus.setPaddingBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playStatus.setPaddingTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playStatus.setIPadTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			playStatus.setPaddingLeft(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		playStatus.setBounds(469,0,20, 40);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout)statusPanel.getLayout()).setConstraints(playStatus, gbc);
		statusPanel.add(playStatus);
		recordingStatus = new StatusBar();
		try {
			recordingStatus.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			recordingStatus.setIPadBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			recordingStatus.setIPadSides(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		recordingStatus.setLayout(new BorderLayout(0,0));
		try {
			recordingStatus.setPaddingRight(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			recordingStatus.setPaddingBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			recordingStatus.setPaddingTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			recordingStatus.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			recordingStatus.setPaddingLeft(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		recordingStatus.setBounds(542,0,20, 40);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 2.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout)statusPanel.getLayout()).setConstraints(recordingStatus, gbc);
		statusPanel.add(recordingStatus);
		msgStatus = new StatusBar();
		try {
			msgStatus.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			msgStatus.setIPadBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			msgStatus.setIPadSides(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		msgStatus.setLayout(new BorderLayout(0,0));
		try {
			msgStatus.setPaddingRight(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			msgStatus.setPaddingBottom(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			msgStatus.setPaddingTop(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			msgStatus.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		try {
			msgStatus.setPaddingLeft(3);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		msgStatus.setBounds(669,0,20, 40);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout)statusPanel.getLayout()).setConstraints(msgStatus, gbc);
		statusPanel.add(msgStatus);
		setTitle("Process Viewer");
		// FILE_ITEMS is 8, the count of File entries built here including both separators;
		// resetFileMenu places history items before Exit using that count, so it must match the
		// fixed entries.
		menuBar = new MenuBar();
		fileMenu = new Menu("File");
		defineHostsMenuItem = new MenuItem("Connect...");
		fileMenu.add(defineHostsMenuItem);
		fileMenu.addSeparator();
		openMenuItem = new MenuItem("Open Playback...");
		fileMenu.add(openMenuItem);
		saveAsMenuItem = new MenuItem("Save As Playback...");
		fileMenu.add(saveAsMenuItem);
		closeMenuItem = new MenuItem("Close Playback");
		fileMenu.add(closeMenuItem);
		deleteMenuItem = new MenuItem("Delete Playback...");
		fileMenu.add(deleteMenuItem);
		fileMenu.addSeparator();
		exitMenuItem = new MenuItem("Exit");
		fileMenu.add(exitMenuItem);
		menuBar.add(fileMenu);
		displayMenu = new Menu("Display");
		selectCollectionColsMenuItem = new MenuItem("Select Collection Columns...");
		displayMenu.add(selectCollectionColsMenuItem);
		selectProcessColsMenuItem = new MenuItem("Select Process Columns...");
		displayMenu.add(selectProcessColsMenuItem);
		selectChartColsMenuItem = new MenuItem("Select Chart Columns...");
		displayMenu.add(selectChartColsMenuItem);
		menuBar.add(displayMenu);
		processMenu = new Menu("Process");
		defineCollectionsMenuItem = new MenuItem("Collections...");
		processMenu.add(defineCollectionsMenuItem);
		processMenu.addSeparator();
		hideMenuItem = new MenuItem("Hide");
		processMenu.add(hideMenuItem);
		monitorMenuItem = new MenuItem("Monitor Child");
		processMenu.add(monitorMenuItem);
		stopMenuItem = new MenuItem("Stop Monitor");
		processMenu.add(stopMenuItem);
		showMenuItem = new MenuItem("Show Hidden");
		processMenu.add(showMenuItem);
		processMenu.addSeparator();
		updateMenuItem = new MenuItem("Update");
		processMenu.add(updateMenuItem);
		menuBar.add(processMenu);
		// UTILITIES_ITEMS is 2, matching the two fixed entries here; resetUtilitiesMenu keeps them
		// and rebuilds everything after them.
		utilitiesMenu = new Menu("Utilities");
		modifyMenuItem = new MenuItem("Show/Modify...");
		utilitiesMenu.add(modifyMenuItem);
		invokeOnMenuItem = new CheckboxMenuItem("Invoke On Match");
		invokeOnMenuItem.setState(false);
		utilitiesMenu.add(invokeOnMenuItem);
		menuBar.add(utilitiesMenu);
		optionsMenu = new Menu("Options");
		showCollectionMenuItem = new CheckboxMenuItem("Show Collection Pane");
		showCollectionMenuItem.setState(false);
		optionsMenu.add(showCollectionMenuItem);
		showProcessMenuItem = new CheckboxMenuItem("Show Process Pane");
		showProcessMenuItem.setState(false);
		optionsMenu.add(showProcessMenuItem);
		showChartMenuItem = new CheckboxMenuItem("Show Time Charts");
		showChartMenuItem.setState(false);
		optionsMenu.add(showChartMenuItem);
		recorderMenuItem = new CheckboxMenuItem("Record Process Data");
		recorderMenuItem.setState(false);
		optionsMenu.add(recorderMenuItem);
		environmentMenuItem = new MenuItem("Environment...");
		optionsMenu.add(environmentMenuItem);
		optionsMenu.addSeparator();
		autoSaveMenuItem = new CheckboxMenuItem("Auto Save Preferences");
		autoSaveMenuItem.setState(false);
		optionsMenu.add(autoSaveMenuItem);
		saveSettingsMenuItem = new MenuItem("Save Settings Now");
		optionsMenu.add(saveSettingsMenuItem);
		menuBar.add(optionsMenu);
		helpMenu = new Menu("Help");
		menuBar.setHelpMenu(helpMenu);
		topicsMenuItem = new MenuItem("Help Topics...");
		helpMenu.add(topicsMenuItem);
		aboutMenuItem = new MenuItem("About Process Viewer");
		helpMenu.add(aboutMenuItem);
		menuBar.add(helpMenu);
		setMenuBar(menuBar);

		// Listeners are attached once every item exists; showChartMenuItem and
		// selectChartColsMenuItem get none here, and both are removed from the menus after
		// initFrame.
		SymWindow aWindow = new SymWindow(this);
		this.addWindowListener(aWindow);
		SymComponent cComponent = new SymComponent();
		this.addComponentListener(cComponent);
		lAction = new SymAction();
		openMenuItem.addActionListener(lAction);
		saveAsMenuItem.addActionListener(lAction);
		closeMenuItem.addActionListener(lAction);
		deleteMenuItem.addActionListener(lAction);
		exitMenuItem.addActionListener(lAction);
		defineHostsMenuItem.addActionListener(lAction);
		defineCollectionsMenuItem.addActionListener(lAction);
		selectCollectionColsMenuItem.addActionListener(lAction);
		selectProcessColsMenuItem.addActionListener(lAction);
		environmentMenuItem.addActionListener(lAction);
		hideMenuItem.addActionListener(lAction);
		monitorMenuItem.addActionListener(lAction);
		stopMenuItem.addActionListener(lAction);
		showMenuItem.addActionListener(lAction);
		updateMenuItem.addActionListener(lAction);
		modifyMenuItem.addActionListener(lAction);
		saveSettingsMenuItem.addActionListener(lAction);
		topicsMenuItem.addActionListener(lAction);
		aboutMenuItem.addActionListener(lAction);
		// speedSlider shares lAction, and SymAction sends the new speed whenever the slider fires.
		speedSlider.addActionListener(lAction);
		SymItem lItem = new SymItem();
		invokeOnMenuItem.addItemListener(lItem);
		showCollectionMenuItem.addItemListener(lItem);
		showProcessMenuItem.addItemListener(lItem);
		recorderMenuItem.addItemListener(lItem);
		autoSaveMenuItem.addItemListener(lItem);
		mMouseAction = new SymMouseAction();

		// Configures the shared message dialogs once: fatal, error and warning dialogs share the
		// error code table, and each gets its own icon from the images directory.
		FatalDialog.setParent(this);
		FatalDialog.setErrorCodes(PviewDef.ERROR_CODES);
		FatalDialog.setErrorImage(new String(pviewImagesPath+File.separator+"iconhand.gif"));
		ErrorDialog.setParent(this);
		ErrorDialog.setErrorCodes(PviewDef.ERROR_CODES);
		ErrorDialog.setErrorImage(new String(pviewImagesPath+File.separator+"iconexclamation.gif"));
		WarningDialog.setParent(this);
		WarningDialog.setErrorCodes(PviewDef.ERROR_CODES);
		WarningDialog.setErrorImage(new String(pviewImagesPath+File.separator+"iconquestion.gif"));
		InfoDialog.setParent(this);
		InfoDialog.setErrorImage(new String(pviewImagesPath+File.separator+"iconasterisk.gif"));

		// Must come before the lines below, which use gridSplitter, processGrid, collectionGrid
		// and the column sets that initFrame creates.
		initFrame();

		// The chart entries are built above but removed here, so they never appear in the menus.
		displayMenu.remove(selectChartColsMenuItem);
		optionsMenu.remove(showChartMenuItem);
		aboutMenuItem.setLabel("About Process Viewer");

		try			{ infoStatus.setStatusText("Copyright \u00a9 2000 Example Systems Group"); }
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }

		// Without any DEBUG_MASK bit, the environment item and queue panel go away and the play
		// bar widens by 100 pixels, from 112 to 212.
		if ((isDEBUG & DEBUG_MASK) == 0)
		{
			optionsMenu.remove(environmentMenuItem);
			toolBarPanel.remove(queuePanel);
			Rectangle barDim = playProgressBar.getBounds();
			playProgressBar.setBounds(barDim.x, barDim.y, barDim.width + 100, barDim.height);
		}

		toolBarPanel.setBackground(SystemColor.menu);
		buttonPanel.setBackground(SystemColor.menu);
		sliderPanel.setBackground(SystemColor.menu);
		label1.setBackground(SystemColor.control);
		label2.setBackground(SystemColor.control);
		gridSplitter.setBackground(SystemColor.menu);
		try			{ gridSplitter.setGapColor(SystemColor.menu); }
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		infoStatus.setBackground(SystemColor.menu);
		// Component 0 of each StatusBar is colored as well, so its first child matches the bar.
		infoStatus.getComponent(0).setBackground(SystemColor.menu);
		connectStatus.setBackground(SystemColor.menu);
		connectStatus.getComponent(0).setBackground(SystemColor.menu);
		playStatus.setBackground(SystemColor.menu);
		playStatus.getComponent(0).setBackground(SystemColor.menu);
		recordingStatus.setBackground(SystemColor.menu);
		recordingStatus.getComponent(0).setBackground(SystemColor.menu);
		msgStatus.setBackground(SystemColor.menu);
		msgStatus.getComponent(0).setBackground(SystemColor.menu);

		// The info tables are built last because they need the grids and the column sets' bit sets
		// from initFrame.
		ptable = new TableInfoTable(processGrid);
		ptable.registerInterest(processColumns.getBitSet());
		ctable = new TableInfoTable(collectionGrid);
		ctable.registerInterest(collectionColumns.getBitSet());
	}

	/**
	 * Standalone constructor: full setup through Pview(), then a custom title.
	 */
	public Pview(String title)
	{
		this();
		setTitle(title);
	}
	
	/**
	 * Cockpit constructor: after normal setup it opens a Client on the given address and port and
	 * starts a session; an IOException is reported through exceptionOccurred and leaves client
	 * null, which exit checks. It then merges the profile table's hosts into config with
	 * setCockpitProperties.
	 */
	public Pview(String title, InetAddress address, int port) {
		this(title);
		this.address = address;
		this.port = port;

		/* Connect to Developer Studio */
		client_adapter = new EasyClientAdapter(this);
		try {
			client = new Client(this.address, this.port, client_adapter, false);
			client_adapter.setSender(client);

			client.sendStartSession(512);
		} catch (IOException e) {
			exceptionOccurred(e, "Connecting to Developer Studio");
		}

		profile_table = ProfileTable.getProfileTable();
		this.setCockpitProperties(config);
	}

	/**
	 * Restores geometry only while the frame is not yet showing, so re-showing a visible frame
	 * keeps its place; a stored width of 0 counts as no saved geometry, and the frame goes to
	 * 50,200 at its current size.
	 */
	public void show()
	{
		if (!isShowing())
		{
			configChanged = false;
			windowMoved = false;
			windowResized = true;
			int width = config.getInteger("Pview.width");
			if (width != 0)
			{
				// Saved x, y, width and height from pview.ini; on Windows windowMoved is set here
				// so even the first move afterwards marks the configuration changed.
				setBounds(config.getInteger("Pview.x"), config.getInteger("Pview.y"), width, config.getInteger("Pview.height"));
				if (OS.isWindows())
					windowMoved = true;
			}
			else
			{
				setLocation(50, 200);
				windowResized = true;
			}
			rect = getBounds();
			setMenuState();
		}
		// super.show runs under the AWT tree lock.
		synchronized (getTreeLock())
		{
			super.show();
		}
	}

	/**
	 * Order matters: defaults, loaded preferences, first-run values, menus rebuilt from config,
	 * the two column sets and grids, and finally the splitters that host the grids. rect is taken
	 * first so SymComponent has bounds to compare against.
	 */
	void initFrame() {
		rect = getBounds();
		Image iconImage = MiscUtils.getIconImage(pviewIconFile);
		if (iconImage != null) {
			setIconImage(iconImage);
		}
		initImageButton(beginButton, "restart3.gif", "Back to beginning of playback");
		initImageButton(rewindButton, "rewind3.gif", "Position backward in playback");
		initImageButton(playButton, "play3.gif", "Play/Resume");
		initImageButton(stopButton, "stop3.gif", "Stop playback");
		initImageButton(forwardButton, "forward3.gif", "Position forward in playback");
		initImageButton(endButton, "finish3.gif", "Forward to end of playback");
		initImageButton(ejectButton, "eject3.gif", "Close playback and resume live playback");
		SimpleTooltip tooltip = new SimpleTooltip(speedSlider, "Set relative playback speed");
		tooltip = new SimpleTooltip(playProgressBar, "Show current position in playback");
		tooltip = new SimpleTooltip(queueProgressBar, "Show backlog in message queue");
		// Help is loaded only when the DEBUG_JDB bit is clear; cockpit and standalone runs use
		// different help files.
		if ((isDEBUG & DEBUG_JDB) == 0) 
		{
			if (isInCockpit())
				gpa_help = new GPAHelp(this, pviewHelpPath + File.separator + "pview_tk.hlp", "_du_pview_");
            else
				gpa_help = new GPAHelp(this, pviewHelpPath + File.separator + "pview.hlp", "_du_pview_");
        }

		// Loads pview.ini over the defaults built just before.
		initializeDefaults();
		config = new Preferences(defaults, "pview.ini");
		config.loadPreferences();
        
		/* initialize config if necessary */
		if (!config.isPresent("Pview.width"))
		{
			// First-run values: these flags are written only when no Pview.width is stored, and
			// the menu states below are read from them.
			config.setBoolean("Options.showProcessPane", true);
			config.setBoolean("Options.recordProcessData", true);
			config.setBoolean("Options.autoSavePreferences", true);
			config.setBoolean("Utilities.invokeOnMatch", true);
		}

		// Both vectors must exist before the menus are rebuilt, since resetFileMenu and
		// resetUtilitiesMenu clear them first.
		host_buttons = new Vector();
		resetFileMenu("");

		invokeOnMenuItem.setState(config.getBoolean("Utilities.invokeOnMatch"));
		utility_buttons = new Vector();
		resetUtilitiesMenu();

		showCollectionMenuItem.setState(config.getBoolean("Options.showCollectionPane"));
		showProcessMenuItem.setState(config.getBoolean("Options.showProcessPane"));
		recorderMenuItem.setState(config.getBoolean("Options.recordProcessData"));
		autoSaveMenuItem.setState(config.getBoolean("Options.autoSavePreferences"));

		// Trace and message display settings are read only when a DEBUG_MASK bit is set; otherwise
		// both stay false.
		isExiting = false;
		isPausing = false;
		if ((isDEBUG & DEBUG_MASK) != 0) {
			isShowTracing = config.getBoolean("Options.showTraceMessages");
			isShowMessages = config.getBoolean("Options.showMessages");
		}
		isRecording = recorderMenuItem.getState();
		isInvoking = invokeOnMenuItem.getState();

		// Default collection column order and visible columns, written only when no order is
		// stored, so a stored choice is never overridden.
		if (!config.isPresent("CollectionCols.order")) {
			config.setString("CollectionCols.order","5:13:0");
			config.setBoolean("CollectionCols.COLL", true);
			config.setBoolean("CollectionCols.UCPU", true);
		}

		// Column set first, then its order, then the grid built from it; the popup needs lAction
		// and mMouseAction, which the constructor creates before initFrame runs.
		collectionColumns = new TableColumns("Collection", config);
		collectionColumns.setColumnOrder(config.getIntegers("CollectionCols.order"));
		collectionGrid = new MlGridTable(this, collectionColumns);
		initCollectionPopupMenu(collectionGrid);        

		/* initialize config values */
		/* see if ProcessCols.xxx exists in config in case there are none selected */
		if (!config.isPresent("ProcessCols.order")) {
			config.setString("ProcessCols.order", "1:2:4:7:12:13:20:0");
			config.setBoolean("ProcessCols.HOST", true);
			config.setBoolean("ProcessCols.PID", true);
			config.setBoolean("ProcessCols.USER", true);
			config.setBoolean("ProcessCols.VSIZE", true);
			config.setBoolean("ProcessCols.PCPU", true);
			config.setBoolean("ProcessCols.UCPU", true);
			config.setBoolean("ProcessCols.CMDARGS", true);
		}

		processColumns = new TableColumns("Process", config);
		processColumns.setColumnOrder(config.getIntegers("ProcessCols.order"));
		processGrid = new MlGridTable(this, processColumns);
		initProcessPopupMenu(processGrid);        

		/* Setup the Splitters */
		gridSplitter = new FixedSplitterPanel();
		try			{ gridSplitter.setAllowDynamicMoving(true); }
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		gridSplitter.setLayout(null);
		gridSplitter.setBounds(0,0,690,301);
		gridPanel.add("Center", gridSplitter);
		Rectangle gridDim = gridSplitter.getBounds();

		// Splits the outer panel in two: the returned top panel takes collectionGrid and the
		// bottom panel processGrid.
		topSplitter = gridSplitter.split(2, null, null);
		bottomSplitter = gridSplitter.getBottomPanel();
		topSplitter.setBdrSizes(1, 1);
		topSplitter.setGapSizes(1, 6, 1, 1);
		bottomSplitter.setBdrSizes(1, 1);
		bottomSplitter.setGapSizes(1, 6, 1, 1);
		gridSplitter.setBdrSizes(1, 1);
		gridSplitter.setGapSizes(1, 6, 1, 1);
		// The split is first moved up by the full grid height, collapsing the top pane; the code
		// below moves it down again when the collection pane is shown.
		gridSplitter.moveSplit(0, -gridDim.height);

		// Saved top share in percent; used only when both panes are shown.
		topSplit = config.getInteger("Pview.topSplitter.split");
		if (showProcessMenuItem.getState())
			bottomSplitter.add(processGrid);
		if (showCollectionMenuItem.getState()) {
			// With both panes shown, the top pane gets topSplit% of the height; for example
			// 44 and 301 px give 301 * 44 / 100 = 132. With only the collection pane, the split
			// moves down by the full height.
			if (showProcessMenuItem.getState())
				gridSplitter.moveSplit(0, gridDim.height * topSplit / 100);
			else
				gridSplitter.moveSplit(0, gridDim.height);
			topSplitter.add(collectionGrid);
		}
	}

	/**
	 * Builds a fresh process popup for the given grid and hooks mouse handling; changeColumns
	 * calls it again for each replacement grid, so the popup item fields always refer to the
	 * newest grid's menu.
	 */
	void initProcessPopupMenu(MlGridTable table) {
		processPopup = new PopupMenu("Process");
		processPopup_hideMenuItem = new MenuItem("Hide");
		processPopup_hideMenuItem.addActionListener(lAction);
		processPopup.add(processPopup_hideMenuItem);
		processPopup_monitorMenuItem = new MenuItem("Monitor Child");
		processPopup_monitorMenuItem.addActionListener(lAction);
		processPopup.add(processPopup_monitorMenuItem);
		processPopup_stopMenuItem = new MenuItem("Stop Monitor");
		processPopup_stopMenuItem.addActionListener(lAction);
		processPopup.add(processPopup_stopMenuItem);
		processPopup_showMenuItem = new MenuItem("Show Hidden");
		processPopup_showMenuItem.addActionListener(lAction);
		processPopup.add(processPopup_showMenuItem);
		processPopup.addSeparator();
		processPopup_updateMenuItem = new MenuItem("Update");
		processPopup_updateMenuItem.addActionListener(lAction);
		processPopup.add(processPopup_updateMenuItem);
		// Attaching the popup to the grid lets SymMouseAction show it over that grid; the saved
		// selection is dropped because it belonged to the old grid.
		table.add(processPopup);
		table.addMouseListener(mMouseAction);
		process_selected_rows = null;
	}

	void initCollectionPopupMenu(MlGridTable table) {
		collectionPopup = new PopupMenu("Collection");
		collectionPopup_hideMenuItem = new MenuItem("Hide");
		collectionPopup_hideMenuItem.addActionListener(lAction);
		collectionPopup.add(collectionPopup_hideMenuItem);
		collectionPopup_showMenuItem = new MenuItem("Show Hidden");
		collectionPopup_showMenuItem.addActionListener(lAction);
		collectionPopup.add(collectionPopup_showMenuItem);
		collectionPopup.addSeparator();
		collectionPopup_updateMenuItem = new MenuItem("Update");
		collectionPopup_updateMenuItem.addActionListener(lAction);
		collectionPopup.add(collectionPopup_updateMenuItem);
		table.add(collectionPopup);
		table.addMouseListener(mMouseAction);
		collection_selected_rows = null;
	}

	/**
	 * Connects a toolbar button to lAction and loads its image only if the file exists under the
	 * images directory; a missing image leaves the button without one, and a bad URL or vetoed
	 * property is ignored.
	 */
	void initImageButton(ImageButton button, String imagename, String infotip) {
		button.addActionListener(lAction);
		try {
			String urlfile = pviewImagesPath + File.separator + imagename;
			if (new File(urlfile).exists()) {
				URL url = new URL("file:///" + urlfile);
					button.setImageURL(url);
			}
		} catch (MalformedURLException e) { /* do nothing */ }
		 catch (java.beans.PropertyVetoException e) { /* do nothing */ }
		if (infotip != null)
			new SimpleTooltip(button, infotip);
	}
    
	/**
	 * Rebuilds the host history in the File menu. Example: with Connect, separator, Open, Save As,
	 * Close, Delete, separator, Exit (FILE_ITEMS = 8) plus two earlier hosts and their separator,
	 * the menu holds 11 items; the loop removes indices 9, 8 and 7 and leaves Exit. Each kept
	 * entry is then inserted at index j + 7, just before Exit, with a separator after the last.
	 */
	public void resetFileMenu(String new_description) {
		int ncount = fileMenu.getItemCount();
		int i;
		/* remove all prior objects from previous resets */
		for(i = ncount - 2; i > FILE_ITEMS - 2; i--) {
			fileMenu.remove(i);
		}
		host_buttons.removeAllElements();

		/* setup prior connections in the FILE_MENU */
		String[] hosts = config.getStrings("Pview.history");
		if (hosts != null) {
			int hosts_count = hosts.length;
			int j = 0;
			for (i = 0; i < hosts_count; i++)
			{
				String description = hosts[i];
				// Property keys use underscores for spaces, so "web server" is stored under
				// "web_server".
				String key = description.replace(' ','_');
				// A history entry is listed only when its host still has an address in config, or
				// when it equals new_description, which is listed even without one.
				if (description.equals(new_description) || config.isPresent("Hosts.item." + key + ".address"))
				{
					// Numbers count only the listed entries and the label reads "1 name";
					// Connect_Action recovers the name by cutting at the first space.
					String hostLabel = new String(new Integer(j + 1).toString() + " " + description);
					MenuItem hostMenuItem = new MenuItem(hostLabel);
					hostMenuItem.addActionListener(lAction);
					fileMenu.insert(hostMenuItem, j + FILE_ITEMS - 1);
					host_buttons.addElement(hostMenuItem);
					j++;
				}
			}
			fileMenu.insertSeparator(j + FILE_ITEMS - 1);
		}
	}
    
	/**
	 * Rebuilds the utility entries after the two fixed items: indices from 2 up are removed, one
	 * item per Utilities.list entry is appended as "n name", and a separator is inserted at index
	 * 2. With no servers the new entries start disabled.
	 */
	public void resetUtilitiesMenu() {
		int ncount = utilitiesMenu.getItemCount();
		int i;
		for(i = ncount - 1; i > UTILITIES_ITEMS - 1; i--) {
			/* remove all prior objects from previous resets */
			utilitiesMenu.remove(i);
		}
		utility_buttons.removeAllElements();

		/* list the configured utilities in the UTILITIES_MENU */
		String[] utilities = config.getStrings("Utilities.list");
		if (utilities != null) {
			for(i = 0; i < utilities.length; i++) {
				String description = utilities[i];
				String utilityLabel = new String(new Integer(i + 1).toString() + " " + description);
				MenuItem utilityMenuItem = new MenuItem(utilityLabel);
				utilityMenuItem.addActionListener(lAction);
				utilitiesMenu.add(utilityMenuItem);
				utility_buttons.addElement(utilityMenuItem);
			}
			utilitiesMenu.insertSeparator(UTILITIES_ITEMS);
		}
		if (servers.isEmpty())
			setUtilitiesMenuState(false);
	}

	/**
	 * Changes only indices above 2, which skips the two fixed items and the separator and touches
	 * just the utility entries.
	 */
	void setUtilitiesMenuState(boolean enabled)
	{
		int ncount = utilitiesMenu.getItemCount();
		for(int i = ncount - 1; i > UTILITIES_ITEMS; i--) {
			utilitiesMenu.getItem(i).setEnabled(enabled);
		}
	}

	/**
	 * During playback, hide and show stay enabled even when enabled is false.
	 */
	void setProcessMenuState(boolean enabled)
	{
		hideMenuItem.setEnabled(enabled);
		showMenuItem.setEnabled(enabled);
		monitorMenuItem.setEnabled(enabled);
		stopMenuItem.setEnabled(enabled);
		updateMenuItem.setEnabled(enabled);
		if (!enabled && isPlaying) {
			hideMenuItem.setEnabled(true);
			showMenuItem.setEnabled(true);
		}
	}

	/**
	 * action must lie between MIN_PLAYBACK_ACTION and MAX_PLAYBACK_ACTION and is turned into an
	 * index into playback_action; other values leave the status unchanged.
	 */
	public void setPlaybackStatus(byte action)
	{
		if (action >= MIN_PLAYBACK_ACTION && action <= MAX_PLAYBACK_ACTION)
			setStatusBarText(playStatus, PinfoDef.playback_action[action - MIN_PLAYBACK_ACTION]);
	}

	public void setRecordingStatus(String state)
	{
		setStatusBarText(recordingStatus, state);
	}

	/**
	 * A null state shows as an empty bar; a vetoed update is ignored.
	 */
	void setStatusBarText(StatusBar statusBar, String state)
	{
		try
		{
			if (state == null)
				statusBar.setStatusText("");
			else
				statusBar.setStatusText(state);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }
	}

	public void setConnectStatus(String state)
	{
		// An empty state while connected shows "Connected"; any non-empty message also clears the
		// info bar.
		if ((state == null || state.length() == 0) && isConnected())
			setStatusBarText(connectStatus, "Connected");
		else
		{
			setStatusBarText(connectStatus, state);
			if (state != null && state.length() != 0)
				setInfoStatus("");
		}
	}

	public void setConnectStatus(String state, int cursor)
	{
		setConnectStatus(state);
		setCursors(cursor);
	}

	public void setInfoStatus(String msg)
	{
		setStatusBarText(infoStatus, msg);
	}

	public void setInfoStatus(String msg, int cursor)
	{
		setInfoStatus(msg);
		setCursors(cursor);
	}

	/**
	 * Applies one predefined cursor to the frame, both grids and every dialog already created, so
	 * a wait cursor covers all open windows.
	 */
	public void setCursors(int cursor)
	{
		Cursor new_cursor = Cursor.getPredefinedCursor(cursor);
		setCursor(new_cursor);
		if (collectionGrid != null)
			collectionGrid.setCursor(new_cursor);
		if (processGrid != null)
			processGrid.setCursor(new_cursor);
		if (hostsDialog != null)
			hostsDialog.setCursor(new_cursor);
		if (collectionsDialog != null)
			collectionsDialog.setCursor(new_cursor);
		if (environmentDialog != null)
			environmentDialog.setCursor(new_cursor);
		if (utilitiesDialog != null)
			utilitiesDialog.setCursor(new_cursor);
		if (selectProcessColsDialog != null)
			selectProcessColsDialog.setCursor(new_cursor);
		if (selectCollectionColsDialog != null)
			selectCollectionColsDialog.setCursor(new_cursor);
		if (openDialog != null)
			openDialog.setCursor(new_cursor);
		if (saveasDialog != null)
			saveasDialog.setCursor(new_cursor);
		if (deleteDialog != null)
			deleteDialog.setCursor(new_cursor);
		if (messageDialog != null)
			messageDialog.setCursor(new_cursor);
	}

	void setToolbarState(boolean enabled)
	{
	}

	/**
	 * hostIsAvailable needs enabled, at least one server and no playback. Process popup items
	 * follow it, except hide and show, which stay enabled in playback; collection hide and show
	 * follow enabled alone, and collection update needs hostIsAvailable.
	 */
	void setPopupState(boolean enabled)
	{
		boolean hostIsAvailable = enabled & !servers.isEmpty() & !isPlaying;
		processPopup_hideMenuItem.setEnabled(hostIsAvailable);
		processPopup_showMenuItem.setEnabled(hostIsAvailable);
		processPopup_monitorMenuItem.setEnabled(hostIsAvailable);
		processPopup_stopMenuItem.setEnabled(hostIsAvailable);
		processPopup_updateMenuItem.setEnabled(hostIsAvailable);
		if (!hostIsAvailable && isPlaying) {
			processPopup_hideMenuItem.setEnabled(true);
			processPopup_showMenuItem.setEnabled(true);
		}
		collectionPopup_hideMenuItem.setEnabled(enabled);
		collectionPopup_showMenuItem.setEnabled(enabled);
		collectionPopup_updateMenuItem.setEnabled(hostIsAvailable);
	}

	/**
	 * Recomputes the enabled state of the menus from the connection, the servers list and
	 * isPlaying; with no default server it also resets the status bars and both progress bars and
	 * leaves playback mode.
	 */
	void setMenuState()
	{
		boolean haveServer = isConnected();
		if (!haveServer)
		{
			setConnectStatus("", Frame.DEFAULT_CURSOR);
			setRecordingStatus("");
			// STOP_ACTION is the same code the stop button sends.
			setPlaybackStatus(STOP_ACTION);
			setProgressBarValue(playProgressBar, 0);
			setProgressBarValue(queueProgressBar, 0);
			isPlaying = false;
		}
		// Open and Delete need only a connection; Save As is off during playback and Close is on
		// only during it.
		openMenuItem.setEnabled(haveServer);
		saveAsMenuItem.setEnabled(haveServer & !isPlaying);
		closeMenuItem.setEnabled(haveServer & isPlaying);
		deleteMenuItem.setEnabled(haveServer);
		setProcessMenuState(haveServer & !servers.isEmpty() & !isPlaying);
		setUtilitiesMenuState(haveServer & !servers.isEmpty() & !isPlaying);
		setPopupState(haveServer);
		setToolbarState(haveServer);
	}

	/**
	 * Pads the number to n characters by prefixing ten spaces and keeping the last n;
	 * rightJustify(42, 5) gives three spaces then 42, while n = 0 returns the digits alone.
	 */
	String rightJustify(int value, int n)
	{
		String field = new Integer(value).toString();
		if (n == 0)
			return(field);
		field = "          " + field;
		return field.substring(field.length() - n);
	}

	/**
	 * Sets the pause flag under the queue lock and notifies, so a popMsg waiting in its loop
	 * rechecks its condition; pausing stops consumption only, and pushMsg keeps queuing.
	 */
	void pauseMsgQue(boolean paused)
	{
		synchronized (msgQue)
		{
			isPausing = paused;
			msgQue.notify();
		}
	}

	/**
	 * Drops every queued packet and also lifts any pause. A playback button clears before it sends,
	 * so packets for the old position go and the server's answer, however soon it comes, is kept.
	 */
	void clearMsgQue()
	{
		synchronized (msgQue)
		{
			msgQue.clear();
			isPausing = false;
			// Resetting the recorded depth makes the queue display start again from zero.
			maxQueueDepth = 0;
			setProgressBarValue(queueProgressBar, 0);
			msgQue.notify();
		}
	}

	/**
	 * Called with each incoming packet; null is ignored. The queue size read before pushing
	 * decides both the discard and the depth display.
	 */
	public void pushMsg(ReadPacket data)
	{
		if (data == null)
			return;
		int msgCnt = 0;
		boolean pushit = true;

		synchronized (msgQue) {
			/* once DISCARD_THRESHOLD messages are queued, packets of
			   type 64 are dropped instead of queued */
			msgCnt = msgQue.size();
			// Only DATA_RECORD packets are dropped at the limit; other opcodes are always queued,
			// so the queue can grow past DISCARD_THRESHOLD.
			if (msgCnt >= DISCARD_THRESHOLD) {
				byte type = data.getOpcodeFromPacket();
				if (type == DATA_RECORD)
					pushit = false;
			}
			// popMsg rechecks emptiness and pausing after this notify before it takes anything.
			if (pushit == true) {
				msgQue.push(data);
				msgQue.notify();
			}
		}

		// Depth display with hysteresis: with isTHRESHOLD 10 and a recorded maximum of 50, a depth
		// of 55 changes nothing, while 61 records 61 and sets the bar to 61 * 100 / 300 = 20
		// percent; an empty queue resets everything, and a drop below 40 records the lower depth.
		if ((isDEBUG & DEBUG_QUEUE) != 0)
		{
			if (msgCnt > maxQueueDepth) {
				if (msgCnt > maxQueueDepth + isTHRESHOLD) {
					setProgressBarValue(queueProgressBar, (100 * msgCnt) / DISCARD_THRESHOLD);
					maxQueueDepth = msgCnt;
					setStatusBarText(msgStatus, rightJustify(maxQueueDepth,0));
				}
			} else if (msgCnt == 0) {
				maxQueueDepth = 0;
				setProgressBarValue(queueProgressBar, 0);
				setStatusBarText(msgStatus, "");
			} else if (msgCnt < maxQueueDepth - isTHRESHOLD) {
				setProgressBarValue(queueProgressBar, (100 * msgCnt) / DISCARD_THRESHOLD);
				maxQueueDepth = msgCnt;
				setStatusBarText(msgStatus, rightJustify(maxQueueDepth,0));
			}
		}

		// Trace lines name the opcode from tlv_type when it is in range and print the number
		// otherwise; raise is false so tracing does not pop the dialog up.
		if (isShowTracing)
		{
			byte type = data.getOpcodeFromPacket();
			String opcode;
			if (type >= MIN_RECORD_KIND && type <= MAX_RECORD_KIND)
				opcode = PinfoDef.tlv_type[type - MIN_RECORD_KIND];
			else
				opcode = new Byte(type).toString();
			addMsgText("recv(len=" + data.getLengthFromPacket() +
				",type=" + opcode +
				")", false);
		}
	}

	/**
	 * Blocks until a packet is available and the queue is not paused, then takes one. May return
	 * null: a DATA_RECORD taken while DISCARD_THRESHOLD or more packets remain is discarded, so a
	 * caller must skip null results.
	 */
	public ReadPacket popMsg()
	{
		ReadPacket data = null;
		int msgCnt = 0;
		/* if msgQue is empty OR if we are paused, then we call
		   wait on the msgQue, waiting for pushMsg to wake us up */

		synchronized (msgQue) {
			// A loop, not an if, because a notify from pauseMsgQue or clearMsgQue can arrive while
			// the queue is still empty or paused; an interrupt leaves the loop.
			while (msgQue.isEmpty() || isPausing)
			{
				try
				{
					msgQue.wait();
				}
				catch (InterruptedException e) { break; }
			}

			// An InvalidOperationException from pop is shown as a fatal dialog.
			try {
				data = (ReadPacket) (msgQue.pop());
			} catch (InvalidOperationException e) {
				FatalDialog.show("Invalid Operation for popMsg()");
			}

			/* drop type 64 packets while the backlog is at DISCARD_THRESHOLD or more */
			msgCnt = msgQue.size();
			if (msgCnt >= DISCARD_THRESHOLD) {
				byte type = data.getOpcodeFromPacket();
				if (type == DATA_RECORD)
					data = null;
			}
		}

		if (data != null) {
			if (isShowTracing) {
				byte type = data.getOpcodeFromPacket();
				String opcode;
				if (type >= MIN_RECORD_KIND && type <= MAX_RECORD_KIND) {
					opcode = PinfoDef.tlv_type[type - MIN_RECORD_KIND];
				} else {
					opcode = new Byte(type).toString();
				}
				addMsgText("process(len=" + data.getLengthFromPacket() +
					",type=" + opcode +
					")", false);
			}
		}
		return(data);
	}

	/* ****************************
	*   Data suppliers for dialogs
	* ****************************
	*/
	public boolean isTracing()
	{
		return(isShowTracing);
	}

	public int isDEBUG()
	{
		return(isDEBUG);
	}

	public boolean isExiting()
	{
		return(isExiting);
	}

	public void addMsgText(String msg)
	{
		addMsgText(msg, true);
	}

	/**
	 * Appends msg to the message dialog, creating it on first use; the dialog is raised only when
	 * messages are enabled, raise is true and the program is not exiting.
	 */
	public void addMsgText(String msg, boolean raise)
	{
		if (messageDialog == null)
		{
			messageDialog = new MessageDialog(this, false);
			messageDialog.setRows(getMessageRows());
		}
		messageDialog.addText(msg);
		if (isShowMessages && raise && !isExiting)
				messageDialog.show();
	}

	/**
	 * Runs the profile dialog on a freshly fetched profile table; on acceptance it rewrites the
	 * host entries of new_config from the profiles and returns true.
	 */
	public boolean doProfileDialog(Preferences new_config)
	{
		profile_table = ProfileTable.getProfileTable();
		Profile[] last_profile = new Profile[1];
		if (profile_table.doProfileDialog(last_profile)) {
			setCockpitProperties(new_config);
			return true;
		}
		return false;
	}

	public void getRegistration()
	{
		// Registration is skipped on Windows and when there is no default server; the dialog
		// writes to that server's output stream.
		if (!isConnected() || OS.isWindows())
			return;
		Component d = new RegisterDialog(this, this, "Process Viewer", server.out);
		d.setVisible(true);
	}

	/**
	 * The prompt gets the host details and config; Connect_Action passes pid 0.
	 */
	public void getPassword(String description, String hostname, String username, int pid)
	{
		PasswordDialog passwordPrompt = new PasswordDialog(this, false);
		passwordPrompt.setPasswordInfo(description, hostname, username, pid, config);
		passwordPrompt.show();
	}

	public void doRegisterCallback(int sequence)
	{
	}

	public void sendExit(String hostname, String username)
	{
		if (!isConnected())
			return;
		server.sendExit(hostname, username);
	}

	/**
	 * Shuts down in two stages when connected. The first call closes the cockpit session once,
	 * saves pending settings, quits help, hides every window, tells each connected host to exit
	 * and then sends one with null host and user, sets isExiting and starts the 90 second timer.
	 * The server's drop reaches removeServer, which calls exit again; with isExiting set and
	 * server null that call takes the else branch and ends the process, as does the timer.
	 */
	void exit() {
		if (isInCockpit() && !sent_end_session) {
			sent_end_session = true;
			try {
				if (client != null) {
					client.sendEndSession();
				}
				client_adapter.cleanup();
			} catch (IOException e) { /* Nothing */
			}
		}
		// Saves whatever auto-save says; Pview_WindowClosing clears configChanged first, so this
		// saves only on the other exit paths.
		if (configChanged) {
			savePreferences(true);
		}
		if (gpa_help != null) {
			gpa_help.helpQuit();
			gpa_help = null;
		}
		if (hostsDialog != null) {
			hostsDialog.setVisible(false);
		}
		if (collectionsDialog != null) {
			collectionsDialog.setVisible(false);
		}
		if (environmentDialog != null) {
			environmentDialog.setVisible(false);
		}
		if (utilitiesDialog != null) {
			utilitiesDialog.setVisible(false);
		}
		if (selectProcessColsDialog != null) {
			selectProcessColsDialog.setVisible(false);
		}
		if (selectCollectionColsDialog != null) {
			selectCollectionColsDialog.setVisible(false);
		}
		if (openDialog != null) {
			openDialog.setVisible(false);
		}
		if (saveasDialog != null) {
			saveasDialog.setVisible(false);
		}
		if (deleteDialog != null) {
			deleteDialog.setVisible(false);
		}
		if (messageDialog != null) {
			messageDialog.setVisible(false);
		}
		setVisible(false);

		if (isConnected() && !isExiting) {
			deadman = new Timer(90 * 1000);
			deadman.addActionListener(lAction);
			deadman.start();
			// Each connected host is told to exit and marked disconnected, under the servers lock.
			synchronized (servers) {
				Enumeration e = servers.elements();
				while (e != null && e.hasMoreElements()) {
					ServerData host = (ServerData) e.nextElement();
					if (host != null && host.isConnected) {
						server.sendExit(host.hostname, host.username);
						host.isConnected = false;
					}
				}
			}
			// After every host, a final sendExit with null host and user goes to the default
			// server. isExiting is set first, so the drop that answers it ends the program.
			isExiting = true;
			server.sendExit(null, null);
		} else {
			// Not connected, or already exiting: close the window and end the JVM with status 0.
			setVisible(false);
			dispose();
			System.exit(0);
		}
	}

	/* **************************
	*   Itemize remote servers
	* **************************
	*/
	public void addServer(Connection server)
	{
		// Installs the connection as the default server, then, when it is non-null, pushes the
		// current recording flag, slider speed and every collection so the server starts from the
		// client's settings.
		this.server = server;
		setRecordingStatus("");
		setPlaybackStatus(PLAY_ACTION);
		if (isConnected()) {
			server.sendRecording(isRecording);
			server.sendSpeed(speedSlider.getValue());
			sendCollections(true, config);
			setInfoStatus("");
		}
	}

	public void sendRemoveCollection(String description) {
		if (!isConnected())
			return;
		server.sendRemove(COLL_FIELD, description);
	}

	/**
	 * Sends collections in Collections.list order with their list position, only changed ones
	 * unless update_all. Stored select and match settings are indices into ProcessData.selects and
	 * ProcessData.matchs, which give the values sent. Every entry's isChanged is cleared, sent or
	 * not.
	 */
	public void sendCollections(boolean update_all, Preferences new_config) {
		String[] collections = new_config.getStrings("Collections.list");
		if (!isConnected() || collections == null)
			return;
		for (int i = 0; i < collections.length; i++)
		{
			String description = collections[i];
			String key = description.replace(' ','_');
			if (update_all || new_config.getBoolean("Collections.item." + key + ".isChanged"))
			{
				int select_choice = ProcessData.selects[new_config.getInteger("Collections.item." + key + ".select")];
				int match_choice = ProcessData.matchs[new_config.getInteger("Collections.item." + key + ".match")];
				String match_value = new_config.getString("Collections.item." + key + ".value");
				boolean exclude_process = new_config.getBoolean("Collections.item." + key + ".excludeProcess");
				server.sendCollection(description, select_choice, match_choice, match_value, i, exclude_process);
			}
			new_config.setBoolean("Collections.item." + key + ".isChanged", false);
		}
	}

	/**
	 * Order of an announce: client filter settings, the utility list, the invoke flag, then the
	 * announce itself; the connect status then falls back to "Connected".
	 */
	public void sendAnnounce(ServerData host)
	{
		if (isConnected() && host != null)
		{
			sendClientInfo(host);
			sendUtilities(true, config);
			server.sendInvoking(isInvoking);
			server.sendAnnounce(host.hostname);
			setConnectStatus("", Frame.DEFAULT_CURSOR);
			setInfoStatus("");
		}
	}

	public void sendClientInfo(ServerData host)
	{
		if (!isConnected() || host == null)
			return;

		server.sendClient(host.hostname, host.username, host.include, host.include_procs, host.show_new, host.show_secs, host.update_every, host.update_secs);
	}

	/**
	 * Reads one host's settings from new_config by its description and sends them, clearing its
	 * isChanged flag first.
	 */
	public void sendClientInfo(String description, Preferences new_config)
	{
		if (!isConnected())
			return;

		String key = description.replace(' ','_');
		String hostname = new_config.getString("Hosts.item." + key + ".address");
		String username = new_config.getString("Hosts.item." + key + ".username");
		boolean include = new_config.getBoolean("Hosts.item." + key + ".include");
		String include_procs = new_config.getString("Hosts.item." + key + ".includeProcs");
		boolean show_new = new_config.getBoolean("Hosts.item." + key + ".new");
		int show_secs = new_config.getInteger("Hosts.item." + key + ".newSecs");
		boolean update_every = new_config.getBoolean("Hosts.item." + key + ".update");
		int update_secs = new_config.getInteger("Hosts.item." + key + ".updateSecs");
		new_config.setBoolean("Hosts.item." + key + ".isChanged", false);

		server.sendClient(hostname, username, include, include_procs, show_new, show_secs, update_every, update_secs);
	}

	public void sendRemoveUtility(String description)
	{
		if (!isConnected())
			return;
		server.sendRemove(UTILITY_FIELD, description);
	}

	/**
	 * Only utilities with invokeOnMatch are sent, numbered by position among those: for A (off), B
	 * (on), C (on), B goes as 0 and C as 1. With update_all false only changed ones are sent, but
	 * the counter still advances so positions stay the same. isChanged is cleared for every entry.
	 */
	public void sendUtilities(boolean update_all, Preferences new_config)
	{
		String[] utilities = new_config.getStrings("Utilities.list");
		if (!isConnected() || utilities == null)
			return;
		int j = 0;
		for (int i = 0; i < utilities.length; i++)
		{
			String description = utilities[i];
			String key = description.replace(' ','_');
			if (new_config.getBoolean("Utilities.item." + key + ".invokeOnMatch"))
			{
				if (update_all || new_config.getBoolean("Utilities.item." + key + ".isChanged")) {
					String command = new_config.getString("Utilities.item." + key + ".command");
					int select_choice = ProcessData.selects[new_config.getInteger("Utilities.item." + key + ".select")];
					int match_choice = ProcessData.matchs[new_config.getInteger("Utilities.item." + key + ".match")];
					String match_value = new_config.getString("Utilities.item." + key + ".value");
					server.sendUtility(description, command, select_choice, match_choice, match_value, j);
				}
				j++;
			}
			new_config.setBoolean("Utilities.item." + key + ".isChanged", false);
		}
	}

	/**
	 * Handles the loss of a Connection. While running, a lost default server gives a fatal message
	 * and a full reset: servers, queue, both tables and saved selections are cleared, menus
	 * recomputed, and the file dialogs dropped since they were built on the old server's output
	 * stream. During exit it finishes the shutdown through exit().
	 */
	public void removeServer(Connection server)
	{
		if (!isExiting) {
			if (isConnected()) {
				FatalDialog.show("Connection to server " + this.server.getHostName() + " lost!");
				this.server = null;
				synchronized (servers) {
					servers.clear();
				}
				clearMsgQue();
				ptable.removeAllProcesses((String) null);
				process_selected_rows = null;
				ctable.removeAllCollections();
				collection_selected_rows = null;
				setMenuState();
				setInfoStatus("Connection lost");
				if (openDialog != null) {
					openDialog.setVisible(false);
					openDialog = null;
				}
				if (saveasDialog != null) {
					saveasDialog.setVisible(false);
					saveasDialog = null;
				}
				if (deleteDialog != null) {
					deleteDialog.setVisible(false);
					deleteDialog = null;
				}
			}
		} else {
			this.server = null;
			exit();
		}
	}

	/**
	 * Registers a host entry tied to the current default server before the connect request goes
	 * out, so the host is listed while connecting; menus are recomputed because servers is no
	 * longer empty.
	 */
	ServerData addServer(String description, Preferences new_config) {
		String key = description.replace(' ','_');
		String hostname = new_config.getString("Hosts.item." + key + ".address");
		addMsgText("Adding... " + hostname);
		ServerData host = new ServerData(server, description, new_config);
		synchronized (servers) {
			servers.add(host);
		}
		setMenuState();
		return(host);
	}
   
	public void removeServer(String description) {
		ServerData host = findServer(description);
		removeServer(host);
	}

	/**
	 * Process rows for the host are removed only outside playback and when the host was connected;
	 * the entry then leaves servers and the menus are recomputed.
	 */
	public void removeServer(ServerData host) {
		if (host == null)
			return;
		addMsgText("Removing... " + host.hostname, false);
		if (!isPlaying && host.isConnected)
			ptable.removeAllProcesses(host);
		synchronized (servers) {
			servers.remove(host);
		}
		setMenuState();
	}

	public void connectToServer(String description, String password, Preferences new_config)
	{
		String key = description.replace(' ','_');
		String hostname = new_config.getString("Hosts.item." + key + ".address");
		String username = new_config.getString("Hosts.item." + key + ".username");
		// An empty address means the host has no connection details; the user is told and nothing
		// is sent.
		if (hostname.length() == 0)
		{
			ErrorDialog.show("No Host information available for \"" + description + "\"");
			return;
		}

		connectToServer(description, hostname, username, password, new_config);
	}

	/**
	 * With a working default server the host is connected through it: a host already connected by
	 * description or hostname is refused, a stale entry is removed and re-added, and sendConnect
	 * carries the remote command path. Without one, a new Connection is created with pcontrolArgs,
	 * the parser being created once beforehand. Both paths move the description to the front of
	 * the history.
	 */
	public void connectToServer(String description, String hostname, String username, String password, Preferences new_config)
	{
		if (isConnected() && server.connectedStatus)
		{
			ServerData host = findServer(description);
			if (host == null || !host.isConnected)
				host = findByHostname(hostname);
			if (host != null && host.isConnected)
			{
				ErrorDialog.show("Already connected to \"" + hostname + "\"");
				return;
			}

			/*
			 * If we already have this host add it back in as connecting
			*/
			if (host != null)
				removeServer(host);
			setConnectStatus("Connecting...", Frame.WAIT_CURSOR);
			host = addServer(description, (new_config != null) ? new_config : config);
			server.sendConnect(description, hostname, username, password, pcontrolPath);
		}
		else
		{
			if (parser == null)
			{
				parser = new PinfoDataParser(this, ptable, ctable);
			}
			connection = new Connection (this, description, password, pcontrolArgs, (new_config != null) ? new_config : config);
		}
		addServerToHistory(description);
	}

	/**
	 * Keeps a most-recent-first history of at most 9 entries. Reconnecting a known entry moves it
	 * to the front, so [A, B, C] with C becomes [C, A, B]; an entry already first changes nothing.
	 * A new entry goes in front and, with 9 stored, the oldest is dropped.
	 */
	void addServerToHistory(String description)
	{
		String[] hosts = config.getStrings("Pview.history");
		int count = (hosts != null) ? hosts.length : 0;
		for (int i = 0; i < count; i++)
			if (hosts[i].equals(description))
			{
				if (i > 0)
				{
					for (int j = i; j > 0; j--)
						hosts[j] = hosts[j - 1];
					hosts[0] = description;
					config.setString("Pview.history", hosts);
					resetFileMenu(description);
					configChanged = true;
				}
				return;
			}

		// Math.min caps the new array at 9 and copies at most 8 old entries behind the new one.
		String[] new_hosts = new String[Math.min(9, count + 1)];
		new_hosts[0] = description;
		for (int i = 0; i < Math.min(8, count); i++)
			new_hosts[i + 1] = hosts[i];
		config.setString("Pview.history", new_hosts);
		resetFileMenu(description);
		configChanged = true;
	}

	boolean isConnected()
	{
		return((server != null) ? true : false);
	}

	/**
	 * Returns the host entry only when a default server exists and the named host is marked
	 * connected; otherwise null.
	 */
	ServerData isConnected(String hostname)
	{
		if (!isConnected() || hostname == null)
			return(null);
		ServerData host = findByHostname(hostname);
		if (host != null && host.isConnected)
			return(host);
		return(null);
	}

	public ServerData findByDescription(String description) {
		if (description == null)
			return(null);
        
		synchronized (servers) {
			Enumeration e = servers.elements();
			while (e != null && e.hasMoreElements()) {
				ServerData host = (ServerData) e.nextElement();
				if (description.equals(host.description))
					return(host);
			}
		}
		return(null);
	}

	/**
	 * A host matches on its hostname, alias or address, or when the given name is its alias
	 * followed by a dot, so "node1.site" matches alias "node1". The first match in list order
	 * wins.
	 */
	ServerData findByHostname(String hostname) {
		if (hostname == null)
			return(null);
        
		synchronized (servers) {
			Enumeration e = servers.elements();
			while (e != null && e.hasMoreElements()) {
				ServerData host = (ServerData) e.nextElement();
				if (hostname.equals(host.hostname) || hostname.equals(host.hostalias) || hostname.equals(host.hostaddress) || hostname.startsWith(host.hostalias + "."))
					return(host);
			}
		}
		return(null);
	}

	public ServerData findServer(String description) {
		return(findByDescription(description));
	}

	/**
	 * Tries the hostname first, then the address when one is given.
	 */
	public ServerData findServer(String hostname, String hostaddr) {
		ServerData host = findByHostname(hostname);
		if (host == null && hostaddr != null)
			host = findByHostname(hostaddr);
		return(host);
	}

	/* **************
	*   Control API
	* **************
	*/
	public Connection getDefaultServer()
	{
		return(server);
	}

	public void loadFileSelection(ReadPacket read_packet)
	{
		// Ignored unless a file dialog is the active one. The field is read once, since the event
		// thread clears it when a file is chosen.
		UnixFilespecDialog dialog = unixFileDialog;
		if (dialog != null) {
			dialog.loadFileSelection(read_packet);
			dialog.displayLists();
		}
	}

	/* *************************
	*   Set ProgressBar values
	* *************************
	*/
	public void setProgressBarValue(int percentage) {
		setProgressBarValue(playProgressBar, percentage);
	}

	/**
	 * Clamps to 0..100, so 150 shows as 100 and -5 as 0, and returns early when the bar already
	 * shows that value; any bar other than playProgressBar updates the queue label.
	 */
	public void setProgressBarValue(ProgressBar progressBar, int percentage) {
		int actual_percentage = percentage;
		if (percentage > 100)
			actual_percentage = 100;
		else if (percentage < 0)
			actual_percentage = 0;
		if (actual_percentage == progressBar.getProgressPercent())
			return;

		try
		{
			progressBar.updateProgress(actual_percentage);
		}
		catch (java.beans.PropertyVetoException e) { /* do nothing */ }

		if (progressBar == playProgressBar)
			playPercentLabel.setText(new String(new Integer(actual_percentage).toString() + "%"));
		else
			queuePercentLabel.setText(new String(new Integer(actual_percentage).toString() + "%"));
	}

	/* **********************
	*   Process Grid Actions
	* **********************
	*/
	public void singleClick(MlGridTable table, int row, int col)
	{
	}

	/**
	 * Toggles monitoring of the process in the clicked row; ignored for rows without info or
	 * server, during playback and for pid 0. The local flag and grid marker change right after the
	 * request is sent.
	 */
	public void doubleClick(MlGridTable table, int row, int col)
	{
		TableInfo tableinfo = (TableInfo) table.getRowUser(row);
		if (tableinfo == null || tableinfo.server == null || isPlaying || tableinfo.getPid() == 0)
			return;

		if (tableinfo.monitored) {
			tableinfo.server.sendRelease(tableinfo.getHostName(), tableinfo.getPid());
		} else {
			tableinfo.server.sendMonitor(tableinfo.getHostName(), tableinfo.getPid());
		}
		tableinfo.monitored = !tableinfo.monitored;
		table.setMonitorFlag(row, tableinfo.monitored);
	}

	public void unsetShowChartMenuItem() {
	}

	/**
	 * Runs the command for whichever file dialog is current and clears unixFileDialog, so one
	 * selection is acted on once; each branch stores the dialog's filter in config, where a newly
	 * created dialog reads it.
	 */
	public void fileSelectedCallback(String filespec) {
		if (!isConnected() || unixFileDialog == null)
			return;
		if (unixFileDialog == openDialog) {
			// isPlaying is set before setMenuState so the menus switch to playback. The queue is
			// cleared before the open is sent; the server removes all rows before it plays back.
			isPlaying = true;
			clearMsgQue();
			server.sendOpen(filespec);
			int filestart = filespec.lastIndexOf("/");
			setRecordingStatus(filespec.substring(filestart + 1));
			setPlaybackStatus(PLAY_ACTION);
			config.setString("File.Open.filter", openDialog.getFilterSpec());
			setMenuState();
			unixFileDialog = null;
		} else if (unixFileDialog == saveasDialog) {
			server.sendSaveAs(filespec);
			config.setString("File.SaveAs.filter", saveasDialog.getFilterSpec());
			unixFileDialog = null;
		} else if (unixFileDialog == deleteDialog) {
			server.sendDelete(filespec);
			config.setString("File.Delete.filter", deleteDialog.getFilterSpec());
			unixFileDialog = null;
		}
    }

	/**
	 * Applies a new column set by building a new grid: the old one leaves its splitter, a new grid
	 * and popup are made, the info table is pointed at it with its interest set replaced, and each
	 * visible row is re-added with its row_number updated. Hidden rows stay out of the grid.
	 */
	public void changeColumns(TableColumns columns) {
		columns.initTable(config);
		if (columns == processColumns) {
			bottomSplitter.remove(processGrid);
			processGrid = new MlGridTable(this, processColumns);
			initProcessPopupMenu(processGrid);
			ptable.setTable(processGrid);
			ptable.unregisterInterest(0);
			ptable.registerInterest(processColumns.getBitSet());

			/* Need to build up ProcessInfo for the table */
			Enumeration elements = ptable.elements();
			while (elements.hasMoreElements()) {
				TableInfo tableinfo = (TableInfo) elements.nextElement();
				if (tableinfo.visible) {
					int row = processGrid.addRow(tableinfo);
					// row_number must follow the new grid, since hide and monitor updates find
					// rows through it.
					tableinfo.row_number = new Integer(row);
					processGrid.updateRow(row, true);
					processGrid.setMonitorFlag(row, tableinfo.monitored);
				}
			}
			bottomSplitter.add(processGrid);
        } else if (columns == collectionColumns) {
			topSplitter.remove(collectionGrid);
			collectionGrid = new MlGridTable(this, collectionColumns);
			initCollectionPopupMenu(collectionGrid);
			ctable.setTable(collectionGrid);
			ctable.unregisterInterest(0);
			ctable.registerInterest(collectionColumns.getBitSet());

			/* Need to build up CollectionInfo for the table */
			Enumeration elements = ctable.elements();
			while (elements.hasMoreElements()) {
				TableInfo tableinfo = (TableInfo) elements.nextElement();
				if (tableinfo.visible) {
					int row = collectionGrid.addRow(tableinfo);
					tableinfo.row_number = new Integer(row);
					collectionGrid.updateRow(row, true);
				}
			}
			topSplitter.add(collectionGrid);
        }
		configChanged = true;
	}

	/* **************************
	*   Preferences data access
	* **************************
	*/
	public Preferences getPreferences() {
		// The full form hands out a clone, so a dialog can edit settings without touching config
		// until setPreferences.
		return getPreferences("");
	}

	public Preferences getPreferences(String kind) {
		if (kind.length() == 0)
			return (Preferences)config.clone();
		else
			return config.getPreferences(kind);
	}

	public void setPreferences(Preferences new_config) {
		setPreferences("", new_config);
	}

	/**
	 * An empty kind replaces config outright; otherwise only that section is merged. Auto-save
	 * writes at once; without it the change is only flagged.
	 */
	public void setPreferences(String kind, Preferences new_config) {
		if (kind.length() == 0)
			config = new_config;
		else
			config.setPreferences(kind, new_config);
		if (autoSaveMenuItem.getState()) { 
			savePreferences(true);
		} else {
			configChanged = true;
		}
	}
 
	/**
	 * false discards the pending flag without writing, so a later exit will not save.
	 */
	public void savePreferences(boolean answer)
	{
		if (answer)
			saveSettings();
		else
			configChanged = false;
	}

	public void ShowHostsDialog(boolean forced)
	{
		// Opens the hosts dialog when forced or when no history entry is in the File menu; main
		// forces it in cockpit mode.
		if (forced || host_buttons.size() == 0) {
			if (hostsDialog == null)
				hostsDialog = new HostsDialog(this, false);
			hostsDialog.show();
		}
	}

	public static GPAHelp getGPAHelp()
	{
		return gpa_help;
	}

	public String getPcontrolPath()
	{
		return(pcontrolPath);
	}

	public void setPcontrolPath(String new_path)
	{
		pcontrolPath = new_path;
	}

	public String getPcontrolArgs()
	{
		return(pcontrolArgs);
	}

	public void setPcontrolArgs(String new_args)
	{
		pcontrolArgs = new_args;
	}

	public boolean getShowMessages()
	{
		return(isShowMessages);
	}

	public void setShowMessages(boolean enabled)
	{
		isShowMessages = enabled;
		// Goes through addMsgText with no text so the dialog is created and, when enabling,
		// raised.
		addMsgText(null, enabled);
		configChanged = true;
	}

	public boolean getShowTraceMessages()
	{
		return(isShowTracing);
	}

	public void setShowTraceMessages(boolean enabled)
	{
		isShowTracing = enabled;
		configChanged = true;
	}

	public int getMessageRows()
	{
		int rows = config.getInteger("Message.rows");
		// An unset value reads as 300.
		return (rows == 0) ? 300 : rows;
	}

	/**
	 * Non-numeric input keeps the current count, and the dialog is resized only when the number
	 * actually changes.
	 */
	public void setMessageRows(String rows_requested)
	{
		int rows = config.getInteger("Message.rows");
		int new_rows;
		try
		{
			new_rows = Integer.parseInt(rows_requested);
		}
		catch (NumberFormatException e)
		{
			new_rows = rows;
		}
		if (rows != new_rows) {
			config.setInteger("Message.rows", new_rows);
			messageDialog.setRows(new_rows);
		}
	}

	/* ***********************
	*   Pop-up Menu Handlers
	* ***********************
	*/
	void autoSaveMenuItem_Action(ItemEvent event)
	{
		configChanged = true;
	}

	/**
	 * Sent at once when connected; otherwise the flag goes out with the next announce.
	 */
	void invokeOnMenuItem_Action(ItemEvent event)
	{
		isInvoking = invokeOnMenuItem.getState();
		if (isConnected()) {
			server.sendInvoking(isInvoking);
		}
		configChanged = true;
	}

	/**
	 * Sent at once when connected; otherwise addServer sends it on the next connect.
	 */
	void recorderMenuItem_Action(ItemEvent event)
	{
		isRecording = recorderMenuItem.getState();
		if (isConnected()) {
			server.sendRecording(isRecording);
			setToolbarState(true);
		}
		configChanged = true;
	}

	/**
	 * Shows or hides the process pane by moving the outer split. On show, bottomSplit defaults to
	 * 55, so a 301 pixel area gives a 165 pixel pane; on hide, the current height is kept as a
	 * percentage, 120 of 301 giving 39.
	 */
	void ShowProcessPane_Action(ItemEvent event)
	{
		Rectangle gridDim = gridSplitter.getBounds();
		if (showProcessMenuItem.getState())
		{
			if (bottomSplit == 0)
				bottomSplit = 55;
			bottomHeight = gridDim.height * bottomSplit / 100;
			gridSplitter.moveSplit(0, -bottomHeight);
			bottomSplitter.add(processGrid);
		}
		else
		{
			bottomHeight =  bottomSplitter.getBounds().height;
			bottomSplit = bottomHeight * 100 / gridDim.height;
			bottomSplitter.remove(processGrid);
			gridSplitter.moveSplit(0, bottomHeight);
		}
		configChanged = true;
	}

	/**
	 * Same for the collection pane, which moves the split down to show: topSplit defaults to 45,
	 * so 301 pixels give 135.
	 */
	void ShowCollectionPane_Action(ItemEvent event)
	{
		Rectangle gridDim = gridSplitter.getBounds();
		if (showCollectionMenuItem.getState())
		{
			if (topSplit == 0)
				topSplit = 45;
			topHeight = gridDim.height * topSplit / 100;
			gridSplitter.moveSplit(0, topHeight);
			topSplitter.add(collectionGrid);
		}
		else
		{
			topHeight =  topSplitter.getBounds().height;
			topSplit = topHeight * 100 / gridDim.height;
			topSplitter.remove(collectionGrid);
			gridSplitter.moveSplit(0, -topHeight);
		}
		configChanged = true;
	}

	/**
	 * Clears the selection on the grid the request came from, then asks the default server to
	 * refresh every known host.
	 */
	void Update_Action(ActionEvent event)
	{
		Object source = event.getSource();
		if (source == collectionPopup_updateMenuItem) {
			collectionGrid.deselectAllRows(false);
			collection_selected_rows = null;
		} else {
			processGrid.deselectAllRows(false);
			process_selected_rows = null;
		}
		if (!isConnected())
			return;

		synchronized (servers) {
			Enumeration e = servers.elements();
			while (e != null && e.hasMoreElements()) {
				ServerData host = (ServerData) e.nextElement();
				server.sendRefresh(host.hostname);
			}
		}
	}

	/**
	 * Hides selected rows: the popup uses the selection saved at mouse time, the Process menu the
	 * grid's current one, and a first value below 0 means nothing selected. Each visible row is
	 * removed by its row_number and marked hidden, and a row with a server has that server told to
	 * hide it by collection name or by host and pid.
	 */
	void Hide_Action(ActionEvent event)
	{
		Object source = event.getSource();
		MlGridTable table;
		int[] rows;
		if (source == collectionPopup_hideMenuItem) {
			table = collectionGrid;
			rows = collection_selected_rows;
			collection_selected_rows = null;
		} else {
			table = processGrid;
			if (source == processPopup_hideMenuItem)
				rows = process_selected_rows;
			else
				rows = table.getSelected();
			process_selected_rows = null;
		}
		table.deselectAllRows(false);
		if (rows == null || rows[0] < 0)
			return;
		for (int i = rows.length - 1; i >= 0; i--)
		{
			TableInfo tableinfo = (TableInfo) table.getRowUser(rows[i]);
			if (tableinfo != null && tableinfo.visible) {
				if (tableinfo.server != null) {
					if (table == collectionGrid)
						tableinfo.server.sendHide(tableinfo.getCollectionName());
					else
						tableinfo.server.sendHide(tableinfo.getHostName(), tableinfo.getPid());
				}
				table.deleteRow(tableinfo.row_number);
				tableinfo.visible = !tableinfo.visible;
			}
		}
	}

	/**
	 * Re-adds every hidden entry of the matching table, records its new row_number, refreshes the
	 * row and tells its server to show it again.
	 */
	void ShowHidden_Action(ActionEvent event)
	{
		Object source = event.getSource();
		MlGridTable table;
		Enumeration elements;
		if (source == collectionPopup_showMenuItem) {
			table = collectionGrid;
			elements = ctable.elements();
			collection_selected_rows = null;
		} else {
			table = processGrid;
			elements = ptable.elements();
			process_selected_rows = null;
		}
		table.deselectAllRows(false);
		while (elements.hasMoreElements()) {
			TableInfo tableinfo = (TableInfo) elements.nextElement();
			if (!tableinfo.visible) {
				tableinfo.visible = !tableinfo.visible;
				int row = table.addRow(tableinfo);
				tableinfo.row_number = new Integer(row);
				table.updateRow(row, true);
				if (tableinfo.server != null) {
					if (table == collectionGrid)
						tableinfo.server.sendShow(tableinfo.getCollectionName());
					else
						tableinfo.server.sendShow(tableinfo.getHostName(), tableinfo.getPid());
				}
			}
		}
	}

	public void sendMonitor(String hostname, int pid, String password)
	{
		if (!isConnected())
			return;

		server.sendMonitor(hostname, pid, password);
	}

	/**
	 * Starts monitoring each selected row not yet monitored, through that row's own server, and
	 * marks the grid; rows already monitored are left alone. StopMonitor_Action below does the
	 * reverse for monitored rows.
	 */
	void MonitorChild_Action(ActionEvent event)
	{
		Object source = event.getSource();
		MlGridTable table = processGrid;
		int[] rows;
		if (source == processPopup_monitorMenuItem)
			rows = process_selected_rows;
		else
			rows = table.getSelected();
		process_selected_rows = null;
		table.deselectAllRows(false);
		if (rows == null || rows[0] < 0)
			return;
		for (int i = rows.length - 1; i >= 0; i--)
		{
			TableInfo tableinfo = (TableInfo) table.getRowUser(rows[i]);
			if (tableinfo != null && tableinfo.server != null && !tableinfo.monitored)
			{
				tableinfo.server.sendMonitor(tableinfo.getHostName(), tableinfo.getPid());
				tableinfo.monitored = true;
				table.setMonitorFlag(rows[i], true);
			}
		}
	}

	void StopMonitor_Action(ActionEvent event)
	{
		Object source = event.getSource();
		MlGridTable table = processGrid;
		int[] rows;
		if (source == processPopup_stopMenuItem)
			rows = process_selected_rows;
		else
			rows = table.getSelected();
		process_selected_rows = null;
		table.deselectAllRows(false);
			if (rows == null || rows[0] < 0)
				return;
			for (int i = rows.length - 1; i >= 0; i--)
			{
				TableInfo tableinfo = (TableInfo) table.getRowUser(rows[i]);
				if (tableinfo != null && tableinfo.server != null && tableinfo.monitored)
				{
					tableinfo.server.sendRelease(tableinfo.getHostName(), tableinfo.getPid());
					tableinfo.monitored = false;
					table.setMonitorFlag(rows[i], false);
				}
			}
	}

	/**
	 * Applies a monitor state reported for a host and pid to the info entry and its grid row; an
	 * unknown process is ignored.
	 */
	void setMonitorFlag(String hostname, int pid, boolean enabled)
	{
		MlGridTable table = processGrid;
		TableInfo tableinfo = ptable.findProcess(hostname, pid);
		if (tableinfo != null)
		{
			tableinfo.monitored = enabled;
			table.setMonitorFlag(tableinfo.row_number, enabled);
		}
	}

	void ShowModify_Action(ActionEvent event)
	{
		if (utilitiesDialog == null)
			utilitiesDialog = new UtilitiesDialog(this, false);
		utilitiesDialog.show();
	}

	void SelectChartColumns_Action(ActionEvent event)
	{
	}

	void SelectProcessColumns_Action(ActionEvent event)
	{
		if (selectProcessColsDialog == null)
			selectProcessColsDialog = new ProcessColumnsDialog(this, processColumns, false);
		selectProcessColsDialog.show();
	}

	void SelectCollectionColumns_Action(ActionEvent event)
	{
		if (selectCollectionColsDialog == null)
			selectCollectionColsDialog = new CollectionColumnsDialog(this, collectionColumns, false);
		selectCollectionColsDialog.show();
	}

	void DefineCollections_Action(ActionEvent event)
	{
		if (collectionsDialog == null)
			collectionsDialog = new CollectionsDialog(this, false);
		collectionsDialog.show();
	}

	void DefineHosts_Action(ActionEvent event)
	{
		ShowHostsDialog(true);
	}

	void showChartMenuItem_Action(ItemEvent event)
	{
	}

	/**
	 * Makes the delete dialog the current file dialog, hiding any other one, and creates it on
	 * first use with the stored filter and the default server's output stream. Open_Action and
	 * SaveAs_Action follow the same steps.
	 */
	void Delete_Action(ActionEvent event) {
		if (!isConnected())
			return;
		if (deleteDialog == null) {
			deleteDialog = new UnixFilespecDialog(this, "Delete Playback", false, null, server.out);
			deleteDialog.setFilterSpec(config.getString("File.Delete.filter"));
		}
		if (unixFileDialog != null && unixFileDialog != deleteDialog)
			unixFileDialog.setVisible(false);
		unixFileDialog = deleteDialog;
		unixFileDialog.loadFileSelection();
		unixFileDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		unixFileDialog.setVisible(true);
	}

	void SaveAs_Action(ActionEvent event) {
		if (!isConnected())
			return;
		if (saveasDialog == null) {
			saveasDialog = new UnixFilespecDialog(this, "Save As Playback", false, null, server.out);
			saveasDialog.setFilterSpec(config.getString("File.SaveAs.filter"));
		}
		if (unixFileDialog != null && unixFileDialog != saveasDialog)
			unixFileDialog.setVisible(false);
		unixFileDialog = saveasDialog;
		unixFileDialog.loadFileSelection();
		unixFileDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		unixFileDialog.setVisible(true);
	}

	void Open_Action(ActionEvent event) {
		if (!isConnected())
			return;
		if (openDialog == null) {
			openDialog = new UnixFilespecDialog(this, "Open Playback", false, null, server.out);
			openDialog.setFilterSpec(config.getString("File.Open.filter"));
		}
		if (unixFileDialog != null && unixFileDialog != openDialog)
			unixFileDialog.setVisible(false);
		unixFileDialog = openDialog;
		unixFileDialog.loadFileSelection();
		unixFileDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		unixFileDialog.setVisible(true);
	}

	void closeMenuItem_Action(ActionEvent event) {
		// Clear, then send the close; the server removes the playback rows and sends live ones.
		if (!isConnected() || !isPlaying)
			return;
		clearMsgQue();
		server.sendClose();
		isPlaying = false;
		setMenuState();
		setRecordingStatus("");
		setPlaybackStatus(PLAY_ACTION);
	}

	void speedSlider_MouseUp(ActionEvent event) {
		if (!isConnected())
			return;
		int speed = speedSlider.getValue();
		server.sendSpeed(speed);
	}

	void beginButton_Clicked(ActionEvent event) {
		if (!isConnected())
			return;
		// Clear, then send: packets queued for the old position are discarded, clearMsgQue lifts
		// a pause left by Stop, and the server's answer is kept.
		clearMsgQue();
		server.sendPlayback(RESTART_ACTION);
	}

	void rewindButton_Clicked(ActionEvent event) {
		if (!isConnected())
			return;
		clearMsgQue();
		server.sendPlayback(REWIND_ACTION);
	}

	/**
	 * Unpauses without clearing, so packets queued while stopped are still processed.
	 */
	void playButton_Clicked(ActionEvent event) {
		if (!isConnected())
			return;
		pauseMsgQue(false);
		server.sendPlayback(PLAY_ACTION);
		setPlaybackStatus(PLAY_ACTION);
	}

	/**
	 * Pauses consumption before telling the server to stop; incoming packets still queue, with
	 * DATA_RECORDs dropped once the backlog reaches DISCARD_THRESHOLD.
	 */
	void stopButton_Clicked(ActionEvent event) {
		if (!isConnected())
			return;
		pauseMsgQue(true);
		server.sendPlayback(STOP_ACTION);
		setPlaybackStatus(STOP_ACTION);
	}

	void forwardButton_Clicked(ActionEvent event) {
		if (!isConnected())
			return;
		clearMsgQue();
		server.sendPlayback(FORWARD_ACTION);
	}

	void endButton_Clicked(ActionEvent event) {
		if (!isConnected())
			return;
		clearMsgQue();
		server.sendPlayback(FINISH_ACTION);
	}

	void ejectButton_Action(ActionEvent event) {
		closeMenuItem_Action(event);
	}

	/**
	 * Connects to a host chosen from the File menu history; the label is "n name", so the text
	 * after the first space is the description. A host already connected by description or address
	 * is refused, and a masked stored password or a held Shift key brings up the password prompt
	 * instead of connecting directly.
	 */
	void Connect_Action(ActionEvent event)
	{
		String description = event.getActionCommand();
		int start = description.indexOf(" ");
		description = description.substring(start + 1);

		String key = description.replace(' ','_');
		String hostname = config.getString("Hosts.item." + key + ".address");
		ServerData host = findServer(description);
		if (host == null || !host.isConnected)
			host = findByHostname(hostname);
		if (host != null && host.isConnected)
		{
			ErrorDialog.show("Already connected to \"" + hostname + "\"");
			return;
		}

		String username = config.getString("Hosts.item." + key + ".username");
		String password = config.getString("Hosts.item." + key + ".password");
		boolean shiftPressed = (event.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		if (password.equals(passwordMask) || shiftPressed)
			getPassword(description, hostname, username, 0);
		else
			connectToServer(description, password, config);
	}

	/**
	 * Runs a utility on each selected process row that is visible and has a server, sending the
	 * configured command; utilities marked executeLocal send nothing here.
	 */
	void Invoke_Action(ActionEvent event)
	{
		int[] rows = processGrid.getSelected();
		if (rows == null)
			return;

		String description = event.getActionCommand();
		int start = description.indexOf(" ");
		description = description.substring(start + 1);

		String key = description.replace(' ','_');
		String cmdargs = config.getString("Utilities.item." + key + ".command");

		/* utilities marked for local execution are not sent to the server */
		if (config.getBoolean("Utilities.item." + key + ".executeLocal")) {
			return;
		}

		for (int i = rows.length - 1; i >= 0; i--)
		{
			TableInfo tableinfo = (TableInfo) processGrid.getRowUser(rows[i]);
			if (tableinfo != null && tableinfo.server != null && tableinfo.visible) {
				tableinfo.server.sendInvoke(tableinfo.getHostName(), tableinfo.getPid(), cmdargs);
			}
		}
	}

	void EnvironmentMenuItem_Action(ActionEvent event)
	{
		if (environmentDialog == null)
			environmentDialog = new EnvironmentDialog(this, false);
		environmentDialog.show();
	}

	/**
	 * Stores window geometry, split share, column orders and option states, then writes a copy of
	 * config. The top height is re-read only with both panes shown, so 132 of a 301 pixel area
	 * saves 43; otherwise the last remembered topHeight is used.
	 */
	void saveSettings()
	{
		rect = getBounds();
		Rectangle gridDim = gridSplitter.getBounds();
		if (showCollectionMenuItem.getState() && showProcessMenuItem.getState())
			topHeight = topSplitter.getBounds().height;
		int split = topHeight * 100 / gridDim.height;
		config.setInteger("Pview.topSplitter.split", split);

		/* adjust the saved frame bounds on non-Windows platforms */
		if (!OS.isWindows()) {
			// Outside Windows the stored bounds are shifted by fixed amounts, and rect is reloaded
			// afterwards so the shift does not stay in the live value.
			rect.x--;
			rect.y+=46;
			rect.height-=15;
		}
		// Negative coordinates are stored as 0.
		config.setInteger("Pview.x", (rect.x < 0) ? 0 : rect.x);
		config.setInteger("Pview.y", (rect.y < 0) ? 0 : rect.y);

		config.setInteger("Pview.width", rect.width);
		config.setInteger("Pview.height", rect.height);
		if (!OS.isWindows())
			rect = getBounds();
		config.setInteger("ProcessCols.order", processColumns.getColumnOrder());
		config.setInteger("CollectionCols.order", collectionColumns.getColumnOrder());
		config.setBoolean("Utilities.invokeOnMatch", invokeOnMenuItem);
		config.setBoolean("Options.showCollectionPane", showCollectionMenuItem);
		config.setBoolean("Options.showProcessPane", showProcessMenuItem);
		if ((isDEBUG & DEBUG_MASK) != 0) {
			config.setBoolean("Options.showMessages", isShowMessages);
			config.setBoolean("Options.showTraceMessages", isShowTracing);
		}
		config.setBoolean("Options.recordProcessData", recorderMenuItem);
		config.setBoolean("Options.autoSavePreferences", autoSaveMenuItem);

		// Passwords are masked in the copy only: non-empty ones become passwordMask and empty ones
		// are removed, while the live config keeps the real values.
		Preferences new_config = (Preferences)config.clone();
		String[] hosts = new_config.getStrings("Hosts.list");
		if (hosts != null)
		{
			for (int i = 0; i < hosts.length; i++)
			{
				String key = hosts[i].replace(' ', '_');
				String password = new_config.getString("Hosts.item." + key + ".password");
				if (password.length() > 0)
					new_config.setString("Hosts.item." + key + ".password", passwordMask);
				else
					new_config.remove("Hosts.item." + key + ".password");
			}
		}
		new_config.savePreferences("Process Viewer " + PviewVersion.getVersion() + " preferences");
		configChanged = false;
	}

	void saveSettingsMenuItem_Action(ActionEvent event) {
		saveSettings();
	}

	/**
	 * Built once; later calls return early so Preferences keeps the same defaults.
	 */
	void initializeDefaults()	{
		if (defaults != null) {
			return;
		}
		defaults = new Properties();
		defaults.put("Utilities.list", "Debugger");
		defaults.put("Utilities.item.Debugger.command", "/usr/bin/X11/dxterm -ls -d %CLIENT:0 -e /usr/bin/ladebug -pid %PID %COMMAND");
		defaults.put("Utilities.item.Debugger.executeRemote", "true");
		defaults.put("File.Open.filter", "*.rcd");
		defaults.put("File.SaveAs.filter", "*.rcd");
		defaults.put("File.Delete.filter", "*.rcd");
	}
                    
	void AboutPview_Action(ActionEvent event) {
		AboutPviewDialog dlg = new AboutPviewDialog (this, false);
		dlg.show ();
	}
    
	/**
	 * Saves pending changes only with auto-save on, then exits.
	 */
	void Exit_Action(ActionEvent event) {
		if (configChanged && autoSaveMenuItem.getState()) {
			savePreferences(true);
		}
		exit();
		isExiting = true;
	}
    
	protected boolean doContextHelp (ActionEvent e) {
		return true;
	}

	/**
	 * Closing the window clears configChanged first, so unsaved changes are dropped instead of
	 * saved by exit.
	 */
	void Pview_WindowClosing(WindowEvent event) {
		configChanged = false;
		exit();
		isExiting = true;
	}

	// Join s and f with a separator as long as the longer of the two (at most 70 characters)
	public String formatException(String s, String f) {
		// For "abc" and "something", width 9 gives nine dashes; widths over 70 are capped at the
		// bar's length.
		int width = Math.max(s.length(), f.length());
    
		String bar = new String("----------------------------------------------------------------------");
		String separator = bar.substring(0, Math.min(width, bar.length()));
    
		return new String(s + " " + separator + " " + f);
	}
    
	public void exceptionOccurred(Exception e, String m)
	{
		FatalDialog.show("Error occurred while communicating with Developer Studio: " + m + ":", e);
	}

	public void receiveUnknownMessage(int type, byte[] bytes) {
	}

	/**
	 * A stop from the client session exits like the Exit menu item; Exit_Action does not read its
	 * event, so null is passed.
	 */
	public void receiveStop ()
	{
		Exit_Action(null);
	}

	public void receiveSyncFilesAck(int id, int status) {
	}
    
	public void receiveFileInProjAck (int id, int result) {
	}
    
	public void receiveGetPropAck (int id, int type, String[] result) {
	}

	public void receiveServerCmdDone (int id) {
	}
    
	public void receiveServerCmdOutputMsg (int id, String message) {
	}
    
	/**
	 * Makes the Hosts entries of new_config match the profile table. Each alias gets address,
	 * username and password, the mask when the profile prompts; an alias not yet listed also gets
	 * default filter settings. Hosts.list becomes the aliases joined by colons, and each host
	 * listed before but not matched loses its properties. Example: list [A, B] and aliases [B, C]
	 * give "B:C", defaults for C, and A removed.
	 */
	protected void setCockpitProperties(Preferences new_config) {
		String new_hosts = new String("");
		String[] hosts = new_config.getStrings("Hosts.list");
		int hosts_count = (hosts == null) ? 0 : hosts.length;
		String[] aliases = profile_table.getProfileAliases();
		int aliases_count = (aliases == null) ? 0 : aliases.length;
		for (int i = 0; i < aliases_count; i++) {
			String description = aliases[i];
			String key = description.replace(' ', '_');

			/* Find this alias in the hosts list. */
			Profile p = profile_table.getProfile(description);
			int j;
			for (j = 0; j < hosts_count; j++) {
				if (hosts[j].equals(description)) {
					// Matched list entries are blanked so the cleanup loop below skips them.
					hosts[j] = "";
					break;
				}
			}
			/* Add new property */
			if (j == hosts_count) {
				new_config.setBoolean("Hosts.item." + key + ".include", true);
				new_config.setString("Hosts.item." + key + ".includeProcs", p.username);
				new_config.setBoolean("Hosts.item." + key + ".new", false);
				new_config.setInteger("Hosts.item." + key + ".newSecs", 60);
				new_config.setBoolean("Hosts.item." + key + ".update", true);
				new_config.setInteger("Hosts.item." + key + ".updateSecs", 1);
			}
			new_config.setString("Hosts.item." + key + ".address", p.hostname);
			new_config.setString("Hosts.item." + key + ".username", p.username);

			if (p.password_prompt) {
				new_config.setString("Hosts.item." + key + ".password", passwordMask);
			} else {
				new_config.setString("Hosts.item." + key + ".password", p.password);
			}

			if (new_hosts.length() == 0)
				new_hosts = description;
			else
				new_hosts = new_hosts + ":" + description;
		}
		if (new_hosts.length() > 0)
			new_config.setString("Hosts.list", new_hosts);

		/* Remove any stale hosts from the configuration. */
		for (int j = 0; j < hosts_count; j++) {
			if (hosts[j].length() == 0)
				continue;
			String key = hosts[j].replace(' ', '_');
			new_config.remove("Hosts.item." + key + ".address");
			new_config.remove("Hosts.item." + key + ".username");
			new_config.remove("Hosts.item." + key + ".password");
			new_config.remove("Hosts.item." + key + ".include");
			new_config.remove("Hosts.item." + key + ".includeProcs");
			new_config.remove("Hosts.item." + key + ".new");
			new_config.remove("Hosts.item." + key + ".newSecs");
			new_config.remove("Hosts.item." + key + ".update");
			new_config.remove("Hosts.item." + key + ".updateSecs");
			new_config.remove("Hosts.item." + key + ".isChanged");
		}
	}

	/**
	 * Parses -host, -port, -debug and -threshold, each followed by a value; a value starting with
	 * "!" is consumed but ignored. -debug and -threshold are also added to pcontrolArgs. Unknown
	 * dash options are reported without failing, and any counted error ends with status -1.
	 */
	static public void main(String args[]) {
		String hostname = null;
		int port = -1;
		int err_count = 0;

		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-host")) {
				if (++i < args.length) {
					if (!(args[i].substring(0,1).equals("!"))) {
						hostname = args[i];
					}
				} else {
					System.err.println("Missing argument to -host");
					err_count++;
					break;
				}
			} else if (args[i].equals("-port")) {
				if (++i < args.length) {
					try {
						if (!(args[i].substring(0,1).equals("!"))) {
							port = Integer.parseInt(args[i]);
						}
					} catch (NumberFormatException e) {
						System.err.println("Invalid port number " + port + ": " + e);
						err_count++;
						break;
					}
				} else {
					System.err.println("Missing argument to -port");
					err_count++;
					break;
				}
			} else if (args[i].equals("-debug")) {
				if (++i < args.length) {
					try {
						if (!(args[i].substring(0,1).equals("!"))) {
							isDEBUG = Integer.parseInt(args[i]);
						}
					} catch (NumberFormatException e) {
						System.err.println("Invalid debug number "+ isDEBUG + ": " + e);
						err_count++;
						break;
					}
					pcontrolArgs += new String(" -debug " + isDEBUG);
				} else {
					System.err.println("Missing argument to -debug");
					err_count++;
				    break;
				}
			} else if (args[i].equals("-threshold")) {
				if (++i < args.length) {
					try {
						if (!(args[i].substring(0,1).equals("!"))) {
							isTHRESHOLD = Integer.parseInt(args[i]);
						}
					} catch (NumberFormatException e) {
						System.err.println("Invalid threshold number "+ isTHRESHOLD+ ": " + e);
						err_count++;
						break;
					}
					pcontrolArgs += new String(" -threshold " + isTHRESHOLD);
				} else {
					System.err.println("Missing argument to -threshold");
					err_count++;
					break;
				}
			} else if (args[i].startsWith("-")) {
				System.err.println("Unrecognized option " + args[i]);
			} else if (!(args[i].substring(0,1).equals("!"))) {
				// A plain argument replaces pcontrolPath only while it still holds its built-in
				// value, so normally the first one wins.
				if (pcontrolPath.equals("/usr/bin/pcontrol")) {
					pcontrolPath = new String(args[i]);
				}
			}
		}

		if (err_count != 0) {
			System.exit(-1);
		}
		Pview pview;

		/* A host and port together mean we run inside the cockpit. */
		if (hostname != null && port != -1) {
			in_cockpit = true;
			InetAddress address = null;
			try {
				// An unknown host name ends the program with status -1.
				address = InetAddress.getByName(hostname);
			} catch (UnknownHostException e) {
				System.err.println("Error looking up hostname " + hostname + ": " + e);
				System.exit(-1);
			}
			pview = new Pview("Process Viewer", address, port);
		} else {
			pview = new Pview("Process Viewer");
		}
		pview.show();
		// In cockpit mode the hosts dialog always opens; otherwise only when no history exists.
		pview.ShowHostsDialog(in_cockpit);

		if ((isDEBUG & DEBUG_START) != 0) {
			InfoDialog.show("Copyright \u00a9 2000 Example Systems Group All Rights Reserved");
		}
	}

	static public boolean isInCockpit() {
		return in_cockpit;
	}

	/**
	 * Passes closing events for this frame only to Pview_WindowClosing.
	 */
	class SymWindow extends WindowAdapter
	{
		private Pview pview;
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == pview)
				pview.Pview_WindowClosing(event);
		}

		SymWindow(Pview pview)
		{
			this.pview = pview;
			this.pview = pview;
		}
	}

	class SymComponent implements ComponentListener
	{

		/**
		 * A change of width or height sets configChanged to windowResized; show sets windowResized
		 * true before showing, so after that each real size change counts. rect is updated so
		 * repeated events with the same size are ignored.
		 */
		public void componentResized(ComponentEvent event)
		{
			Object object = event.getSource();
			if (object == Pview.this)
			{
				Rectangle new_rect = ((Component)object).getBounds();
				if (new_rect.width != rect.width || new_rect.height != rect.height)
				{
					configChanged = windowResized;
					windowResized = true;
					rect = new_rect;
				}
			}
		}

		public void componentMoved(ComponentEvent event)
		{
			Object object = event.getSource();
			if (object == Pview.this)
			{
				Rectangle new_rect = ((Component)object).getBounds();
				if (new_rect.x != rect.x || new_rect.y != rect.y)
				{
					// The first move after show is not counted unless windowMoved was already set,
					// as show does on Windows with saved geometry; later moves mark the
					// configuration changed.
					configChanged = configChanged || windowMoved;
					windowMoved = true;
					rect = new_rect;
				}
			}
		}

		public void componentShown(ComponentEvent e) { }
		public void componentHidden(ComponentEvent e) { }
	}

	/**
	 * Clears the info status on every action, then dispatches by source identity; host and utility
	 * entries are checked last, against the vectors the menu rebuilds fill.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			setInfoStatus("");
			if (object == saveSettingsMenuItem)
				saveSettingsMenuItem_Action(event);
			else if (object == closeMenuItem)
				closeMenuItem_Action(event);
			else if (object == updateMenuItem || object == processPopup_updateMenuItem || 
				object == collectionPopup_updateMenuItem) {
				Update_Action(event);
			} else if (object == showMenuItem || object == processPopup_showMenuItem ||
				object == collectionPopup_showMenuItem) {
				ShowHidden_Action(event);
			} else if (object == stopMenuItem || object == processPopup_stopMenuItem) {
				StopMonitor_Action(event);
			} else if (object == monitorMenuItem || object == processPopup_monitorMenuItem) {
				MonitorChild_Action(event);
			} else if (object == hideMenuItem || object == processPopup_hideMenuItem ||
				object == collectionPopup_hideMenuItem) {
				Hide_Action(event);
			} else if (object == modifyMenuItem)
				ShowModify_Action(event);
			else if (object == selectChartColsMenuItem)
				SelectChartColumns_Action(event);
			else if (object == selectProcessColsMenuItem)
				SelectProcessColumns_Action(event);
			else if (object == selectCollectionColsMenuItem)
				SelectCollectionColumns_Action(event);
			else if (object == defineCollectionsMenuItem)
				DefineCollections_Action(event);
			else if (object == defineHostsMenuItem)
				DefineHosts_Action(event);
			else if (object == deleteMenuItem)
				Delete_Action(event);
			else if (object == saveAsMenuItem)
				SaveAs_Action(event);
			else if (object == openMenuItem)
				Open_Action(event);
			else if (object == environmentMenuItem)
				EnvironmentMenuItem_Action(event);
			else if (object == aboutMenuItem)
				AboutPview_Action(event);
			else if (object == topicsMenuItem)
				{ if (gpa_help != null) gpa_help.helpOn(); }
			else if (object == exitMenuItem || object == deadman)
				Exit_Action(event);
			else if (object == beginButton)
				beginButton_Clicked(event);
			else if (object == playButton)
				playButton_Clicked(event);
			else if (object == stopButton)
				stopButton_Clicked(event);
			else if (object == endButton)
				endButton_Clicked(event);
			else if (object == rewindButton)
				rewindButton_Clicked(event);
			else if (object == forwardButton)
				forwardButton_Clicked(event);
			else if (object == ejectButton)
				ejectButton_Action(event);
			else if (object == speedSlider)
				speedSlider_MouseUp(event);
			else
			{
				Enumeration e = host_buttons.elements();
				while (e != null && e.hasMoreElements())
				{
					Object object2 = e.nextElement();
					if (object == object2)
					{
						Connect_Action(event);
						return;
					}
				}
				e = utility_buttons.elements();
				while (e != null && e.hasMoreElements())
				{
					Object object2 = e.nextElement();
					if (object == object2)
					{
						Invoke_Action(event);
						return;
					}
				}
			}
		}
	}

	class SymItem implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			// Routes checkbox menu changes by the item that changed.
			Object object = event.getItemSelectable();
			if (object == recorderMenuItem)
				recorderMenuItem_Action(event);
			else if (object == autoSaveMenuItem)
				autoSaveMenuItem_Action(event);
			else if (object == invokeOnMenuItem)
				invokeOnMenuItem_Action(event);
			else if (object == showChartMenuItem)
				showChartMenuItem_Action(event);
			else if (object == showCollectionMenuItem)
				ShowCollectionPane_Action(event);
			else if (object == showProcessMenuItem)
				ShowProcessPane_Action(event);
		}
	}

	/**
	 * Tracks grid mouse input for the popups. A press with the right button alone records the row
	 * under the pointer, or -1, and shows that grid's popup; a release saves the grid's selection
	 * for the popup handlers; a single click without Ctrl on a row whose rowType is not 0 selects
	 * it when nothing is selected yet.
	 */
	class SymMouseAction implements MouseListener {
		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// Modifiers must equal BUTTON3_MASK exactly, so a right press with Shift or Ctrl held
			// opens no popup.
			MlGridTable table = (MlGridTable) e.getComponent();
		
			/* Right Button */
			if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
				MlGridPos pos = table.XYToRowColumn(e.getX(), e.getY());
				PopupMenu popup = processPopup;
				if (table == collectionGrid) {
					popup = collectionPopup;
					if (pos != null)
						collectionPopup_row[0] = pos.row;
					else 
						collectionPopup_row[0] = -1;
				} else {
					if (pos != null)
						processPopup_row[0] = pos.row;
					else 
						processPopup_row[0] = -1;
				}
				popup.show(table, e.getX(), e.getY());
			}
		}

		/**
		 * Runs after the press that opened the popup, so the selection captured here is what the
		 * popup's Hide, Monitor and Stop items act on.
		 */
		public void mouseReleased(MouseEvent e) {
				MlGridTable table = (MlGridTable) e.getComponent();
				if (table == collectionGrid)
					collection_selected_rows = table.getSelected();
				else
					process_selected_rows = table.getSelected();
		}

		public void mouseClicked(MouseEvent e) {
			MlGridTable table = (MlGridTable) e.getComponent();
			if (e.getClickCount() == 1 && (e.getModifiers() & InputEvent.CTRL_MASK) == 0) {
				MlGridPos pos = table.XYToRowColumn(e.getX(), e.getY());
				if (pos == null || pos.rowType == 0)
					return;

				// Only when no row is selected, so a plain click does not replace an existing
				// multi-row selection.
				if (table.getSelectedRow() == -1) {
					table.selectRow(pos.row, false);
					if (table == collectionGrid)
						collection_selected_rows = table.getSelected();
					else
						process_selected_rows = table.getSelected();
				}
			}
		}
	}
	
}
