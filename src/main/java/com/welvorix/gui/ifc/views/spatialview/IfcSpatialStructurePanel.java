package com.welvorix.gui.ifc.views.spatialview;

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
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.loader3d.ifc.IfcSpatialStructure;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree table view of the IFC spatial structure. It mirrors selection both ways with the
 * application's selection model and refreshes rows when object visibility changes.
 */
public class IfcSpatialStructurePanel extends JPanel implements SelectionModelListener, VisibilityModelListener, TreeTableSelectionListener, KeyListener {

	private static final long serialVersionUID = 1L;

	private ApplicationModelNode applicationModelNode;
	private JTreeTable treeTable;
	/**
	 * Maps each step object to its tree node, so selection and visibility events from the models
	 * can find the row. Only buildTreeTableNode fills it.
	 */
	private HashMap<ClassInterface, DefaultTreeTableNode> nodesByObject;

	public IfcSpatialStructurePanel(ApplicationModelNode applicationModel) {
		super();
		applicationModelNode = applicationModel;
		nodesByObject = new HashMap<ClassInterface, DefaultTreeTableNode>();

		setLayout(new BorderLayout());

		nodesByObject.clear();
		IfcSpatialStructure spatialStructure = new IfcSpatialStructure((IfcModel)applicationModelNode.getStepModel());
		IfcTreeTableModel treeTableModel = null;
		DefaultMutableTreeNode spatialStructureRoot = spatialStructure.getSpatialStructureRoot(true);
		// A root without a user object means the model has no spatial structure, and the table
		// then shows a single placeholder root.
		if (spatialStructureRoot.getUserObject() == null) {
			treeTableModel = new IfcTreeTableModel(applicationModelNode);
		} else {
			DefaultTreeTableNode rootTreeNode = buildTreeTableNode(spatialStructureRoot);
			treeTableModel = new IfcTreeTableModel(applicationModelNode, rootTreeNode);
		}
		
		treeTable = new JTreeTable(treeTableModel, true, false);
		treeTable.addKeyListener(this);
		treeTable.setDefaultEditor(Boolean.class, new BooleanEditor());
		treeTable.setRowSorter(null);
		treeTable.getTreeSelectionModel().addTreeSelectionListener(this);
		// Listens only for ClassInterface selections, which matches the key type of nodesByObject.
		applicationModelNode.getSelectionModel().addSelectionModelListener(ClassInterface.class, this);
		applicationModelNode.getVisibilityModel().addVisibiltyModelListener(this);
		// Runs after treeTable is assigned because expanding calls treeTable.setExpanded.
		expandDownToStoreys( (DefaultTreeTableNode)treeTableModel.getRoot() );
		
		add(new JScrollPane(treeTable), BorderLayout.CENTER);
		treeTable.resizeColumns();
	}
	
	/**
	 * Unregisters from both models. After this, nodesByObject is null and the panel cannot serve
	 * events.
	 */
	public void destruct() {
		applicationModelNode.getVisibilityModel().removeVisibiltyModelListener(this);
		applicationModelNode.getSelectionModel().removeSelectionModelListener(ClassInterface.class, this);
		
		applicationModelNode=null;
		nodesByObject = null;
	}

	/**
	 * Copies the spatial structure tree into tree table nodes and registers each step object's node.
	 *
	 * @param spatialStructureObject IfcSpatialStructureObject of elements
	 * @return the tree table node mirroring the given node
	 */
	private DefaultTreeTableNode buildTreeTableNode(DefaultMutableTreeNode spatialStructureObject) {
		DefaultTreeTableNode defaultTreeTableNode = new DefaultTreeTableNode( spatialStructureObject.getUserObject() );
		if( spatialStructureObject.getUserObject() instanceof ClassInterface ) {
			nodesByObject.put((ClassInterface) spatialStructureObject.getUserObject() , defaultTreeTableNode);
		}
		
		for (int i=0; i<spatialStructureObject.getChildCount(); i++ ) {
			defaultTreeTableNode.addChild(buildTreeTableNode((DefaultMutableTreeNode)spatialStructureObject.getChildAt(i)));
		}
		return defaultTreeTableNode;
	}
	
