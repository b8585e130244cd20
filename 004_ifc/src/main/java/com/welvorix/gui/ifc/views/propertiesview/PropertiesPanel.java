package com.welvorix.gui.ifc.views.propertiesview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.util.treetable.JTreeTable;
import com.welvorix.gui.core.util.treetable.TreeTableModel;
import com.welvorix.gui.core.util.treetable.TreeTableNode;
import com.welvorix.gui.core.util.treetable.TreeTableSelectionListener;
import com.welvorix.ifctoolbox.ifc.IfcComplexProperty;
import com.welvorix.ifctoolbox.ifc.IfcDoorLiningProperties;
import com.welvorix.ifctoolbox.ifc.IfcDoorPanelProperties;
import com.welvorix.ifctoolbox.ifc.IfcElectricalBaseProperties;
import com.welvorix.ifctoolbox.ifc.IfcElementQuantity;
import com.welvorix.ifctoolbox.ifc.IfcEnergyProperties;
import com.welvorix.ifctoolbox.ifc.IfcFluidFlowProperties;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPermeableCoveringProperties;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalComplexQuantity;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalQuantity;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalSimpleQuantity;
import com.welvorix.ifctoolbox.ifc.IfcProperty;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinitionSelect;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinitionSet;
import com.welvorix.ifctoolbox.ifc.IfcQuantityArea;
import com.welvorix.ifctoolbox.ifc.IfcQuantityCount;
import com.welvorix.ifctoolbox.ifc.IfcQuantityLength;
import com.welvorix.ifctoolbox.ifc.IfcQuantityTime;
import com.welvorix.ifctoolbox.ifc.IfcQuantityVolume;
import com.welvorix.ifctoolbox.ifc.IfcQuantityWeight;
import com.welvorix.ifctoolbox.ifc.IfcReinforcementDefinitionProperties;
import com.welvorix.ifctoolbox.ifc.IfcRelDefines;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByProperties;
import com.welvorix.ifctoolbox.ifc.IfcSectionReinforcementProperties;
import com.welvorix.ifctoolbox.ifc.IfcServiceLifeFactor;
import com.welvorix.ifctoolbox.ifc.IfcSimpleProperty;
import com.welvorix.ifctoolbox.ifc.IfcSoundProperties;
import com.welvorix.ifctoolbox.ifc.IfcSoundValue;
import com.welvorix.ifctoolbox.ifc.IfcSpaceThermalLoadProperties;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcWindowLiningProperties;
import com.welvorix.ifctoolbox.ifc.IfcWindowPanelProperties;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The properties table.
 */
