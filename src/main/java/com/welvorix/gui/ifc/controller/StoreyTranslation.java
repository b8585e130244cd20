/*
 * Records per-storey offsets that pull the building storeys of all loaded IFC models apart for
 * viewing, and applies them to each storey's CadObject transform. The constructor takes a
 * snapshot: it collects every storey that has a CadObject with a bounding box, orders them by
 * elevation, finds the largest extent per axis over those boxes and starts each offset at 0. The
 * translate methods scale a step by that extent, either spreading all storeys by their position in
 * the order or moving a single one, while setTranslation writes raw values. Each call rebuilds the
 * whole translation vector from the three maps, so offsets set earlier on the other axes are kept.
 */
package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcLengthMeasure;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Class which contains the translation of all IfcBuildingStorey objects from their original position. 
 */
public class StoreyTranslation 
{
    /**
     * Comparator ordering storeys by elevation, then by name and GlobalId 
     */
    private final class StoreyComparator implements Comparator
    {
        
        /**
         * Orders by elevation, with a missing elevation counted as -Double.MAX_VALUE so it sorts
         * first; equal elevations are ordered by the string "name - GlobalId", with a missing name
         * counted as empty. The TreeSet uses this comparator for both order and membership, so two
         * storeys that give 0 here count as one and the second is not added. Example: elevations
         * 3.0 and 0.0 give 1, so the 0.0 storey comes first.
         */
        @Override
        public final int compare(final Object storey1, final Object storey2) 
        {
            final IfcBuildingStorey store1 = (IfcBuildingStorey) storey1;
            final IfcBuildingStorey store2 = (IfcBuildingStorey) storey2;
            double elevation1 = -(Double.MAX_VALUE);
            if (store1.getElevation() != null)
            {
                elevation1 = store1.getElevation().getValue();
            }
            double elevation2 = -(Double.MAX_VALUE);
            if (store2.getElevation() != null)
            {
                elevation2 = store2.getElevation().getValue();
            }
            if (elevation1 < elevation2)
            {
                return -1;
            }
            else if (elevation1 == elevation2)
            {
                String name1 = "";
                String name2 = "";
                if (store1.getName() != null)
                {
                    name1 = store1.getName().getDecodedValue();
                }
                if (store2.getName() != null)
                {
                    name2 = store2.getName().getDecodedValue();
                }
                final String name1Guid = name1 + " - " + store1.getGlobalId().getDecodedValue();
                final String name2Guid = name2 + " - " + store2.getGlobalId().getDecodedValue();
                return name1Guid.compareTo(name2Guid);
            }
            else
            {
                return 1;
            }
        }

    }
    
    /**
     * Storeys in comparator order; only storeys held here can be moved, and a storey's position in
     * this order drives the spreading in translateX/Y/Z(double).
     */
    private TreeSet<IfcBuildingStorey> sortedStoreys;
    /**
     * Largest bounding-box extent per axis over all collected storeys; it stays 0 when none were
     * collected, and then every scaled translation is 0.
     */
    private double maxDiffX = 0;
    private double maxDiffY = 0;
    private double maxDiffZ = 0;
    /**
     * Current offset per storey and axis; every collected storey gets 0.0 in all three maps, so
     * the translate methods can read the two axes they don't change without a missing entry.
     */
    private HashMap<IfcBuildingStorey, Double> translationsX = new HashMap<IfcBuildingStorey, Double>();
    private HashMap<IfcBuildingStorey, Double> translationsY = new HashMap<IfcBuildingStorey, Double>();
    private HashMap<IfcBuildingStorey, Double> translationsZ = new HashMap<IfcBuildingStorey, Double>();
    
    public StoreyTranslation()
    {
        initialize();
    }
    
