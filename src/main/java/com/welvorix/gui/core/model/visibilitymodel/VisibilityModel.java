package com.welvorix.gui.core.model.visibilitymodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;

import java.util.Collection;
import java.util.HashSet;

/**
 * Class <code>VisibilityModel</code> manages two lists of cadObjects: The set
 * of visible cadObjects and the set of transparent cadObjects.
 * 
 * 
 * 
 */
public class VisibilityModel {

    /**
     * Objects in this set count as visible; the transparentObjects set is kept independently, so
     * an object can be in either set, both or neither.
     */
    protected HashSet<CadObject> visibleObjects;

    protected HashSet<CadObject> transparentObjects;

    /**
     * A HashSet: a listener added twice is notified once, and the notification order is
     * unspecified.
     */
    protected HashSet<VisibilityModelListener> listeners = new HashSet<VisibilityModelListener>(1, 1);

    /**
     * Not final, so reassigning it changes the alpha used by later setTransparent(..., true)
     * calls.
     */
    public static float DEFAULT_ALPHA = 0.6f;

    public VisibilityModel() {
        visibleObjects = new HashSet<CadObject>(1, 1);
        transparentObjects = new HashSet<CadObject>(1, 1);
    }

    public VisibilityModel(Collection<CadObject> visibleObjects) {
        // Copies the given collection, so later changes to the caller's collection do not reach
        // the model.
        this.visibleObjects = new HashSet<CadObject>(visibleObjects);
        transparentObjects = new HashSet<CadObject>(1, 1);
    }

    /**
     * Returns true if <code>cadObject</code> is visible, false otherwise
     * 
     * @param cadObject
     *            the <code>CadObject</code>
     * @return true if <code>CadObject</code> is visible, false otherwise
     */
    public boolean isVisible(CadObject cadObject) {
        return visibleObjects.contains(cadObject);
    }

    /**
     * Returns true if <code>cadObject</code> is transparent, false otherwise
     * 
     * @param cadObject
     *            the <code>CadObject</code>
     * @return true if <code>CadObject</code> is transparent, false otherwise
     */
    public boolean isTransparent(CadObject cadObject) {
        return transparentObjects.contains(cadObject);
    }

    /**
     * Returns the whole set of visible <code>CadObjects</code>.
     * 
     * @return the whole set of virsible <code>CadObjects</code>
     */
    public Collection<CadObject> getVisibleObjects() {
        // Returns a copy: callers may modify it without changing the model, and it does not track
        // later changes.
        return new HashSet<CadObject>(visibleObjects);
    }

    /**
     * Returns the whole set of transparent <code>CadObjects</code>.
     * 
     * @return the whole set of transparent <code>CadObjects</code>
     */
    public Collection<CadObject> getTransparentObjects() {
        return new HashSet<CadObject>(transparentObjects);
    }

    /**
     * Sets the visibility state <code>visible</code> of <code>cadObject</code>.
     * 
     * @param cadObject
     *            the <code>CadObject</code>
     * @param visible
     *            the new visibility state of <code>cadObject</code>
     * @param updater
     *            the instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void setVisible(CadObject cadObject, boolean visible, VisibilityModelListener updater) {
        if (visible)
            visibleObjects.add(cadObject);
        else
            visibleObjects.remove(cadObject);

        // Wraps the single object in a set so listeners receive a collection, as with the bulk
        // overload.
        HashSet<CadObject> visChangeObjects = new HashSet<CadObject>(1, 1);
        visChangeObjects.add(cadObject);
        // Fires even when the object already had the requested state.
        fireVisibilityEvent(visChangeObjects, visible, updater);
    }

    /**
     * Sets the visibility states of <code>cadObjects</code> to visible.
     * 
     * @param cadObjects
     *            the <code>CadObjects</code>
     * @param visible
     *            the new visibility state of <code>cadObject</code>
     * @param updater
     *            the instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void setVisible(Collection<CadObject> cadObjects, boolean visible, VisibilityModelListener updater) {
        if (visible) {
            visibleObjects.addAll(cadObjects);
        } else {
            visibleObjects.removeAll(cadObjects);
        }
        // Listeners receive the caller's collection itself, including objects whose state did not
        // change.
        fireVisibilityEvent(cadObjects, visible, updater);
    }

    /**
     * Returns true if the alpha value is exactly 1.0 (opaque), false
     * otherwise.
     * 
     * @param alpha
     *            the alpha value, must lie within [0.0, 1.0]
     * @return true if <code>alpha</code> is 1.0
     * @throws IllegalArgumentException
     *             if <code>alpha</code> is out of range
     */
    private static boolean isOpaqueAlpha(double alpha) {
        // NaN fails both comparisons, so it is not rejected and is then treated as not opaque.
        if (alpha > 1.0 || alpha < 0.0) {
            throw new IllegalArgumentException("Alpha out of range [0.0, 1.0]: " + alpha);
        }

        // Exact comparison: 0.999f counts as not opaque. A float 1.0f widens to exactly 1.0, so it
        // matches.
        return alpha == 1.0;
    }

    private static float toAlpha(boolean transparent) {
        // A value of 1 means opaque; true maps to DEFAULT_ALPHA as read at call time.
        return (transparent ? DEFAULT_ALPHA : 1);
    }

