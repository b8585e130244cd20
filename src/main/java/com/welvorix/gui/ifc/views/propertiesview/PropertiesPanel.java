/*
 * Builds a tree table of the property sets and quantities attached to each object definition in
 * the STEP model, and keeps its row selection matched to the application's selection model in both
 * directions. The constructor registers with the selection model and builds the tree once through
 * createModel. createModel walks the objects in line-number order and files them under an ENTITIES
 * or a TYPES group. Each property set definition is then sent, by its runtime type, to helpers
 * that add rows through addValueChild. nodesByObject is filled while building so that
 * objectsSelected can turn model selections into tree rows, while nodesSelected sends tree
 * selections back to the model. destruct undoes the selection model registration.
 */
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
		// The map must exist before createModel runs below, because createModel clears it and
		// fills it with one entry per object row it adds.
		nodesByObject = new HashMap<ClassInterface, PropertyNode>();

		// Register for selection model changes.
		applicationModel.getSelectionModel().addSelectionModelListener(ClassInterface.class, this);
		
		setMinimumSize(new Dimension(30, 20));
		this.setLayout(new BorderLayout());

		// The whole tree is built here from the STEP model's current contents. No other code in
		// this class calls createModel, so nodesByObject reflects only this build.
		treeTable = new JTreeTable(createModel(), true, true);
		treeTable.setAutoscrolls(true);
		treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollPane = new JScrollPane(treeTable);
		// With no row sorter, rows stay in the order createModel produced them: objects by STEP
		// line number and property set entries by name.
		treeTable.setRowSorter(null);
		add(scrollPane, BorderLayout.CENTER);
		
		// Registered last, once the table and its model exist, so user clicks in the tree reach
		// nodesSelected and are forwarded to the selection model.
		treeTable.getTreeSelectionModel().addTreeSelectionListener(this);
	}
	
	/**
	 * Disconnects from the application model.
	 */
	public void destruct() {
		// Must use the same ClassInterface.class key as the registration in the constructor,
		// otherwise the listener stays attached and objectsSelected keeps firing for a panel that
		// has been removed.
		applicationModel.getSelectionModel().removeSelectionModelListener(ClassInterface.class, this);
		this.remove(scrollPane);
	}
	
	/**
	 * Creates a new TreeTableModel.
	 * @return the new model
	 */
	protected TreeTableModel createModel() {

		// Clearing first prevents entries from an earlier build from pointing at nodes that are no
		// longer in the new tree.
		nodesByObject.clear();

		// The root gets exactly two group children, ENTITIES and TYPES. Object rows hang only
		// under those groups.
		PropertyNode root = new PropertyNode("ROOT");

		// Sorts by STEP line number, then by hash code.
		@SuppressWarnings("unchecked")
		TreeSet<IfcObjectDefinition> sortedObjects = new TreeSet<IfcObjectDefinition>(new Comparator() {
			public final int compare(Object o1, Object o2) {
				ClassInterface obj1 = (ClassInterface) o1;
				ClassInterface obj2 = (ClassInterface) o2;

				if (obj1.getStepLineNumber() != obj2.getStepLineNumber()) {
					return Integer.compare(obj1.getStepLineNumber(), obj2.getStepLineNumber());
				}
				return Integer.compare(obj1.hashCode(), obj2.hashCode());
			}
		});
		// Every IfcObjectDefinition in the STEP model enters the sorted set, so the loop below
		// visits them in ascending line-number order.
		sortedObjects.addAll(applicationModel.getStepModel().getCollection(IfcObjectDefinition.class));

		PropertyNode entities = new PropertyNode("ENTITIES");
		root.addChild(entities);

		PropertyNode types = new PropertyNode("TYPES");
		root.addChild(types);

		// Definitions that are neither an IfcObject nor an IfcTypeObject fail both checks and get
		// no row.
		for (Object object : sortedObjects) {
			if (object instanceof IfcObject) {
				addObjectProperties((IfcObject) object, entities);
			} else if (object instanceof IfcTypeObject) {
				addTypeProperties((IfcTypeObject) object, types);
			}
		}

		// Four columns. The tree itself occupies the first, labelled Object/Attribute.
		String[] cNames = { "Object/Attribute", "Value", "Property Set", "Type" };
		return new TreeTableModel(root, cNames, false);
	}

	/**
	 * The parent passed in from createModel is the TYPES group. A type whose property set
	 * collection is null returns at once and gets no row and no map entry.
	 */
	private void addTypeProperties(IfcTypeObject typeObject, PropertyNode entities) {

		if (typeObject.getHasPropertySets() == null) {
			return;
		}

		PropertyNode node = new PropertyNode(typeObject);

		// Each set definition goes through the same dispatcher used for object instances, so type
		// rows and entity rows have the same shape.
		for (Iterator iterator = typeObject.getHasPropertySets().iterator(); iterator.hasNext();) {
			IfcPropertySetDefinition setDefinition = (IfcPropertySetDefinition) iterator.next();
			addPropertySetDefinition(setDefinition, node);
		}

		// A type whose sets produce no rows at all, for example because every attribute is null,
		// is left out of the tree and of nodesByObject. Selecting it elsewhere then highlights
		// nothing here.
		if (node.getChildCount() > 0) {
			nodesByObject.put(typeObject, node);
			entities.addChild(node);
		}
	}

	/**
	 * Handles only the Ifc2x3 and Ifc4 schema variants of IfcObject. Any other variant throws
	 * IllegalArgumentException, which aborts createModel and therefore the panel's constructor.
	 */
	private void addObjectProperties(IfcObject ifcobject, PropertyNode entities) {

		// This first schema check only looks for a null inverse, so objects with no defining
		// relations return before a node is created.
		if (IfcObject.Ifc2x3.class.isInstance(ifcobject)) {
			IfcObject.Ifc2x3 object = (IfcObject.Ifc2x3) ifcobject;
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

				// In Ifc2x3, relations other than defines-by-properties are skipped. The matching
				// ones are cast to the Ifc2x3 subtype to reach the relating definition.
				if (IfcRelDefinesByProperties.class.isInstance(relDefines)) {
					IfcRelDefinesByProperties.Ifc2x3 defByProp = (IfcRelDefinesByProperties.Ifc2x3) relDefines;
					addPropertySetDefinition(defByProp.getRelatingPropertyDefinition(), node);
				}
			}
		} else {
			IfcObject.Ifc4 object = (IfcObject.Ifc4) ifcobject;
			for (Iterator iterator = object.getIsDefinedBy_Inverse().iterator(); iterator.hasNext();) {
				// In Ifc4 every element of the inverse is cast directly to the Ifc4
				// defines-by-properties type. An element of any other type raises
				// ClassCastException here.
				IfcRelDefinesByProperties.Ifc4 defByProp = (IfcRelDefinesByProperties.Ifc4) iterator.next();
				IfcPropertySetDefinitionSelect.Ifc4 definition = defByProp.getRelatingPropertyDefinition();

				// The Ifc4 select holds either one definition or a set of them. A set is expanded
				// so that each member adds its rows to the same object node. Any other select
				// value adds nothing.
				if (definition instanceof IfcPropertySetDefinition) {
					addPropertySetDefinition((IfcPropertySetDefinition) definition, node);
				} else if (definition instanceof IfcPropertySetDefinitionSet) {
					for (Iterator setIterator = ((IfcPropertySetDefinitionSet.Ifc4) definition).iterator(); setIterator
							.hasNext();) {
						IfcPropertySetDefinition setDefinition = (IfcPropertySetDefinition) setIterator.next();
						addPropertySetDefinition(setDefinition, node);
					}
				}
			}
		}

		// Same rule as for types: only objects that produced at least one row are shown and mapped
		// for selection.
		if (node.getChildCount() > 0) {
			nodesByObject.put(ifcobject, node);
			entities.addChild(node);
		}
	}

	/**
	 * Chooses a branch by the definition's runtime type and adds rows directly under the object
	 * node, unless a helper creates its own sub-node. Types not listed here add nothing. In each
	 * branch the entity's Name, when present, replaces the fixed fallback set name. For example,
	 * an unnamed door lining with only LiningDepth set yields one row, LiningDepth, with set name
	 * DoorLiningProperties.
	 */
	private void addPropertySetDefinition(IfcPropertySetDefinition definition, PropertyNode node) {

		if (definition instanceof IfcDoorLiningProperties) {

			IfcDoorLiningProperties properties = (IfcDoorLiningProperties) definition;
			String setName = "DoorLiningProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "LiningDepth", properties.getLiningDepth(), setName);
			addValueChild(node, "ThresholdDepth", properties.getThresholdDepth(), setName);

			// The thickness getters live only on the schema-specific subtypes, so both branches
			// add the same three labels. A definition that is neither subtype throws and aborts
			// the build.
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

			addValueChild(node, "TransomOffset", properties.getTransomOffset(), setName);
			addValueChild(node, "LiningOffset", properties.getLiningOffset(), setName);
			addValueChild(node, "ThresholdOffset", properties.getThresholdOffset(),
					setName);
			addValueChild(node, "CasingThickness", properties.getCasingThickness(), setName);
			addValueChild(node, "CasingDepth", properties.getCasingDepth(), setName);
			addValueChild(node, "ShapeAspectStyle", properties.getShapeAspectStyle(),
					setName);

		} else if (definition instanceof IfcDoorPanelProperties) {

			IfcDoorPanelProperties properties = (IfcDoorPanelProperties) definition;
			String setName = "DoorPanelProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "PanelDepth", properties.getPanelDepth(), setName);
			addValueChild(node, "PanelOperation", properties.getPanelOperation(), setName);
			addValueChild(node, "PanelWidth", properties.getPanelWidth(), setName);
			addValueChild(node, "PanelPosition", properties.getPanelPosition(), setName);
			addValueChild(node, "ShapeAspectStyle", properties.getShapeAspectStyle(),
					setName);

		} else if (definition instanceof IfcElementQuantity) {
			addElementQuantity((IfcElementQuantity) definition, node);

		} else if (definition instanceof IfcEnergyProperties) {

			IfcEnergyProperties properties = (IfcEnergyProperties) definition;
			// Electrical base properties are a kind of energy properties, so this one branch
			// covers both. The subtype only changes the fallback name and adds the electrical rows
			// after the two energy sequence rows.
			String setName = (properties instanceof IfcElectricalBaseProperties ? "ElectricalBaseProperties"
					: "EnergyProperties");

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "EnergySequence", properties.getEnergySequence(), setName);
			addValueChild(node, "UserDefinedEnergySequence", properties.getUserDefinedEnergySequence(), setName);

			if (properties instanceof IfcElectricalBaseProperties) {
				IfcElectricalBaseProperties electricalProperties = (IfcElectricalBaseProperties) properties;

				addValueChild(node, "ElectricCurrentType", electricalProperties.getElectricCurrentType(), setName);
				addValueChild(node, "InputVoltage", electricalProperties.getInputVoltage(), setName);
				addValueChild(node, "InputFrequency", electricalProperties.getInputFrequency(), setName);
				addValueChild(node, "FullLoadCurrent", electricalProperties.getFullLoadCurrent(), setName);
				addValueChild(node, "MinimumCircuitCurrent", electricalProperties.getMinimumCircuitCurrent(), setName);
				addValueChild(node, "MaximumPowerInput", electricalProperties.getMaximumPowerInput(), setName);
				addValueChild(node, "RatedPowerInput", electricalProperties.getRatedPowerInput(), setName);
				addValueChild(node, "InputPhase", electricalProperties.getInputPhase(), setName);
			}

		} else if (definition instanceof IfcFluidFlowProperties) {

			IfcFluidFlowProperties properties = (IfcFluidFlowProperties) definition;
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

		} else if (definition instanceof IfcPermeableCoveringProperties) {

			IfcPermeableCoveringProperties properties = (IfcPermeableCoveringProperties) definition;
			String setName = "PermeableCoveringProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "OperationType", properties.getOperationType(), setName);
			addValueChild(node, "PanelPosition", properties.getPanelPosition(), setName);
			addValueChild(node, "FrameDepth", properties.getFrameDepth(), setName);
			addValueChild(node, "FrameThickness", properties.getFrameThickness(), setName);
			addValueChild(node, "ShapeAspectStyle", properties.getShapeAspectStyle(), setName);

		} else if (definition instanceof IfcPropertySet) {
			// Generic property sets go through addPropertySet, which sorts their properties by
			// name instead of using a fixed attribute list.
			addPropertySet((IfcPropertySet) definition, node);

		} else if (definition instanceof IfcReinforcementDefinitionProperties) {
			// Reinforcement definitions get one sub-node per section, built in
			// addReinforcementProperties.
			addReinforcementProperties((IfcReinforcementDefinitionProperties) definition, node);

		} else if (definition instanceof IfcServiceLifeFactor) {

			IfcServiceLifeFactor properties = (IfcServiceLifeFactor) definition;
			String setName = "ServiceLifeFactor";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "PredefinedType", properties.getPredefinedType(), setName);
			addValueChild(node, "UpperValue", properties.getUpperValue(), setName);
			addValueChild(node, "MostUsedValue", properties.getMostUsedValue(), setName);
			addValueChild(node, "LowerValue", properties.getLowerValue(), setName);

		} else if (definition instanceof IfcSoundProperties) {
			addSoundProperties((IfcSoundProperties) definition, node);

		} else if (definition instanceof IfcSoundValue) {
			// A sound value can also stand alone as a definition. In that case its rows go
			// straight under the object node, without the SoundValues node that addSoundProperties
			// adds.
			addSoundValue((IfcSoundValue) definition, node);

		} else if (definition instanceof IfcSpaceThermalLoadProperties) {

			IfcSpaceThermalLoadProperties properties = (IfcSpaceThermalLoadProperties) definition;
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

		} else if (definition instanceof IfcWindowLiningProperties) {

			IfcWindowLiningProperties properties = (IfcWindowLiningProperties) definition;
			String setName = "WindowLiningProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "LiningDepth", properties.getLiningDepth(), setName);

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

			addValueChild(node, "FirstTransomOffset", properties.getFirstTransomOffset(), setName);
			addValueChild(node, "SecondTransomOffset", properties.getSecondTransomOffset(), setName);
			addValueChild(node, "FirstMullionOffset", properties.getFirstMullionOffset(), setName);
			addValueChild(node, "SecondMullionOffset", properties.getSecondMullionOffset(), setName);
			addValueChild(node, "ShapeAspectStyle", properties.getShapeAspectStyle(), setName);

		} else if (definition instanceof IfcWindowPanelProperties) {

			IfcWindowPanelProperties properties = (IfcWindowPanelProperties) definition;
			String setName = "WindowPanelProperties";

			if (properties.getName() != null) {
				setName = properties.getName().getDecodedValue();
			}

			addValueChild(node, "OperationType", properties.getOperationType(), setName);
			addValueChild(node, "PanelPosition", properties.getPanelPosition(), setName);
			addValueChild(node, "FrameDepth", properties.getFrameDepth(), setName);
			addValueChild(node, "FrameThickness", properties.getFrameThickness(), setName);
			addValueChild(node, "ShapeAspectStyle", properties.getShapeAspectStyle(), setName);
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
		// Unset attributes produce no row. A definition whose attributes are all null therefore
		// adds nothing, and can leave the object node childless so that it is dropped.
		if (value != null) {
			parentNode.addChild(new PropertyNode(label, value, setName));
		}
	}

	private void addElementQuantity(IfcElementQuantity properties, PropertyNode parent) {
		String setName = "ElementQuantity";

		if (properties.getName() != null) {
			setName = properties.getName().getDecodedValue();
		}

		// Each quantity adds its rows directly under the object node, all labelled with this
		// element quantity's set name.
		for (Iterator iterator = properties.getQuantities().iterator(); iterator.hasNext();) {
			IfcPhysicalQuantity quantity = (IfcPhysicalQuantity) iterator.next();
			addPhysicalQuantity(quantity, parent, setName);
		}
	}

	private void addPhysicalQuantity(IfcPhysicalQuantity quantity, PropertyNode parent, String setName) {
		// A simple quantity becomes one leaf row, labelled with the quantity's own decoded name
		// rather than a fixed label. Its name is dereferenced without a null check, and simple
		// kinds outside these six add nothing.
		if (IfcPhysicalSimpleQuantity.class.isInstance(quantity)) {
			if (IfcQuantityLength.class.isInstance(quantity)) {
				IfcQuantityLength lengthQuantity = (IfcQuantityLength) quantity;
				addValueChild(parent, quantity.getName().getDecodedValue(), lengthQuantity.getLengthValue(), setName);
			} else if (IfcQuantityArea.class.isInstance(quantity)) {
				IfcQuantityArea areaQuantity = (IfcQuantityArea) quantity;
				addValueChild(parent, quantity.getName().getDecodedValue(), areaQuantity.getAreaValue(), setName);
			} else if (IfcQuantityCount.class.isInstance(quantity)) {
				IfcQuantityCount countQuantity = (IfcQuantityCount) quantity;
				addValueChild(parent, quantity.getName().getDecodedValue(), countQuantity.getCountValue(), setName);
			} else if (IfcQuantityTime.class.isInstance(quantity)) {
				IfcQuantityTime timeQuantity = (IfcQuantityTime) quantity;
				addValueChild(parent, quantity.getName().getDecodedValue(), timeQuantity.getTimeValue(), setName);
			} else if (IfcQuantityVolume.class.isInstance(quantity)) {
				IfcQuantityVolume volumeQuantity = (IfcQuantityVolume) quantity;
				addValueChild(parent, quantity.getName().getDecodedValue(), volumeQuantity.getVolumeValue(), setName);
			} else if (IfcQuantityWeight.class.isInstance(quantity)) {
				IfcQuantityWeight weightQuantity = (IfcQuantityWeight) quantity;
				addValueChild(parent, quantity.getName().getDecodedValue(), weightQuantity.getWeightValue(), setName);
			}
		} else if (IfcPhysicalComplexQuantity.class.isInstance(quantity)) {
			IfcPhysicalComplexQuantity complexQuantity = (IfcPhysicalComplexQuantity) quantity;
			// A complex quantity always gets its own node, even when it has no parts. Its parts
			// are added recursively beneath that node and carry the outer set name.
			PropertyNode node = new PropertyNode(complexQuantity, null, setName);
			parent.addChild(node);

			for (Iterator iterator = complexQuantity.getHasQuantities().iterator(); iterator.hasNext();) {
				IfcPhysicalQuantity partQuantity = (IfcPhysicalQuantity) iterator.next();
				addPhysicalQuantity(partQuantity, node, setName);
			}
		}
	}

	/**
	 * Properties are shown in name order. The String comparison is case-sensitive, so Width sorts
	 * before height because uppercase letters come first.
	 */
	private void addPropertySet(IfcPropertySet properties, PropertyNode parent) {
		// Sorts by property name, then by hash code.
		@SuppressWarnings("unchecked")
		TreeSet<IfcProperty> sortedProperties = new TreeSet<IfcProperty>(new Comparator() {
			public final int compare(Object o1, Object o2) {
				IfcProperty property1 = (IfcProperty) o1;
				IfcProperty property2 = (IfcProperty) o2;

				// Two distinct properties with the same decoded name and the same hash code
				// compare as 0, and TreeSet keeps only one of them.
				if (!property1.getName().getDecodedValue().equals(property2.getName().getDecodedValue())) {
					return property1.getName().getDecodedValue().compareTo(property2.getName().getDecodedValue());
				}
				return Integer.compare(property1.hashCode(), property2.hashCode());
			}
		});
		sortedProperties.addAll(properties.getHasProperties());

		for (Iterator iterator = sortedProperties.iterator(); iterator.hasNext();) {
			IfcProperty property = (IfcProperty) iterator.next();
			// The owning set is passed through so each property row can refer to its set. Nested
			// properties receive the same set.
			addProperty(property, parent, properties);
		}
	}

	private void addReinforcementProperties(IfcReinforcementDefinitionProperties properties, PropertyNode parent) {
		String setName = "ReinforcementDefinitionProperties";

		if (properties.getName() != null) {
			setName = properties.getName().getDecodedValue();
		}

		// Each reinforcement section gets its own node under the object, and its six attributes
		// become null-filtered rows beneath that node.
		for (Iterator iterator = properties.getReinforcementSectionDefinitions().iterator(); iterator.hasNext();) {
			IfcSectionReinforcementProperties section = (IfcSectionReinforcementProperties) iterator.next();
			PropertyNode node = new PropertyNode(section, null, setName);
			parent.addChild(node);
			addValueChild(node, "LongitudinalStartPosition", section.getLongitudinalStartPosition(), setName);
			addValueChild(node, "LongitudinalEndPosition", section.getLongitudinalEndPosition(), setName);
			addValueChild(node, "TransversePosition", section.getTransversePosition(), setName);
			addValueChild(node, "ReinforcementRole", section.getReinforcementRole(), setName);
			addValueChild(node, "SectionDefinition", section.getSectionDefinition(), setName);
			addValueChild(node, "CrossSectionReinforcementDefinitions", section.getCrossSectionReinforcementDefinitions(),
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

		// The SoundValues node is added even when there are no sound values, so a sound properties
		// set always contributes at least this row.
		PropertyNode node = new PropertyNode("SoundValues", null, setName);
		parent.addChild(node);

		for (Iterator iterator = properties.getSoundValues().iterator(); iterator.hasNext();) {
			IfcSoundValue soundValue = (IfcSoundValue) iterator.next();
			// Each sound value names its own rows: its Name, or the fallback SoundValue, becomes
			// their set name instead of the enclosing set's name.
			addSoundValue(soundValue, node);
		}
	}

	private void addSoundValue(IfcSoundValue soundValue, PropertyNode parent) {
		String setName = "SoundValue";

		if (soundValue.getName() != null) {
			setName = soundValue.getName().getDecodedValue();
		}

		addValueChild(parent, "SoundLevelTimeSeries", soundValue.getSoundLevelTimeSeries(), setName);
		addValueChild(parent, "Frequency", soundValue.getFrequency(), setName);
		addValueChild(parent, "SoundLevelSingleValue", soundValue.getSoundLevelSingleValue(), setName);
	}

	private void addProperty(IfcProperty property, PropertyNode parent, IfcPropertySet set) {
		// A simple property becomes a leaf row. A complex property becomes a node whose members
		// are added recursively under it. Property kinds that are neither add nothing.
		if (IfcSimpleProperty.class.isInstance(property)) {
			parent.addChild(new PropertyNode(property, set));
		} else if (IfcComplexProperty.class.isInstance(property)) {
			PropertyNode node = new PropertyNode(property, set);
			parent.addChild(node);
			IfcComplexProperty cProp = (IfcComplexProperty) property;
			for (Iterator iterator = cProp.getHasProperties().iterator(); iterator.hasNext();) {
				IfcProperty childProperty = (IfcProperty) iterator.next();
				addProperty(childProperty, node, set);
			}
		}
	}
	
	/**
	 * Listens on selection changes in the treeTable and sets the corresponding selection
	 * in the selection model.
	 */
	@SuppressWarnings("unchecked")
	public void nodesSelected(Collection<TreeTableNode> nodes, boolean overwrite) {
		// Only rows whose user object is an IfcObjectDefinition, meaning the object and type rows,
		// are forwarded. Selected attribute and property rows are ignored, so a selection of only
		// such rows sends an empty set.
		HashSet<IfcObjectDefinition> uSelected = new HashSet<IfcObjectDefinition>();
		for (TreeTableNode node : nodes) {
			PropertyNode propertyNode = (PropertyNode)node;
			Object userObject = propertyNode.getUserObject();
			if (userObject instanceof IfcObjectDefinition) {
				uSelected.add((IfcObjectDefinition)userObject);
			}
		}
		// The panel passes itself as the source, so the selection model can tell which listener
		// started the change.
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
			    // Holds nodes to select. Duplicates collapse because it is a set.
			    HashSet<PropertyNode> paths = new HashSet<PropertyNode>(); 
			    for (Object selectedObject : objects) {
			    	PropertyNode node;
			    	// Selected objects with no row here are skipped without error. These include
			    	// objects that produced no property rows and objects that are not object
			    	// definitions.
			    	if ((node = nodesByObject.get(selectedObject)) != null) {
			    		paths.add(node);
			    	}
			    }
			    // The panel passes itself as the source, just as nodesSelected does when
			    // forwarding in the other direction.
			    treeTable.getTreeSelectionModel().setSelected(paths, overwrite, PropertiesPanel.this);
			}
		});
	}

}