    private void initialize()
    {
        sortedStoreys = new TreeSet<IfcBuildingStorey>(new StoreyComparator()); 
        for (final ApplicationModelNode model : Kernel.getApplicationModelRoot().getNodes())
        {
            // Storeys without a CadObject, or whose CadObject has no bounding box, are skipped
            // entirely: they are not sorted, get no map entries, read 0 from the getters and are
            // ignored by every translate method.
            final Collection<IfcBuildingStorey> storeys = model.getStepModel().getCollection(IfcBuildingStorey.class);
            for (final IfcBuildingStorey storey : storeys)
            {
                final CadObject cad =  model.getCadObjectModel().getCadObject(storey);
                if (cad != null)
                {
                    final BoundingBox box = cad.getBoundingBoxAll();
                    if (box != null)
                    {
                        final Point3d lower = new Point3d();
                        final Point3d upper = new Point3d();
                        box.getLower(lower);
                        box.getUpper(upper);
                        // A missing elevation is filled in from the bottom of the bounding box and
                        // written into the IFC model itself, so the comparator can order such
                        // storeys by their real height; only the Ifc2x3 and Ifc4 variants are
                        // handled, and other variants keep a null elevation.
                        if (storey.getElevation() == null)
                        {
                            if (storey instanceof IfcBuildingStorey.Ifc2x3)
                            {
                                ((IfcBuildingStorey.Ifc2x3)storey).setElevation(new IfcLengthMeasure.Ifc2x3(lower.z));
                            }
                            else if (storey instanceof IfcBuildingStorey.Ifc4)
                            {
                                ((IfcBuildingStorey.Ifc4)storey).setElevation(new IfcLengthMeasure.Ifc4(lower.z));
                            }
                        }
                        sortedStoreys.add(storey);
                        // Extent per axis; for example, a box from (0,0,0) to (20,12,3) gives 20,
                        // 12 and 3, raising maxDiffX to 20 if it was smaller.
                        final double diffX = Math.abs(lower.x - upper.x);
                        final double diffY = Math.abs(lower.y - upper.y);
                        final double diffZ = Math.abs(lower.z - upper.z);
                        if (maxDiffX < diffX) maxDiffX = diffX; 
                        if (maxDiffY < diffY) maxDiffY = diffY; 
                        if (maxDiffZ < diffZ) maxDiffZ = diffZ; 
                        translationsX.put(storey, 0.0);
                        translationsY.put(storey, 0.0);
                        translationsZ.put(storey, 0.0);
                    }
                }
            }
        }
    }
    
    public IfcBuildingStorey[] getSortedStoreys()
    {
        // Returns a new array on each call, in ascending comparator order.
        return sortedStoreys.toArray(new IfcBuildingStorey[] {});
    }
    
    public double getTranslationInX(final IfcBuildingStorey storey)
    {
        // A storey that was never collected reports 0 rather than a missing value.
        if (translationsX.containsKey(storey))
        {
            return translationsX.get(storey);
        }
        else
        {
            return 0;
        }
    }
    
    public double getTranslationInY(final IfcBuildingStorey storey)
    {
        if (translationsY.containsKey(storey))
        {
            return translationsY.get(storey);
        }
        else
        {
            return 0;
        }
    }
    
    public double getTranslationInZ(final IfcBuildingStorey storey)
    {
        if (translationsZ.containsKey(storey))
        {
            return translationsZ.get(storey);
        }
        else
        {
            return 0;
        }
    }

    public double getMaxDiffX() 
    {
        return maxDiffX;
    }

    public double getMaxDiffY() 
    {
        return maxDiffY;
    }

    public double getMaxDiffZ() 
    {
        return maxDiffZ;
    }

    /**
     * Searches the models in order and returns the CadObject from the first model whose step model
     * contains the storey; it returns null when no model contains it or that model has no
     * CadObject for it.
     */
    private static CadObject findCadObject(final IfcBuildingStorey storey)
    {
        for (int x = 0; x < Kernel.getApplicationModelRoot().getNodeCount(); x++)
        {
            if (Kernel.getApplicationModelRoot().getNode(x).getStepModel().containsObject(storey))
                return Kernel.getApplicationModelRoot().getNode(x).getCadObjectModel().getCadObject(storey);
        }
        
        return null;
    }
    
    /**
     * Sets absolute offsets that are not scaled by the extents; a storey outside the sorted set or
     * without a CadObject is left unchanged and no error is raised. Example: (0,0,5) moves the
     * storey 5 units up whatever maxDiffZ is.
     */
    public void setTranslation(final double tx, final double ty, final double tz, final IfcBuildingStorey storey)
    {
        if (!sortedStoreys.contains(storey)) return;
        final CadObject cadObject = findCadObject (storey);
        if (cadObject == null) return;
    
        final Transform3D transform = cadObject.getTransform();
        
        translationsX.put(storey, tx);
        translationsY.put(storey, ty);
        translationsZ.put(storey, tz);
        
        // Transform3D.setTranslation replaces only the translation part and keeps any rotation or
        // scale; the transform is then passed back through setTransform so the CadObject takes the
        // change.
        transform.setTranslation(new Vector3d(
                translationsX.get(storey).doubleValue(), 
                translationsY.get(storey).doubleValue(), 
                translationsZ.get(storey).doubleValue()));
        
        cadObject.setTransform(transform);
    }
    
