package com.welvorix.gui.core.j3d.model.cadobjectmodel;

import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import com.welvorix.gui.core.j3d.util.j3d.AppearanceLoaderJ3D;
import com.welvorix.gui.core.j3d.util.j3d.BoundingBoxMethods;
import com.welvorix.gui.core.j3d.util.j3d.ConvexPickZone;
import com.welvorix.gui.core.j3d.util.j3d.Java3DConverter;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Geometry;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the CadObject Interface using Java3D
 *
 * This class can be used to create an easy to handle scene graph representation
 * of a drawing.
 *
 *
 */
public class CadObjectJ3D extends BranchGroup implements CadObject {
    //needed for user data object - we also use such data to have links to other
    //CadObjects in a CadObject or vice versa.
    protected static final String IFCOBJECT = "IFCOBJECT";
    
    //+++ selectionMaterial is used from every CAD object
    protected static Material selectionMaterial;

    static {
        Color c = new Color(1.0f, 0.6f, 0f);
        Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
        Color3f objColor = new Color3f(c);
        Color3f white = new Color3f(1.0f, 1.0f, 1.0f);

        // One Material instance is shared by every CadObjectJ3D. Changing its colors changes every
        // selected object at once. The arguments are black ambient, the highlight color as
        // emissive and diffuse, white specular, and shininess 64.
        selectionMaterial = new Material(black, objColor, objColor, white, 64.0f);
        // Component write lets the colors change after the material is live.
        selectionMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
    }
    //---

    //switch is used to show or hide the whole CadObject
    protected Switch switchGroup;

    //transform group to store and alter all transformations like scale, translation and rotation
    //of all shapes and geometries stored in this CadObject
    protected TransformGroup transformGroup;

    //switch that contains all Shape3D of type SOLID or SURFACE (nothing else)
    protected Switch solidSwitch;

    //switch that contains all BranchGroups. The BranchGroups are containing a single 
    //line/edge-shape, that was loaded.
    protected Switch edgeSwitch;

    //arbitrary user data, created on first use
    protected HashMap<String, Object> userData;

    //save selection-state.
    protected boolean isSelected = false;

    //store transparency
    protected float alpha = 1.0f;

    //holds a color that can be colorized onto the object. Hides the normal appearance of that object.
    protected Color colorizeColor = null;


    /**
     * Constructs a Cad-Object.
     *
     */
    public CadObjectJ3D() {
        // Capabilities must be set before the node is live or compiled. ALLOW_DETACH lets the
        // whole object be removed from a live parent.
        setCapability(BranchGroup.ALLOW_DETACH);
        setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        // Tree: this -> switchGroup -> transformGroup -> {solidSwitch, edgeSwitch, nodes from
        // addNode}. Hiding switchGroup therefore also hides nested CadObjects.
        switchGroup = new Switch(Switch.CHILD_ALL);
        switchGroup.setCapability(Switch.ALLOW_SWITCH_WRITE);
        super.addChild(switchGroup);

        //set the capabilities, so that inheriting classes can change that
        //(if transform group would be read only, we cannot change any childs that are added per addNode later)
        transformGroup = new TransformGroup();
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        transformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        //---
        switchGroup.addChild(transformGroup);

        solidSwitch = new Switch(Switch.CHILD_ALL);
        solidSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        solidSwitch.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
        transformGroup.addChild(solidSwitch);

        // Edges start hidden (CHILD_NONE) while solids start shown. Children write is what allows
        // removeAllShape3DWireFramed to clear them.
        edgeSwitch = new Switch(Switch.CHILD_NONE);
        edgeSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        edgeSwitch.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
        edgeSwitch.setCapability(Switch.ALLOW_CHILDREN_WRITE);
        transformGroup.addChild(edgeSwitch);
    }

