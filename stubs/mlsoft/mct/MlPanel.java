// Stands in for the grid library's base panel, the class its grid extends.
package mlsoft.mct;

public class MlPanel extends java.awt.Panel {
}