    /**
     * Spreads all storeys along X: the n-th storey in elevation order, counting from 0, gets n *
     * step * maxDiffX, replacing its earlier X value. Example: step 1.5 with maxDiffX 20 gives 0,
     * 30 and 60 for three storeys, and a step of 0 returns every storey to X 0.
     */
    public void translateX(final double translateStepX)
    {
        int index = 0;
        for (final IfcBuildingStorey storey : sortedStoreys)
        {
            final CadObject cadObject = findCadObject (storey);
            if (cadObject == null) 
            {
                continue;
            }
        
            final Transform3D transform = cadObject.getTransform();
            
            translationsX.put(storey, (index * translateStepX * maxDiffX));
            
            transform.setTranslation(new Vector3d(
                    translationsX.get(storey).doubleValue(), 
                    translationsY.get(storey).doubleValue(), 
                    translationsZ.get(storey).doubleValue()));
            
            // The index advances only for storeys that have a CadObject, so skipped storeys leave
            // no gap in the spacing.
            index++;
            
            cadObject.setTransform(transform);
        }
    }
    
    /**
     * Works like translateX(double), but along Y and scaled by maxDiffY.
     */
    public void translateY(final double translateStepY)
    {
        int index = 0;
        for (final IfcBuildingStorey storey : sortedStoreys)
        {
            final CadObject cadObject = findCadObject (storey);
            if (cadObject == null) 
            {
                continue;
            }
        
            final Transform3D transform = cadObject.getTransform();
            
            translationsY.put(storey, (index * translateStepY * maxDiffY));
            
            transform.setTranslation(new Vector3d(
                    translationsX.get(storey).doubleValue(), 
                    translationsY.get(storey).doubleValue(), 
                    translationsZ.get(storey).doubleValue()));
            
            index++;
            
            cadObject.setTransform(transform);
        }
    }
    
    /**
     * Works like translateX(double), but along Z and scaled by maxDiffZ; step 1 with maxDiffZ 3
     * lifts the storeys by 0, 3 and 6, one tallest-storey height apart.
     */
    public void translateZ(final double translateStepZ)
    {
        int index = 0;
        for (final IfcBuildingStorey storey : sortedStoreys)
        {
            final CadObject cadObject = findCadObject (storey);
            if (cadObject == null) 
            {
                continue;
            }
        
            final Transform3D transform = cadObject.getTransform();
            
            translationsZ.put(storey, (index * translateStepZ * maxDiffZ));
            
            transform.setTranslation(new Vector3d(
                    translationsX.get(storey).doubleValue(), 
                    translationsY.get(storey).doubleValue(), 
                    translationsZ.get(storey).doubleValue()));
            
            index++;
            
            cadObject.setTransform(transform);
        }
    }
    
    /**
     * Moves one storey to step * maxDiffX on X with no index factor; for example, step 0.5 with
     * maxDiffX 20 gives 10, whatever the storey's position in the order.
     */
    public void translateX(final double translateStepX, final IfcBuildingStorey storey)
    {
        if (!sortedStoreys.contains(storey)) return;

        final CadObject cadObject = findCadObject (storey);
        if (cadObject == null) return;

        final Transform3D transform = cadObject.getTransform();
        
        translationsX.put(storey, (translateStepX * maxDiffX));
        
        transform.setTranslation(new Vector3d(
                translationsX.get(storey).doubleValue(), 
                translationsY.get(storey).doubleValue(), 
                translationsZ.get(storey).doubleValue()));

        cadObject.setTransform(transform);
    }
    
    /**
     * Single-storey variant along Y, scaled by maxDiffY.
     */
    public void translateY(final double translateStepY, final IfcBuildingStorey storey)
    {
        if (!sortedStoreys.contains(storey)) return;

        final CadObject cadObject = findCadObject (storey);
        if (cadObject == null) return;

        final Transform3D transform = cadObject.getTransform();
        
        translationsY.put(storey, (translateStepY * maxDiffY));
        
        transform.setTranslation(new Vector3d(
                translationsX.get(storey).doubleValue(), 
                translationsY.get(storey).doubleValue(), 
                translationsZ.get(storey).doubleValue()));
        
        cadObject.setTransform(transform);
    }

    /**
     * Single-storey variant along Z, scaled by maxDiffZ.
     */
    public void translateZ(final double translateStepZ, final IfcBuildingStorey storey)
    {
        if (!sortedStoreys.contains(storey)) return;

        final CadObject cadObject = findCadObject (storey);
        if (cadObject == null) return;

        final Transform3D transform = cadObject.getTransform();
        
        translationsZ.put(storey, (translateStepZ * maxDiffZ));
        
        transform.setTranslation(new Vector3d(
                translationsX.get(storey).doubleValue(), 
                translationsY.get(storey).doubleValue(), 
                translationsZ.get(storey).doubleValue()));
        
        cadObject.setTransform(transform);
    }
}
