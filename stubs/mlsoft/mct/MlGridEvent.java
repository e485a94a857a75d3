// Stands in for the grid library's grid event: 5014 press on a cell, 5016 single and 5017 double
// click on a content row. getColumn() counts the heading columns first; getRow() is within its type.
package mlsoft.mct;

import java.util.EventObject;

public class MlGridEvent extends EventObject {
	int type, column;
	MlGridPos pos;

	MlGridEvent(Object source, int type, MlGridPos pos, int column) {
		super(source);
		this.type = type;
		this.pos = pos;
		this.column = column;
	}

	public int getType() { return type; }
	public int getRowType() { return pos.rowType; }
	public int getRow() { return pos.row; }
	public int getColumnType() { return pos.columnType; }
	public int getColumn() { return column; }
}
