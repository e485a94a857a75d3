/**
 * This interface contains definitions for the Pview menus.
 * It lists the command id values for the menus, the time chart
 * playback controls and the panes.
 */
interface PviewDef extends PinfoDef {
  // Menus and File menu items
  public static final long pv_File_Menu = 501L;
  /**
   * Menu ids 501 to 505 and item ids 506 to 528 form one consecutive range, so a new menu entry
   * needs a value not already used anywhere in this range.
   */
  public static final long pv_Display_Menu = 502L;
  public static final long pv_Process_Menu = 503L;
  public static final long pv_Utilities_Menu = 504L;
  public static final long pv_Options_Menu = 505L;
  public static final long pv_Open = 506L;
  public static final long pv_Save_As = 507L;
  public static final long pv_Close = 508L;
  public static final long pv_Delete = 509L;
  public static final long pv_Exit = 510L;

  /**
   * Items for defining hosts and collections and for choosing the columns shown in the collection,
   * process and chart views.
   */
  public static final long pv_Define_Hosts = 511L;
  public static final long pv_Define_Collections = 512L;
  public static final long pv_Select_Collection_Columns = 513L;
  public static final long pv_Select_Process_Columns = 514L;
  public static final long pv_Select_Chart_Columns = 515L;

  /**
   * Process menu items follow directly from 516 on; keep the numbering unbroken when items are
   * inserted.
   */
  public static final long pv_Hide = 516L;
  public static final long pv_Monitor_Child = 517L;
  public static final long pv_Stop_Monitor = 518L;
  public static final long pv_Show_Hidden = 519L;

  public static final long pv_Update = 520L;
  public static final long pv_Show_Modify = 521L;

  /**
   * Items for utility command keywords and for invoking commands on a match.
   */
  public static final long pv_Keywords_for_Utility_Commands = 522L;
  public static final long pv_Invoke_on_Match = 523L;

  /**
   * Display items that toggle the three panes, matching the pane ids at 1009 to 1011 in name only,
   * not in value.
   */
  public static final long pv_Show_Collection_Pane = 524L;
  public static final long pv_Show_Process_Pane = 525L;
  public static final long pv_Show_Time_Charts = 526L;

  public static final long pv_Save_Settings_Now = 527L;
  public static final long pv_Auto_Save_Preferences = 528L;

  // Time chart playback buttons
  public static final long pv_cs_pb_begin_btn = 1001L;
  /**
   * Playback control ids start a separate range at 1001, which the pane ids continue, so they
   * cannot collide with the menu range ending at 528.
   */
  public static final long pv_cs_pb_back_btn = 1002L;
  public static final long pv_cs_pb_play_btn = 1003L;
  public static final long pv_cs_pb_stop_btn = 1004L;
  public static final long pv_cs_pb_forward_btn = 1005L;
  public static final long pv_cs_pb_end_btn = 1006L;
  public static final long pv_cs_pb_location_indicator = 1007L;
  public static final long pv_cs_pb_speed_slide = 1008L;

  // Pane identifiers
  public static final long pv_cs_collection_pane = 1009L;
  public static final long pv_cs_process_pane = 1010L;
  public static final long pv_cs_time_charts_window = 1011L;

  /**
   * Each entry pairs a numeric code with its message; codes run from -1 to 3 in array order, so
   * the entry for code c sits at index c + 1.
   */
  public static final ErrorCode[] ERROR_CODES = {
    new ErrorCode(-1L, "Unknown failure"),
    new ErrorCode(0L, "Placeholder"),
    new ErrorCode(1L, "No directory string passed"),
    new ErrorCode(2L, "Cannot open directory"),
    new ErrorCode(3L, "Cannot get directory file status")
  };
}