    @Override
    public Shape3D getVisualBoundingBox() {
        //create transform from local to global coords
        Transform3D localToVworld = new Transform3D();
        // getBoundingBox already applies transformGroup. This node's local-to-vworld adds the
        // parents above it, so the result is in world coordinates.
        getLocalToVworld(localToVworld);
        //get world coords
        BoundingBox worldBBox = new BoundingBox();
        worldBBox.transform(getBoundingBox(), new Transform3D(localToVworld));

        Point3d lower = new Point3d();
        Point3d upper = new Point3d();
        worldBBox.getUpper(upper);
        worldBBox.getLower(lower);

        // Example: lower (1,2,3), upper (4,6,8) gives dx=3, dy=4, dz=5. The base corners are
        // (1,2,3), (4,2,3), (4,6,3), (1,6,3), extruded up by 5.
        float dx = (float) (upper.x - lower.x);
        float dy = (float) (upper.y - lower.y);
        float dz = (float) (upper.z - lower.z);

        Point3d corner1 = new Point3d(dx, 0.0, 0.0);
        corner1.add(new Point3d(lower));
        Point3d corner2 = new Point3d(dx, dy, 0.0);
        corner2.add(new Point3d(lower));
        Point3d corner3 = new Point3d(0.0, dy, 0.0);
        corner3.add(new Point3d(lower));
        Point3d[] base = new Point3d[]{
            new Point3d(lower),
            corner1,
            corner2,
            corner3
        };
        Point3d height = new Point3d(0.0, 0.0, dz);
        Vector3d vector = new Vector3d(height);

        // The base rectangle lies at the lower z and is extruded by dz. This gives an axis-aligned
        // box covering the world bounds.
        TriSolid pickShape = Utility3D.getExtrudedShape3D(vector, base);
        Shape3D pickShape3D = Java3DConverter.createShape(pickShape);
        pickShape3D.setAppearance(AppearanceLoaderJ3D.createAppearance(Color.CYAN, 0.3f));
        return pickShape3D;
    }

    /**
     * Method that returns the state of this CadObject in comparision to
     * the PickBox. The method computes if this CadObject is completely in, or
     * completely out of the pickBox, or it is intersected. If no triangle
     * geometry is found, then -1 is returned.
     *
     * @param pickBox The pick box to examine
     * @return The value described above
     */
    @Override
    public int isLocatedTo(ConvexPickZone pickBox) {
        Transform3D localToVWorld = null;
        int result = -1;

        Point3d point = new Point3d();

        //compute boundingbox to determine if any calculation is necessary
        //get transform to vworld
        localToVWorld = new Transform3D();
        this.getLocalToVworld(localToVWorld);
        //create bounding box
        BoundingBox bbox = new BoundingBox();

        bbox.transform(this.getBoundingBox(), new Transform3D(localToVWorld));
        // Returns 1 when the world box misses the zone, before any vertex is tested.
        if (!bbox.intersect(pickBox)) {
            //completely outside
            return 1;
        }

        //bounding box intersects pickBox, so look closer
        //get all shapes
        Iterator<MultiAppearanceShape3D> it = this.getSolidShapes().iterator();
        //test all geometries of these shapes
        while (it.hasNext()) {
            Shape3D shape = it.next();
            Enumeration geometries = shape.getAllGeometries();

            //now we get the transform to vworld
            //(calculations are performed relative to world coords)
            shape.getLocalToVworld(localToVWorld);

            // This shape's transform already includes transformGroup and all parents, so
            // coordinates end up in world space.
            while (geometries.hasMoreElements()) {
                Geometry geometry = (Geometry) geometries.nextElement();
                // Only IndexedTriangleArray geometry is tested. Other geometry neither sets result
                // nor causes 2.
                if (geometry instanceof IndexedTriangleArray) {
                    IndexedTriangleArray ita = (IndexedTriangleArray) geometry;
                    double[] coords = new double[3];
                    //test first coordinate of geometry (later on all other)
                    // to examine if it is in the pickbox

                    //get first coordinate and save into point
                    ita.getCoordinate(0, coords);
                    point.set(coords);
                    //transform point to vworld
                    localToVWorld.transform(point);
                    point.get(coords);
                    //save result
                    if (result == -1) {
                        // The first tested vertex sets result. Every later vertex, across all
                        // shapes, must give the same value, or 2 is returned.
                        result = pickBox.pointInPolytope(coords);
                    } else {
                        if (result != pickBox.pointInPolytope(coords)) {
                            //then it intersects
                            return 2;
                        }
                    }

                    //now run through all other indices
                    for (int ii = 0; ii < ita.getIndexCount(); ii++) {
                        ita.getCoordinate(ita.getCoordinateIndex(ii), coords);
                        point.set(coords);
                        localToVWorld.transform(point);
                        point.get(coords);
                        if (result != pickBox.pointInPolytope(coords)) {
                            //then it intersects
                            return 2;
                        }
                    }
                }
            }
        }
        // -1 if no triangle array was found. Otherwise it is the pointInPolytope value shared by
        // all tested vertices.
        return result;
    }

