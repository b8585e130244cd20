/*
 * Converts geometry-model objects into Java 3D Shape3D nodes. The TriSolid overload merges all
 * faces into one indexed triangle mesh, generates normals and maps the model appearance to a Java
 * 3D one. The PolygonEdge overload expands an edge's vertices into endpoint pairs for a LineArray,
 * wrapped in an EdgeShapeJ3D with a fixed dark grey line appearance.
 */
package com.welvorix.gui.core.j3d.util.j3d;

import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.PolygonEdge;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.EdgeShapeJ3D;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.List;

public class Java3DConverter {
	
	public static Shape3D createShape(TriSolid tes){
		if(tes == null) return null;
		
		List< Point3d> points = new ArrayList<Point3d>();
		List< Integer> indices = new ArrayList<Integer>();

		// vc counts the vertices added so far; each face's indices refer to its own vertex array,
		// so they are shifted by vc. For example, if the first face has 3 vertices, index 0 of the
		// second face becomes 3.
		int vc = 0;
		for (TriFace face : tes.getFaces()) {
			for(int ind : face.getIndices()){
				indices.add(ind+vc);
			}
			vc+= face.getVertices().length;
			for(Point3d p : face.getVertices()){
			
				points.add(p);
			}
		}
		
		// Returns null for a solid with no vertices, as it does for a null solid, so callers must
		// handle both.
		if(points.isEmpty()) return null;
		
		IndexedTriangleArray shapeGeometry =
                new IndexedTriangleArray(points.size(),
                                    IndexedTriangleArray.COORDINATES,
                                    indices.size());
		
		int rawIndices[] = new int[indices.size()];
		for (int i = 0; i < rawIndices.length; i++) {
			rawIndices[i] = indices.get(i);
		}
		
		Point3d coords[] = points.toArray(new Point3d [points.size()]);
		
		shapeGeometry.setCoordinateIndices(0,rawIndices);
		shapeGeometry.setCoordinates(0,coords);

		
		// Re-indexes the mesh and adds generated normals, which material-based lighting needs; the
		// shape is then built from the resulting compacted indexed geometry.
		GeometryInfo gi = new GeometryInfo(shapeGeometry);
		gi.recomputeIndices();
	    NormalGenerator ng = new NormalGenerator();
	    ng.generateNormals(gi);
	    
		
		Shape3D shape = new Shape3D(gi.getIndexedGeometryArray(true));
		Appearance appear = tes.getAppearance();
		// Without a model appearance, the shape is returned with no appearance set.
		if(appear != null){
			float alpha = appear.getAlpha();
			shape.setAppearance(
					AppearanceLoaderJ3D.createAppearance(
							appear.getAmbientColor(),
							appear.getEmmissiveColor(),
							appear.getDiffuseColor(), 
							appear.getSpecularColor(),
							appear.getShininess(), alpha, 
							appear.getFaceCullMode())
					);	
		}
		return shape;
	}
	
	public static Shape3D createShape(PolygonEdge peda){
		Point3d[] points = null;
		// Every mode ends with consecutive point pairs, one pair per segment. LINE_PIECES vertices
		// are used as given, an open polygon of n vertices gives 2(n-1) points, and a closed one
		// gives 2n, its last pair joining the final vertex back to the first. For example, a
		// closed square of 4 vertices gives 8 points ending with v3, v0.
		if(peda.getLineMode() != PolygonEdge.LineMode.LINE_PIECES){
			if(peda.getLineMode() == PolygonEdge.LineMode.OPEN_POLYGON){
				points = new Point3d[(peda.getVertices().length-1)<<1];
				for (int i = 0; i < peda.getVertices().length-1; i++) {
					 points[i<<1]= peda.getVertices()[i];
					 points[(i<<1)+1]= peda.getVertices()[i+1];
				}
			}else if(peda.getLineMode() == PolygonEdge.LineMode.CLOSED_POLYGON){
				points = new Point3d[peda.getVertices().length<<1];
				for (int i = 0; i < peda.getVertices().length-1; i++) {
					 points[i<<1]= peda.getVertices()[i];
					 points[(i<<1)+1]= peda.getVertices()[i+1];
				}
				
				points[points.length-2]= peda.getVertices()[peda.getVertices().length-1];
				points[points.length-1]= peda.getVertices()[0];

			}else {
				throw new RuntimeException("not supported mode: "+peda.getLineMode());
			}
		}else{
			 points = peda.getVertices();	
		}
		
		LineArray la = new LineArray(points.length, LineArray.COORDINATES);
		la.setCoordinates(0,points);
		
		 Shape3D shape =  new EdgeShapeJ3D(la);
		 javax.media.j3d.Appearance appearance = new javax.media.j3d.Appearance();
		 appearance.setMaterial(new Material());
		 ColoringAttributes ca = new ColoringAttributes(new Color3f(.2f,.2f,.2f),
		 ColoringAttributes.SHADE_FLAT);
		 ca.setCapability(ColoringAttributes.ALLOW_COLOR_READ);
			ca.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		 appearance.setColoringAttributes(ca);
		 appearance.setLineAttributes(new LineAttributes(1.5f,
		 LineAttributes.PATTERN_SOLID, false));

		
		shape.setAppearance(appearance);
		
		return shape;
		
		
	}

}
