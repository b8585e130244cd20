package com.welvorix.gui.core.model.cadobjectmodel;

import com.welvorix.gui.core.j3d.model.cadobjectmodel.EdgeShapeJ3D;
import com.welvorix.gui.core.j3d.util.j3d.ConvexPickZone;
import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.util.List;
import java.util.Set;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * One object of the 3D scene: the shapes of a model object, with its child objects.
 */
public interface CadObject {

	/**
	 * SOLID_SHAPES: the solid shapes of this object; EDGE_SHAPES: its edge shapes; ALL_SHAPES: both,
	 * on this object only; ALL_CHILDS: the whole object with its nested objects.
	 */
	enum VisualizationMode { SOLID_SHAPES, EDGE_SHAPES, ALL_SHAPES, ALL_CHILDS }

	Shape3D getVisualBoundingBox();

	/** 1 outside, 2 partly inside, 0 inside the pick zone, -1 without triangles. */
	int isLocatedTo(ConvexPickZone pickBox);

	void setUserObject(String key, Object object);

	Object getUserObject(String key);

	ClassInterface getIfcObject();

	void setIfcObject(ClassInterface ifc);

	Transform3D getTransform();

	void setTransform(Transform3D t);

	void rotateX(float angle);

	void rotateY(float angle);

	void rotateZ(float angle);

	void setPosition(Point3d p);

	void colorize(Color color);

	void resetColorization();

	boolean isColorized();

	void setSelected(boolean selected);

	boolean isSelected();

	void setVisible(boolean isVisible);

	void setVisible(boolean isVisible, VisualizationMode mode);

	boolean isVisible();

	boolean isVisible(VisualizationMode mode);

	void addShape3D(Shape3D shape3D);

	void removeShape3D(EdgeShapeJ3D edgeShape);

	void addEdgeShape(EdgeShapeJ3D edgeShape);

	void removeAllShape3DWireFramed();

	void addNode(Node child);

	void removeNode(Node node);

	void removeAllNodes();

	Set<Node> getAllNodes();

	List<? extends SolidShape> getSolidShapes();

	List<EdgeShapeJ3D> getEdgeShapes();

	void setWireFramed(boolean wireFramed);

	boolean isWireFramed();

	/** alpha is the opacity, 1 is opaque. */
	void setTransparency(float alpha);

	void resetTransparency();

	BoundingBox getBoundingBox();

	BoundingBox getBoundingBoxAll();

	void addChildNode(CadObject c);

	/** The offset of the object's geometry from its position; none by default. */
	default Transform3D getOffset() {
		return new Transform3D();
	}
}
