/*
 * Builds a tree of CadObjectJ3D scene nodes that mirrors a CadTreeNode tree. loadCadObjects hands
 * off to the recursive load, which for each node creates an object, appends it to the caller's
 * list, converts the node's solids into Shape3D children, attaches the node's product, then
 * recurses into its children and adds each result under it.
 */
package com.welvorix.gui.core.j3d.controller;

import com.welvorix.gm3d.core.PolySolid;
import com.welvorix.gm3d.core.PolygonEdge;
import com.welvorix.gm3d.core.PolygonEdgeSolid;
import com.welvorix.gm3d.core.Solid;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gui.core.controller.CadObjectLoader;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.util.j3d.Java3DConverter;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import javax.media.j3d.Shape3D;
import com.welvorix.loader3d.core.CadTreeNode;
import com.welvorix.step.core.ClassInterface;

import java.util.List;

public class CadObjectLoaderJ3D implements CadObjectLoader {

    public CadObjectLoaderJ3D() {
    }
    
    @Override
    public CadObject loadCadObjects(CadTreeNode rootNode, List<CadObject> visibleCadObjects) {
	return this.load(rootNode, visibleCadObjects);
    }
    
    private CadObjectJ3D load(CadTreeNode rootNode, List<CadObject> visibleCadObjects) {
        if (rootNode == null) {
            // A null root yields an empty object that is not added to the list.
            return new CadObjectJ3D();
        }
        CadObjectJ3D cadObject = new CadObjectJ3D();
	// Added before the children are loaded, so the list ends up in pre-order, with each parent
	// ahead of its descendants.
	visibleCadObjects.add(cadObject);
        // Solids of any other type are skipped.
        for (Solid solid : rootNode.getShapes()) {
            if (solid instanceof TriSolid || solid instanceof PolySolid) {
		TriSolid triSolid = solid instanceof PolySolid ? ((PolySolid) solid).triangulate() : (TriSolid) solid;
		Shape3D shape3D = Java3DConverter.createShape(triSolid);
		// Conversion may return null, and those shapes are skipped.
		if (shape3D != null)
                    cadObject.addShape3D(shape3D);
            } else if (solid instanceof PolygonEdgeSolid) {
		PolygonEdgeSolid polygonEdgeSolid = (PolygonEdgeSolid) solid;
                for (PolygonEdge lineGroup : polygonEdgeSolid.getPolygonEdges()) {
                    Shape3D shape3D = Java3DConverter.createShape(lineGroup);
                    if (shape3D != null)
                        cadObject.addShape3D(shape3D);
                }
            }
        }
        ClassInterface ifc = rootNode.getProduct();
        if (ifc != null)
            cadObject.setIfcObject(ifc);
        for (CadTreeNode node : rootNode.getChilds()) {
            // Recursion depth equals the tree depth.
            cadObject.addNode(load(node, visibleCadObjects));
        }
        return cadObject;        
    }
    
}
