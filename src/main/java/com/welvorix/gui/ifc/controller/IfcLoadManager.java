/*
 * Adapts the generic LoadManager to IFC by supplying the file filters offered for loading, a fresh
 * IfcModel as the step model and an IfcLoader to interpret it. One shared instance is reached
 * through getInstance, and CadController uses it to load a generated dummy model with threading
 * switched off for that one call and then restored.
 */
package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.controller.LoadManager;
import com.welvorix.gui.core.util.filefilter.AllSupportedIfcFileFilter;
import com.welvorix.gui.core.util.filefilter.IfcStepFileFilter;
import com.welvorix.gui.core.util.filefilter.IfcZipFileFilter;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.loader3d.core.Loader;
import com.welvorix.loader3d.ifc.IfcLoader;
import com.welvorix.step.model.StepModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class IfcLoadManager extends LoadManager 
{
    private static IfcLoadManager instance;
    
    protected IfcLoadManager() 
    {
        
    }
    
    public static IfcLoadManager getInstance()
    {
        // Created on the first call, and every later call returns the same object, so a threading
        // setting changed through it is seen by all callers.
        if (instance == null) instance = new IfcLoadManager();
        
        return instance;
    }

    /* (non-Javadoc)
     * @see com.welvorix.gui.core.controller.LoadManager#getSupportedLoadFileFilters()
     */
    public List<FileFilter> getSupportedLoadFileFilters() {
        final ArrayList <FileFilter>filters = new ArrayList<FileFilter>();
        
        filters.add(new IfcStepFileFilter());
        filters.add(new IfcZipFileFilter());
        // A new list holding new filter objects is built on each call, in the order STEP, ZIP,
        // then the combined filter.
        filters.add(new AllSupportedIfcFileFilter());
        
        return filters;
    }

    /* (non-Javadoc)
     * @see com.welvorix.gui.core.controller.LoadManager#createNewStepModel()
     */
    protected StepModel createNewStepModel() {
        return new IfcModel();
    }

    /* (non-Javadoc)
     * @see com.welvorix.gui.core.controller.LoadManager#createNewLoader()
     */
    protected Loader createNewLoader() {
        return new IfcLoader();
    }

}