public class PropertiesPanel extends JPanel implements SelectionModelListener, TreeTableSelectionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The application model.
	 */
	private ApplicationModelNode applicationModel;
	
	/**
	 * The JTreeTable.
	 */
	private JTreeTable treeTable;
	
	/**
	 * The scrollpane for the JTreeTable.
	 */
	private JScrollPane scrollPane;
	
	/**
	 * Maps the model objects to their corresponding nodes.
	 */
	private HashMap<ClassInterface, PropertyNode> nodesByObject;
	
	/**
	 * Constructor.
	 * @param applicationModel
	 * 				The application model.
	 */
	public PropertiesPanel(ApplicationModelNode applicationModel) {
		this.applicationModel = applicationModel;
		// nodesByObject must exist before createModel runs, because createModel clears and fills
		// it.
		nodesByObject = new HashMap<ClassInterface, PropertyNode>();

		// Register for selection model changes.
		applicationModel.getSelectionModel().addSelectionModelListener(ClassInterface.class, this);
		
		setMinimumSize(new Dimension(30, 20));
		this.setLayout(new BorderLayout());

		// The model is built once here from the current STEP model. Objects added later only
		// appear if createModel is called again.
		treeTable = new JTreeTable(createModel(), true, true);
		treeTable.setAutoscrolls(true);
		treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollPane = new JScrollPane(treeTable);
		// No row sorter, so rows stay in the tree order built in createModel.
		treeTable.setRowSorter(null);
		add(scrollPane, BorderLayout.CENTER);
		
		treeTable.getTreeSelectionModel().addTreeSelectionListener(this);
	}
	
	/**
	 * Disconnects from the application model.
	 */
	public void destruct() {
		// This must mirror the registration in the constructor, or the selection model keeps
		// calling this panel.
		applicationModel.getSelectionModel().removeSelectionModelListener(ClassInterface.class, this);
		this.remove(scrollPane);
	}
	
	/**
	 * Creates a new TreeTableModel.
	 * @return the new model
	 */
	protected TreeTableModel createModel() {

		// Cleared so that a rebuilt model does not leave objects mapped to nodes of an earlier
		// tree.
		nodesByObject.clear();

		// Layout: ROOT holds ENTITIES and TYPES. Each of those holds one node per object, and the
		// property rows hang under it.
		PropertyNode root = new PropertyNode("ROOT");

		// Sorts by STEP line number, then by hash code.
		@SuppressWarnings("unchecked")
		TreeSet<IfcObjectDefinition> sortedObjects = new TreeSet<IfcObjectDefinition>(new Comparator() {
			// The set keeps only one of any two objects that compare as 0. That happens when both
			// their STEP line number and their hash code are equal.
			public final int compare(Object o1, Object o2) {
				ClassInterface obj1 = (ClassInterface) o1;
				ClassInterface obj2 = (ClassInterface) o2;

				if (obj1.getStepLineNumber() != obj2.getStepLineNumber()) {
					return new Integer(obj1.getStepLineNumber()).compareTo(new Integer(obj2.getStepLineNumber()));
				}
				// The hash code tie-break gives objects sharing a line number a stable order
				// within one run. That order can differ between runs.
				return new Integer(obj1.hashCode()).compareTo(new Integer(obj2.hashCode()));
			}
		});
		// The comparator fixes the row order of objects: ascending STEP line number.
		sortedObjects.addAll(applicationModel.getStepModel().getCollection(IfcObjectDefinition.class));

		PropertyNode entities = new PropertyNode("ENTITIES");
		root.addChild(entities);

		PropertyNode types = new PropertyNode("TYPES");
		root.addChild(types);

		// IfcObject instances go under ENTITIES and IfcTypeObject instances under TYPES. Other
		// object definitions are dropped.
		for (Object obj : sortedObjects) {
			Object object = obj;

			if (object instanceof IfcObject) {
				addObjectProperties((IfcObject) object, entities);
			} else if (object instanceof IfcTypeObject) {
				addTypeProperties((IfcTypeObject) object, types);
			}
		}

		// Column headings, in the order the columns appear.
		String[] cNames = { "Object/Attribute", "Value", "Property Set", "Type" };
		TreeTableModel model = new TreeTableModel(root, cNames, false);
		return model;
	}

	/**
	 * The node passed as entities is the TYPES node from createModel.
	 */
	private void addTypeProperties(IfcTypeObject typeObject, PropertyNode entities) {

		// A type without property sets is skipped entirely.
		if (typeObject.getHasPropertySets() == null) {
			return;
		}

		PropertyNode node = new PropertyNode(typeObject);

		for (Iterator iterator = typeObject.getHasPropertySets().iterator(); iterator.hasNext();) {
			IfcPropertySetDefinition obj = (IfcPropertySetDefinition) iterator.next();
			addPropertySetDefinition(obj, node);
		}

		// As with entities, a type with no resulting rows is neither shown nor added to
		// nodesByObject.
		if (node.getChildCount() > 0) {
			nodesByObject.put(typeObject, node);
			entities.addChild(node);
		}
	}

	private void addObjectProperties(IfcObject ifcobject, PropertyNode entities) {

		// Only IFC2x3 and IFC4 objects are accepted. Any other schema throws, and the exception
		// escapes createModel and the constructor.
		if (IfcObject.Ifc2x3.class.isInstance(ifcobject)) {
			IfcObject.Ifc2x3 object = (IfcObject.Ifc2x3) ifcobject;
			// A null inverse set means no property relationships, so the object gets no node.
			if (object.getIsDefinedBy_Inverse() == null) {
				return;
			}
		} else if (IfcObject.Ifc4.class.isInstance(ifcobject)) {
			IfcObject.Ifc4 object = (IfcObject.Ifc4) ifcobject;
			if (object.getIsDefinedBy_Inverse() == null) {
				return;
			}
		} else {
			throw new IllegalArgumentException("Scheme not supported: " + ifcobject.getClass().getName());
		}

		PropertyNode node = new PropertyNode(ifcobject);

		if (IfcObject.Ifc2x3.class.isInstance(ifcobject)) {
			IfcObject.Ifc2x3 object = (IfcObject.Ifc2x3) ifcobject;
			for (Iterator iterator = object.getIsDefinedBy_Inverse().iterator(); iterator.hasNext();) {
				IfcRelDefines relDefines = (IfcRelDefines) iterator.next();

				// Under IFC2x3, IsDefinedBy also carries relationships other than
				// IfcRelDefinesByProperties. Those are skipped here, so type-derived properties
				// never appear under an entity.
				if (IfcRelDefinesByProperties.class.isInstance(relDefines)) {
					IfcRelDefinesByProperties.Ifc2x3 defByProp = (IfcRelDefinesByProperties.Ifc2x3) relDefines;
					addPropertySetDefinition(defByProp.getRelatingPropertyDefinition(), node);
				}
			}
		} else {
			IfcObject.Ifc4 object = (IfcObject.Ifc4) ifcobject;
			for (Iterator iterator = object.getIsDefinedBy_Inverse().iterator(); iterator.hasNext();) {
				// This casts every IsDefinedBy entry to IfcRelDefinesByProperties without a check.
				// It relies on the IFC4 inverse holding only that relationship type; any other
				// element would throw ClassCastException.
				IfcRelDefinesByProperties.Ifc4 defByProp = (IfcRelDefinesByProperties.Ifc4) iterator.next();
				IfcPropertySetDefinitionSelect.Ifc4 definition = defByProp.getRelatingPropertyDefinition();

				// In IFC4 the relating definition is a select. It is either a single definition or
				// a set of them, and the set is expanded. Any other case adds nothing.
				if (definition instanceof IfcPropertySetDefinition) {
					addPropertySetDefinition((IfcPropertySetDefinition) definition, node);
				} else if (definition instanceof IfcPropertySetDefinitionSet) {
					for (Iterator setIterator = ((IfcPropertySetDefinitionSet.Ifc4) definition).iterator(); setIterator
							.hasNext();) {
						IfcPropertySetDefinition obj1 = (IfcPropertySetDefinition) setIterator.next();
						addPropertySetDefinition(obj1, node);
					}
				}
			}
		}

		// An object is shown and mapped only if its property sets produced at least one row.
		// Selecting such an object elsewhere therefore selects no node here.
		if (node.getChildCount() > 0) {
			nodesByObject.put(ifcobject, node);
			entities.addChild(node);
		}
	}

	/**
	 * All rows of a definition are added straight under the object node. The set name in each row
	 * is what tells the sets apart in the "Property Set" column. A definition type not listed here
	 * adds nothing.
	 */
	private void addPropertySetDefinition(IfcPropertySetDefinition obj1, PropertyNode node) {

		if (obj1 instanceof IfcDoorLiningProperties) {

			IfcDoorLiningProperties properties = (IfcDoorLiningProperties) obj1;
			String setName = "DoorLiningProperties";

			// Each set name defaults to the entity name without "Ifc". It is replaced by the set's
			// own Name when that is present.
			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "LiningDepth", ((IfcDoorLiningProperties) properties).getLiningDepth(), setName);
			addValueChild(node, "ThresholdDepth", ((IfcDoorLiningProperties) properties).getThresholdDepth(), setName);

			// The thickness getters exist only on the schema-specific interfaces. A definition of
			// neither schema throws.
			if (properties instanceof IfcDoorLiningProperties.Ifc2x3) {
				IfcDoorLiningProperties.Ifc2x3 properties2x3 = (IfcDoorLiningProperties.Ifc2x3) properties;
				addValueChild(node, "LiningThickness", properties2x3.getLiningThickness(), setName);
				addValueChild(node, "ThresholdThickness", properties2x3.getThresholdThickness(), setName);
				addValueChild(node, "TransomThickness", properties2x3.getTransomThickness(), setName);

			} else if (properties instanceof IfcDoorLiningProperties.Ifc4) {
				IfcDoorLiningProperties.Ifc4 propertiesIfc4 = (IfcDoorLiningProperties.Ifc4) properties;
				addValueChild(node, "LiningThickness", propertiesIfc4.getLiningThickness(), setName);
				addValueChild(node, "ThresholdThickness", propertiesIfc4.getThresholdThickness(), setName);
				addValueChild(node, "TransomThickness", propertiesIfc4.getTransomThickness(), setName);

			} else {
				throw new IllegalArgumentException("Scheme not supported: " + properties.getClass().getName());
			}

			addValueChild(node, "TransomOffset", ((IfcDoorLiningProperties) properties).getTransomOffset(), setName);
			addValueChild(node, "LiningOffset", ((IfcDoorLiningProperties) properties).getLiningOffset(), setName);
			addValueChild(node, "ThresholdOffset", ((IfcDoorLiningProperties) properties).getThresholdOffset(),
					setName);
			addValueChild(node, "CasingThickness", ((IfcDoorLiningProperties) properties).getCasingThickness(), setName);
			addValueChild(node, "CasingDepth", ((IfcDoorLiningProperties) properties).getCasingDepth(), setName);
			addValueChild(node, "ShapeAspectStyle", ((IfcDoorLiningProperties) properties).getShapeAspectStyle(),
					setName);

		} else if (obj1 instanceof IfcDoorPanelProperties) {

			IfcDoorPanelProperties properties = (IfcDoorPanelProperties) obj1;
			String setName = "DoorPanelProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "PanelDepth", ((IfcDoorPanelProperties) properties).getPanelDepth(), setName);
			addValueChild(node, "PanelOperation", ((IfcDoorPanelProperties) properties).getPanelOperation(), setName);
			addValueChild(node, "PanelWidth", ((IfcDoorPanelProperties) properties).getPanelWidth(), setName);
			addValueChild(node, "PanelPosition", ((IfcDoorPanelProperties) properties).getPanelPosition(), setName);
			addValueChild(node, "ShapeAspectStyle", ((IfcDoorPanelProperties) properties).getShapeAspectStyle(),
					setName);

		} else if (obj1 instanceof IfcElementQuantity) {
			addElementQuantity((IfcElementQuantity) obj1, node);

		} else if (obj1 instanceof IfcEnergyProperties) {

			IfcEnergyProperties properties = (IfcEnergyProperties) obj1;
			// IfcElectricalBaseProperties is matched by this IfcEnergyProperties branch, so it
			// gets the shared rows plus its own eight further rows.
			String setName = (properties instanceof IfcElectricalBaseProperties ? "ElectricalBaseProperties"
					: "EnergyProperties");

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "EnergySequence", properties.getEnergySequence(), setName);
			addValueChild(node, "UserDefinedEnergySequence", properties.getUserDefinedEnergySequence(), setName);

			if (properties instanceof IfcElectricalBaseProperties) {
				IfcElectricalBaseProperties properties2 = (IfcElectricalBaseProperties) properties;

				addValueChild(node, "ElectricCurrentType", properties2.getElectricCurrentType(), setName);
				addValueChild(node, "InputVoltage", properties2.getInputVoltage(), setName);
				addValueChild(node, "InputFrequency", properties2.getInputFrequency(), setName);
				addValueChild(node, "FullLoadCurrent", properties2.getFullLoadCurrent(), setName);
				addValueChild(node, "MinimumCircuitCurrent", properties2.getMinimumCircuitCurrent(), setName);
				addValueChild(node, "MaximumPowerInput", properties2.getMaximumPowerInput(), setName);
				addValueChild(node, "RatedPowerInput", properties2.getRatedPowerInput(), setName);
				addValueChild(node, "InputPhase", properties2.getInputPhase(), setName);
			}

		} else if (obj1 instanceof IfcFluidFlowProperties) {

			IfcFluidFlowProperties properties = (IfcFluidFlowProperties) obj1;
			String setName = "FluidFlowProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "PropertySource", properties.getPropertySource(), setName);
			addValueChild(node, "FlowConditionTimeSeries", properties.getFlowConditionTimeSeries(), setName);
			addValueChild(node, "VelocityTimeSeries", properties.getVelocityTimeSeries(), setName);
			addValueChild(node, "FlowrateTimeSeries", properties.getFlowrateTimeSeries(), setName);
			addValueChild(node, "Fluid", properties.getFluid(), setName);
			addValueChild(node, "PressureTimeSeries", properties.getPressureTimeSeries(), setName);
			addValueChild(node, "UserDefinedPropertySource", properties.getUserDefinedPropertySource(), setName);
			addValueChild(node, "TemperatureSingleValue", properties.getTemperatureSingleValue(), setName);
			addValueChild(node, "WetBulbTemperatureSingleValue", properties.getWetBulbTemperatureSingleValue(), setName);
			addValueChild(node, "WetBulbTemperatureTimeSeries", properties.getWetBulbTemperatureTimeSeries(), setName);
			addValueChild(node, "TemperatureTimeSeries", properties.getTemperatureTimeSeries(), setName);
			addValueChild(node, "FlowrateSingleValue", properties.getFlowrateSingleValue(), setName);
			addValueChild(node, "FlowConditionSingleValue", properties.getFlowConditionSingleValue(), setName);
			addValueChild(node, "VelocitySingleValue", properties.getVelocitySingleValue(), setName);
			addValueChild(node, "PressureSingleValue", properties.getPressureSingleValue(), setName);

		} else if (obj1 instanceof IfcPermeableCoveringProperties) {

			IfcPermeableCoveringProperties properties = (IfcPermeableCoveringProperties) obj1;
			String setName = "PermeableCoveringProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "OperationType", properties.getOperationType(), setName);
			addValueChild(node, "PanelPosition", properties.getPanelPosition(), setName);
			addValueChild(node, "FrameDepth", properties.getFrameDepth(), setName);
			addValueChild(node, "FrameThickness", properties.getFrameThickness(), setName);
			addValueChild(node, "ShapeAspectStyle", properties.getShapeAspectStyle(), setName);

		} else if (obj1 instanceof IfcPropertySet) {
			addPropertySet((IfcPropertySet) obj1, node);

		} else if (obj1 instanceof IfcReinforcementDefinitionProperties) {
			addReinforcementProperties((IfcReinforcementDefinitionProperties) obj1, node);

		} else if (obj1 instanceof IfcServiceLifeFactor) {

			IfcServiceLifeFactor properties = (IfcServiceLifeFactor) obj1;
			String setName = "ServiceLifeFactor";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "PredefinedType", properties.getPredefinedType(), setName);
			addValueChild(node, "UpperValue", properties.getUpperValue(), setName);
			addValueChild(node, "MostUsedValue", properties.getMostUsedValue(), setName);
			addValueChild(node, "LowerValue", properties.getLowerValue(), setName);

		} else if (obj1 instanceof IfcSoundProperties) {
			addSoundProperties((IfcSoundProperties) obj1, node);

		} else if (obj1 instanceof IfcSoundValue) {
			addSoundValue((IfcSoundValue) obj1, node);

		} else if (obj1 instanceof IfcSpaceThermalLoadProperties) {

			IfcSpaceThermalLoadProperties properties = (IfcSpaceThermalLoadProperties) obj1;
			String setName = "SpaceThermalLoadProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "ApplicableValueRatio", properties.getApplicableValueRatio(), setName);
			addValueChild(node, "ThermalLoadSource", properties.getThermalLoadSource(), setName);
			addValueChild(node, "PropertySource", properties.getPropertySource(), setName);
			addValueChild(node, "SourceDescription", properties.getSourceDescription(), setName);
			addValueChild(node, "MaximumValue", properties.getMaximumValue(), setName);
			addValueChild(node, "MinimumValue", properties.getMinimumValue(), setName);
			addValueChild(node, "ThermalLoadTimeSeriesValues", properties.getThermalLoadTimeSeriesValues(), setName);
			addValueChild(node, "UserDefinedThermalLoadSource", properties.getUserDefinedThermalLoadSource(), setName);
			addValueChild(node, "UserDefinedPropertySource", properties.getUserDefinedPropertySource(), setName);
			addValueChild(node, "ThermalLoadType", properties.getThermalLoadType(), setName);

		} else if (obj1 instanceof IfcWindowLiningProperties) {

			IfcWindowLiningProperties properties = (IfcWindowLiningProperties) obj1;
			String setName = "WindowLiningProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "LiningDepth", ((IfcWindowLiningProperties) properties).getLiningDepth(), setName);

			if (properties instanceof IfcWindowLiningProperties.Ifc2x3) {
				IfcWindowLiningProperties.Ifc2x3 properties2x3 = (IfcWindowLiningProperties.Ifc2x3) properties;
				addValueChild(node, "LiningThickness", properties2x3.getLiningThickness(), setName);
				addValueChild(node, "TransomThickness", properties2x3.getTransomThickness(), setName);
				addValueChild(node, "MullionThickness", properties2x3.getMullionThickness(), setName);

			} else if (properties instanceof IfcWindowLiningProperties.Ifc4) {
				IfcWindowLiningProperties.Ifc4 propertiesIfc4 = (IfcWindowLiningProperties.Ifc4) properties;
				addValueChild(node, "LiningThickness", propertiesIfc4.getLiningThickness(), setName);
				addValueChild(node, "TransomThickness", propertiesIfc4.getTransomThickness(), setName);
				addValueChild(node, "MullionThickness", propertiesIfc4.getMullionThickness(), setName);

			} else {
				throw new IllegalArgumentException("Scheme not supported: " + properties.getClass().getName());
			}

			addValueChild(node, "FirstTransomOffset", ((IfcWindowLiningProperties) properties).getFirstTransomOffset(), setName);
			addValueChild(node, "SecondTransomOffset", ((IfcWindowLiningProperties) properties).getSecondTransomOffset(), setName);
			addValueChild(node, "FirstMullionOffset", ((IfcWindowLiningProperties) properties).getFirstMullionOffset(), setName);
			addValueChild(node, "SecondMullionOffset", ((IfcWindowLiningProperties) properties).getSecondMullionOffset(), setName);
			addValueChild(node, "ShapeAspectStyle", ((IfcWindowLiningProperties) properties).getShapeAspectStyle(), setName);

		} else if (obj1 instanceof IfcWindowPanelProperties) {

			IfcWindowPanelProperties properties = (IfcWindowPanelProperties) obj1;
			String setName = "WindowPanelProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "OperationType", ((IfcWindowPanelProperties) properties).getOperationType(), setName);
			addValueChild(node, "PanelPosition", ((IfcWindowPanelProperties) properties).getPanelPosition(), setName);
			addValueChild(node, "FrameDepth", ((IfcWindowPanelProperties) properties).getFrameDepth(), setName);
			addValueChild(node, "FrameThickness", ((IfcWindowPanelProperties) properties).getFrameThickness(), setName);
			addValueChild(node, "ShapeAspectStyle", ((IfcWindowPanelProperties) properties).getShapeAspectStyle(), setName);
		}
	}

	/**
	 * Adds a node to a parent node if the value is not null.
	 * 
	 * @param parentNode
	 *            the parent node
	 * @param label
	 *            the label
	 * @param value
	 *            the value
	 * @param setName
	 *            the property set name
	 */
	private static void addValueChild(PropertyNode parentNode, String label, Object value, String setName) {
		// Absent optional attributes come back null and produce no row, so a set can add fewer
		// rows than the getters listed.
		if (value != null) {
			parentNode.addChild(new PropertyNode(label, value, setName));
		}
	}

	/**
	 * Quantities are added flat under the object node with this set name. Complex quantities add
	 * their own group nodes.
	 */
	private void addElementQuantity(IfcElementQuantity properties, PropertyNode parent) {
		String setName = "ElementQuantity";

		if (properties.getName() != null) {
			setName = properties.getName().getDecodedValue();
		}

		for (Iterator iterator = properties.getQuantities().iterator(); iterator.hasNext();) {
			IfcPhysicalQuantity obj = (IfcPhysicalQuantity) iterator.next();
			addPhysicalQuantity(obj, parent, setName);
		}
	}

	private void addPhysicalQuantity(IfcPhysicalQuantity obj, PropertyNode parent, String setName) {
		// A simple quantity of a type other than the six listed here adds no row.
		if (IfcPhysicalSimpleQuantity.class.isInstance(obj)) {
			if (IfcQuantityLength.class.isInstance(obj)) {
				IfcQuantityLength obj2 = (IfcQuantityLength) obj;
				// The row label is the quantity's own decoded name, not a fixed attribute name.
				addValueChild(parent, obj.getName().getDecodedValue(), obj2.getLengthValue(), setName);
			} else if (IfcQuantityArea.class.isInstance(obj)) {
				IfcQuantityArea obj2 = (IfcQuantityArea) obj;
				addValueChild(parent, obj.getName().getDecodedValue(), obj2.getAreaValue(), setName);
			} else if (IfcQuantityCount.class.isInstance(obj)) {
				IfcQuantityCount obj2 = (IfcQuantityCount) obj;
				addValueChild(parent, obj.getName().getDecodedValue(), obj2.getCountValue(), setName);
			} else if (IfcQuantityTime.class.isInstance(obj)) {
				IfcQuantityTime obj2 = (IfcQuantityTime) obj;
				addValueChild(parent, obj.getName().getDecodedValue(), obj2.getTimeValue(), setName);
			} else if (IfcQuantityVolume.class.isInstance(obj)) {
				IfcQuantityVolume obj2 = (IfcQuantityVolume) obj;
				addValueChild(parent, obj.getName().getDecodedValue(), obj2.getVolumeValue(), setName);
			} else if (IfcQuantityWeight.class.isInstance(obj)) {
				IfcQuantityWeight obj2 = (IfcQuantityWeight) obj;
				addValueChild(parent, obj.getName().getDecodedValue(), obj2.getWeightValue(), setName);
			}
		} else if (IfcPhysicalComplexQuantity.class.isInstance(obj)) {
			IfcPhysicalComplexQuantity obj2 = (IfcPhysicalComplexQuantity) obj;
			// The group node has no value. Its sub-quantities are nested beneath it with the same
			// set name, recursively.
			PropertyNode node = new PropertyNode(obj2, null, setName);
			parent.addChild(node);

			for (Iterator iterator = obj2.getHasQuantities().iterator(); iterator.hasNext();) {
				IfcPhysicalQuantity obj3 = (IfcPhysicalQuantity) iterator.next();
				addPhysicalQuantity(obj3, node, setName);
			}
		}
	}

	private void addPropertySet(IfcPropertySet properties, PropertyNode parent) {
		// Sorts by property name, then by hash code.
		@SuppressWarnings("unchecked")
		TreeSet<IfcProperty> properties2 = new TreeSet<IfcProperty>(new Comparator() {
			public final int compare(Object o1, Object o2) {
				IfcProperty property1 = (IfcProperty) o1;
				IfcProperty property2 = (IfcProperty) o2;

				if (!property1.getName().getDecodedValue().equals(property2.getName().getDecodedValue())) {
					return property1.getName().getDecodedValue().compareTo(property2.getName().getDecodedValue());
				}
				return new Integer(property1.hashCode()).compareTo(new Integer(property2.hashCode()));
			}
		});
		// The TreeSet drops any property that compares as 0 to one already added.
		properties2.addAll(properties.getHasProperties());

		for (Iterator iterator = properties2.iterator(); iterator.hasNext();) {
			IfcProperty obj = (IfcProperty) iterator.next();
			// The set is passed on so each row can show which property set it came from.
			addProperty(obj, parent, properties);
		}
	}

	private void addReinforcementProperties(IfcReinforcementDefinitionProperties properties, PropertyNode parent) {
		String setName = "ReinforcementDefinitionProperties";

		if (properties.getName() != null) {
			setName = properties.getName().getDecodedValue();
		}

		for (Iterator iterator = properties.getReinforcementSectionDefinitions().iterator(); iterator.hasNext();) {
			IfcSectionReinforcementProperties obj = (IfcSectionReinforcementProperties) iterator.next();
			// Each section definition gets its own group node without a value, holding that
			// section's attribute rows.
			PropertyNode node = new PropertyNode(obj, null, setName);
			parent.addChild(node);
			addValueChild(node, "LongitudinalStartPosition", obj.getLongitudinalStartPosition(), setName);
			addValueChild(node, "LongitudinalEndPosition", obj.getLongitudinalEndPosition(), setName);
			addValueChild(node, "TransversePosition", obj.getTransversePosition(), setName);
			addValueChild(node, "ReinforcementRole", obj.getReinforcementRole(), setName);
			addValueChild(node, "SectionDefinition", obj.getSectionDefinition(), setName);
			addValueChild(node, "CrossSectionReinforcementDefinitions", obj.getCrossSectionReinforcementDefinitions(),
					setName);
		}
	}

	private void addSoundProperties(IfcSoundProperties properties, PropertyNode parent) {
		String setName = "SoundProperties";

		if (properties.getName() != null) {
			setName = properties.getName().getDecodedValue();
		}

		addValueChild(parent, "IsAttenuating", properties.getIsAttenuating(), setName);
		addValueChild(parent, "SoundScale", properties.getSoundScale(), setName);

		// The SoundValues group node is added even when there are no sound values.
		PropertyNode node = new PropertyNode("SoundValues", null, setName);
		parent.addChild(node);

		for (Iterator iterator = properties.getSoundValues().iterator(); iterator.hasNext();) {
			IfcSoundValue soundValue = (IfcSoundValue) iterator.next();
			addSoundValue(soundValue, node);
		}
	}

	/**
	 * Each sound value uses its own Name as set name, not the name of an enclosing
	 * IfcSoundProperties.
	 */
	private void addSoundValue(IfcSoundValue obj, PropertyNode parent) {
		String setName = "SoundValue";

		if (obj.getName() != null) {
			setName = obj.getName().getDecodedValue();
		}

		addValueChild(parent, "SoundLevelTimeSeries", obj.getSoundLevelTimeSeries(), setName);
		addValueChild(parent, "Frequency", obj.getFrequency(), setName);
		addValueChild(parent, "SoundLevelSingleValue", obj.getSoundLevelSingleValue(), setName);
	}

	/**
	 * Simple properties become leaves. Complex properties become group nodes whose children are
	 * added recursively. Other property kinds add nothing.
	 */
	private void addProperty(IfcProperty obj, PropertyNode parent, IfcPropertySet set) {
		if (IfcSimpleProperty.class.isInstance(obj)) {
			parent.addChild(new PropertyNode(obj, set));
		} else if (IfcComplexProperty.class.isInstance(obj)) {
			PropertyNode node = new PropertyNode(obj, set);
			parent.addChild(node);
			IfcComplexProperty cProp = (IfcComplexProperty) obj;
			// Only the top level of a property set is sorted. Properties nested in a complex
			// property keep the iteration order of getHasProperties.
			for (Iterator iterator = cProp.getHasProperties().iterator(); iterator.hasNext();) {
				IfcProperty prop2 = (IfcProperty) iterator.next();
				addProperty(prop2, node, set);
			}
		}
	}
	
	/**
	 * Listens on selection changes in the treeTable and sets the corresponding selection
	 * in the selection model.
	 */
	@SuppressWarnings("unchecked")
	public void nodesSelected(Collection<TreeTableNode> nodes, boolean overwrite) {
		// Only rows whose user object is an IfcObjectDefinition are forwarded. Selecting attribute
		// or property rows contributes nothing to the model selection.
		HashSet<IfcObjectDefinition> uSelected = new HashSet<IfcObjectDefinition>();
		for (TreeTableNode node : nodes) {
			PropertyNode propertyNode = (PropertyNode)node;
			Object userObject = propertyNode.getUserObject();
			if (userObject instanceof IfcObjectDefinition) {
				uSelected.add((IfcObjectDefinition)userObject);
			}
		}
		// The panel passes itself as the source of the selection change.
		applicationModel.getSelectionModel().setSelected(this, uSelected, overwrite);
	}

	/**
	 * Listens to changes of the model selection and selects the corresponding nodes
	 * in the tree.
	 */
	public void objectsSelected(final Collection<Object> objects, final boolean overwrite) {
		// The lookup and the tree update run later on the event thread, so this method returns
		// before the tree selection changes, and selections are applied in order.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    HashSet<PropertyNode> paths = new HashSet<PropertyNode>(); 
			    for (Object selectedObject : objects) {
			    	PropertyNode node;
			    	// Selected objects without a node here, including non-IfcObjectDefinition
			    	// objects, are ignored.
			    	if ((node = nodesByObject.get(selectedObject)) != null) {
			    		paths.add(node);
			    	}
			    }
			    // This panel is named as the source of the tree selection change.
			    treeTable.getTreeSelectionModel().setSelected(paths, overwrite, PropertiesPanel.this);
			}
		});
	}

}
