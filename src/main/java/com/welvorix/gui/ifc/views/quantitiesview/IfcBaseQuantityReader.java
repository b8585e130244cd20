/*
 * Collects the quantities that IfcRelDefinesByProperties relations attach to objects through an
 * IfcElementQuantity, for both IFC2x3 and IFC4 models, into one string map per object keyed by the
 * object's GlobalId. Each object map holds "Name", "ObjectType" and one entry per simple quantity,
 * mapping the quantity name to its formatted value. Complex quantities are flattened recursively
 * into the same map. The constructor calls resolve once, so getMap returns filled maps straight
 * after construction. A separate recursive tree builder nests objects by their decomposition
 * relations and groups spaces under a shared "Space" node.
 */
package com.welvorix.gui.ifc.views.quantitiesview;

import com.welvorix.gui.core.util.treetable.DefaultTreeTableNode;
import com.welvorix.gui.core.util.treetable.TreeTableNode;
import com.welvorix.ifctoolbox.ifc.IfcElementQuantity;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalComplexQuantity;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalQuantity;
import com.welvorix.ifctoolbox.ifc.IfcPhysicalSimpleQuantity;
import com.welvorix.ifctoolbox.ifc.IfcQuantityArea;
import com.welvorix.ifctoolbox.ifc.IfcQuantityCount;
import com.welvorix.ifctoolbox.ifc.IfcQuantityLength;
import com.welvorix.ifctoolbox.ifc.IfcQuantityTime;
import com.welvorix.ifctoolbox.ifc.IfcQuantityVolume;
import com.welvorix.ifctoolbox.ifc.IfcQuantityWeight;
import com.welvorix.ifctoolbox.ifc.IfcRelAggregates;
import com.welvorix.ifctoolbox.ifc.IfcRelDecomposes;
import com.welvorix.ifctoolbox.ifc.IfcRelDefinesByProperties;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.SET;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A class for reading base quantities.
 */
public class IfcBaseQuantityReader {
	
	/** 3 */
    public static final int SWITCH_SELECTED_OBJS_OFF = 3;
    /** 4 */
    public static final int SWITCH_SELECTED_OBJS_ON = 4;

    private IfcModel model;

    /**
     * Replaced by a new, childless project node on every getRootNode call.
     */
    private DefaultTreeTableNode rootNode = null;

    /**
     * GlobalId of an object mapped to that object's quantity name/value pairs; filled by resolve
     * and handed out as is by getMap.
     */
    private HashMap<String, HashMap<String, String>> quantityMaps;
    private DecimalFormat formatter;

    /**
     * Constructor
     * 
     * @param model
     *            StepModel
     */
	public IfcBaseQuantityReader(IfcModel model) {
        this.quantityMaps = new HashMap<String, HashMap<String, String>>();
        this.model = model;

        // The separators follow the default locale, so in an English locale 12345.678 becomes
        // "12,345.68" and a count of 3 becomes "3.00".
        formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
        formatter.applyPattern("#,###,##0.00");

        // Resolving here means the model is scanned in full before the constructor returns.
        this.resolve();
    }