    /**
     * Sets the transparency state <code>transparent</code> of
     * <code>cadObject</code> . The default transparency is
     * <code>DEFAULT_ALPHA</code>.
     * <p>
     * Note: actually not the alpha value is managed!
     * </p>
     * 
     * @param cadObject
     * @param transparent
     * @param updater
     *            The instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void setTransparent(CadObject cadObject, boolean transparent, VisibilityModelListener updater) {
        setTransparency(cadObject, toAlpha(transparent), updater);
    }

    /**
     * Sets the transparency state <code>transparent</code> of
     * <code>cadObject</code> .
     * <p>
     * Note: actually not the alpha value is managed!
     * </p>
     * 
     * @param cadObject
     * @param alpha
     * @param updater
     *            the instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void setTransparency(CadObject cadObject, float alpha, VisibilityModelListener updater) {
        // The range check runs before any state change, so an out-of-range alpha leaves the set
        // untouched and fires no event.
        boolean opaque = isOpaqueAlpha(alpha);
        if (!opaque) {
            transparentObjects.add(cadObject);
        } else {
            transparentObjects.remove(cadObject);
        }

        HashSet<CadObject> transpChangedObjects = new HashSet<CadObject>(1, 1);
        transpChangedObjects.add(cadObject);
        // The float is boxed to a non-null Float here; only resetTransparency and clearModel send
        // null.
        fireTransparentEvent(transpChangedObjects, alpha, updater);
    }

    /**
     * Sets transparency states of <code>cadObjects</code> the default
     * transparency <code>DEFAULT_ALPHA</code>
     * <p>
     * Note: actually not the alpha value is managed!
     * 
     * </p>
     * 
     * @param cadObjects
     * @param transparent
     * @param updater
     *            the instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void setTransparent(Collection<CadObject> cadObjects, boolean transparent, VisibilityModelListener updater) {
        setTransparency(cadObjects, toAlpha(transparent), updater);
    }

    /**
     * Sets transparency states of <code>cadObjects</code>
     * <p>
     * Note: actually not the alpha value is managed!
     * 
     * </p>
     * 
     * @param cadObjects
     * @param alpha
     * @param updater
     *            the instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void setTransparency(Collection<CadObject> cadObjects, float alpha, VisibilityModelListener updater) {
        boolean opaque = isOpaqueAlpha(alpha);
        if (!opaque) {
            transparentObjects.addAll(cadObjects);
        } else {
            transparentObjects.removeAll(cadObjects);
        }
        fireTransparentEvent(cadObjects, alpha, updater);
    }

    /**
     * Resets transparency states of <code>cadObjects</code> to default
     * transparency.
     * <p>
     * Note: actually not the alpha value is managed!
     * 
     * </p>
     * 
     * @param cadObjects
     * @param updater
     *            the instance which initiated the change, or null in case the
     *            source of change is unknown or would force updating several
     *            times
     */
    public void resetTransparency(Collection<CadObject> cadObjects, VisibilityModelListener updater) {
        transparentObjects.removeAll(cadObjects);
        // Listeners must accept a null alpha for this event.
        fireTransparentEvent(cadObjects, null, updater);
    }

    /**
     * Clears the visibility and transparency model and fires a
     * VisibilityModelEvent, capsuling the states of all formerly visible
     * CadObjects
     * 
     */
    public void clearModel() {
        clearModel(null);
    }

    /**
     * Clears the visibility and transparency model and fires a
     * VisibilityModelEvent, capsuling the states of all formerly visible
     * CadObjects
     * 
     * @param updater
     *            the instance which initiated the change, or null
     * 
     */
    public void clearModel(VisibilityModelListener updater) {

        // Snapshots must be taken before clearing; the getters copy, so the events still list the
        // former objects.
        Collection<CadObject> formerVisibleObjects = getVisibleObjects();
        Collection<CadObject> formerTransparentObjects = getTransparentObjects();

        visibleObjects.clear();
        transparentObjects.clear();

        // Fired only after both sets are cleared, so a listener that queries the model sees the
        // empty state.
        fireVisibilityEvent(formerVisibleObjects, false, updater);
        fireTransparentEvent(formerTransparentObjects, null, updater);

    }

    /**
     * Adds a <code>VisibilityModelListener</code>.
     * 
     * @param listener
     */
    public void addVisibiltyModelListener(VisibilityModelListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a <code>VisibilityModelListener</code>.
     * 
     * @param listener
     */
    public void removeVisibiltyModelListener(VisibilityModelListener listener) {
        listeners.remove(listener);
    }

    protected void fireVisibilityEvent(Collection<CadObject> changedObjects, boolean changedTo, VisibilityModelListener updater) {
        // Iterates the live set, so a listener must not add or remove listeners from within a
        // callback.
        for (VisibilityModelListener listener : listeners) {
            // Reference comparison; with a null updater every listener is notified.
            if (listener != updater)
                listener.objectsVisibilityStateChanged(changedObjects, changedTo);
        }
    }

    protected void fireTransparentEvent(Collection<CadObject> changedObjects, Float alpha, VisibilityModelListener updater) {
        for (VisibilityModelListener listener : listeners) {
            if (listener != updater)
                listener.objectsTransparencyStateChanged(changedObjects, alpha);
        }
    }

}
