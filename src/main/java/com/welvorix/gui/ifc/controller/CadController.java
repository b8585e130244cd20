package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.loader3d.core.CadTreeNode;
import com.welvorix.loader3d.ifc.IfcLoader;
import com.welvorix.loader3d.ifc.IfcUnitConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that attach products or CadObjects to the application model and the scenegraph.
 * The methods are static, so the instance from getInstance carries no state they use.
 */
public class CadController 
{
    /**
     * Only silences the System.err warnings. The IllegalArgumentExceptions are thrown whatever its
     * value.
     */
    public static boolean SHOW_WARNINGS = true; 
		
    private static CadController instance;
    
    private CadController()
    {
        
    }
    
    public static CadController getInstance()
    {
        if (instance == null) instance = new CadController();
        return instance;
    }
    
    /**
     * Adds a new {@link CadObject} to the application model and the scenegraph. 
     * @param product the product which has to be appended. This product will be added under the IfcProject node of the first IFC model. 
     * @throws IllegalArgumentException if the application model contains no IFC models or if the first IFC model contains no IfcProject
     */
    @Deprecated
    public static void addCadObject(IfcProduct product)
    {
        // Checked first because getNode(0) below needs at least one model node.
        if (Kernel.getApplicationModelRoot().getNodeCount() == 0)
            throw new IllegalArgumentException("The application model contains no IFC models where the specified IfcProduct could be added!");
        
        // With several models the product still goes to node 0. This only warns and never picks
        // another model.
        if (Kernel.getApplicationModelRoot().getNodeCount() > 1 && SHOW_WARNINGS)
        {
            System.err.println("CadController.addCadObject(IfcProduct) -> Warning: The application model contains more than one IFC model. "+
                               "The specified product was added under the IfcProject node of the first IFC model. You should better specify "+
                               "the spatial structure node which has to be used for adding the IfcProduct!");
        }
        
        // Assumes node 0 holds an IfcModel, since the cast is unchecked.
        IfcModel stepModel = (IfcModel) Kernel.getApplicationModelRoot().getNode(0).getStepModel();
        
        IfcProject project = stepModel.getIfcProject();
        if (project == null)
            throw new IllegalArgumentException("Current IFC model contains no IfcProject node. Can't add new cadObject for "+product);
        
        // The project must already have a CadObject in node 0's cad object model, or there is no
        // scenegraph parent to attach to.
        CadObject projectObject = Kernel.getApplicationModelRoot().getNode(0).getCadObjectModel().getCadObject(project);
        if (projectObject == null)
            throw new IllegalArgumentException("IfcProject node has no cadObject representation in current scenegraph. Can't add new cadObject for "+product);
        
        // interpret the new product and add it as child to the project
        CadTreeNode newNode = IfcLoader.interpretIfcProduct(product, new IfcUnitConverter(stepModel));
        // The product is interpreted with a unit converter built from the model it joins, so its
        // geometry uses that model's units.
        CadObject newCad = Kernel.getCadObjectLoader().loadCadObjects(newNode, new ArrayList<>());
        // Both steps are needed: the child link places the object in the scenegraph, and the cad
        // object model entry lets getCadObject find it later.
        projectObject.addChildNode(newCad);
        Kernel.getApplicationModelRoot().getNode(0).getCadObjectModel().addCadObject(newCad);
    }

    /**
     * Adds a new {@link CadObject} to the application model and the scenegraph. 
     * @param product the product which has to be appended. 
     * @param parent the parent spatial structure element under which the new element will be added. 
     * @throws IllegalArgumentException if the specified parent is not part of the application model or has no cadObject representation
     */
    public static void addCadObject(IfcProduct product, IfcSpatialStructureElement parent)
    {
        ApplicationModelNode parentNode = null;
        // The first model whose step model contains the parent wins. Later models are not
        // searched.
        for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) 
        {
            if (node.getStepModel().containsObject(parent)) 
            {
                parentNode = node;
                break;
            }
        }
        