	/**
	 * Expands every node on the way down to the storeys but leaves each storey and its contents
	 * collapsed. For project > site > building > storey, the first three are expanded. Leaves are
	 * never expanded.
	 */
	public void expandDownToStoreys(DefaultTreeTableNode root) {
		if ( root.getChildCount() == 0 ) return;

		if ( ! (root.getUserObject() instanceof IfcBuildingStorey) ) {
			treeTable.setExpanded(root, true);
			for (int i = 0; i < root.getChildCount(); i++) {
				expandDownToStoreys((DefaultTreeTableNode)root.getChildAt(i));
			}
		}
	}

	
	@Override
	public void objectsSelected(final Collection<Object> objects, final boolean selected) {
		// The tree selection is changed on the event thread, in the order of the selections.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Collection<TreeTableNode> treeTableNodes = new HashSet<TreeTableNode>();
				for( Object object : objects ) {
					// The cast assumes only ClassInterface objects arrive, as the listener was
					// registered for that class. Objects with no node in this tree are skipped.
					ClassInterface stepObject = (ClassInterface) object;
					DefaultTreeTableNode node =nodesByObject.get(stepObject);
					if( node != null ) treeTableNodes.add(node);
				}
	
				treeTable.getTreeSelectionModel().setSelected(treeTableNodes, selected, IfcSpatialStructurePanel.this, !selected, false);
			}
		});
	}

	@Override
	public void nodesSelected(Collection<TreeTableNode> nodes, boolean selected) {
		
		// The HashSet drops duplicates. Nodes whose user object is not a step object, such as the
		// placeholder root, add nothing.
		Collection<ClassInterface> stepObjects = new HashSet<ClassInterface>();
		for (TreeTableNode node : nodes) {
			DefaultTreeTableNode ifcNode = (DefaultTreeTableNode)node;
			Object object = ifcNode.getUserObject();
			if( object instanceof ClassInterface ) {
				stepObjects.add((ClassInterface) object);
			}
		}
		
		applicationModelNode.getSelectionModel().setSelected(this, stepObjects, selected);
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Backspace and Delete hide the selected objects and Insert shows them. Escape clears both
		// the tree selection and the model's ClassInterface selection.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_BACK_SPACE:
		case KeyEvent.VK_DELETE:
			Kernel.getViewController().setSelectedObjectsVisible(false);
			break;
		case KeyEvent.VK_ESCAPE:
			treeTable.getTreeSelectionModel().clearSelection();
			applicationModelNode.getSelectionModel().clearSelection(this, ClassInterface.class);
			break;
		case KeyEvent.VK_INSERT:
			Kernel.getViewController().setSelectedObjectsVisible(true);
			break;
		default:
			break;
		}		
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}


	@Override
	public void objectsVisibilityStateChanged(Collection<CadObject> objects, boolean visible) {
		IfcTreeTableModel treeTableModel = (IfcTreeTableModel)treeTable.getTreeTableModel();
		for (CadObject object : objects) {
			// Events arrive as CadObjects and are mapped back to step objects. Only rows of nodes
			// in this tree are redrawn, which recomputes their visible column.
			ClassInterface stepObject = applicationModelNode.getCadObjectModel().getStepObject(object);
			if (stepObject==null) continue;
			TreeTableNode node = nodesByObject.get(stepObject);
			if (node==null) continue;
			treeTableModel.updateRow(node);
		}
		
	}

	@Override
	public void objectsTransparencyStateChanged(Collection<CadObject> objects, Float transparency) {
	}

	public void expandLowestLevel(boolean expand) {
		// Column widths are refitted because expanding or collapsing changes which labels are
		// shown.
		treeTable.expandLowestLevel(expand);
		treeTable.resizeColumns();
		
	}
	
}
