/*
 * Shows the model's IFC products that have a representation, leaving out annotations and opening
 * elements, in a tree table with one group node per class name and one leaf per product. Row
 * selection and the application selection model are kept in step in both directions. nodesByObject
 * translates model objects to leaf nodes for those callbacks. Visibility changes refresh the
 * affected rows. Keys clear the selection or hide or show the selected objects. destruct must be
 * called to unregister the panel from the application models.
 */
package com.welvorix.gui.ifc.views.typeview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModelListener;
import com.welvorix.gui.core.util.BooleanEditor;
import com.welvorix.gui.core.util.treetable.DefaultTreeTableNode;
import com.welvorix.gui.core.util.treetable.JTreeTable;
import com.welvorix.gui.core.util.treetable.TreeTableNode;
import com.welvorix.gui.core.util.treetable.TreeTableSelectionListener;
import com.welvorix.ifctoolbox.ifc.IfcAnnotation;
import com.welvorix.ifctoolbox.ifc.IfcOpeningElement;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The panel is also the comparator for each class group's TreeSet.
 */
public class IfcTypePanel extends JPanel implements 
	SelectionModelListener, VisibilityModelListener, TreeTableSelectionListener, 
	KeyListener, Comparator<IfcRoot>{

	private static final long serialVersionUID = 1L;

	private ApplicationModelNode applicationModel;
	private JTreeTable treeTable;
	/**
	 * Maps each listed product to its leaf node; it is filled by buildTableModel and read by the
	 * selection and visibility callbacks, so objects not in the tree have no entry.
	 */
	private HashMap<ClassInterface, DefaultTreeTableNode> nodesByObject;
	
	/**
	 * @param applicationModel Parent ApplicationModelNode
	 */
	public IfcTypePanel(ApplicationModelNode applicationModel){
		
		this.applicationModel = applicationModel;
		
		nodesByObject = new HashMap<ClassInterface, DefaultTreeTableNode>();
		
		setLayout(new BorderLayout());
				
		
		// Must run after nodesByObject is created, because buildTableModel clears and refills it.
		IfcTypeTableModel model = buildTableModel();
		treeTable = new JTreeTable(model, true, true);
		treeTable.addKeyListener(this);
		treeTable.setDefaultEditor(Boolean.class, new BooleanEditor());
		// With no sorter, view rows stay equal to model rows, which is the index space that
		// updateRow computes.
		treeTable.setRowSorter(null);
		
		treeTable.getTreeSelectionModel().addTreeSelectionListener(this);
		applicationModel.getSelectionModel().addSelectionModelListener(ClassInterface.class, this);
		applicationModel.getVisibilityModel().addVisibiltyModelListener(this);
		
		add(new JScrollPane(treeTable), BorderLayout.CENTER);
		
		treeTable.resizeColumns();
	}

	/**
	 * After this the panel's model references are null, so it must not receive further events or
	 * be rebuilt.
	 */
	public void destruct(){
		applicationModel.getVisibilityModel().removeVisibiltyModelListener(this);
		applicationModel.getSelectionModel().removeSelectionModelListener(ClassInterface.class, this);
		applicationModel = null;
		nodesByObject = null;
	}
	
	/**
	 * Builds the TreeTableModel
	 */
	private IfcTypeTableModel buildTableModel(){
		nodesByObject.clear();
		// Generate TreeMap to sort and group objects by their type
		TreeMap<String, TreeSet<IfcRoot>> objects = new TreeMap<String, TreeSet<IfcRoot>>();
		for(IfcProduct o : applicationModel.getStepModel().getCollection(IfcProduct.class)){
			IfcProduct product = o;
			// Products without a representation, annotations and openings are never added, so they
			// never get a node.
			if(product.getRepresentation() != null && !(product instanceof IfcAnnotation) &&
					!(product instanceof IfcOpeningElement)){
				String className = product.getClassName();
				// The group for a class name is created on its first product; later products of
				// that class join the same sorted set.
				if(!objects.containsKey(className)) objects.put(className, new TreeSet<IfcRoot>(this));
				objects.get(className).add(product);
			}
		}
		// Build tree from the TreeMap
		DefaultTreeTableNode root = new DefaultTreeTableNode("root");
		// TreeMap keys come out in String order, so group nodes appear alphabetically by class
		// name.
		Iterator<String> i = objects.keySet().iterator();
		while(i.hasNext()){
			String name = i.next();
			DefaultTreeTableNode node = new DefaultTreeTableNode(name);
			root.addChild(node);
			Iterator<IfcRoot> j = objects.get(name).iterator();
			while(j.hasNext()){
				IfcRoot object = j.next();
				DefaultTreeTableNode child = new DefaultTreeTableNode(object);
				nodesByObject.put(object, child);
				node.addChild(child);
			}
		}
		return new IfcTypeTableModel(applicationModel, root);
	}
	

	
	///////////////// Key Listener ////////////////
	
	@Override
	public void keyPressed(KeyEvent e) {
		switch(e.getKeyCode()){
		case KeyEvent.VK_ESCAPE:
			treeTable.getTreeSelectionModel().clearSelection();
			// The panel is passed as the source of the cleared selection.
			applicationModel.getSelectionModel().clearSelection(this, ClassInterface.class);
			break;
		case KeyEvent.VK_BACK_SPACE:
		case KeyEvent.VK_DELETE:
			// Both Backspace and Delete hide whatever is currently selected; Insert below shows it
			// again.
			Kernel.getViewController().setSelectedObjectsVisible(false);
			break;
		case KeyEvent.VK_INSERT :
			Kernel.getViewController().setSelectedObjectsVisible(true);
			break;
		}
	}

	@Override public void keyReleased(KeyEvent e) {}
	@Override public void keyTyped(KeyEvent e) {}
	
	//////////// SelectionModelListener ////////////////////
	
	// Called when an object is selected or deselected
	public void objectsSelected(Collection<Object> objects, boolean selected) {
		// The cast does not check elements; the listener was registered for ClassInterface.class,
		// and each element is used as a nodesByObject key.
		final Collection<? extends ClassInterface> finObjects = (Collection) objects;
		final boolean finSelected = selected;			
		// Mapping objects to nodes runs later on the event dispatch thread, in the order of the
		// selections; objects with no node, such as filtered-out products, are ignored.
		SwingUtilities.invokeLater(new Runnable(){
			public final void run(){
				Collection<DefaultTreeTableNode> selectedTreeNodes = new HashSet<DefaultTreeTableNode>();
				// Get the tree nodes of the selected objects
				Iterator<? extends ClassInterface> i = finObjects.iterator();
				while(i.hasNext()){
					ClassInterface o = i.next();
					DefaultTreeTableNode node = nodesByObject.get(o);
					if(node != null) selectedTreeNodes.add(node);
				}		
				treeTable.getTreeSelectionModel().setSelected(selectedTreeNodes, finSelected, IfcTypePanel.this);
			}
		});
	}

	//////////// TreeTableSelectionListener ////////////////////

	// Called when some tree table nodes are selected or deselected
	@Override
	public void nodesSelected(Collection<TreeTableNode> nodes, boolean selected) {
		Collection<ClassInterface> objects = new HashSet<ClassInterface>();
		Iterator<TreeTableNode> i = nodes.iterator();
		while(i.hasNext()){
			// Group nodes hold a class-name String, so only leaves with a ClassInterface user
			// object reach the selection model.
			DefaultTreeTableNode node = (DefaultTreeTableNode)i.next();
			Object o = node.getUserObject();
			if(o instanceof ClassInterface){
				objects.add((ClassInterface)o);
			}
		}
		applicationModel.getSelectionModel().setSelected(this, objects, selected);
	}

	///////// Comparator<IfcRoot> //////////
	
	@Override
	public int compare(IfcRoot o1, IfcRoot o2) {
		String name1 = "";
		String name2 = "";
		if(o1.getName() != null) name1 = o1.getName().getDecodedValue();
		if(o2.getName() != null) name2 = o2.getName().getDecodedValue();
		// A missing name counts as empty, so an unnamed product compares as " - " plus its global
		// id plus its hash code. Appending hashCode keeps two products with equal name and id as
		// separate TreeSet entries unless their hash codes also match.
		name1 = name1 + " - " + o1.getGlobalId().getDecodedValue() + o1.hashCode();
		name2 = name2 + " - " + o2.getGlobalId().getDecodedValue() + o2.hashCode();
		return name1.compareTo(name2);
	}
	
	// ------- VisibiltiyModelListener --------
	
	@Override
	public void objectsVisibilityStateChanged(Collection<CadObject> objects, boolean visibilityState) {
		IfcTypeTableModel model = (IfcTypeTableModel)treeTable.getTreeTableModel();
		Iterator<CadObject> i = objects.iterator();
		while(i.hasNext()){
			CadObject object = i.next();
			// Each CAD object is mapped back to its step object; CAD objects without one, or whose
			// object has no node, are skipped.
			ClassInterface stepObject = applicationModel.getCadObjectModel().getStepObject(object);
			if(stepObject != null){
				TreeTableNode node = nodesByObject.get(stepObject);
				if(node != null){
					// Re-renders the row so its visible checkbox matches the new state.
					model.updateRow(node);
				}
			}
		}
	}

	@Override
	public void objectsTransparencyStateChanged(Collection<CadObject> objects, Float alpha) {}

	/**
	 * Columns are resized afterwards to fit the rows that expanding or collapsing shows or hides.
	 */
	public void expandLowestLevel(boolean expanded){
		treeTable.expandLowestLevel(expanded);
		treeTable.resizeColumns();
	}

}
