/*
 * A grid that shows one row per record object, with its columns picked by the kinds in
 * tableColumns.columnsRequest. The constructor sets up the grid and the heading row, and setTitles
 * sizes each column and tags it with its kind. Rows are appended with addRow, which stores the
 * record as the row's user object. updateRow and updateField then read that object back and write
 * its formatted fields into the cells. Mouse handlers share the colDown/xDown/yDown/colToSort
 * state: a still press and release on a heading sorts that column, while a drag onto another
 * heading moves the column and then resyncs columnsRequest from the column user objects.
 */
import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.BinaryPredicate;
import COM.objectspace.jgl.Sorting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlGridListener;
import mlsoft.mct.MlGridPos;
import mlsoft.mct.MlIconMaker;
import mlsoft.mct.MlPanel;
import mlsoft.mct.MlResources;

import symantec.itools.lang.OS;

/**
 * Column kinds index the ProcessData.widths, types and tooltips tables, so each kind must be a
 * valid index into all three.
 */
class MlGridTable extends MlGrid
								implements ProcessData, MlGridTooltipInterface
{

	/**
	 * Receives status messages and the single- and double-click callbacks for data rows.
	 */
	Pview pview;

	String type;
	TableColumns tableColumns;
	/**
	 * -1 means timing has not started; the first addRow sets it and resetCounters clears it again.
	 */
	long start_time;
	/**
	 * The record of the first row added since timing started; deleting that record's row reports
	 * the elapsed time and the row count.
	 */
	Object first_tableinfo;
	/**
	 * Scratch field shared by deleteRow, updateRow and updateField, which are all synchronized.
	 */
	TableInfo tableinfo;
	boolean processTable;
	boolean debug;
	/**
	 * Counts additions since timing started, not current rows; deleteRow never decrements it.
	 */
	int rowCount;
	/**
	 * Number of titles; the grid gets one more content column, which setTitles uses as a filler.
	 */
	int columnCount;

  public MlGridTable( Pview pv, TableColumns tcolumns )
  {
		pview = pv;
		tableColumns = tcolumns;
		type = tableColumns.getType();
		// Only "Process" tables get heading column 0 for the monitor check images.
		processTable = type.equals( "Process" );	

		rowCount = 0;
		start_time = -1;
		first_tableinfo = null;
		Color bg_color;
		int fontSize = 12;
		if ( !OS.isWindows() ) {
	 		bg_color = SystemColor.text;
			// The smaller font applies only off Windows and only when the version string is
			// exactly "1.1.3".
			if (System.getProperty("java.version").equals("1.1.3")) {
	 			fontSize = 10;
	 		}
		} else {
	 		bg_color = SystemColor.window;
		}
		Font text_font = new Font( "Helvetica", Font.PLAIN, fontSize);
		enable( new Ml31Key() );

    String []titles = tableColumns.getColumnHeaders();
		MlResources res = new MlResources();
		columnCount = titles.length;

		res.clear();
		// The extra column is the filler to the right of the titled columns.
		res.add("columns", columnCount+1 );
		res.add("horizontalSizePolicy", 0 );
		res.add( "verticalSizePolicy", 0 );
		res.add( "visibleRows", 10 );
		res.add( "visibleColumns", columnCount+1 );
		res.add( "headingRows", 1 );
		res.add( "doubleBuffer", true );
		res.add( "immediateDraw", false );
		res.add( "allowColumnResize", true );
		res.add( "blankBackground", bg_color );
		res.add( "highlightColor", bg_color );
		res.add( "selectBackground", SystemColor.menu );
		res.add( "useAverageFontWidth", true );
		res.add( "selectionPolicy", 3 );
		
		setValues( res );
		res.clear();  // set column widths later
		res.add( "cellDefaults", true );
		res.add( "cellLeftBorderType", "BORDER_NONE" );
		res.add( "cellRightBorderType","BORDER_NONE" );
		res.add( "cellTopBorderType", "BORDER_NONE" );
		res.add( "cellBottomBorderType", "BORDER_NONE" );
		res.add( "cellRightMargin", 3 );
		res.add( "cellLeftMargin", 3 );
		res.add( "cellBackground", bg_color );
		res.add( "cellFont", text_font );
		setValues( res );  
				
		// make column 0 small and fixed
		if ( processTable ) {
			// Heading column 0 holds the monitor images; setMonitorFlag writes into this same
			// column type 0.
			setHeadingColumns(1);
			res.clear();
			res.add( "cellDefaults", true );
			res.add( "column", 0 );
			res.add( "columnType", 0 );
			res.add( "columnWidth", 1 );
			res.add( "cellBottomBorderType", 0 );
			res.add( "cellTopBorderType", 0 );
			res.add( "cellLeftBorderType", 0 );
			res.add( "cellRightBorderType", 0 );
			res.add( "cellRightMargin", 0 );
			res.add( "cellLeftMargin", 0 );
			res.add( "cellBackground", bg_color );
			setValues( res );
		
			res.clear();
			res.add( "row", 0 );
			res.add( "rowType", 0 );
			res.add( "column", 0 );
			res.add( "columnType", 0 );
			res.add( "cellBackground", SystemColor.menu );
			// Kind MONITOR marks the monitor flag heading column. getTooltipText uses the same kind
			// for its tooltip.
			res.add( "columnUserObject", new Integer( MONITOR ) );
			setValues( res );
			// The images must exist before setMonitorFlag runs; non-process tables never create
			// them.
			makeIcons();
		}
		res.clear();
		
		res.add( "rowDefaults", true );
		res.add( "row", 0 );
		res.add( "rowType", 0 );
		res.add( "cellBackground", SystemColor.menu ); 
		res.add( "cellFont", text_font );
		setValues( res );

		// Column widths depend on getSize here, so an unsized component gets a filler width of 6
		// (see setTitles).
		setTitles( titles );
		SymAction lAction = new SymAction();
		addMlGridListener(lAction);
		SymMouseAction mAction = new SymMouseAction();
		this.addMouseListener(mAction);
		SymMouseMotion mMotion = new SymMouseMotion();
		this.addMouseMotionListener(mMotion);
		new MlGridTooltip( this, this );
  }
	
	public void setDebug( boolean debug_flag ) {
		MlResources res = new MlResources();
		res.clear();
		if ( debug_flag ) {
			res.add( "debugLevel", 1 );
		} else {
			res.add( "debugLevel", 0 );	
		}
		setValues( res );
		debug = debug_flag;
	}

  /**
   * Each titled column is as wide as the larger of title width + 10 and ProcessData.widths[kind] *
   * 10. For example, a 40-pixel title with width 8 gives max(50, 80) = 80. The filler column gets
   * the component width minus the sum, or 6 if that is negative.
   */
  public void setTitles( String []titles )
  {
		MlResources res = new MlResources();
		Dimension s = getSize();
		int width = 0;
		int w, fontw, colw;
		Font font = this.getFont();	
		FontMetrics fontMetrics = this.getFontMetrics( font );
		for ( int i=0; i<=columnCount; i++ ) {
			// Loops through index columnCount, so columnsRequest must hold columnCount + 1 kinds,
			// the last one for the filler.
			int kind = tableColumns.columnsRequest[i];
			res.clear();
			res.add( "column", i );
			// The kind is kept on the column itself so it travels with moveColumns and
			// rehashColumns can read it back.
			res.add( "columnUserObject", new Integer(kind) );
			setValues( res );
			res.clear();
			res.add( "row", 0 );
			res.add( "rowType", 0 );
			res.add("column", i);
			if ( i < columnCount ) {
				fontw = fontMetrics.stringWidth( titles[i] ) + 10;
				colw = ProcessData.widths[kind]*10;
				w = Math.max( fontw, colw );
				width += w;
				res.add( "columnWidth", w ); 
			} else {
				// last column fills the remaining width
				w = s.width - width;
				if ( w < 0 ) { 
					w = 6;
				}
				res.add( "columnWidth",	w );
			}
			res.add("columnSizePolicy", 0 );
			res.add( "cellAlignment", 0 );
			res.add( "cellRightMargin", 3 );
			res.add( "cellLeftMargin", 3 );
		
			setValues( res );	
			if ( i < columnCount ) {
				res.clear();
				res.add("cellDefaults", true);
				res.add("column", i);
				// Data cells of string columns get alignment 0 and all other types get 2; the
				// heading cell above was set to 0 for every column.
				if ( ProcessData.types[kind] == STRING ) { // strings
					res.add( "cellAlignment", 0 );
				} else {
					res.add( "cellAlignment", 2 );
				}
				setValues( res ); 	
				// Writes the title into heading row 0 of content column i; the filler gets no
				// title.
				setStrings(0, 0, 1, i, titles[i] );
			}
		}
	}

	public boolean hasTooltip( int x, int y ) 
	{
		MlGridPos pos = XYToRowColumn( x, y );
		// Any heading-row cell has a tooltip, including the monitor column and the filler.
		if ( pos != null && pos.rowType == 0 ) {		// heading row
			return true;
		}
		return false;
	}
	public String getTooltipText( int x, int y ) 
	{
		int kind;
		MlGridPos pos = XYToRowColumn( x, y );
		if ( pos != null && pos.rowType == 0 ) {		// heading row
			if ( pos.columnType == 0 ) {
				kind = MONITOR; // monitor flag heading column
			} else {
				// Content columns take their kind from columnsRequest, so the tooltip follows the
				// column after a move.
				kind = tableColumns.columnsRequest[pos.column];
			}
			return( new String( ProcessData.tooltips[kind] ) );
		}
		return null;

	}

	public synchronized int getRows() {
		return( getIntValue("rows") );
	}

	public synchronized int getColumns() {
		return( getIntValue("columns") );
	}

  public synchronized void deleteRow(int ind) 
	{
		// Out-of-range indexes are silently ignored.
		if ( ind < 0 || ind >= getRows() ) {
			return;
		}

		tableinfo = (TableInfo)getRowUser(ind);
		if ( first_tableinfo != null && tableinfo == first_tableinfo) {
			pview.addMsgText( 
				"Elapsed: " + ( (new Date()).getTime() - start_time ) + 
				" Processes: " + rowCount, false );
		}

    deleteRows(1,  ind, 1);

		// refresh row_number since deletion will disturb the order
		for (int i = ind; i < getRows(); i++) {
     	tableinfo = (TableInfo)getRowUser( i );
     	tableinfo.row_number = new Integer(i);
    }
  }

  /**
   * Appends at the end and returns the new index, rows - 1. The record pointer stored here is what
   * getRowUser and findRow read back.
   */
  public synchronized int addRow( Object tableinfo ) 
	{
		MlResources res = new MlResources();

		// start timing with the first row added
		if ( start_time == -1 ) {
			start_time = (new java.util.Date()).getTime();
			rowCount = 0;
			first_tableinfo = tableinfo;
		}
		rowCount++;

		addRows(1);
		int row = getRows() - 1;

		res.clear();
		res.add( "row", row );
		res.add( "rowUserObject", tableinfo ); // record pointer to record
		setValues( res );
		return( row );
  }

  public synchronized int addRow( Object tableinfo, int row ) 
	{
			return -1;
  }

	public void updateRow( int row ) {
		updateRow( row, false ); 	// only update changed fields
	}

  /**
   * Without force, only fields whose changed flag is set are rewritten, and each flag is cleared
   * once formatted, so a repeat call writes nothing new. The filler column is never written.
   */
  public synchronized void updateRow( int row, boolean force ) 
	{
		if ( row < 0 || row >= getRows() ) {
			return;
		}

		tableinfo = (TableInfo)getRowUser( row );

		for (int i=0; i < columnCount; i++ ) {
			int kind = tableColumns.columnsRequest[i];
			boolean prev_changed = tableinfo.isChanged( kind ); 
			if ( force || prev_changed ) {
				String field = tableinfo.formatField( kind );
				tableinfo.clearChanged( kind );
				setStrings( 1, row, 1, i, field );
			}
		}
	}

  public synchronized void updateField( int row, int col ) 
	{
		// Rewrites one cell unconditionally and leaves the field's changed flag untouched.
		if ( row < 0 || row >= getRows() || col >= columnCount ){
			return;
		}

		tableinfo = (TableInfo)getRowUser( row );
		int kind = tableColumns.columnsRequest[col];
		String field = tableinfo.formatField(kind);
		setStrings( 1, row, 1, col, field );
	}

	/**
	 * Swaps the image in the heading-column cell of the row; it relies on makeIcons having built
	 * checkMark and checkUnmark.
	 */
	public synchronized void setMonitorFlag( int row, boolean state )
	{
		MlResources r = new MlResources();
		r.add( "row", row );
		r.add( "column", 0 );
		r.add( "columnType", 0 );
		r.add( "cellType", 1 ); 	// image
		if ( state ) {
			r.add( "cellImage", checkMark );
		} else {
			r.add( "cellImage", checkUnmark );
		}
		setValues( r );	
	}

  public int []getSelected() 
	{
		return( getSelectedRows() );
  }
	
	// return table item reference TableInfo
  public synchronized Object getRowUser(int ind) {	
		// Row type 1 addresses data rows; heading row 0 has no record.
		return( getRowValue( 1, ind, "rowUserObject" ) );
  }
	
	// get columnUserObject integer of column table field
	// column index to column type
  public synchronized Object getColumnUser(int ind ) 
	{
		return( getColumnValue( 1, ind, "columnUserObject" ) );
  }

  // -1 if not found, else return row
  public synchronized int findRow(Object tableinfo) 
	{
		if ( tableinfo == null ) {
			return -1;
		}
		for (int i = 0; i < getRows(); i++) {
			Object userData = getRowValue( 1, i, "rowUserObject" );
			if ( tableinfo == userData ) {	// compare references 
				return i;
  		}
		}
		if ( processTable ) {
			pview.addMsgText( "No row found with " + 
			((TableInfo)tableinfo).getHostName() + ":" + 
			((TableInfo)tableinfo).getPid() );
		} else {
			pview.addMsgText( "No row found with " + 
			((TableInfo)tableinfo).getCollectionName() );
		}
		return -1;
  }

	public int getCumulativeRows() {
		return rowCount; 
	}

	public long getCumulativeTime() {
		return ( (new java.util.Date()).getTime() - start_time );
	}

	/**
	 * "512K" gives 512 * 1000 = 512000; text without K goes through getIntegerValue, so "abc"
	 * gives 0.
	 */
	public Integer getIntegerSize( String value ) {
		int K = value.indexOf("K");
		if ( K == -1 ) {
			return getIntegerValue( value );
		} else {
			int size = (new Integer(value.substring(0,K))).intValue();
			return( new Integer( size * 1000 ) );
		}
	}
		
	/**
	 * Unparsable text yields 0.0 rather than an exception, so sorting treats it as zero.
	 */
	public Double getDoubleValue( String value ) {
		Double i = null;
		try {
	  	i = Double.valueOf( value );
		}
		catch (NumberFormatException floatNumE) {
			i = new Double(0.0);
		}
		return( i );
	}

	public Integer getIntegerValue( String value ) {
		Integer i = null;
		try {
	  	i = Integer.valueOf( value );
		}
		catch (NumberFormatException intNumE) {
			i = new Integer(0);
		}
		return( i );
	}

	/**
	 * The next addRow restarts the clock, and its record becomes the new first_tableinfo.
	 */
	public void resetCounters() {
		rowCount = 0;
		start_time = -1;
		first_tableinfo = null;
	}
		
	// Renormalize the table after sort
  public synchronized void rehashRows() 
	{
		// Must run after any reorder so each record's row_number matches its new grid position.
		for (int i = 0; i < getRows(); i++) {
     	TableInfo tableinfo = (TableInfo)getRowUser( i );
      tableinfo.row_number = new Integer(i);
    }
  }
		
	// Renormalize the column kinds after a column move
  public synchronized void rehashColumns() 
	{
		for (int i = 0; i < columnCount; i++) {
      // Only titled columns are resynced; the filler's entry at columnCount is left as it is.
      tableColumns.columnsRequest[i] = (Integer)getColumnUser( i );
    }
  }

	/**
	 * Both images are 12 by 16, built from 16 pixel rows each. The unchecked image is all blank
	 * rows of the same size, so toggling a flag never changes the cell layout.
	 */
	void makeIcons() {

		String bg =    "            ";
    MlIconMaker im = new MlIconMaker();
    im.setDimensions(12, 16);
    im.setColor('G', 0xff008000);
    im.setColor('R', 0xff800000);
    im.setPixels(bg);
    im.setPixels(bg);
    im.setPixels(bg);
    im.setPixels("          G ");
    im.setPixels("         GG ");
    im.setPixels("  G     GGG ");
    im.setPixels("  GG   GGGG ");
    im.setPixels("  GGG GGGG  ");
    im.setPixels("  GGGGGGG   ");
    im.setPixels("   GGGGG    ");
    im.setPixels("    GGG     ");
    im.setPixels("     G      ");
    im.setPixels(bg);
    im.setPixels(bg);
    im.setPixels(bg);
    im.setPixels(bg);

    checkMark = im.createImage( this );
	
		im.clear();
		for ( int i=0; i<16; i++ ) {
			im.setPixels( bg );
		}
		checkUnmark = im.createImage( this );
	}

	/**
	 * Index of the heading column pressed, or -1 when no drag or click is in progress.
	 */
	int colDown = -1;
	int colToSort = -1;
	int xDown = -1;
	int yDown = -1;
	Rectangle columnBox;
	/**
	 * x of the outline now on screen, or 0 when none is drawn.
	 */
	int XOR_box;
	/**
	 * Drawing in XOR mode twice erases, so the outline at the old x is redrawn first to remove it,
	 * then drawn at xpos. The outline takes its y and size from the columnBox saved by
	 * mousePressed.
	 */
	protected void drawXORBox( int xpos ) {
		Graphics g = getGraphics();
		Rectangle r  = getBounds();
		g.clipRect( 0, 0, r.width, r.height );
		g.setColor( Color.white );
		g.setXORMode( Color.black );
		if ( XOR_box != 0 ) {
			g.drawRect( XOR_box, columnBox.y,
				columnBox.width - 3, columnBox.height - 3 ); 
		}
		XOR_box = xpos;
		g.drawRect( XOR_box, columnBox.y,
			columnBox.width - 3, columnBox.height - 3 ); 
		g.dispose();
	}
	protected void removeXORBox() {
		Graphics g = getGraphics();
		Rectangle r = getBounds();
		if ( XOR_box != 0 ) {
			g.clipRect( 0, 0, r.width, r.height );
			g.setColor( Color.white );
			g.setXORMode( Color.black );
			g.drawRect( XOR_box, columnBox.y,
				columnBox.width - 3, columnBox.height - 3 ); 
			XOR_box = 0;
		}
		g.dispose();
	}

	// -- Sort Columns -----------------------------------------------------

	Image checkMark;
	Image checkUnmark;

	// sort predicate for each column
	BinaryPredicate predicate[] = new BinaryPredicate [22];

	// Sort one column, put row in dense array, reorder rows
	void sortColumn( int col, boolean reverse ) {
		pview.addMsgText( "Sorting column... " + col, false );
		int rows = getRows();
		int kind = tableColumns.columnsRequest[col];

		String item;
		Array columnItems;
		columnItems = new Array();
		// first sort of a column picks an order by type, later sorts may toggle it
		if ( predicate[col] == null ) {
			if ( ProcessData.types[kind] == STRING ) {	// type string
				predicate[col] = new SortAscending();
			} else {
				predicate[col] = new SortDescending();
			}
		} else if ( reverse ) {
			if ( predicate[col] instanceof SortAscending ) {
				predicate[col] = new SortDescending();
			} else {
				predicate[col] = new SortAscending();
			}
		}
		
		for (int row=0; row<rows; row++) {
			item = (String)getCellValue( 
				1, row, 1, col, "cellString" );
			// Empty cells sort as "", 0.0, "0K" or "0" according to the column type.
			if ( ProcessData.types[kind] == STRING ) { // String
				if (item == null) {
		 			item = new String( "" );
				}
	 			columnItems.add( new ColumnItem( row, item ) );
			} else if ( ProcessData.types[kind] == DOUBLE ) { // double type
				if (item == null) {
		 			item = new String( "0.0" );
				}
	 			columnItems.add( new ColumnItem( row, getDoubleValue( item ) ) );
			} else if ( kind == VSIZE || 
						kind == PSIZE ) { // sizes with a K suffix
				if (item == null) {
		 			item = new String( "0K" );
				}
	 			columnItems.add( new ColumnItem( row, getIntegerSize( item ) ) );
			} else { // Integer
				if (item == null) {
		 			item = new String( "0" );
				}
	 			columnItems.add( new ColumnItem( row, getIntegerValue( item ) ) );
			}
		}
		Sorting.sort(columnItems, predicate[col]);

		// If the sorted items hold rows 2, 0 and 1 in that order, new_rows is {2, 0, 1}.
		int[] new_rows = new int[rows];
		for ( int row=0; row<rows; row++) {
			ColumnItem columnItem = (ColumnItem)columnItems.at(row);
	 		new_rows[row] = columnItem.row;
		}
		reorderRows( 0, new_rows );
		rehashRows(); 
		deselectAllCells( false );
  }

  class SymAction implements MlGridListener {
		public void onGridEvent(MlGridEvent mlEvent){
			int id = mlEvent.getType();
			if ( id == 5017 ) {	// double click
				if ( mlEvent.getRowType() == 1 ) {
					// The row is deselected before the double click is forwarded.
					deselectRow( mlEvent.getRow(), false );
					pview.doubleClick( MlGridTable.this, 
					mlEvent.getRow(), mlEvent.getColumn() );
				}
			} else if ( id == 5016 ) {	// single click
				if ( mlEvent.getRowType() == 1 ) {
					pview.singleClick( MlGridTable.this, 
					mlEvent.getRow(), mlEvent.getColumn() );
				}
			} else if ( id == 5014 ) {
				// remember which header column may be sorted
				colToSort = -1;
				// Without the monitor column, event column c gives colToSort c, unless c + 1
				// equals getColumns(), the filler. With it, c = 0 is rejected and c = 3 gives 2.
				if ( mlEvent.getRowType() == 0 &&
						 mlEvent.getColumnType() == 1 ) {
					int col = mlEvent.getColumn();
					if ( !processTable ) {
						col++;		 // no monitor_flag column
					} 
					if ( !( col <= 0 || col == MlGridTable.this.getColumns() )) {
						colToSort = col - 1;
					} 
				}
			} 
		}
	} 

	class SymMouseAction implements MouseListener {
		// If the mouse a released in same column where it was pressed
		// then sort the table based on that column if:
		//    1. the mouse was pressed and relased without moving
		//    2. the cursor is not the last 5 pixels of the column heading
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			colDown = -1;
			// left mouse button only
			if ( e.getClickCount() > 1 || ( e.getModifiers() & 
				(InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK) ) != 0 ) {
				return;
			}
			MlGridPos pos = XYToRowColumn(x, y);
			if ( pos == null ) {
				return;
			}
			// Only content-column headings other than the last column can start a drag or sort.
			if ( pos.rowType != 0 || 
							 pos.columnType != 1 ||
							 pos.column == getColumns() - 1 ) {
				return;
			} 
			columnBox=rowColumnToXY(pos.rowType, pos.row, pos.columnType, pos.column,true);
			if ( columnBox != null && 
					 // disallow moving the last 5 pixels of the column header
					 columnBox.x + columnBox.width - x >= 5 ) {
				colDown = pos.column;
				xDown = x;
				yDown = y;
			}
		}
		public void mouseReleased(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// Any outline is erased before the release is checked, so none is left on screen.
			removeXORBox();
			if ( colDown == -1 ) {
				return;
			}
			MlGridPos pos = XYToRowColumn(x, y);
			if ( pos == null ||
						 pos.rowType != 0 || 
						 pos.columnType != 1 ) {
				colDown = -1;
				colToSort = -1;
				return;
			} 
			if ( pos.column != colDown ) {
				// Dragging from column 5 to 2 calls moveColumns(2, 5, 1); from 2 to 3,
				// moveColumns(2, 3, 1); from 2 to 5, moveColumns(4, 2, 1).
				if ( colDown > pos.column ) {
					moveColumns( pos.column, colDown, 1 );
				} else {
				 	if ( colDown+1 == pos.column ) {
						moveColumns( colDown, pos.column, 1 );
					} else {
						moveColumns( pos.column-1, colDown, 1 );
					}
				}
				// Resyncs columnsRequest so later updates, tooltips and sorts use each column's
				// moved kind.
				rehashColumns();
				colDown = -1;
				colToSort = -1;
				return;
			} 
			// A release in the same column after any movement neither moves nor sorts.
			if ( xDown != x || yDown != y ) {
				colDown = -1;
				colToSort = -1;
				return;
			} 
			// colToSort comes from SymAction's handling of event 5014, so a heading rejected
			// there, such as the filler, is never sorted.
			if ( colToSort != -1 ) {
				// toggle the sort order unless shift key pressed
				boolean shiftPressed = ((e.getModifiers() &
					InputEvent.SHIFT_MASK) != 0 );
				sortColumn( colToSort, !shiftPressed );
			}
			colDown = -1;
			colToSort = -1;
		}
	}

	class SymMouseMotion implements MouseMotionListener {
		public void mouseMoved(MouseEvent e) {
		}
		/**
		 * The outline is drawn only after mousePressed set colDown, only over content headings,
		 * and only once the pointer has left the press point.
		 */
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			if ( colDown == -1 ) {
				return;
			}
			MlGridPos pos = XYToRowColumn(x, y);
			if ( pos == null || 
											 pos.rowType != 0 || 
							 pos.columnType != 1 ) {
				return;
			} 
			if ( xDown == x && yDown == y ) {
				return;
			} 
			drawXORBox( x );
		}
	} 

}
