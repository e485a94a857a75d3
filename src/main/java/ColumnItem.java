/**
 * Holds one cell value with its row index. The typed constructors accept String, Integer, Long or
 * Double, all kept in the untyped value field.
 */
class ColumnItem {
    public int row;
    public Object value;
    
    public ColumnItem() {
    }
    
    public ColumnItem(int row,String value) {
        this.row = row;
        this.value = value;
    }
    
    public ColumnItem(int row,Integer value) {
        this.row = row;
        this.value = value;
    }
    
    public ColumnItem(int row,Long value) {
        this.row = row;
        this.value = value;
    }
    
    public ColumnItem(int row, Double value) {
        this.row = row;
        this.value = value;
    }
}
