/*
 * Keeps one StoreyTranslation for the loaded models, replaces it whenever models or CadObjects are
 * added or removed, and passes storey movement requests on to it while notifying registered
 * StoreyTranslationListeners. Each set call sends storeyTranslationOnGoing before moving and,
 * unless silent, storeyTranslationFinished afterwards, both times skipping the listener that asked
 * for the change. A replacement sends storeyTranslationChanged with the new instance to every
 * non-null listener, and a view reset zeroes all offsets through resetStoreyTranslation.
 */
package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.controller.ViewControllerAdapter;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModelListener;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import javax.vecmath.Vector3d;

import java.util.Collection;
import java.util.HashSet;

/**
 * Controller class for translating IfcBuildingStorey objects apart 
 * to make a clear view of the ifc model. 
 */
public class StoreyTranslationController 
{
    private static StoreyTranslationController instance;
    /**
     * Built when the singleton is created, before the constructor body runs, so it reflects the
     * models loaded at that time; each rebuild replaces the object, and a reference taken earlier
     * keeps pointing to the old one.
     */
    private StoreyTranslation storeyTranslation = new StoreyTranslation();
    private CadObjectModelListener cadObjectListener;
    /**
     * Because this is a HashSet, adding the same listener twice registers it once, and the order
     * of notification is not defined.
     */
    private HashSet<StoreyTranslationListener> listeners = new HashSet<StoreyTranslationListener>();
    
    private StoreyTranslationController()
    {
        cadObjectListener = new StoreyTranslationCadObjectListener(); 
        
        // These hooks are registered in the private constructor, which getInstance runs on its
        // first call, so they exist only from that call on.
        Kernel.getViewController().addListener(new ViewControllerAdapter() 
        { 
            public final void viewResetted() 
            {
                resetStoreyTranslation(null);
            } 
        });
        Kernel.getApplicationModelRoot().addListener(new ApplicationModelRootListener() 
        {
            public final void nodesRemoved(final Collection <ApplicationModelNode> removedNodes)
            {
                for (final ApplicationModelNode model : removedNodes)
                {
                    // The CadObject listener is detached from the removed models before the
                    // rebuild; the new StoreyTranslation starts every storey at offset 0 in its
                    // maps.
                    model.getCadObjectModel().removeListener(cadObjectListener);
                }
                storeyTranslation = new StoreyTranslation();
                final StoreyTranslation translation = storeyTranslation;
                for (final StoreyTranslationListener listener : listeners)
                {
                    if (listener != null) listener.storeyTranslationChanged(translation);
                }
            }
            public final void nodesAdded(final Collection <ApplicationModelNode> addedNodes)
            {
                for (final ApplicationModelNode model : addedNodes)
                {
                    // Models added from now on get the CadObject listener, so adding or removing
                    // CadObjects in them also triggers a rebuild.
                    model.getCadObjectModel().addListener(cadObjectListener);
                }
                storeyTranslation = new StoreyTranslation();
                final StoreyTranslation translation = storeyTranslation;
                for (final StoreyTranslationListener listener : listeners)
                {
                    if (listener != null) listener.storeyTranslationChanged(translation);
                }
            }
            
        });
    }
    
    public static StoreyTranslationController getInstance()
    {
        if (instance == null) instance = new StoreyTranslationController();
        return instance;
    }
    
    public StoreyTranslation getStoreyTranslation()
    {
        return storeyTranslation;
    }
    
    /**
     * Moves one storey on X to diffX times the widest storey extent; silent set to true suppresses
     * only the finished notice, and the ongoing notice is always sent.
     */
    public void setStoreyTranslationInX(final IfcBuildingStorey storey, final double diffX, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(storey, listener);
        storeyTranslation.translateX(diffX, storey);
        if (!silent) notifyTranslationFinished(storey, listener);
    }
    
    public void setStoreyTranslationInY(final IfcBuildingStorey storey, final double diffY, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(storey, listener);
        storeyTranslation.translateY(diffY, storey);
        if (!silent) notifyTranslationFinished(storey, listener);
    }
    
    public void setStoreyTranslationInZ(final IfcBuildingStorey storey, final double diffZ, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(storey, listener);
        storeyTranslation.translateZ(diffZ, storey);
        if (!silent) notifyTranslationFinished(storey, listener);
    }
    
