package com.welvorix.loader3d.ifc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvorix.gm3d.core.Solid;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.loader3d.core.CadTreeNode;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class IfcLoaderTest {

	static CadTreeNode load(String name) throws IOException {
		IfcModel model = new IfcModel();
		model.readStepFile(new File("src/test/resources/" + name));
		IfcLoader loader = new IfcLoader();
		loader.interpretModel(model);
		return loader.getRootNode();
	}

	static String tree(CadTreeNode node) {
		StringBuilder sb = new StringBuilder(node.getProduct().getClassName());
		if (!node.getChilds().isEmpty()) {
			sb.append("(");
			for (CadTreeNode child : node.getChilds())
				sb.append(child == node.getChilds().get(0) ? "" : " ").append(tree(child));
			sb.append(")");
		}
		return sb.toString();
	}

	/** Triangle count and world bounding box of a node's shapes. */
	static String geometry(CadTreeNode node) {
		int triangles = 0;
		double[] min = { 1e9, 1e9, 1e9 }, max = { -1e9, -1e9, -1e9 };
		for (Solid solid : node.getShapes())
			for (TriFace face : ((TriSolid) solid).getFaces()) {
				triangles += face.getIndices().length / 3;
				for (Point3d p : face.getVertices())
					for (int i = 0; i < 3; i++) {
						double c = i == 0 ? p.x : i == 1 ? p.y : p.z;
						min[i] = Math.min(min[i], c);
						max[i] = Math.max(max[i], c);
					}
			}
		return String.format(Locale.ROOT, "%d (%.2f %.2f %.2f)-(%.2f %.2f %.2f)", triangles, min[0], min[1], min[2],
				max[0], max[1], max[2]);
	}

	@Test
	void treeFollowsTheSpatialStructure() throws IOException {
		assertEquals("IfcProject(IfcSite(IfcBuilding(IfcBuildingStorey(IfcSpace IfcWallStandardCase IfcSlab "
				+ "IfcDoor IfcDoor) IfcBuildingStorey(IfcWall))))", tree(load("house-ifc2x3.ifc")));
	}

	@Test
	void geometryIsInWorldMetres() throws IOException {
		CadTreeNode storeys = load("house-ifc2x3.ifc").getChilds().get(0).getChilds().get(0);
		CadTreeNode ground = storeys.getChilds().get(0);
		assertEquals("12 (0.00 0.00 0.00)-(5.00 0.20 3.00)", geometry(ground.getChilds().get(1)));
		assertEquals("12 (0.00 0.00 3.00)-(0.20 4.00 6.00)", geometry(storeys.getChilds().get(1).getChilds().get(0)));
		assertEquals(0.8f, ((TriSolid) ground.getChilds().get(1).getShapes().get(0)).getAppearance().getDiffuseColor().x);
		CadTreeNode ifc4 = load("house-ifc4.ifc").getChilds().get(0).getChilds().get(0).getChilds().get(0);
		assertEquals("12 (0.00 0.00 -0.20)-(4.00 3.00 0.00)", geometry(ifc4.getChilds().get(2)));
	}

	@Test
	void mappedItemPlacedTwiceLandsInBothPlaces() throws IOException {
		CadTreeNode ground = load("house-ifc2x3.ifc").getChilds().get(0).getChilds().get(0).getChilds().get(0);
		assertEquals("12 (1.00 0.08 0.00)-(1.90 0.13 2.10)", geometry(ground.getChilds().get(3)));
		assertEquals("12 (3.00 0.08 0.00)-(3.90 0.13 2.10)", geometry(ground.getChilds().get(4)));
	}
}
