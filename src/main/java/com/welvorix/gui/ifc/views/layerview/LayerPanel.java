/*
 * Shows one check box per presentation layer assignment in the step model, sorted by name, and
 * hides or shows the CAD objects reached from that layer's assigned items when a box is toggled.
 * buildLayerList fills layerByCheckBox, which actionPerformed reads to get from a clicked box back
 * to its layer. An assigned representation is traced to its product by findCadObject, and a lone
 * item is first matched to a representation that holds it by findCadObjectForItem. destruct
 * empties the panel and drops the model and map.
 */
package com.welvorix.gui.ifc.views.layerview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.util.VerticalLayout;
import com.welvorix.ifctoolbox.ifc.IfcLayeredItem;
import com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcProductDefinitionShape;
import com.welvorix.ifctoolbox.ifc.IfcProductRepresentation;
import com.welvorix.ifctoolbox.ifc.IfcRepresentation;
import com.welvorix.ifctoolbox.ifc.IfcRepresentationItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LayerPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private ApplicationModelNode applicationModel;
	/**
	 * Filled once in buildLayerList; it is the only link actionPerformed has from a clicked box
	 * back to its layer assignment.
	 */
	private HashMap<JCheckBox, IfcPresentationLayerAssignment> layerByCheckBox;

	public LayerPanel(ApplicationModelNode applicationModel) {
		// BorderLayout places the scroll pane, added without a constraint, in the center so it
		// fills the panel.
		super(new BorderLayout());
		this.applicationModel = applicationModel;
		layerByCheckBox = new HashMap<JCheckBox, IfcPresentationLayerAssignment>();
		buildLayerList();
	}

	/**
	 * The raw Comparator handed to the TreeSet is what raises the unchecked warning.
	 */
	@SuppressWarnings("unchecked")
	private void buildLayerList() {
		JPanel layerPanel = new JPanel(new VerticalLayout());
		// Orders by decoded name, then by step line number descending; two assignments equal on
		// both collapse to one entry.
		TreeSet<IfcPresentationLayerAssignment> layers = new TreeSet<IfcPresentationLayerAssignment>(
				new LayerAssignmentComparator());
		for (IfcPresentationLayerAssignment layer : applicationModel
				.getStepModel().getCollection(
						IfcPresentationLayerAssignment.class))
			layers.add(layer);

		for (IfcPresentationLayerAssignment layerassignment : layers) {
			String name = layerassignment.getName().getDecodedValue();
			// Boxes start checked; unchecking hides the layer's objects and checking shows them
			// again.
			JCheckBox layer = new JCheckBox(name, true);
			layer.addActionListener(this);
			layerByCheckBox.put(layer, layerassignment);
			layerPanel.add(layer);
		}

		JScrollPane jScrollPane = new JScrollPane(layerPanel);
		// Each scroll unit moves the list by 12 pixels.
		jScrollPane.getVerticalScrollBar().setUnitIncrement(12);
		this.add(jScrollPane);
	}

	public void destruct() {
		removeAll();
		validate();

		this.applicationModel = null;
		this.layerByCheckBox = null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JCheckBox) {
			JCheckBox cb = (JCheckBox) e.getSource();
			IfcPresentationLayerAssignment layerassignment = layerByCheckBox
					.get(cb);
			boolean selected = cb.isSelected();
			// A box that buildLayerList did not register has no assignment and is ignored.
			if (layerassignment != null) {
				// A set, so an object reached through several items of the same layer is passed
				// only once.
				Collection<CadObject> cadObjects = new HashSet<CadObject>();
				Iterator<IfcLayeredItem> i = layerassignment
						.getAssignedItems().iterator();
				while (i.hasNext()) {
					IfcLayeredItem layereditem = i.next();
					CadObject cadObject = null;
					if (layereditem instanceof IfcRepresentation)
						cadObject = findCadObject((IfcRepresentation) layereditem);
					else if (layereditem instanceof IfcRepresentationItem) {
						cadObject = findCadObjectForItem((IfcRepresentationItem) layereditem);
					} else
						throw new RuntimeException(
								"unsupported layer item type: "
										+ layereditem.getClassName());
					if (cadObject != null)
						cadObjects.add(cadObject);
				}
				// Skipped when nothing resolved; the new state is the box's selection as read at
				// the click.
				if (!cadObjects.isEmpty())
					applicationModel.getVisibilityModel().setVisible(cadObjects,
							selected, null);
			}
		}
	}

	/**
	 * Takes only the first element of each inverse set; returns null if a set is missing or empty
	 * or the product representation is not a product definition shape.
	 */
	private CadObject findCadObject(IfcRepresentation representation) {
		CadObject result = null;
		if ((representation.getOfProductRepresentation_Inverse() != null)
				&& (representation.getOfProductRepresentation_Inverse().size() > 0)) {
			IfcProductRepresentation productrepresentation = representation
					.getOfProductRepresentation_Inverse().iterator().next();
			if (productrepresentation instanceof IfcProductDefinitionShape) {
				IfcProductDefinitionShape productdefinitionshape = (IfcProductDefinitionShape) productrepresentation;
				if ((productdefinitionshape.getShapeOfProduct_Inverse() != null)
						&& (productdefinitionshape.getShapeOfProduct_Inverse()
								.size() > 0)) {
					IfcProduct product = productdefinitionshape
							.getShapeOfProduct_Inverse().iterator().next();
					result = applicationModel.getCadObjectModel().getCadObject(
							product);
				}
			}
		}
		return result;
	}

	/**
	 * Scans every representation in the step model, so the cost grows with model size; the first
	 * one containing the item decides, and an item in none gives null.
	 */
	private CadObject findCadObjectForItem(IfcRepresentationItem representationitem) {
		Iterator<IfcRepresentation> i = applicationModel.getStepModel()
				.getCollection(IfcRepresentation.class).iterator();
		while (i.hasNext()) {
			IfcRepresentation representation = i.next();
			if (representation.getItems().contains(representationitem))
				return findCadObject(representation);
		}
		return null;
	}

	static final class LayerAssignmentComparator implements Comparator {
		public final int compare(Object o1, Object o2) {
			IfcPresentationLayerAssignment v1 = (IfcPresentationLayerAssignment) o1;
			IfcPresentationLayerAssignment v2 = (IfcPresentationLayerAssignment) o2;
			int c;
			if ((c = v1.getName().getDecodedValue().compareTo(
					v2.getName().getDecodedValue())) != 0)
				return c;
			// Swapped arguments make ties sort by higher line first: two layers named A at #10 and
			// #20 order as #20, then #10.
			return Integer.compare(v2.getStepLineNumber(), v1.getStepLineNumber());
		}
	}

}
