package com.welvorix.gui.core.j3d.model.cadobjectmodel;

import com.welvorix.gui.core.j3d.util.j3d.BoundingBoxMethods;
import com.welvorix.gui.core.model.cadobjectmodel.SolidShape;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.Bounds;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

import java.awt.Color;

/**
 * Extension of Shape3D which deals with a single or multiple (selectable) Appearances.
 */
public class MultiAppearanceShape3D extends Shape3D implements SolidShape{
  
	/** Original Appearance */
	private Appearance originalAppearance = null;
	private Material material = null;
	private TransparencyAttributes transparencyAttributes = null;
	/** Vertex count. */
	private Integer vertexCount = null;
	/** Color for faces with null Material. */
	private Color3f magenta = new Color3f(Color.magenta);
	
 /**
  * @param s The Shape3D that this wraps.
  */
 public MultiAppearanceShape3D(Shape3D s) {
  // The new shape takes its geometry and user data from s. The appearance is handled separately
  // below.
  super(s.getGeometry());
  super.setUserData(s.getUserData());
  // This must run before the capability block. It fills in material, and it creates a magenta
  // material if s has none, so the material call below always has a non-null material.
  this.setOriginalAppearance(s.getAppearance());
  
  // Capabilities can only be set on a node that is neither live nor compiled. This sets the
  // capabilities on the stored original before the clone below is made from it.
  if (!s.isLive() && !s.isCompiled() && originalAppearance != null) {
   
	  // capabilities can only be set while the node is neither live nor compiled
   this.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
   this.material.setCapability(Material.ALLOW_COMPONENT_WRITE);
   this.originalAppearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
   this.originalAppearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
   this.originalAppearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
   this.originalAppearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
   this.originalAppearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
   this.originalAppearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
  }
  // The shape displays a deep clone, so edits to its appearance leave the stored original
  // unchanged for resetAppearance.
  if(originalAppearance!=null)
   super.setAppearance((Appearance)this.originalAppearance.cloneNodeComponent(true));
 }
 
 /**
  * The vertex count is the highest coordinate index plus one. For example, indices {0,2,1,2,3}
  * give 4. An empty index array gives 1. The result is cached after the first call. Geometry that
  * is not indexed throws.
  */
 public int getVertexCount(){
  if(vertexCount!=null)
   return vertexCount;
  if(getGeometry() instanceof IndexedGeometryArray) {
   
   IndexedGeometryArray iga=(IndexedGeometryArray)getGeometry();
   int ind[] = new int[iga.getIndexCount()];
   iga.getCoordinateIndices(0, ind);
   // get the highest index
   int max = 0;
   for (int i : ind) {
    max = Math.max(max, i);
   }
   vertexCount = max + 1;
   return vertexCount;
  }
  else 
   throw new IllegalArgumentException("can't compute vertex count of "+getGeometry().getClass()+". not implemented yet!");   
 }
 
 /**
  * Get bounding box for this Shape. Currently implemented for
  * IndexedGeometryArray, LineArray and Text3D only.
  */
 public Bounds getBoundingBox() {
  // A shape without geometry has no bounds and returns null rather than throwing.
  if(getGeometry()==null)
   return null;
  if(getGeometry() instanceof IndexedGeometryArray) 
   return BoundingBoxMethods.getBoundingBox((IndexedGeometryArray)getGeometry(),getVertexCount());
  else 
   if(getGeometry() instanceof LineArray) 
    return BoundingBoxMethods.getBoundingBox((LineArray)getGeometry());
  else if (getGeometry() instanceof Text3D) {
			// Bounding Box of 3DText
			Text3D text = ((Text3D) getGeometry());
			BoundingBox bbox=new BoundingBox();
			text.getBoundingBox(bbox);
			return  bbox;
	}
  else 
   throw new IllegalArgumentException("can't compute Bounding Box of "+getGeometry().getClass()+". not implemented yet!"); 
 }
 
 /**
  * This restores the transparency mode and value copied in setOriginalAppearance. If the original
  * had no transparency attributes, the stored copy is null and the appearance is left with none.
  */
 public void resetTransparency() {
		if (this.getAppearance() != null ){
			this.getAppearance().setTransparencyAttributes(null);
			this.getAppearance().setTransparencyAttributes(transparencyAttributes);

		}
	}
 /**
  * Restore the original appearance.
  */
 public void resetAppearance() {
  // This installs a deep clone, as the constructor does, so later edits leave the stored original
  // unchanged for the next reset.
  this.setAppearance(originalAppearance == null ? null : (Appearance)originalAppearance.cloneNodeComponent(true));
 }
 
 /**
	 * Restore material for this SolidObject. A SolidObject's diffuseColor is
	 * defined by its material which is a componentObject of its appearance.
	 * Check only for material, no other componentObject (like TextureAttributes)
	 * of the parent object's appearance is changed.
	 */
	public Color resetMaterial() {
		// set back a copy of the original material, so later edits leave the stored one unchanged
		this.getAppearance().setMaterial((Material) material.cloneNodeComponent(true));
		Color3f diffuseColor = new Color3f();
		this.getAppearance().getMaterial().getDiffuseColor(diffuseColor);
		// Color(float,float,float) expects each component in 0..1.
		return new Color(diffuseColor.x, diffuseColor.y, diffuseColor.z);
	}
 
 /**
  * Store this Shape's original appearance. Is used to restore the face appearance after editing.
  */
 public void setOriginalAppearance(Appearance newEditAppearance) {
  this.originalAppearance= newEditAppearance;
  if(originalAppearance==null)
   return;
  
  // Storing a new original also replaces the material and transparency used by the reset methods.
  this.material=originalAppearance.getMaterial();

	// possible null pointer; check if material is null and if so, create
	// material with color = magenta
		if (material == null) {
			// Ambient is black, emissive and diffuse are magenta, specular is white, and shininess
			// is 100. The material is written into the passed appearance, so the caller's object
			// is changed.
			material = new Material(new Color3f(0, 0, 0), magenta, magenta,
					new Color3f(1, 1, 1), 100);
			originalAppearance.setMaterial(material);
		}
		// Only mode and value are copied, taken at this moment. Later changes to the original's
		// transparency are not seen by resetTransparency.
		if (this.originalAppearance.getTransparencyAttributes() != null)
			this.transparencyAttributes = new TransparencyAttributes(this.originalAppearance
					.getTransparencyAttributes().getTransparencyMode(), this.originalAppearance
					.getTransparencyAttributes().getTransparency());
 }
 
 /**
  * Get this Shape's original appearance.
  */
 public Appearance getOriginalAppearance() {
  return this.originalAppearance;
 }
 


 
 }