    /**
     * Sets an arbitrary user object for given key. This object can later on be
     * gained by the given key.
     *
     * @param key Key to associate the data with
     * @param object The user data to set
     * @see #getUserObject
     * @see #getIfcObject()
     */
    @Override
    public void setUserObject(String key, Object object) {
        // The map is created on first use. Capacity 1 with load factor 1 keeps a single bucket
        // until a second key is stored.
        if (userData == null) {
            //these are much less data fields than 10, so take it easy to create
            //a memory-friendly map
            userData = new java.util.HashMap<String, Object>(1, 1);
        }

        // Storing under IFCOBJECT replaces the IFC object. A value there that is not a
        // ClassInterface makes getIfcObject throw ClassCastException.
        userData.put(key, object);
    }

    /**
     * Returns the object stored with the specified key. If no object
     * is associated with these key, the method returns null.
     *
     * @param key The key for that object
     * @return The object stored at that key
     * @see #setUserObject
     * @see #getIfcObject()
     */
    @Override
    public Object getUserObject(String key) {
        if (userData == null)
            return null;
        // Returns null both for a missing key and for a key stored with null.
        return userData.get(key);
    }

    /**
     * Returns the IfcObject associated with that CadObject. If no object
     * is associated, the method returns null.
     *
     * @return The IfcObject associated with that CadObject
     * @see #setIfcObject
     */
    @Override
    public ClassInterface getIfcObject() {
        return (ClassInterface) getUserObject(CadObjectJ3D.IFCOBJECT);
    }

    /**
     * Sets an arbitrary ClassInterface representation for
     * the current object.
     *
     * @param ifc The new IfcObject
     * @see #getIfcObject
     */
    @Override
    public void setIfcObject(ClassInterface ifc) {
        setUserObject(CadObjectJ3D.IFCOBJECT, ifc);
    }

    //----------------------------------------------------------------------------------
    //  transformation functions regarding transformGroup

    /**
     * Returns the actual transform of the CadObject
     *
     * @return The current transform of this CadObject
     * @see #setTransform(Transform3D)
     * @see #setRotation(Transform3D)
     * @see #rotateX(float)
     * @see #rotateY(float)
     * @see #rotateZ(float)
     * @see #setPosition(Point3d)    
     */
    @Override
    public Transform3D getTransform() {
        Transform3D actualTransform = new Transform3D();
        transformGroup.getTransform(actualTransform);
        return actualTransform;
    }

    /**
     * Sets an transform to the CadObject
     *
     * @param t The transform to set
     * @see #getTransform
     * @see #setRotation(Transform3D)
     * @see #rotateX(float)
     * @see #rotateY(float)
     * @see #rotateZ(float)
     * @see #setPosition(Point3d)    
     */
    @Override
    public void setTransform(Transform3D t) {
        transformGroup.setTransform(t);
    }

    /**
     * Rotates the CadObject around its X axis.
     * This method preserves scaling and translation.
     *
     * @param angle The angle in degree to rotate
     * @see #rotateY(float)
     * @see #rotateZ(float)
     */
    @Override
    public void rotateX(float angle) {
        Transform3D t = null; // save transform
        Transform3D t2 = null; // rotation
        //preserve transform
        t = new Transform3D();
        t2 = new Transform3D();
        t2.rotX(Math.toRadians(angle));
        transformGroup.getTransform(t);
        // t2 = R * t, so the rotation applies after the current transform, about the parent's
        // origin. An existing translation is therefore rotated as well.
        t2.mul(t);
        transformGroup.setTransform(t2);
    }

    /**
     * Rotates the CadObject around its Y axis.
     * This method preserves scaling and translation.
     *
     * @param angle The angle in degree to rotate
     * @see #rotateX(float)
     * @see #rotateZ(float)
     */
    @Override
    public void rotateY(float angle) {
        Transform3D t = null; // save transform
        Transform3D t2 = null; // rotation
        //preserve transform
        t = new Transform3D();
        t2 = new Transform3D();
        t2.rotY(Math.toRadians(angle));
        transformGroup.getTransform(t);
        t2.mul(t);
        transformGroup.setTransform(t2);
    }

    /**
     * Rotates the CadObject around its Z axis.
     * This method preserves scaling and translation.
     *
     * @param angle The angle in degree to rotate
     * @see #rotateX(float)
     * @see #rotateY(float)
     */
    @Override
    public void rotateZ(float angle) {
        Transform3D t = null; // save transform
        Transform3D t2 = null; // rotation
        //preserve transform
        t = new Transform3D();
        t2 = new Transform3D();
        t2.rotZ(Math.toRadians(angle));
        transformGroup.getTransform(t);
        // Example: with translation (1,0,0), rotateZ(90) moves the object to (0,1,0). The angle is
        // in degrees.
        t2.mul(t);
        transformGroup.setTransform(t2);
    }

