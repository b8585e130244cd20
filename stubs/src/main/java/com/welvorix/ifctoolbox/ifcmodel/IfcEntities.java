// Stand-in for the maker's IFC library (not available): the IFC entity names it knows, and for each
// schema the classes that its instances are made of. An entity without an interface of its own is made
// as its nearest named supertype, an entity this list lacks as a plain STEP instance.
package com.welvorix.ifctoolbox.ifcmodel;

import com.welvorix.ifctoolbox.ifc.*;
import com.welvorix.step.core.EntityInstance;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class IfcEntities {

	/** A named supertype, and the entities made as it. */
	private static final String[][] KINDS = {
		{"IfcProduct", "IfcWall IfcWallStandardCase IfcWallElementedCase IfcSlab IfcSlabStandardCase "
			+ "IfcSlabElementedCase IfcRoof IfcBeam IfcBeamStandardCase IfcColumn IfcColumnStandardCase IfcMember "
			+ "IfcMemberStandardCase IfcPlate IfcPlateStandardCase IfcDoor IfcDoorStandardCase IfcWindow "
			+ "IfcWindowStandardCase IfcStair IfcStairFlight IfcRamp IfcRampFlight IfcRailing IfcCovering "
			+ "IfcCurtainWall IfcFooting IfcPile IfcBuildingElementProxy IfcBuildingElementPart "
			+ "IfcBuildingElementComponent IfcChimney IfcShadingDevice IfcFurnishingElement IfcFurniture "
			+ "IfcSystemFurnitureElement IfcDistributionElement IfcDistributionControlElement "
			+ "IfcDistributionFlowElement IfcDistributionChamberElement IfcFlowController IfcFlowFitting "
			+ "IfcFlowMovingDevice IfcFlowSegment IfcFlowStorageDevice IfcFlowTerminal IfcFlowTreatmentDevice "
			+ "IfcEnergyConversionDevice IfcElementAssembly IfcTransportElement IfcVirtualElement IfcProxy IfcGrid "
			+ "IfcPort IfcDistributionPort IfcDiscreteAccessory IfcFastener IfcMechanicalFastener IfcReinforcingBar "
			+ "IfcReinforcingMesh IfcTendon IfcTendonAnchor IfcCivilElement IfcGeographicElement IfcProjectionElement "
			+ "IfcEquipmentElement IfcElectricalElement IfcAirTerminal IfcPipeSegment IfcDuctSegment IfcPipeFitting "
			+ "IfcDuctFitting IfcSanitaryTerminal IfcLightFixture IfcOutlet IfcSwitchingDevice IfcValve IfcPump IfcFan "
			+ "IfcBoiler IfcChiller IfcSpaceHeater IfcUnitaryEquipment IfcController IfcSensor IfcActuator IfcAlarm "
			+ "IfcFlowMeter IfcCableSegment IfcCableCarrierSegment IfcElectricAppliance IfcTank IfcWasteTerminal "
			+ "IfcFireSuppressionTerminal IfcStackTerminal IfcLamp IfcExternalSpatialElement IfcSpatialZone"},
		{"IfcSpatialStructureElement", "IfcSite IfcBuilding"},
		{"IfcOpeningElement", "IfcOpeningStandardCase"},
		{"IfcObject", "IfcGroup IfcSystem IfcZone IfcActor IfcOccupant IfcTask IfcProcedure IfcDistributionSystem "
			+ "IfcBuildingSystem IfcElectricalCircuit IfcStructuralAnalysisModel"},
		{"IfcTypeObject", "IfcTypeProduct IfcDoorStyle IfcWindowStyle"},
		{"IfcRelDefines", "IfcRelDefinesByType"},
		{"IfcRelDefinesByProperties", "IfcRelOverridesProperties"},
		{"IfcRelDecomposes", "IfcRelNests"},
		{"IfcPresentationLayerAssignment", "IfcPresentationLayerWithStyle"},
		{"IfcRepresentation", "IfcShapeRepresentation IfcStyledRepresentation IfcTopologyRepresentation"},
		{"IfcProductRepresentation", "IfcMaterialDefinitionRepresentation"},
		{"IfcRepresentationItem", "IfcAxis1Placement IfcAxis2Placement2D IfcAxis2Placement3D "
			+ "IfcCartesianTransformationOperator2D IfcCartesianTransformationOperator3D "
			+ "IfcCartesianTransformationOperator3DnonUniform IfcExtrudedAreaSolid IfcExtrudedAreaSolidTapered "
			+ "IfcRevolvedAreaSolid IfcSweptDiskSolid IfcPolyline IfcTrimmedCurve IfcCircle IfcEllipse IfcLine "
			+ "IfcCompositeCurve IfcCompositeCurveSegment IfcIndexedPolyCurve IfcVector IfcFacetedBrep "
			+ "IfcFacetedBrepWithVoids IfcAdvancedBrep IfcClosedShell IfcOpenShell IfcFace IfcPolyLoop IfcFaceBound "
			+ "IfcFaceOuterBound IfcConnectedFaceSet IfcShellBasedSurfaceModel IfcFaceBasedSurfaceModel IfcMappedItem "
			+ "IfcStyledItem IfcBooleanResult IfcBooleanClippingResult IfcHalfSpaceSolid IfcPolygonalBoundedHalfSpace "
			+ "IfcBoxedHalfSpace IfcBoundingBox IfcTriangulatedFaceSet IfcPolygonalFaceSet IfcIndexedPolygonalFace "
			+ "IfcIndexedPolygonalFaceWithVoids IfcCartesianPointList2D IfcCartesianPointList3D IfcPlane "
			+ "IfcGeometricCurveSet IfcGeometricSet IfcAnnotationFillArea IfcTextLiteral IfcTextLiteralWithExtent "
			+ "IfcBlock IfcRightCircularCylinder IfcSphere IfcCsgSolid IfcEdge IfcEdgeLoop IfcOrientedEdge "
			+ "IfcVertexPoint"},
		{"IfcRoot", "IfcRelContainedInSpatialStructure IfcRelAssociatesMaterial IfcRelAssociatesClassification "
			+ "IfcRelVoidsElement IfcRelFillsElement IfcRelSpaceBoundary IfcRelConnectsPathElements "
			+ "IfcRelAssignsToGroup IfcRelServicesBuildings IfcRelConnectsElements IfcRelReferencedInSpatialStructure "
			+ "IfcRelAssociatesDocument IfcRelSequence IfcRelConnectsPortToElement IfcRelConnectsPorts "
			+ "IfcRelFlowControlElements IfcRelCoversBldgElements IfcRelCoversSpaces IfcRelDeclares "
			+ "IfcRelAssignsToProduct IfcRelProjectsElement IfcRelInterferesElements IfcRelAssociatesConstraint "
			+ "IfcRelDefinesByTemplate IfcPropertySetTemplate IfcSimplePropertyTemplate"},
		{"", "IfcOwnerHistory IfcPerson IfcOrganization IfcPersonAndOrganization IfcApplication IfcSIUnit "
			+ "IfcUnitAssignment IfcDerivedUnit IfcDerivedUnitElement IfcConversionBasedUnit IfcMeasureWithUnit "
			+ "IfcDimensionalExponents IfcMonetaryUnit IfcLocalPlacement IfcGridPlacement "
			+ "IfcGeometricRepresentationContext IfcGeometricRepresentationSubContext IfcRectangleProfileDef "
			+ "IfcCircleProfileDef IfcArbitraryClosedProfileDef IfcArbitraryProfileDefWithVoids IfcIShapeProfileDef "
			+ "IfcLShapeProfileDef IfcTShapeProfileDef IfcUShapeProfileDef IfcCShapeProfileDef IfcZShapeProfileDef "
			+ "IfcCircleHollowProfileDef IfcRectangleHollowProfileDef IfcRoundedRectangleProfileDef "
			+ "IfcEllipseProfileDef IfcRepresentationMap IfcSurfaceStyle IfcSurfaceStyleRendering "
			+ "IfcSurfaceStyleShading IfcSurfaceStyleLighting IfcColourRgb IfcPresentationStyleAssignment IfcMaterial "
			+ "IfcMaterialLayer IfcMaterialLayerSet IfcMaterialLayerSetUsage IfcMaterialList IfcMaterialConstituentSet "
			+ "IfcMaterialConstituent IfcMaterialProfile IfcMaterialProfileSet IfcClassification "
			+ "IfcClassificationReference IfcPostalAddress IfcTelecomAddress IfcCalendarDate IfcLocalTime "
			+ "IfcDateAndTime IfcCurveStyle IfcFillAreaStyle IfcTextStyle IfcDraughtingPreDefinedColour "
			+ "IfcDraughtingPreDefinedCurveFont IfcPropertyEnumeration IfcDocumentReference IfcDocumentInformation "
			+ "IfcGridAxis IfcVirtualGridIntersection IfcConnectionSurfaceGeometry IfcShapeAspect"},
	};

	/** Entity keyword to its name, e.g. IFCWALL to IfcWall. */
	private static final Map<String, String> NAMES = new HashMap<String, String>();
	/** Entity keyword to the named supertype it is made as. */
	private static final Map<String, String> KIND = new HashMap<String, String>();
	/** Per schema: named type to its class. */
	private static final Map<String, Class<?>> CLASSES_2X3 = new HashMap<String, Class<?>>();
	private static final Map<String, Class<?>> CLASSES_4 = new HashMap<String, Class<?>>();

	private IfcEntities() {
	}

	/** The entity name for a keyword; one this list lacks gets its own letters, e.g. IfcCurtainwallx. */
	static String getName(String keyword) {
		String name = NAMES.get(keyword);
		if (name != null)
			return name;
		// For an unlisted keyword, only the fourth letter stays upper case, so names of more than
		// one word lose the inner capitals that IFC schema names have. A keyword of three letters
		// or fewer comes back unchanged.
		return keyword.length() > 3 ? "Ifc" + keyword.charAt(3) + keyword.substring(4).toLowerCase(Locale.ROOT)
				: keyword;
	}

	static EntityInstance create(IfcModel.IfcSchema schema, String keyword) {
		Map<String, Class<?>> classes = schema == IfcModel.IfcSchema.IFC4 ? CLASSES_4 : CLASSES_2X3;
		String kind = KIND.get(keyword);
		if (kind == null && keyword.endsWith("TYPE") && !keyword.startsWith("IFCREL"))
			kind = "IfcTypeObject";
		Class<?> c = kind == null ? null : classes.get(kind);
		try {
			return c == null ? new EntityInstance() : (EntityInstance) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void register(Map<String, Class<?>> map, Class<?>[] classes) {
		for (Class<?> c : classes) {
			Class<?> type = c.getInterfaces()[0];
			String name = (type.getEnclosingClass() != null ? type.getEnclosingClass() : type).getSimpleName();
			map.put(name, c);
			NAMES.put(name.toUpperCase(Locale.ROOT), name);
			KIND.put(name.toUpperCase(Locale.ROOT), name);
		}
	}

	private static final Class<?>[] IFC2X3 = {Root.class, RelDefines.class, SectionReinforcementProperties.class, PhysicalComplexQuantity.class, QuantityLength.class, QuantityArea.class, QuantityVolume.class, QuantityCount.class, QuantityWeight.class, QuantityTime.class, ComplexProperty.class, PropertySingleValue.class, PropertyEnumeratedValue.class, PropertyBoundedValue.class, PropertyTableValue.class, PropertyReferenceValue.class, PropertyListValue.class, PresentationLayerAssignment.class, Representation.class, RepresentationItem.class, ProductRepresentation.class, ProductDefinitionShape.class, CartesianPoint.class, Direction.class, ObjectIfc2x3.class, TypeObjectIfc2x3.class, ProductIfc2x3.class, ProjectIfc2x3.class, SpatialStructureElementIfc2x3.class, BuildingStoreyIfc2x3.class, SpaceIfc2x3.class, AnnotationIfc2x3.class, OpeningElementIfc2x3.class, RelDefinesByPropertiesIfc2x3.class, RelDecomposesIfc2x3.class, RelAggregatesIfc2x3.class, PropertySetDefinitionIfc2x3.class, PropertySetIfc2x3.class, ElementQuantityIfc2x3.class, DoorLiningPropertiesIfc2x3.class, DoorPanelPropertiesIfc2x3.class, WindowLiningPropertiesIfc2x3.class, WindowPanelPropertiesIfc2x3.class, PermeableCoveringPropertiesIfc2x3.class, ReinforcementDefinitionPropertiesIfc2x3.class, EnergyPropertiesIfc2x3.class, ElectricalBasePropertiesIfc2x3.class, FluidFlowPropertiesIfc2x3.class, ServiceLifeFactorIfc2x3.class, SoundPropertiesIfc2x3.class, SoundValueIfc2x3.class, SpaceThermalLoadPropertiesIfc2x3.class};
	private static final Class<?>[] IFC4 = {Root.class, RelDefines.class, SectionReinforcementProperties.class, PhysicalComplexQuantity.class, QuantityLength.class, QuantityArea.class, QuantityVolume.class, QuantityCount.class, QuantityWeight.class, QuantityTime.class, ComplexProperty.class, PropertySingleValue.class, PropertyEnumeratedValue.class, PropertyBoundedValue.class, PropertyTableValue.class, PropertyReferenceValue.class, PropertyListValue.class, PresentationLayerAssignment.class, Representation.class, RepresentationItem.class, ProductRepresentation.class, ProductDefinitionShape.class, CartesianPoint.class, Direction.class, ObjectIfc4.class, TypeObjectIfc4.class, ProductIfc4.class, ProjectIfc4.class, SpatialStructureElementIfc4.class, BuildingStoreyIfc4.class, SpaceIfc4.class, AnnotationIfc4.class, OpeningElementIfc4.class, RelDefinesByPropertiesIfc4.class, RelDecomposesIfc4.class, RelAggregatesIfc4.class, PropertySetDefinitionIfc4.class, PropertySetIfc4.class, ElementQuantityIfc4.class, DoorLiningPropertiesIfc4.class, DoorPanelPropertiesIfc4.class, WindowLiningPropertiesIfc4.class, WindowPanelPropertiesIfc4.class, PermeableCoveringPropertiesIfc4.class, ReinforcementDefinitionPropertiesIfc4.class};

	static {
		register(CLASSES_2X3, IFC2X3);
		register(CLASSES_4, IFC4);
		for (String[] kind : KINDS)
			for (String name : kind[1].split(" ")) {
				NAMES.put(name.toUpperCase(Locale.ROOT), name);
				if (!kind[0].isEmpty())
					KIND.put(name.toUpperCase(Locale.ROOT), kind[0]);
			}
	}

	public static class Root extends EntityInstance implements IfcRoot {
	}
	public static class RelDefines extends EntityInstance implements IfcRelDefines {
	}
	public static class SectionReinforcementProperties extends EntityInstance implements IfcSectionReinforcementProperties {
	}
	public static class PhysicalComplexQuantity extends EntityInstance implements IfcPhysicalComplexQuantity {
	}
	public static class QuantityLength extends EntityInstance implements IfcQuantityLength {
	}
	public static class QuantityArea extends EntityInstance implements IfcQuantityArea {
	}
	public static class QuantityVolume extends EntityInstance implements IfcQuantityVolume {
	}
	public static class QuantityCount extends EntityInstance implements IfcQuantityCount {
	}
	public static class QuantityWeight extends EntityInstance implements IfcQuantityWeight {
	}
	public static class QuantityTime extends EntityInstance implements IfcQuantityTime {
	}
	public static class ComplexProperty extends EntityInstance implements IfcComplexProperty {
	}
	public static class PropertySingleValue extends EntityInstance implements IfcPropertySingleValue {
	}
	public static class PropertyEnumeratedValue extends EntityInstance implements IfcPropertyEnumeratedValue {
	}
	public static class PropertyBoundedValue extends EntityInstance implements IfcPropertyBoundedValue {
	}
	public static class PropertyTableValue extends EntityInstance implements IfcPropertyTableValue {
	}
	public static class PropertyReferenceValue extends EntityInstance implements IfcPropertyReferenceValue {
	}
	public static class PropertyListValue extends EntityInstance implements IfcPropertyListValue {
	}
	public static class PresentationLayerAssignment extends EntityInstance implements IfcPresentationLayerAssignment {
	}
	public static class Representation extends EntityInstance implements IfcRepresentation {
	}
	public static class RepresentationItem extends EntityInstance implements IfcRepresentationItem {
	}
	public static class ProductRepresentation extends EntityInstance implements IfcProductRepresentation {
	}
	public static class ProductDefinitionShape extends EntityInstance implements IfcProductDefinitionShape {
	}
	public static class CartesianPoint extends EntityInstance implements IfcCartesianPoint {
	}
	public static class Direction extends EntityInstance implements IfcDirection {
	}
	public static class ObjectIfc2x3 extends EntityInstance implements IfcObject.Ifc2x3 {
	}
	public static class TypeObjectIfc2x3 extends EntityInstance implements IfcTypeObject, IfcObjectDefinition.Ifc2x3 {
	}
	public static class ProductIfc2x3 extends EntityInstance implements IfcProduct, IfcObject.Ifc2x3 {
	}
	public static class ProjectIfc2x3 extends EntityInstance implements IfcProject, IfcObject.Ifc2x3 {
	}
	public static class SpatialStructureElementIfc2x3 extends EntityInstance implements IfcSpatialStructureElement, IfcObject.Ifc2x3 {
	}
	public static class BuildingStoreyIfc2x3 extends EntityInstance implements IfcBuildingStorey.Ifc2x3, IfcObject.Ifc2x3 {
	}
	public static class SpaceIfc2x3 extends EntityInstance implements IfcSpace, IfcObject.Ifc2x3 {
	}
	public static class AnnotationIfc2x3 extends EntityInstance implements IfcAnnotation, IfcObject.Ifc2x3 {
	}
	public static class OpeningElementIfc2x3 extends EntityInstance implements IfcOpeningElement, IfcObject.Ifc2x3 {
	}
	public static class RelDefinesByPropertiesIfc2x3 extends EntityInstance implements IfcRelDefinesByProperties.Ifc2x3 {
	}
	public static class RelDecomposesIfc2x3 extends EntityInstance implements IfcRelDecomposes.Ifc2x3 {
	}
	public static class RelAggregatesIfc2x3 extends EntityInstance implements IfcRelAggregates, IfcRelDecomposes.Ifc2x3 {
	}
	public static class PropertySetDefinitionIfc2x3 extends EntityInstance implements IfcPropertySetDefinition {
	}
	public static class PropertySetIfc2x3 extends EntityInstance implements IfcPropertySet {
	}
	public static class ElementQuantityIfc2x3 extends EntityInstance implements IfcElementQuantity {
	}
	public static class DoorLiningPropertiesIfc2x3 extends EntityInstance implements IfcDoorLiningProperties.Ifc2x3 {
	}
	public static class DoorPanelPropertiesIfc2x3 extends EntityInstance implements IfcDoorPanelProperties {
	}
	public static class WindowLiningPropertiesIfc2x3 extends EntityInstance implements IfcWindowLiningProperties.Ifc2x3 {
	}
	public static class WindowPanelPropertiesIfc2x3 extends EntityInstance implements IfcWindowPanelProperties {
	}
	public static class PermeableCoveringPropertiesIfc2x3 extends EntityInstance implements IfcPermeableCoveringProperties {
	}
	public static class ReinforcementDefinitionPropertiesIfc2x3 extends EntityInstance implements IfcReinforcementDefinitionProperties {
	}
	public static class EnergyPropertiesIfc2x3 extends EntityInstance implements IfcEnergyProperties {
	}
	public static class ElectricalBasePropertiesIfc2x3 extends EntityInstance implements IfcElectricalBaseProperties {
	}
	public static class FluidFlowPropertiesIfc2x3 extends EntityInstance implements IfcFluidFlowProperties {
	}
	public static class ServiceLifeFactorIfc2x3 extends EntityInstance implements IfcServiceLifeFactor {
	}
	public static class SoundPropertiesIfc2x3 extends EntityInstance implements IfcSoundProperties {
	}
	public static class SoundValueIfc2x3 extends EntityInstance implements IfcSoundValue {
	}
	public static class SpaceThermalLoadPropertiesIfc2x3 extends EntityInstance implements IfcSpaceThermalLoadProperties {
	}
	public static class ObjectIfc4 extends EntityInstance implements IfcObject.Ifc4 {
	}
	public static class TypeObjectIfc4 extends EntityInstance implements IfcTypeObject, IfcObjectDefinition.Ifc4 {
	}
	public static class ProductIfc4 extends EntityInstance implements IfcProduct, IfcObject.Ifc4 {
	}
	public static class ProjectIfc4 extends EntityInstance implements IfcProject, IfcObjectDefinition.Ifc4 {
	}
	public static class SpatialStructureElementIfc4 extends EntityInstance implements IfcSpatialStructureElement, IfcObject.Ifc4 {
	}
	public static class BuildingStoreyIfc4 extends EntityInstance implements IfcBuildingStorey.Ifc4, IfcObject.Ifc4 {
	}
	public static class SpaceIfc4 extends EntityInstance implements IfcSpace, IfcObject.Ifc4 {
	}
	public static class AnnotationIfc4 extends EntityInstance implements IfcAnnotation, IfcObject.Ifc4 {
	}
	public static class OpeningElementIfc4 extends EntityInstance implements IfcOpeningElement, IfcObject.Ifc4 {
	}
	public static class RelDefinesByPropertiesIfc4 extends EntityInstance implements IfcRelDefinesByProperties.Ifc4 {
	}
	public static class RelDecomposesIfc4 extends EntityInstance implements IfcRelDecomposes {
	}
	public static class RelAggregatesIfc4 extends EntityInstance implements IfcRelAggregates {
	}
	public static class PropertySetDefinitionIfc4 extends EntityInstance implements IfcPropertySetDefinition.Ifc4 {
	}
	public static class PropertySetIfc4 extends EntityInstance implements IfcPropertySet, IfcPropertySetDefinition.Ifc4 {
	}
	public static class ElementQuantityIfc4 extends EntityInstance implements IfcElementQuantity, IfcPropertySetDefinition.Ifc4 {
	}
	public static class DoorLiningPropertiesIfc4 extends EntityInstance implements IfcDoorLiningProperties.Ifc4, IfcPropertySetDefinition.Ifc4 {
	}
	public static class DoorPanelPropertiesIfc4 extends EntityInstance implements IfcDoorPanelProperties, IfcPropertySetDefinition.Ifc4 {
	}
	public static class WindowLiningPropertiesIfc4 extends EntityInstance implements IfcWindowLiningProperties.Ifc4, IfcPropertySetDefinition.Ifc4 {
	}
	public static class WindowPanelPropertiesIfc4 extends EntityInstance implements IfcWindowPanelProperties, IfcPropertySetDefinition.Ifc4 {
	}
	public static class PermeableCoveringPropertiesIfc4 extends EntityInstance implements IfcPermeableCoveringProperties, IfcPropertySetDefinition.Ifc4 {
	}
	public static class ReinforcementDefinitionPropertiesIfc4 extends EntityInstance implements IfcReinforcementDefinitionProperties, IfcPropertySetDefinition.Ifc4 {
	}
}
