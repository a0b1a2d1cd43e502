package evdaTo;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;

// To listen the current Table on focus
public class JTableListener implements FocusListener{

	public void focusGained(FocusEvent e) {
		// Records the focused component as the current table, so this listener must only be
		// registered on JTable instances.
		AltAnalyzeStartTable.setCurrentTable((JTable)e.getComponent());
		
	}

	public void focusLost(FocusEvent e) {
		
	}

}
