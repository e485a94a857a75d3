import COM.objectspace.jgl.BinaryPredicate;

class SortDescending implements BinaryPredicate
{
   /**
    * Construct the predicate
    */
   public SortDescending() {
   }

   /**
    * Returns true if the value of o1 is greater than the value of o2.
    * @param o1 First item.
    * @param o2 Second item.
    * @return true if o1 > o2.
    */
   public boolean execute(Object o1, Object o2)
   {
     // Both items must be ColumnItem, and v2 must have the same type as v1, or a
     // ClassCastException follows. Equal values return false.
     Object v1 = ((ColumnItem)o1).value;
     Object v2 = ((ColumnItem)o2).value;
     
     if (v1 instanceof String) {
       String s1 = (String)v1;
       String s2 = (String)v2;
       return s1.compareTo(s2) > 0;
       
     } else if (v1 instanceof Integer) {
       int i1 = ((Integer)v1).intValue();
       int i2 = ((Integer)v2).intValue();
       return i1 > i2;
       
     } else if (v1 instanceof Double) {
       double d1 = ((Double)v1).doubleValue();
       double d2 = ((Double)v2).doubleValue();
       return d1 > d2;
       
     } else if (v1 instanceof Long) {
       long l1 = ((Long)v1).longValue();
       long l2 = ((Long)v2).longValue();
       return l1 > l2;
       
     } else {
       // For any other type, including a null v1, every pair compares as true, so such values get
       // no consistent order.
       return true;
     }
   }
}
