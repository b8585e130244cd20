/*
 * A toolbar with a single save button that exports the quantities panel's table model to a CSV
 * file chosen by the user. The file gets a header line of column names, then one line per row,
 * with fields separated by ';' and each line ending in '\n'.
 */
package com.welvorix.gui.ifc.views.quantitiesview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.util.filefilter.CsvFileFilter;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane;
import com.welvorix.gui.core.util.multiviewpane.MultiViewToolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.AbstractButton;

/**
 * 
 * Toolbar for Quantities.
 *
 */
public class QuantitiesToolbar extends MultiViewToolbar implements ActionListener {
	
	private static final long serialVersionUID = 1L;

	private QuantitiesPanel panel;
	private AbstractButton saveButton;
	

	/**
	 * Constructor.
	 * 
	 * @param panel panel
	 * @param viewPosition viewPosition
	 */
	public QuantitiesToolbar(QuantitiesPanel panel, MultiViewPane.MultiViewPaneOrientation viewPosition) {
		super(viewPosition);
		this.panel = panel;

		this.init();
	}
	

	/**
	 * Initialise Components.
	 */
	protected void init() {

		this.saveButton = this.createButton("icons/save-32x32.png", "Export Quantities Data", this);
		this.add(this.saveButton);
	}

	
	/**
	 * Button Actions.
	 * 
	 * @param event event
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == this.saveButton) {

			ArrayList filters = new ArrayList();
			filters.add(new CsvFileFilter());

			File file;
			// A null result, as when the dialog is cancelled, writes nothing.
			if ((file = Kernel.getApplicationController().openSaveFileDialog(null, filters)) != null) {

				// Uses the platform default charset. Fields are separated by ';' and rows end
				// with '\n'. The writer is closed on a write error too.
				try (FileWriter fw = new FileWriter(file)) {

					// Column names are written without any quoting.
					for (int i = 0; i < this.panel.getTableModel().getColumnCount(); i++) {
						if (i > 0) {
							fw.write(';');
						}
						fw.write(this.panel.getTableModel().getColumnName(i));
					}
					fw.write('\n');

					for (int i = 0; i < this.panel.getTableModel().getRowCount(); i++) {

						for (int j = 0; j < this.panel.getTableModel().getColumnCount(); j++) {

							if (j > 0) {
								fw.write(';');
							}

							Object value = this.panel.getTableModel().getValueAt(i, j);
							// A null cell is written as an empty field.
							String cellContent = (value == null) ? "" : value.toString();
							
							// A cell containing a double quote is enclosed in quotes with every
							// inner quote doubled, so a"b becomes "a""b".
							if (cellContent.contains("\"")) {
								cellContent = '"' + cellContent.replace("\"", "\"\"") + '"';
							}
							
							// A cell containing ';' that is not already enclosed in quotes gets
							// quotes, so 1;2 becomes "1;2".
							if (cellContent.contains(";")) {
	
								if (!(cellContent.startsWith("\"") && cellContent.endsWith("\""))) {
																
									cellContent = '"' + cellContent + '"';
								}																				
							}

							fw.write(cellContent);
						}
						fw.write('\n');
					}
					
					fw.flush();
					fw.close();

				} catch (Exception e) {
					// Any failure while opening or writing the file is shown to the user in an
					// error dialog; the file may be left partly written.
					Kernel.getApplicationController().showErrorMessage("Export of Quantities Data failed!", e);
				}
			}
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void tabWillCollapse() {

	}

	
	/**
	 * {@inheritDoc}
	 */
	public void tabWillExpand() {

	}
}