    /**
     * Sets the position of CadObject.
     * This method keeps scaling and rotation settings,
     * but overwrites translation.
     *
     * @param p The new position
     * @see #getVisualBoundingBox
     */
    @Override
    public void setPosition(Point3d p) {
        // Only the translation is replaced; rotation and scale from the current transform stay.
        Transform3D t = new Transform3D();
        transformGroup.getTransform(t);
        //set translation in t to p
        t.setTranslation(new Vector3d(p));
        //set transform to transform group
        transformGroup.setTransform(t);
    }
    //  end transformation functions regarding transformGroup
    //----------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------
    //  colorize functions regarding material settings

    /**
     * Colorize this cadObject to specified color.
     *
     * This method is a colorization function.
     * To remove the colorisation again, resetColorization() must be called.
     * setSelected() remains after calling resetColorization().
     *
     * @param color The color to set. If null, then colorization is removed.
     */
    @Override
    public void colorize(Color color) {
        // null clears colorization. The material is restored only when not selected, because the
        // selection material takes precedence.
        if (color == null) {
            //we set colorize state to off
            colorizeColor = null;
            //if not selected, we reset appearance to last state
            if (!isSelected()) {
                resetMaterial();
            }
        } else {
            //we set colorize state to on und use user defined color
            colorizeColor = color;
            //if not selected, we use the user defined color
            if (!isSelected()) {
                // A new Material is created per call and shared by all solid shapes of this
                // object. While selected, only the color is stored, and resetMaterial applies it
                // on deselection.
                Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
                Color3f objColor = new Color3f(color);
                Color3f white = new Color3f(1.0f, 1.0f, 1.0f);

                Material colorMaterial = new Material(black, objColor, objColor, white, 64.0f);
                for (int i = 0; i < solidSwitch.numChildren(); i++) {
                    Node node = solidSwitch.getChild(i);
                    // Edge shapes are never colorized; only solid shapes get the material.
                    if (node instanceof MultiAppearanceShape3D) {
                        ((MultiAppearanceShape3D) node).getAppearance().setMaterial(colorMaterial);
                    }
                }
            }
        }
    }

    /**
     * Method that resets any colorization state/value of CadObject.
     * If a selection state was set before, then we have colorization here.
     */
    @Override
    public void resetColorization() {
        colorize(null);
    }

    /**
     * Returns the colorization state.
     * 
     * @return True, if currently colorized. Else false.
     */
    @Override
    public boolean isColorized() {
        if (this.colorizeColor != null) {
            return true;
        }
        return false;
    }

    //  end colorize functions regarding material settings
    //----------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------
    //  selection handling
    /**
     * Method that sets selection state of current CadObject.
     * If selected, then selection appearance is used (defined by setSelectedAppearance())
     * else, the deselection appearance is used (read from shapes)
     *
     * @param selected True for selection state, false for deselection.
     */
    @Override
    public void setSelected(boolean selected) {
        // The flag must change before resetMaterial runs. resetMaterial may call colorize, and
        // colorize does nothing while isSelected() is still true.
        isSelected = selected;
        if (selected) {
            //we use simple logic here. We directly edit material, to get
            //the selected color
            for (int i = 0; i < solidSwitch.numChildren(); i++) {
                Node node = solidSwitch.getChild(i);
                // The shared static material is assigned by reference, not copied per shape.
                if (node instanceof MultiAppearanceShape3D) {
                    ((MultiAppearanceShape3D) node).getAppearance().setMaterial(selectionMaterial);
                }
            }
        } else {
            // Falls back to the colorize color if one is set, else to each shape's own material.
            this.resetMaterial();
        }
    }

    /**
     * Returns the current selection state
     *
     * @return True, if CadObject is selected
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }
    //  end selection functions
    //----------------------------------------------------------------------------------

    /**
     * Sets the visible state of this object
     * using the default visualization mode.
     *
     * @param isVisible The new visible state
     */
    @Override
    public void setVisible(boolean isVisible) {
        // Hides this object and every node added by addNode, as all of them sit under switchGroup.
        if (isVisible) {
            switchGroup.setWhichChild(Switch.CHILD_ALL);
        } else {
            switchGroup.setWhichChild(Switch.CHILD_NONE);
        }
    }