        if (parentNode == null)
            throw new IllegalArgumentException("The specified parent is not part of any IFC model within the Application model!");
        
        CadObject parentObject = parentNode.getCadObjectModel().getCadObject(parent);
        if (parentObject == null)
            throw new IllegalArgumentException("IfcSpatialStructureElement node ("+parent+") has no cadObject representation in current scenegraph. Can't add new cadObject for "+product);
        
        // interpret the new product and add it as child to the parent
        CadTreeNode newNode = IfcLoader.interpretIfcProduct(product, new IfcUnitConverter((IfcModel)parentNode.getStepModel()));
        // The unit converter comes from the model that owns the parent, not from node 0.
        CadObject newCad = Kernel.getCadObjectLoader().loadCadObjects(newNode, new ArrayList<>());
        parentObject.addChildNode(newCad);
        parentNode.getCadObjectModel().addCadObject(newCad);
    }
    
    /**
     * Adds a new {@link CadObject} to the application model and the scenegraph. A new dummy IfcModel is generated and added to the application model
     * if there is no IFC model. Then the specified {@link CadObject} node is added under the IfcProject node of the first IFC model. 
     * @param cadObject the cad object which has to be added to the application model and scene graph
     * @throws IllegalArgumentException if the first IFC model contains no IfcProject
     */
    @Deprecated
    public static void addCadObject(CadObject cadObject)
    {
        // With no models at all, a dummy IFC2X3 model is loaded so there is a node 0 to attach to.
        if (Kernel.getApplicationModelRoot().getNodeCount() == 0)
        {
            // if application model contains no IFC models than create dummy
            IfcModel dummy = new IfcModel(IfcModel.IfcSchema.IFC2X3);
            dummy.checkAndSetMinimumRequirements();
            
            // temporarily disable threading during model load
            boolean useThreads = IfcLoadManager.getInstance().isUseThreads();
            // Threads are off so the load finishes before getNode(0) is read below. The previous
            // setting is put back afterwards.
            IfcLoadManager.getInstance().setUseThreads(false);
            IfcLoadManager.getInstance().loadStepModel(dummy);
            IfcLoadManager.getInstance().setUseThreads(useThreads);
            
            if (SHOW_WARNINGS)
            {
                System.err.println("CadController.addCadObject(CadObject) -> Warning: The application model contains no IFC models where the specified CadObject "+
                        "could be added! A dummy IFC model node was created and added to the application model!");
            }
        }
        
        // Read again after the dummy may have been added, so the count includes it.
        if (Kernel.getApplicationModelRoot().getNodeCount() > 1 && SHOW_WARNINGS)
        {
            System.err.println("CadController.addCadObject(CadObject) -> Warning: The application model contains more than one IFC model. "+
                               "The specified CadObject was added under the IfcProject node of the first IFC model. You should better specify "+
                               "the spatial structure node which has to be used for adding the CadObject!");
        }
        
        IfcModel stepModel = (IfcModel) Kernel.getApplicationModelRoot().getNode(0).getStepModel();
        
        IfcProject project = stepModel.getIfcProject();
        if (project == null)
            throw new IllegalArgumentException("Current IFC model contains no IfcProject node. Can't add new cadObject for "+cadObject);
        
        CadObject projectObject = Kernel.getApplicationModelRoot().getNode(0).getCadObjectModel().getCadObject(project);
        if (projectObject == null)
            throw new IllegalArgumentException("IfcProject node has no cadObject representation in current scenegraph. Can't add new cadObject for "+cadObject);

        // add the cad object as child to the project
        projectObject.addChildNode(cadObject);
        // The given CadObject is attached as is, with no interpretation or unit conversion.
        Kernel.getApplicationModelRoot().getNode(0).getCadObjectModel().addCadObject(cadObject);
    }

}