    /**
     * Collects the element quantities of all objects in the model.
     */
    @SuppressWarnings("unchecked")
	public synchronized void resolve() {

        // The raw double cast only retypes the collection's elements, hence the suppressed
        // unchecked warning.
        Collection<IfcRelDefinesByProperties> relDefinesByProperties = (Collection<IfcRelDefinesByProperties>) (Collection) this.model
                .getCollection(IfcRelDefinesByProperties.class);

        // A second call to resolve reuses the existing per-object maps, so entries with the same
        // keys are overwritten rather than duplicated.
        for (IfcRelDefinesByProperties independentRelDefinesByProperties : relDefinesByProperties) {


            // IFC2x3 schema
            if (independentRelDefinesByProperties instanceof IfcRelDefinesByProperties.Ifc2x3) {

                IfcRelDefinesByProperties.Ifc2x3 ifcRelDefinesByProperties = (IfcRelDefinesByProperties.Ifc2x3) independentRelDefinesByProperties;


                // Relations whose definition is some other property definition are skipped.
                if (ifcRelDefinesByProperties.getRelatingPropertyDefinition() instanceof IfcElementQuantity) {

                    IfcElementQuantity elementQuantity = (IfcElementQuantity) ifcRelDefinesByProperties.getRelatingPropertyDefinition();

                    for (Iterator iterator = ifcRelDefinesByProperties.getRelatedObjects().iterator(); iterator.hasNext();) {

                        // In IFC2x3 each related object must be an IfcObject, otherwise the cast
                        // throws ClassCastException.
                        IfcObject object = (IfcObject) iterator.next();

                        this.addObjectQuantities(elementQuantity, (IfcObjectDefinition) object);
                    }
                }

                // IFC4 schema
            } else if (independentRelDefinesByProperties instanceof IfcRelDefinesByProperties.Ifc4) {

                IfcRelDefinesByProperties.Ifc4 ifcRelDefinesByProperties = (IfcRelDefinesByProperties.Ifc4) independentRelDefinesByProperties;


                if (ifcRelDefinesByProperties.getRelatingPropertyDefinition() instanceof IfcElementQuantity) {

                    IfcElementQuantity elementQuantity = (IfcElementQuantity) ifcRelDefinesByProperties.getRelatingPropertyDefinition();

                    for (Iterator iterator = ifcRelDefinesByProperties.getRelatedObjects().iterator(); iterator.hasNext();) {

                        IfcObjectDefinition object = (IfcObjectDefinition) iterator.next();

                        this.addObjectQuantities(elementQuantity, object);
                    }
                }

            } else {

                // A relation of any other schema aborts the scan, leaving the maps only partly
                // filled; thrown from the constructor, it also prevents the reader from being
                // created.
                throw (new IllegalArgumentException("Scheme not supported: " + independentRelDefinesByProperties.getClass().getName()));
            }
        }
    }

    /**
     * Add object quantities
     * 
     * @param elementQuantity elementQuantity
     * @param ifcObject ifcObject
     */
    private void addObjectQuantities(IfcElementQuantity elementQuantity, IfcObjectDefinition ifcObject) {

        // One map per object, stored under its GlobalId, so the quantities of every element
        // quantity of the object are merged into it.
        String globalId = ifcObject.getGlobalId().getDecodedValue();
        // Objects linked by several element quantities share this one map, so a quantity name that
        // appears twice keeps whichever value is processed last.
        HashMap<String, String> map = quantityMaps.get(globalId);
        if (map == null) map = new HashMap<String, String>();

        /** Get the Name of the IfcObject */
        if (ifcObject.getName() != null) {
            // Written before the quantities, so a quantity that is itself called "Name" replaces
            // the object's name.
            map.put("Name", ifcObject.getName().getDecodedValue());
        }

        /** Resolve the quantities of the IfcElementQuantity */
        if (elementQuantity.getQuantities() != null) {

            for (Iterator iterator = elementQuantity.getQuantities().iterator(); iterator.hasNext();) {

                IfcPhysicalQuantity physicalQuantity = (IfcPhysicalQuantity) iterator.next();


                // Quantities that are neither simple nor complex add nothing.
                if (physicalQuantity instanceof IfcPhysicalSimpleQuantity) {

                    this.resolveSimpleQuantity(physicalQuantity, map);
                }


                if (physicalQuantity instanceof IfcPhysicalComplexQuantity) {

                    this.resolveComplexQuantity(physicalQuantity, map);
                }
            }
        }

        // Written after the quantities, so this class name always wins over a quantity called
        // "ObjectType".
        map.put("ObjectType", ifcObject.getClassName());

        // Also stores a newly created map; for an existing map the put just replaces the entry
        // with the same instance.
        quantityMaps.put(globalId, map);
    }