    /**
     * Sets the visibility for this object.
     *
     * @param isVisible The new visibility state
     * @param mode The visualization mode to handle while setting visbility. This
     * value can be SOLID_SHAPES or EDGE_SHAPES or ALL_SHAPES or ALL_CHILDS.
     * Most important mode to use is ALL_CHILDS, then you won't need to care
     * about possible additional children the object got. For details about what
     * can be visualized by these modes, please compare to
     * VisualizationMode-documentation
     */
    @Override
    public void setVisible(boolean isVisible, VisualizationMode mode) {
        // Modes are compared by identity, so null or any other value throws
        // IllegalArgumentException.
        if (mode == VisualizationMode.ALL_CHILDS) {
            this.setVisible(isVisible);
        } else if (mode == VisualizationMode.ALL_SHAPES) {
            // ALL_SHAPES covers only this object's solid and edge switches, not nested CadObjects.
            this.setSolidShapesVisible(isVisible);
            this.setEdgeShapesVisible(isVisible);
        } else if (mode == VisualizationMode.SOLID_SHAPES) {
            this.setSolidShapesVisible(isVisible);
        } else if (mode == VisualizationMode.EDGE_SHAPES) {
            this.setEdgeShapesVisible(isVisible);
        } else {
            throw new IllegalArgumentException("CadObject.setVisible(boolean isVisible, VisualizationMode mode) -> unknown mode: " + mode);
        }
    }

    /**
     * Checks if the Object is currently visible
     * using the default visualization mode.
     *
     * @return The current visibility state
     */
    @Override
    public boolean isVisible() {
        // Only CHILD_ALL counts as visible.
        if (switchGroup.getWhichChild() == Switch.CHILD_ALL) {
            return true;
        }
        return false;
    }

    /**
     * This method checks the visibility of this object
     * using given visualization mode.
     *
     * @param mode The visualization mode to handle while setting visbility. This
     * value can be SOLID_SHAPES or EDGE_SHAPES or ALL_SHAPES or ALL_CHILDS.
     * Most important mode to use is ALL_CHILDS, then you won't need to care
     * about possible additional children the object maight have. For details
     * about what can be visualized by these modes, please compare to
     * VisualizationMode-documentation
     */
    @Override
    public boolean isVisible(VisualizationMode mode) {
        if (mode == VisualizationMode.ALL_CHILDS) {
            return this.isVisible();
        } else if (mode == VisualizationMode.ALL_SHAPES) {
            // True only when both switches show all children.
            if (this.areSolidShapesVisible() && this.areEdgeShapesVisible()) {
                return true;
            }
            return false;
        } else if (mode == VisualizationMode.SOLID_SHAPES) {
            return this.areSolidShapesVisible();
        } else if (mode == VisualizationMode.EDGE_SHAPES) {
            return this.areEdgeShapesVisible();
        } else {
            throw new IllegalArgumentException("CadObject.isVisible(VisualizationMode mode) -> unknown mode: " + mode);
        }
    }

    /**
     * Adds given Shape3D to the list of shapes.
     *
     * @param shape3D The shape to add
     */
    @Override
    public void addShape3D(Shape3D shape3D) {
        //create a MultiAppearanceShape3D and wrap Shape3D in there
        MultiAppearanceShape3D multiAppearanceShape3D = new MultiAppearanceShape3D(shape3D);
        // Capabilities are set before the shape joins the scene graph, as Java3D refuses
        // capability changes once a node is live. Pick reporting keeps the shape in pick paths.
        multiAppearanceShape3D.setCapability(MultiAppearanceShape3D.ALLOW_APPEARANCE_WRITE);
        multiAppearanceShape3D.setCapability(MultiAppearanceShape3D.ENABLE_PICK_REPORTING);
        //check if appearance exists and set needed capabilities
        if (multiAppearanceShape3D.getOriginalAppearance() != null) {
            multiAppearanceShape3D.getAppearance().setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
            multiAppearanceShape3D.getAppearance().setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
            // Creating PolygonAttributes here means later polygon mode calls on this appearance
            // never see null.
            if (multiAppearanceShape3D.getAppearance().getPolygonAttributes() == null) {
                //create attribute
                PolygonAttributes polyAttribs = new PolygonAttributes();
                //set capability
                polyAttribs.setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
                //set it
                multiAppearanceShape3D.getAppearance().setPolygonAttributes(polyAttribs);
            } else {
                //if one does exists, we only need the capabilities
                multiAppearanceShape3D.getAppearance().getPolygonAttributes().setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
            }
        }
        //set that this shape has user data from this class
        multiAppearanceShape3D.setUserData(this);
        // The user data set to this lets code holding only the shape, such as a pick result, reach
        // its CadObject.
        solidSwitch.addChild(multiAppearanceShape3D);
    }

