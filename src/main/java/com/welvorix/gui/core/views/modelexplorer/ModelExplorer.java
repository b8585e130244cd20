package com.welvorix.gui.core.views.modelexplorer;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.util.treetable.JTreeTable;
import com.welvorix.gui.core.util.treetable.TreeTableNode;
import com.welvorix.gui.core.util.treetable.TreeTableNodeExpansionListener;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.SET;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * This <code>View</code> displays the selected objects with all their attributes and references
 * in the Model Explorer Tree.
 */
public class ModelExplorer extends JPanel implements ApplicationModelRootListener, SelectionModelListener, TreeTableNodeExpansionListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is the central component of the <code>ModelExplorer</code> class.
	 */
	private JTreeTable treeTable;
	
	/**
	 * The <code>ExplorerTableModel</code> object holds the actual data.
	 */
	private ExplorerTableModel tableModel;
	
	
	/**
	 * Constructor.
	 */
	public ModelExplorer() {
		// Registered first, so nodesAdded callbacks attach selection listeners to each application
		// model node.
		Kernel.getApplicationModelRoot().addListener(this); 
		
		// Create model explorer's GUI design.
		setLayout(new BorderLayout());
		// Placeholder root showing the count "0" until the first asynchronous rebuild replaces the
		// model.
		treeTable = new JTreeTable(createModel(new ExplorerNode("selected objects:", "0")));
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		treeTable.addTreeTableNodeExpansionListener(this);
		final JScrollPane scroll = new JScrollPane(treeTable); 
		add(scroll, BorderLayout.CENTER);
		
		// Rebuilds content (is called asynchronously)
		refreshAsync();
	}
	
	/**
	 * Creates table model
	 */
	protected ExplorerTableModel createModel(ExplorerNode rootNode) {
		return new ExplorerTableModel(rootNode);
	}
	
	/**
	 * Rebuilds the model explorers tree table component.
	 */
	private synchronized void rebuildModel() {
		
		// Runs on the event dispatch thread, one rebuild after another. The last one leaves its model
		// in the table.
		treeTable.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Gets the selected objects of all application model nodes
		// Concatenate them to a big collection
		Collection<ClassInterface> nodesToAdd = new ArrayList<ClassInterface>();
		// Selections from every application model node are merged into one list.
		for (ApplicationModelNode model : Kernel.getApplicationModelRoot().getNodes()) {
			
			nodesToAdd.addAll(model.getSelectionModel().getSelectedObjects(ClassInterface.class));
		}
		
		// The root's second column shows how many objects are selected.
		ExplorerNode nodes = new ExplorerNode("selected objects:", nodesToAdd.size());
		
		// Turns them into sorted nodes and adds them to root node
		TreeSet<ExplorerNode> sortedNodes = new TreeSet<ExplorerNode>();
		// Sorted through ExplorerNode.compareTo, which orders ClassInterface objects by STEP line
		// number.
		for (ClassInterface classInterface : nodesToAdd) {
			ExplorerNode newNode = createClassNode(classInterface);
			sortedNodes.add(newNode);
		}
		for (ExplorerNode newNode : sortedNodes) {
			nodes.addChild(newNode);
		}
		
		// Generate new GUI table model from model node and set it as table model
		tableModel = createModel(nodes);
		treeTable.setModel(tableModel);

		// Expand root node and first entry
		ExplorerNode rootNode = (ExplorerNode) treeTable.getTreeTableModel().getRoot();
		treeTable.setExpanded(rootNode, true);
		// Expand the first node
		if (rootNode.getChildCount() > 0) {
			ExplorerNode firstNode = (ExplorerNode) rootNode.getChildAt(0);
			treeTable.setExpanded(firstNode, true);
		}
		
		treeTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Calls the rebuildModel method asynchronously so the caller is not blocked.
	 */
	private void refreshAsync(){
		// Every call queues a rebuild on the event dispatch thread, in the order of the calls.
		SwingUtilities.invokeLater(new Runnable() { @Override
		public final void run(){ rebuildModel(); }});
	}
	
	/**
	 * Creates a node for the given object with a pseudo child node, so that it can be expanded.
	 * @param node the ClassInterface object to display.
	 * @return the created ExplorerNode
	 */
	private static ExplorerNode createClassNode(ClassInterface node) {
		ExplorerNode classNode = new ExplorerNode(node, "");
		// Placeholder child so the node shows an expansion symbol. Attributes are only read when
		// it is expanded.
		classNode.addChild(new ExplorerNode());
		return classNode;
	}

	/**
	 * Retrieves all attribute values of the ClassInterface node via its getter methods
	 * @param node the ClassInterface object to inspect.
	 * @return a new list of each individual ExplorerNodes.
	 */
	private static List<ExplorerNode> createAttributeNodes(ClassInterface node) {

		List<ExplorerNode> attributeNodes = new ArrayList<ExplorerNode>();

		try {
			// Retrieve attributes and references of the given node.
			TreeSet<ExplorerNode> sortedNodes = new TreeSet<ExplorerNode>();
			Class binding = Class.forName(node.getClass().getName());
			// getMethods returns public methods only, including inherited ones.
			Method[] methodArray = binding.getMethods();
			Map<String, Method> methods = new TreeMap<String, Method>();
			// Only public getters without parameters are kept. The TreeMap, keyed by method name,
			// holds each getter once, in name order.
			for (Method method : methodArray)
				if (method.getParameterTypes().length <= 0)
					if ((method.getName().startsWith("get"))
							&& (!(method.getName().startsWith("getStep")))
							&& (!(method.getName().startsWith("getClass")))
							&& (!(method.getName().startsWith("getNonInverseAttributeTypes")))
							&& (!(method.getName().startsWith("getRedefinedDerivedAttributeTypes"))))
						methods.put(method.getName(), method);
			for (Method method : methods.values()) {
				// Strip the "get" prefix
				String name = method.getName().substring(3);
				Object methodValue = method.invoke(node);
				sortedNodes.add(new ExplorerNode(name, methodValue));
			}
			for (ExplorerNode attributeNode : sortedNodes) {
				attributeNodes.add(attributeNode);
				// For node with object1 or object2 as ClassInterface, SET or LIST, create pseudo node, to ensure
				// the symbol for expansion will be displayed in the GUI.
				if (attributeNode.getObject1() instanceof ClassInterface || attributeNode.getObject2() instanceof ClassInterface
					|| attributeNode.getObject2() instanceof SET || attributeNode.getObject2() instanceof LIST) {
					attributeNode.addChild(new ExplorerNode());
				}
			}
		} catch (Exception ex) {
			// If any getter throws, the returned list is empty, because it is only filled after
			// all getters have run.
			ex.printStackTrace();
		}
		
		return attributeNodes;
	}

	public void nodeExpanded(TreeTableNode node, boolean expanded) {
	}

	public void nodeWillExpand(TreeTableNode parent, boolean expanded) {
		
		// Check whether the node has already been filled with attributes
		ExplorerNode child = (ExplorerNode) parent.getChildAt(0);
		
		// Precondition: parent has at least one child. A node already filled with real children is
		// left unchanged, so expanding it again does not rebuild it.
		if (!child.isPseudoNode()) return;
		
		TreeSet<ExplorerNode> sortedNodes = new TreeSet<ExplorerNode>();

		// A ClassInterface in the first column is checked first. Its attributes are added
		// directly, in the order createAttributeNodes returns them.
		if (((ExplorerNode) parent).getObject1() instanceof ClassInterface) {
			
				// Remove all child nodes (pseudo nodes).
				while (parent.getChildCount() > 0) {
					parent.removeChild(parent.getChildAt(0));
				}
				
				List<ExplorerNode> attributes = createAttributeNodes((ClassInterface) ((ExplorerNode) parent)
						.getObject1());
				
				for (ExplorerNode attribute : attributes) {
					parent.addChild(attribute);
				}

			} else if (((ExplorerNode) parent).getObject2() instanceof SET) {
				// Remove all child nodes (pseudo nodes).
				while (parent.getChildCount() > 0) {
					parent.removeChild(parent.getChildAt(0));
				}
				// SET entries are sorted through sortedNodes. LIST entries below are added
				// directly and keep their list order.
				for (Object entry : (SET) ((ExplorerNode) parent).getObject2()) {
					if (entry instanceof ClassInterface) {
						sortedNodes.add(createClassNode((ClassInterface) entry));
					} else {
						sortedNodes.add(new ExplorerNode(entry, ""));
					}
				}
			} else if (((ExplorerNode) parent).getObject2() instanceof LIST) {
				// Remove all child nodes (pseudo nodes).
				while (parent.getChildCount() > 0) {
					parent.removeChild(parent.getChildAt(0));
				}
				for (Object entry : (LIST) ((ExplorerNode) parent).getObject2()) {
					if (entry instanceof ClassInterface) {
						parent.addChild(createClassNode((ClassInterface) entry));
					} else {
						parent.addChild(new ExplorerNode(entry, ""));
					}
				}
			} else if (((ExplorerNode) parent).getObject2() instanceof ClassInterface) {
				// Remove all child nodes (pseudo nodes).
				while (parent.getChildCount() > 0) {
					parent.removeChild(parent.getChildAt(0));
				}
				// A single referenced object becomes one expandable child.
				sortedNodes.add(createClassNode((ClassInterface) ((ExplorerNode) parent).getObject2()));
			}
		
		// Copy sorted temporary nodes to tree table's actual nodes.
		for (ExplorerNode node : sortedNodes) {
			parent.addChild(node);
		}
		
	}

	@Override
	public void objectsSelected(Collection<Object> objects, boolean multiSelect) {
		// Any selection change rebuilds the whole tree.
		refreshAsync();
	}
	
	@Override
	public void nodesAdded(Collection<ApplicationModelNode> nodes) {
		for (ApplicationModelNode node : nodes) {
			// Listens only to ClassInterface selections of each added node.
			node.getSelectionModel().addSelectionModelListener(ClassInterface.class, this);
		}
		refreshAsync();
	}

	@Override
	public void nodesRemoved(Collection<ApplicationModelNode> nodes) {
		for (ApplicationModelNode node : nodes) {
			// Detaches the listener so removed nodes no longer trigger rebuilds.
			node.getSelectionModel().removeSelectionModelListener(ClassInterface.class, this);
		}
		refreshAsync();
	}

}