    /**
     * This functions reads simple IfcPyhsicalQuantities and prints them into the given Hashmap.
     * 
     * @param ifcPhysicalQuantity ifcPhysicalQuantity
     * @param map map
     */
    public void resolveSimpleQuantity(IfcPhysicalQuantity ifcPhysicalQuantity, HashMap<String, String> map) {

        // Callers check the type first, because the cast throws ClassCastException for anything
        // that is not a simple quantity.
        IfcPhysicalSimpleQuantity simpleQuantity = (IfcPhysicalSimpleQuantity) ifcPhysicalQuantity;


        // Each branch reads the value of its own subtype, formats it the same way and returns. A
        // simple quantity of any type other than these six leaves the map unchanged.
        if (simpleQuantity instanceof IfcQuantityArea) {

            double value = ((IfcQuantityArea) simpleQuantity).getAreaValue().getValue();
            String result = formatter.format(value);
            map.put(simpleQuantity.getName().getDecodedValue(), result);
            return;
        }

        if (simpleQuantity instanceof IfcQuantityCount) {

            double value = ((IfcQuantityCount) simpleQuantity).getCountValue().getValue();
            String result = formatter.format(value);
            map.put(simpleQuantity.getName().getDecodedValue(), result);
            return;
        }

        if (simpleQuantity instanceof IfcQuantityLength) {

            double value = ((IfcQuantityLength) simpleQuantity).getLengthValue().getValue();
            String result = formatter.format(value);
            map.put(simpleQuantity.getName().getDecodedValue(), result);
            return;
        }

        if (simpleQuantity instanceof IfcQuantityTime) {

            double value = ((IfcQuantityTime) simpleQuantity).getTimeValue().getValue();
            String result = formatter.format(value);
            map.put(simpleQuantity.getName().getDecodedValue(), result);
            return;
        }

        if (simpleQuantity instanceof IfcQuantityWeight) {

            double value = ((IfcQuantityWeight) simpleQuantity).getWeightValue().getValue();
            String result = formatter.format(value);
            map.put(simpleQuantity.getName().getDecodedValue(), result);
            return;
        }

        if (simpleQuantity instanceof IfcQuantityVolume) {

            double value = ((IfcQuantityVolume) simpleQuantity).getVolumeValue().getValue();

            String result = formatter.format(value);
            map.put(simpleQuantity.getName().getDecodedValue(), result);            
            return;
        }
    }

    /**
     * This function writes complex IfcPhysicalQuantities into the given Hashmap.
     * 
     * @param complexQuantity complexQuantity
     * @param map map
     */
    public void resolveComplexQuantity(IfcPhysicalQuantity complexQuantity, HashMap<String, String> map) {

        IfcPhysicalComplexQuantity ifcComplexQuantity = (IfcPhysicalComplexQuantity) complexQuantity;

        // A complex quantity without parts adds nothing.
        if (ifcComplexQuantity.getHasQuantities() == null) {
            return;
        }

        for (Iterator iterator = ifcComplexQuantity.getHasQuantities().iterator(); iterator.hasNext();) {

            IfcPhysicalQuantity physicalQuantity = (IfcPhysicalQuantity) iterator.next();


            if (physicalQuantity instanceof IfcPhysicalSimpleQuantity) {
                this.resolveSimpleQuantity(physicalQuantity, map);
            } else if (physicalQuantity instanceof IfcPhysicalComplexQuantity) {
                // Nesting of any depth ends up in the one flat map, so leaves with the same name
                // in different branches overwrite each other.
                this.resolveComplexQuantity(physicalQuantity, map);
            }
        }
    }


    /**
     * @return quantityMaps
     */
    public HashMap<String, HashMap<String, String>> getMap() {
        // Returns the live map itself, so later resolve calls are visible to holders of this
        // reference.
        return this.quantityMaps;
    }


