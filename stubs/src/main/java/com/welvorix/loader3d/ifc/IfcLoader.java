// Stand-in for the maker's geometry loader (not available): builds the tree of an IFC model, the
// project at the root, then its spatial structure with each element under the spatial element that
// contains it, and gives each product its body in world coordinates in metres, triangulated.
// Interpreted items: IfcExtrudedAreaSolid of rectangle, circle and polyline profiles, IfcFacetedBrep,
// IfcShellBasedSurfaceModel, IfcFaceBasedSurfaceModel, IfcTriangulatedFaceSet, IfcPolygonalFaceSet,
// IfcMappedItem and boolean results by their first operand; other items are skipped with a warning.
package com.welvorix.loader3d.ifc;

import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.PolySolid;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import com.welvorix.ifctoolbox.ifc.IfcOpeningElement;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.loader3d.core.CadTreeNode;
import com.welvorix.loader3d.core.Loader;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.EntityInstance;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.STRING;
import com.welvorix.step.model.StepModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class IfcLoader extends Loader {

	private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();
	private static final int CIRCLE_SEGMENTS = 24;

	private IfcUnitConverter units;
	private Set<ClassInterface> visited;
	private int total;

	public IfcLoader() {
	}

	public void interpretModel(StepModel stepModel) {
		IfcModel model = (IfcModel) stepModel;
		units = new IfcUnitConverter(model);
		visited = new HashSet<ClassInterface>();
		Collection<IfcProduct> products = model.getCollection(IfcProduct.class);
		total = Math.max(1, products.size());
		fireProgress(0, "Loading geometry...");
		rootNode = model.getIfcProject() == null ? new CadTreeNode(null) : build(model.getIfcProject());
		for (IfcProduct product : products)
			if (!visited.contains(product))
				rootNode.getChilds().add(build(product));
		fireProgress(100, "Geometry loaded");
	}

	private CadTreeNode build(ClassInterface object) {
		visited.add(object);
		CadTreeNode node;
		if (object instanceof IfcProduct) {
			node = interpretIfcProduct((IfcProduct) object, units);
			int done = visited.size();
			if (done % Math.max(1, total / 50) == 0)
				fireProgress(Math.min(99, done * 100 / total), "Loading geometry...");
		} else
			node = new CadTreeNode(object);
		for (ClassInterface child : IfcSpatialStructure.getChildren(object, true))
			if (!visited.contains(child))
				node.getChilds().add(build(child));
		return node;
	}

	/** A node of the product with its body; openings have none. */
	public static CadTreeNode interpretIfcProduct(IfcProduct product, IfcUnitConverter units) {
		CadTreeNode node = new CadTreeNode(product);
		EntityInstance entity = (EntityInstance) product;
		if (product instanceof IfcOpeningElement || !(entity.getStepAttribute(6) instanceof EntityInstance))
			return node;
		Matrix4d transform = new Matrix4d();
		transform.setIdentity();
		transform.setScale(units.getLengthFactor());
		transform.mul(placement(entity.getStepAttribute(5)));
		Appearance appearance = defaultAppearance(product.getClassName());
		for (EntityInstance representation : entities(((EntityInstance) entity.getStepAttribute(6)).getStepAttribute(2))) {
			Object id = representation.getStepAttribute(1);
			String identifier = id instanceof STRING ? ((STRING) id).getDecodedValue() : "Body";
			if (identifier.equals("Body") || identifier.equals("Facetation"))
				for (EntityInstance item : entities(representation.getStepAttribute(3)))
					interpretItem(item, transform, appearance, node);
		}
		return node;
	}

	private static void interpretItem(EntityInstance item, Matrix4d transform, Appearance inherited, CadTreeNode node) {
		Appearance appearance = style(item, inherited);
		List<Point3d[]> polygons = new ArrayList<Point3d[]>();
		switch (item.getClassName()) {
		case "IfcExtrudedAreaSolid":
			List<Point3d> profile = profile((EntityInstance) item.getStepAttribute(0));
			if (profile == null)
				return;
			Matrix4d position = new Matrix4d(transform);
			position.mul(axis3d(item.getStepAttribute(1)));
			Vector3d extrusion = direction(item.getStepAttribute(2));
			extrusion.scale(real(item.getStepAttribute(3)));
			for (Point3d[] polygon : Utility3D.prism(extrusion, profile.toArray(new Point3d[0])))
				polygons.add(transformed(position, polygon));
			break;
		case "IfcFacetedBrep":
		case "IfcFacetedBrepWithVoids":
			faces((EntityInstance) item.getStepAttribute(0), transform, polygons);
			break;
		case "IfcShellBasedSurfaceModel":
		case "IfcFaceBasedSurfaceModel":
			for (EntityInstance shell : entities(item.getStepAttribute(0)))
				faces(shell, transform, polygons);
			break;
		case "IfcTriangulatedFaceSet":
		case "IfcPolygonalFaceSet":
			List<Point3d> points = points(((EntityInstance) item.getStepAttribute(0)).getStepAttribute(0));
			boolean triangles = item.getClassName().equals("IfcTriangulatedFaceSet");
			for (Object face : (Collection<?>) item.getStepAttribute(triangles ? 3 : 2)) {
				Collection<?> indices = (Collection<?>) (triangles ? face : ((EntityInstance) face).getStepAttribute(0));
				List<Point3d> polygon = new ArrayList<Point3d>();
				for (Object index : indices)
					polygon.add(points.get(((INTEGER) index).value - 1));
				polygons.add(transformed(transform, polygon.toArray(new Point3d[0])));
			}
			break;
		case "IfcMappedItem":
			EntityInstance source = (EntityInstance) item.getStepAttribute(0);
			Matrix4d mapped = new Matrix4d(transform);
			mapped.mul(operator((EntityInstance) item.getStepAttribute(1)));
			mapped.mul(axis3d(source.getStepAttribute(0)));
			for (EntityInstance sub : entities(((EntityInstance) source.getStepAttribute(1)).getStepAttribute(3)))
				interpretItem(sub, mapped, appearance, node);
			return;
		case "IfcBooleanResult":
		case "IfcBooleanClippingResult":
			interpretItem((EntityInstance) item.getStepAttribute(1), transform, appearance, node);
			return;
		default:
			warn(item.getClassName());
			return;
		}
		TriSolid solid = new PolySolid(polygons, appearance).triangulate();
		if (!solid.getFaces().isEmpty())
			node.getShapes().add(solid);
	}

	/** The outer bound of each face of a shell or face set. */
	private static void faces(EntityInstance shell, Matrix4d transform, List<Point3d[]> polygons) {
		for (EntityInstance face : entities(shell.getStepAttribute(0))) {
			List<EntityInstance> bounds = entities(face.getStepAttribute(0));
			EntityInstance bound = bounds.isEmpty() ? null : bounds.get(0);
			for (EntityInstance b : bounds)
				if (b.getClassName().equals("IfcFaceOuterBound"))
					bound = b;
			if (bound == null || !((EntityInstance) bound.getStepAttribute(0)).getClassName().equals("IfcPolyLoop"))
				continue;
			List<Point3d> loop = points(((EntityInstance) bound.getStepAttribute(0)).getStepAttribute(0));
			Object orientation = bound.getStepAttribute(1);
			if (orientation instanceof BOOLEAN && !((BOOLEAN) orientation).value)
				Collections.reverse(loop);
			polygons.add(transformed(transform, loop.toArray(new Point3d[0])));
		}
	}

	/** The outer polygon of a profile in its plane, or null for a profile this loader does not know. */
	private static List<Point3d> profile(EntityInstance profile) {
		List<Point3d> points = new ArrayList<Point3d>();
		switch (profile.getClassName()) {
		case "IfcRectangleProfileDef":
			double x = real(profile.getStepAttribute(3)) / 2;
			double y = real(profile.getStepAttribute(4)) / 2;
			for (double[] c : new double[][] { { -x, -y }, { x, -y }, { x, y }, { -x, y } })
				points.add(new Point3d(c[0], c[1], 0));
			break;
		case "IfcCircleProfileDef":
			double r = real(profile.getStepAttribute(3));
			for (int i = 0; i < CIRCLE_SEGMENTS; i++)
				points.add(new Point3d(r * Math.cos(2 * Math.PI * i / CIRCLE_SEGMENTS),
						r * Math.sin(2 * Math.PI * i / CIRCLE_SEGMENTS), 0));
			break;
		case "IfcArbitraryClosedProfileDef":
		case "IfcArbitraryProfileDefWithVoids":
			EntityInstance curve = (EntityInstance) profile.getStepAttribute(2);
			if (curve.getClassName().equals("IfcPolyline"))
				for (EntityInstance point : entities(curve.getStepAttribute(0)))
					points.add(point(point));
			else if (curve.getClassName().equals("IfcIndexedPolyCurve"))
				points.addAll(points(((EntityInstance) curve.getStepAttribute(0)).getStepAttribute(0)));
			else {
				warn(curve.getClassName());
				return null;
			}
			if (points.size() > 1 && points.get(0).epsilonEquals(points.get(points.size() - 1), 1e-9))
				points.remove(points.size() - 1);
			return points;
		default:
			warn(profile.getClassName());
			return null;
		}
		Matrix4d position = axis2d(profile.getStepAttribute(2));
		for (Point3d p : points)
			position.transform(p);
		return points;
	}

	/** The world matrix of an IfcLocalPlacement chain in the model's units. */
	private static Matrix4d placement(Object placement) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		if (placement instanceof EntityInstance
				&& ((EntityInstance) placement).getClassName().equals("IfcLocalPlacement")) {
			m = placement(((EntityInstance) placement).getStepAttribute(0));
			m.mul(axis3d(((EntityInstance) placement).getStepAttribute(1)));
		}
		return m;
	}

	private static Matrix4d axis3d(Object placement) {
		if (!(placement instanceof EntityInstance))
			return frame(new Point3d(), null, null, 1);
		EntityInstance p = (EntityInstance) placement;
		if (p.getClassName().equals("IfcAxis2Placement2D"))
			return axis2d(p);
		return frame(point((EntityInstance) p.getStepAttribute(0)), optionalDirection(p.getStepAttribute(1)),
				optionalDirection(p.getStepAttribute(2)), 1);
	}

	private static Matrix4d axis2d(Object placement) {
		if (!(placement instanceof EntityInstance))
			return frame(new Point3d(), null, null, 1);
		EntityInstance p = (EntityInstance) placement;
		return frame(point((EntityInstance) p.getStepAttribute(0)), null, optionalDirection(p.getStepAttribute(1)), 1);
	}

	/** An IfcCartesianTransformationOperator3D: axes 1, 2, 3, origin and scale. */
	private static Matrix4d operator(EntityInstance o) {
		Object scale = o.getStepAttribute(3);
		return frame(point((EntityInstance) o.getStepAttribute(2)), optionalDirection(o.getStepAttribute(4)),
				optionalDirection(o.getStepAttribute(0)), scale instanceof DOUBLE ? ((DOUBLE) scale).value : 1);
	}

	/** The matrix of a right-handed frame: Z axis, X axis made normal to it, scaled, at origin. */
	private static Matrix4d frame(Point3d origin, Vector3d z, Vector3d x, double scale) {
		z = z == null ? new Vector3d(0, 0, 1) : z;
		z.normalize();
		x = x == null || Math.abs(x.dot(z)) > 0.999 * x.length()
				? (Math.abs(z.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0)) : x;
		Vector3d zx = new Vector3d(z);
		zx.scale(x.dot(z));
		x.sub(zx);
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		Matrix4d m = new Matrix4d(x.x, y.x, z.x, origin.x, x.y, y.y, z.y, origin.y, x.z, y.z, z.z, origin.z, 0, 0, 0, 1);
		Matrix4d s = new Matrix4d();
		s.setIdentity();
		s.setScale(scale);
		m.mul(s);
		return m;
	}

	private static Appearance defaultAppearance(String className) {
		if (className.startsWith("IfcSpace"))
			return new Appearance(new Color3f(0.5f, 0.7f, 1f), 0.3f);
		if (className.startsWith("IfcWindow"))
			return new Appearance(new Color3f(0.6f, 0.8f, 1f), 0.5f);
		if (className.startsWith("IfcWall") || className.startsWith("IfcCurtainWall"))
			return new Appearance(new Color3f(0.85f, 0.85f, 0.8f), 1f);
		if (className.startsWith("IfcSlab") || className.startsWith("IfcCovering"))
			return new Appearance(new Color3f(0.6f, 0.6f, 0.6f), 1f);
		if (className.startsWith("IfcRoof"))
			return new Appearance(new Color3f(0.7f, 0.3f, 0.2f), 1f);
		if (className.startsWith("IfcDoor"))
			return new Appearance(new Color3f(0.6f, 0.4f, 0.2f), 1f);
		return new Appearance(new Color3f(0.75f, 0.75f, 0.75f), 1f);
	}

	/** The surface colour and transparency of the item's IfcStyledItem, else the inherited appearance. */
	private static Appearance style(EntityInstance item, Appearance inherited) {
		for (Object styledItem : item.getStepInverse("StyledByItem"))
			for (EntityInstance style : entities(((EntityInstance) styledItem).getStepAttribute(1))) {
				List<EntityInstance> surfaceStyles = style.getClassName().equals("IfcPresentationStyleAssignment")
						? entities(style.getStepAttribute(0)) : Collections.singletonList(style);
				for (EntityInstance surfaceStyle : surfaceStyles)
					if (surfaceStyle.getClassName().equals("IfcSurfaceStyle"))
						for (EntityInstance shading : entities(surfaceStyle.getStepAttribute(2)))
							if (shading.getClassName().startsWith("IfcSurfaceStyle")
									&& shading.getStepAttribute(0) instanceof EntityInstance) {
								EntityInstance colour = (EntityInstance) shading.getStepAttribute(0);
								Object transparency = shading.getStepAttribute(1);
								return new Appearance(new Color3f((float) real(colour.getStepAttribute(1)),
										(float) real(colour.getStepAttribute(2)), (float) real(colour.getStepAttribute(3))),
										transparency instanceof DOUBLE ? 1f - (float) ((DOUBLE) transparency).value : 1f);
							}
			}
		return inherited;
	}

	private static void warn(String className) {
		if (WARNED.add(className))
			System.err.println("IfcLoader: " + className + " is not supported and is skipped");
	}

	private static Point3d[] transformed(Matrix4d m, Point3d[] polygon) {
		Point3d[] result = new Point3d[polygon.length];
		for (int i = 0; i < polygon.length; i++) {
			result[i] = new Point3d(polygon[i]);
			m.transform(result[i]);
		}
		return result;
	}

	private static List<EntityInstance> entities(Object aggregate) {
		List<EntityInstance> list = new ArrayList<EntityInstance>();
		if (aggregate instanceof Collection)
			for (Object o : (Collection<?>) aggregate)
				if (o instanceof EntityInstance)
					list.add((EntityInstance) o);
		return list;
	}

	private static double real(Object value) {
		return value instanceof DOUBLE ? ((DOUBLE) value).value : value instanceof INTEGER ? ((INTEGER) value).value : 0;
	}

	/** A coordinate list (of numbers, or of number lists) as points. */
	private static List<Point3d> points(Object list) {
		List<Point3d> points = new ArrayList<Point3d>();
		for (Object o : (Collection<?>) list)
			points.add(o instanceof EntityInstance ? point((EntityInstance) o) : tuple(o));
		return points;
	}

	private static Point3d point(EntityInstance cartesianPoint) {
		return cartesianPoint == null ? new Point3d() : tuple(cartesianPoint.getStepAttribute(0));
	}

	private static Point3d tuple(Object coordinates) {
		double[] c = new double[3];
		int i = 0;
		for (Object o : (Collection<?>) coordinates)
			if (i < 3)
				c[i++] = real(o);
		return new Point3d(c);
	}

	private static Vector3d direction(Object direction) {
		return new Vector3d(tuple(((EntityInstance) direction).getStepAttribute(0)));
	}

	private static Vector3d optionalDirection(Object direction) {
		return direction instanceof EntityInstance ? direction((EntityInstance) direction) : null;
	}
}
