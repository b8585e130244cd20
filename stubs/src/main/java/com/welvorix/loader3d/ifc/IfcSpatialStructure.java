// Stand-in for the maker's geometry loader (not available): the spatial structure of a model: project,
// sites, buildings, storeys and spaces through their decomposition, each with the elements it contains.
package com.welvorix.loader3d.ifc;

import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.EntityInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class IfcSpatialStructure {

	private final IfcModel model;

	public IfcSpatialStructure(IfcModel model) {
		this.model = model;
	}

	/** The project's node (a null user object when the model has none) with the structure below it. */
	public DefaultMutableTreeNode getSpatialStructureRoot(boolean withElements) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(model.getIfcProject());
		if (model.getIfcProject() != null)
			addChildren(root, withElements);
		return root;
	}

	private static void addChildren(DefaultMutableTreeNode node, boolean withElements) {
		for (ClassInterface child : getChildren((ClassInterface) node.getUserObject(), withElements)) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
			node.add(childNode);
			addChildren(childNode, withElements);
		}
	}

	/** The parts of an object (IsDecomposedBy) and, with withElements, the elements it contains. */
	static List<ClassInterface> getChildren(ClassInterface object, boolean withElements) {
		Set<ClassInterface> children = new LinkedHashSet<ClassInterface>();
		EntityInstance entity = (EntityInstance) object;
		addRelated(children, entity.getStepInverse("IsDecomposedBy"), 5);
		if (withElements)
			addRelated(children, entity.getStepInverse("ContainsElements"), 4);
		return new ArrayList<ClassInterface>(children);
	}

	private static void addRelated(Set<ClassInterface> children, Collection<Object> relations, int index) {
		for (Object relation : relations) {
			Object related = ((EntityInstance) relation).getStepAttribute(index);
			if (related instanceof Collection)
				for (Object o : (Collection<?>) related)
					if (o instanceof ClassInterface)
						children.add((ClassInterface) o);
		}
	}
}