    /**
     * @return Returns the rootNode.
     */
    public DefaultTreeTableNode getRootNode() {

        // Each call replaces the field with a fresh node wrapping the project; no children are
        // attached here.
        this.rootNode = new DefaultTreeTableNode(this.model.getIfcProject());

        return this.rootNode;
    }


    /**
     * @param ifcElement
     *            ifcElement
     * @param rootNode
     *            rootNode
     */
    @SuppressWarnings("unchecked")
	protected void buildTree(IfcObjectDefinition ifcElement, DefaultTreeTableNode rootNode) {


        // The node wraps the model object itself, and its decomposition children are attached
        // beneath it further down.
        DefaultTreeTableNode ifcElementNode = new DefaultTreeTableNode(ifcElement);

        // Spaces are collected under a single "Space" child of the given parent, which is created
        // when the first space arrives. Every other element is attached to the parent directly.
        if (ifcElement instanceof IfcSpace) {

            DefaultTreeTableNode spacesNode = null;

            for (TreeTableNode node : (List<TreeTableNode>) (List) rootNode.getChilds()) {

                // If several children are labelled "Space", the last one found receives the space.
                if (((DefaultTreeTableNode) node).getUserObject().equals("Space")) {
                    spacesNode = (DefaultTreeTableNode) node;
                }
            }

            if (spacesNode == null) {

                spacesNode = new DefaultTreeTableNode("Space");
                spacesNode.addChild(ifcElementNode);
                rootNode.addChild(spacesNode);

            } else {

                spacesNode.addChild(ifcElementNode);
            }

        } else {

            rootNode.addChild(ifcElementNode);
        }

        SET decomposesAttribute;

        // The recursion walks the IsDecomposedBy inverse relations and builds a subtree for every
        // related object. The element's schema decides how those relations are cast.
        if (ifcElement instanceof IfcObjectDefinition.Ifc2x3) {

            IfcObjectDefinition.Ifc2x3 ifcObjectDefinition = (IfcObjectDefinition.Ifc2x3) ifcElement;

            if ((decomposesAttribute = ifcObjectDefinition.getIsDecomposedBy_Inverse()) != null) {

                for (Iterator iterator = decomposesAttribute.iterator(); iterator.hasNext();) {
                    // In IFC2x3 every inverse entry must be an IfcRelDecomposes.Ifc2x3.
                    IfcRelDecomposes.Ifc2x3 decomposes = (IfcRelDecomposes.Ifc2x3) iterator.next();

                    for (Iterator it2 = decomposes.getRelatedObjects().iterator(); it2.hasNext();) {
                        IfcObjectDefinition object = (IfcObjectDefinition) it2.next();

                        this.buildTree(object, ifcElementNode);
                    }
                }
            }


        } else if (ifcElement instanceof IfcObjectDefinition.Ifc4) {

            IfcObjectDefinition.Ifc4 ifcObjectDefinition = (IfcObjectDefinition.Ifc4) ifcElement;

            if ((decomposesAttribute = ifcObjectDefinition.getIsDecomposedBy_Inverse()) != null) {

                for (Iterator iterator = decomposesAttribute.iterator(); iterator.hasNext();) {
                    // In IFC4 every inverse entry must be an IfcRelAggregates, otherwise the cast
                    // throws ClassCastException.
                    IfcRelAggregates decomposes = (IfcRelAggregates) iterator.next();

                    for (Iterator it2 = decomposes.getRelatedObjects().iterator(); it2.hasNext();) {
                        IfcObjectDefinition object = (IfcObjectDefinition) it2.next();

                        this.buildTree(object, ifcElementNode);
                    }
                }
            }
        } else {
            // An element of any other schema stops the whole build, including all recursive calls
            // above it.
            throw (new IllegalArgumentException("Scheme not supported: " + ifcElement.getClass().getName()));
        }
    }
}