    /**
     * Applies the three axes one after another to the same storey; each call rewrites the full
     * vector, so the result holds all three. Example: diff (1,0,2) with extents (10,8,3) gives an
     * offset of (10,0,6).
     */
    public void setStoreyTranslation(final IfcBuildingStorey storey, final Vector3d diff, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(storey, listener);
        storeyTranslation.translateX(diff.x, storey);
        storeyTranslation.translateY(diff.y, storey);
        storeyTranslation.translateZ(diff.z, storey);
        if (!silent) notifyTranslationFinished(storey, listener);
    }
    
    /**
     * Spreads every storey along X by its position in elevation order; the null storey in the
     * notices stands for all storeys.
     */
    public void setStoreyTranslationInX(final double diffX, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(null, listener);
        storeyTranslation.translateX(diffX);
        if (!silent) notifyTranslationFinished(null, listener);
    }
    
    public void setStoreyTranslationInY(final double diffY, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(null, listener);
        storeyTranslation.translateY(diffY);
        if (!silent) notifyTranslationFinished(null, listener);
    }
    
    public void setStoreyTranslationInZ(final double diffZ, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(null, listener);
        storeyTranslation.translateZ(diffZ);
        if (!silent) notifyTranslationFinished(null, listener);
    }
    
    /**
     * All three axes are spread in turn, each by its own extent.
     */
    public void setStoreyTranslation(final Vector3d diff, final boolean silent, final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(null, listener);
        storeyTranslation.translateX(diff.x);
        storeyTranslation.translateY(diff.y);
        storeyTranslation.translateZ(diff.z);
        if (!silent) notifyTranslationFinished(null, listener);
    }
    
    /**
     * A zero vector sets every storey to offset 0 on all axes, because each index is multiplied by
     * 0. The nested setStoreyTranslation sends its own ongoing and finished pair inside the outer
     * pair, and the finished notices go out without any silent option.
     */
    public void resetStoreyTranslation(final StoreyTranslationListener listener)
    {
        notifyTranslationOngoing(null, listener);
        setStoreyTranslation(new Vector3d(), false, listener);
        notifyTranslationFinished(null, listener);
    }

    /**
     * Listeners are compared by identity, and passing null as the calling listener notifies every
     * registered listener.
     */
    private void notifyTranslationOngoing(final IfcBuildingStorey storey, final StoreyTranslationListener callingListener)
    {
        for (final StoreyTranslationListener listener : listeners)
        {
            if (listener != callingListener) listener.storeyTranslationOnGoing(storey);
        }
    }
    
    private void notifyTranslationFinished(final IfcBuildingStorey storey, final StoreyTranslationListener callingListener)
    {
        for (final StoreyTranslationListener listener : listeners)
        {
            if (listener != callingListener) listener.storeyTranslationFinished(storey);
        }
    }
    
    public void addListener(final StoreyTranslationListener listener)
    {
        listeners.add(listener);
    }
    
    public void clearListeners()
    {
        listeners.clear();
    }
    
    public void removeListener(final StoreyTranslationListener listener)
    {
        listeners.remove(listener);
    }
    
    /**
     * Bound to the enclosing controller; any addition or removal of CadObjects in a watched model
     * replaces the StoreyTranslation, so offsets and extents are recomputed from scratch and
     * listeners receive the new instance.
     */
    private final class StoreyTranslationCadObjectListener implements CadObjectModelListener 
    {
        private StoreyTranslationController controller;
        
        StoreyTranslationCadObjectListener()
        {
            controller = StoreyTranslationController.this;
        }
        public final void cadObjectsAdded(final Collection<CadObject> addedCadObjects)
        {
            controller.storeyTranslation = new StoreyTranslation();
            final StoreyTranslation translation = controller.storeyTranslation;
            for (final StoreyTranslationListener listener : controller.listeners)
            {
                if (listener != null) listener.storeyTranslationChanged(translation);
            }
        }
        
        public final void cadObjectsRemoved(final Collection<CadObject> removedCadObjects)
        {
            controller.storeyTranslation = new StoreyTranslation();
            final StoreyTranslation translation = controller.storeyTranslation;
            for (final StoreyTranslationListener listener : controller.listeners)
            {
                if (listener != null) listener.storeyTranslationChanged(translation);
            }
        }
        
        /**
         * A change of a root branch group does not trigger a rebuild.
         */
        public final void rootBranchGroupChanged(final CadObject affectedCadObject)
        {
            // not used
        }
    }
}
