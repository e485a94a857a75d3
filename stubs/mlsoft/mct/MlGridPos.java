// Stands in for the grid library's cell position: row and column, each within its type
// (0 heading, 1 content).
package mlsoft.mct;

public class MlGridPos {
	public int rowType, row, columnType, column;

	MlGridPos(int rowType, int row, int columnType, int column) {
		this.rowType = rowType;
		this.row = row;
		this.columnType = columnType;
		this.column = column;
	}
}