    /**
     * Method that removes an EdgeShape from this CadObject.
     * If given shape isn't contained in, then nothing is done.
     *
     * @param edgeShape The shape to remove.
     */
    @Override
    public void removeShape3D(EdgeShapeJ3D edgeShape) {
        // addEdgeShape wraps each edge shape in its own BranchGroup under edgeSwitch.
        edgeSwitch.removeChild(edgeShape.getParent());
    }

    /**
     * Method to add a given edge shape to this CadObject.
     *
     * @param edgeShape The edge shape to add.
     */
    @Override
    public void addEdgeShape(EdgeShapeJ3D edgeShape) {
        //create BranchGroup to add shape as child to it
        BranchGroup bg = new BranchGroup();
        // Each edge shape gets its own detachable BranchGroup, since only BranchGroups can be
        // detached from a live graph. getEdgeShapes reads child 0 of each one.
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.addChild(edgeShape);
        edgeSwitch.addChild(bg);
    }

    /**
     * Method that removes all EdgeShapes (WireFramed) from this CadObject
     */
    @Override
    public void removeAllShape3DWireFramed() {
        edgeSwitch.removeAllChildren();        
    }

    /**
     * Method that switches the visible status for all solid shapes
     *
     * @param isVisible The new visible state
     */
    protected void setSolidShapesVisible(boolean isVisible) {
        if (isVisible) {
            solidSwitch.setWhichChild(Switch.CHILD_ALL);
        } else {
            solidSwitch.setWhichChild(Switch.CHILD_NONE);
        }
    }

    /**
     * Method that returns the visible status for all solid shapes contained in
     * this object.
     *
     * @return True, if solid shapes are visible. False, if they are hidden.
     */
    protected boolean areSolidShapesVisible() {
        if (solidSwitch.getWhichChild() == Switch.CHILD_ALL) {
            return true;
        }
        return false;
    }

    /**
     * Method that switches the visible status for all edge shapes
     *
     * @param isVisible The new visible state
     */
    protected void setEdgeShapesVisible(boolean isVisible) {
        if (isVisible) {
            edgeSwitch.setWhichChild(Switch.CHILD_ALL);
        } else {
            edgeSwitch.setWhichChild(Switch.CHILD_NONE);
        }
    }

    /**
     * Method that returns the visible state for all edge shapes contained in
     * this object.
     *
     * @return True, if edge shapes are visible. False, if they are hidden.
     */
    protected boolean areEdgeShapesVisible() {
        if (edgeSwitch.getWhichChild() == Switch.CHILD_ALL) {
            return true;
        }
        return false;
    }

    /**
     * Method that adds the child to that CadObject. Note: The child could be any
     * type of CadObjectJ3d. So also a CadObject is allowed. So you can
     * create different recursive calls and identify calls using
     * addNode(CadObject). Also you can use the hierarchical structure to
     * store additional information, using
     * CadObject.setUserObject("identifier", yourObject).
     *
     * @param child The Node to add
     */
    @Override
    public void addNode(Node child) {
        // Children under transformGroup take on this object's transform and its visibility switch.
        transformGroup.addChild(child);
    }

    @Override
    public void removeNode(Node node) {
        transformGroup.removeChild(node);
    }

    @Override
    public void removeAllNodes() {
        Enumeration children = transformGroup.getAllChildren();
        while (children.hasMoreElements()) {
            Object next = children.nextElement();
            // Only BranchGroup children are removed. solidSwitch and edgeSwitch are Switch nodes
            // and stay, while CadObjects added by addNode are BranchGroups and go.
            if (next instanceof BranchGroup) {
                transformGroup.removeChild((BranchGroup) next);
            }
        }
    }

    @Override
    public Set<Node> getAllNodes() {
        //collect all direct children of the transform group
        HashSet<Node> resultList = new HashSet<Node>();
        // The result also contains solidSwitch and edgeSwitch, not just nodes from addNode.
        for (int i = 0; i < transformGroup.numChildren(); i++) {
            Node child = transformGroup.getChild(i);
            resultList.add(child);
        }
        return resultList;
    }

    /**
     * Returns a List of all Shape3D of this CadObject. This does not include
     * geometries directly added per addChild. So the MultiAppearanceShape3D,
     * that each geometry has, is returned.
     *
     * @return The list of Shape3D objects
     */
    @Override
    public List<MultiAppearanceShape3D> getSolidShapes() {
        ArrayList<MultiAppearanceShape3D> list = new ArrayList<MultiAppearanceShape3D>();
        for (int i = 0; i < solidSwitch.numChildren(); i++) {
            Node node = solidSwitch.getChild(i);
            if (node instanceof MultiAppearanceShape3D) {
                list.add((MultiAppearanceShape3D) node);
            }
        }
        return list;
    }

