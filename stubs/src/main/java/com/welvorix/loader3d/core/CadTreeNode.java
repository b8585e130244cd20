// Stand-in for the maker's geometry loader (not available): a node of the loaded tree: one object of
// the model with its shapes and its child nodes.
package com.welvorix.loader3d.core;

import com.welvorix.gm3d.core.Solid;
import com.welvorix.step.core.ClassInterface;

import java.util.ArrayList;
import java.util.List;

public class CadTreeNode {

	private final ClassInterface product;
	private final List<Solid> shapes = new ArrayList<Solid>();
	private final List<CadTreeNode> childs = new ArrayList<CadTreeNode>();

	public CadTreeNode(ClassInterface product) {
		this.product = product;
	}

	public ClassInterface getProduct() {
		return product;
	}

	public List<Solid> getShapes() {
		return shapes;
	}

	public List<CadTreeNode> getChilds() {
		return childs;
	}
}