    /**
     * Method that returns a list of all LineShapes contains inside this CadObject.
     *
     * @return The lineShapes contained inside this object
     */
    @Override
    public List<EdgeShapeJ3D> getEdgeShapes() {
        ArrayList<EdgeShapeJ3D> list = new ArrayList<EdgeShapeJ3D>();
        for (int i = 0; i < edgeSwitch.numChildren(); i++) {
            Node node = edgeSwitch.getChild(i);
            if (node instanceof BranchGroup) {
                //each BranchGroup wraps a single edge shape
                node = ((BranchGroup) node).getChild(0);
                if (node instanceof EdgeShapeJ3D) {
                    list.add((EdgeShapeJ3D) node);
                }
            }
        }
        return list;
    }

    /**
     * Method that sets this drawing as wire framed. Attantion: This method will
     * change the PolygonMode for all geometries. So all geometries will get
     * wireframed. TODO, check if geometries might get PolygonMode settings back
     * after setting that value again.
     *
     * @param wireFramed The new value for wireframed state
     */
    @Override
    public void setWireFramed(boolean wireFramed) {
        // Affects solid shapes only. Each one needs an appearance with PolygonAttributes, which
        // addShape3D ensures only when an appearance existed.
        if (wireFramed) {
            for (int i = 0; i < solidSwitch.numChildren(); i++) {
                Node node = solidSwitch.getChild(i);
                if (node instanceof MultiAppearanceShape3D) {
                    ((MultiAppearanceShape3D) node).getAppearance().getPolygonAttributes().setPolygonMode(PolygonAttributes.POLYGON_LINE);
                }
            }
        } else {
            for (int i = 0; i < solidSwitch.numChildren(); i++) {
                Node node = solidSwitch.getChild(i);
                if (node instanceof MultiAppearanceShape3D) {
                    ((MultiAppearanceShape3D) node).getAppearance().getPolygonAttributes().setPolygonMode(PolygonAttributes.POLYGON_FILL);
                }
            }
        }
    }

    /**
     * Method that returns true, if drawing is wire framed. This method returns
     * true, if any geometry of the cadObject is wireframed.
     *
     * @return True, if a geometry is wire framed
     */
    @Override
    public boolean isWireFramed() {
        // True as soon as one shape is in line mode. An object without solid shapes gives false.
        Iterator<MultiAppearanceShape3D> it = this.getSolidShapes().iterator();
        while (it.hasNext()) {
            MultiAppearanceShape3D shape3D = it.next();
            if (shape3D.getAppearance().getPolygonAttributes().getPolygonMode() == PolygonAttributes.POLYGON_LINE) {
                //yes, currently is wire framed
                return true;
            }
        }
        //no, then current state cannot be wire framed.
        return false;
    }

    /**
     * Sets the given appearance to all solid shapes and stores it
     * as their original appearance.
     *
     * @param appearance The appearance to set
     */
    public void setAppearance(Appearance appearance) {
        // The same Appearance instance goes to every shape and becomes its original, so later
        // edits to it show on all of them.
        for (int i = 0; i < solidSwitch.numChildren(); i++) {
            Node node = solidSwitch.getChild(i);
            if (node instanceof MultiAppearanceShape3D) {
                ((MultiAppearanceShape3D) node).setAppearance(appearance);
                ((MultiAppearanceShape3D) node).setOriginalAppearance(appearance);
            }
        }
    }

    /**
     * Resets the material of all solid shapes. If a colorization is active,
     * the colorization material is applied again.
     */
    public void resetMaterial() {
        // With colorization active, colorize is applied again instead of the shapes' own
        // materials. colorize skips this while the object is selected.
        if (colorizeColor == null) {
            for (int i = 0; i < solidSwitch.numChildren(); i++) {
                Node node = solidSwitch.getChild(i);
                if (node instanceof MultiAppearanceShape3D) {
                    ((MultiAppearanceShape3D) node).resetMaterial();
                }
            }
        } else {
            colorize(colorizeColor);
        }
    }

    /**
     * Resets the appearance of all solid shapes.
     */
    public void resetAppearance() {
        for (int i = 0; i < solidSwitch.numChildren(); i++) {
            Node node = solidSwitch.getChild(i);
            if (node instanceof MultiAppearanceShape3D) {
                ((MultiAppearanceShape3D) node).resetAppearance();
            }
        }
    }

    /**
     * Sets the rotation of the CadObject to the rotation of the given transform.
     * Translation is kept.
     *
     * @param rotation The transform to take the rotation from
     */
    public void setRotation(Transform3D rotation) {
        Transform3D t = new Transform3D();
        transformGroup.getTransform(t);
        Matrix3d rotationMatrix = new Matrix3d();
        // Only the rotational part of the argument is taken, and this object's translation is
        // kept.
        rotation.get(rotationMatrix);
        t.setRotation(rotationMatrix);
        transformGroup.setTransform(t);
    }

    public void setTransparent(boolean transparent) {
        // true means opacity 0.3, which is transparency 0.7.
        setTransparency(transparent ? 0.3f : 1.0f);
    }

    public boolean isTransparent() {
        if (alpha < 1.0f) {
            return true;
        }
        return false;
    }

    /**
     * Sets the transparency of all solid shapes.
     *
     * @param alpha The opacity to use, 1.0 means fully opaque
     */
    public void setTransparency(float alpha) {
        TransparencyAttributes transparencyAttribs;
        // Exactly 1.0 removes the attributes instead of setting zero transparency. Any other
        // value, e.g. alpha 0.25, gives transparency 0.75.
        if (alpha == 1.0f) {
            transparencyAttribs = null;
        } else {
            transparencyAttribs = new TransparencyAttributes();
            transparencyAttribs.setTransparencyMode(TransparencyAttributes.FASTEST);
            transparencyAttribs.setTransparency(1.0f - alpha);
        }
        for (int i = 0; i < solidSwitch.numChildren(); i++) {
            Node node = solidSwitch.getChild(i);
            if (node instanceof MultiAppearanceShape3D) {
                ((MultiAppearanceShape3D) node).getAppearance().setTransparencyAttributes(transparencyAttribs);
            }
        }
        // isTransparent and getTransparency read only this field, not the shapes.
        this.alpha = alpha;
    }

    public void resetTransparency() {
        for (int i = 0; i < solidSwitch.numChildren(); i++) {
            Node node = solidSwitch.getChild(i);
            if (node instanceof MultiAppearanceShape3D) {
                ((MultiAppearanceShape3D) node).resetTransparency();
            }
        }
    }

    public float getTransparency() {
        return alpha;
    }

    /**
     * Sets given material as default material for selected CadObjects.
     * Important: This material is used as selection material in all objects of CadObject interface
     *! This behaviour is specific for Java3D version of CadObject
     *
     * To change material of selected objects, you must use this method again.
     *
     * @param selectedMaterial A material to select objects.
     */
    public static void setSelectedAppearance(Material selectedMaterial) {
        // Only the shared reference is replaced. Objects already selected keep the previous
        // material until setSelected(true) is called again.
        selectionMaterial = selectedMaterial;
    }

    @Override
    public BoundingBox getBoundingBox() {
        // create bounding box
        BoundingBox bbox;

        // get all MultiAppearanceShape3D
        List<MultiAppearanceShape3D> list = this.getSolidShapes();
        // Returns null when there are no solid shapes. Edge shapes and nested nodes never count
        // toward the box.
        if (list.size() == 0) {
            return null;
        }

        // iterate over list and create list of bounding boxes of each shape3D
        ArrayList<Bounds> bList = new ArrayList<Bounds>();
        for (int i = 0; i < list.size(); i++) {
            MultiAppearanceShape3D shape = list.get(i);
            Bounds shapeBounds = shape.getBoundingBox();
            if (shapeBounds != null) {
                bList.add(shapeBounds);
            }
        }
        // Also null when no shape reported bounds.
        if (bList.size() == 0) {
            return null;
        }

        // create bounding box
        bbox = new BoundingBox(bList.toArray(new Bounds[0]));
        // transform bounding box with the transform of the transformGroup
        Transform3D localToVWorld = new Transform3D();
        //create translation and rotation transform
        Transform3D t = new Transform3D();
        // The union of the shape bounds is moved by transformGroup only. The result is in this
        // node's local coordinates, not world coordinates.
        transformGroup.getTransform(t);
        //set localToVworld to t (so first element on stack regarding transformGroup)
        localToVWorld.set(t);
        //transform boundingBox coords
        bbox.transform(localToVWorld);
        return bbox;
    }

    @Override
    public BoundingBox getBoundingBoxAll() {
        return BoundingBoxMethods.getBoundingBoxOfAllChildren(this);
    }

    @Override
    public void addChildNode(CadObject c) {
        // Throws ClassCastException if c is not a Java3D Node.
        this.addNode((Node) c);
    }
}
