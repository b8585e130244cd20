package com.welvorix.gui.core.model.cadobjectmodel;

/**
 * A solid (face) shape of a CadObject, as opposed to its edge shapes.
 */
public interface SolidShape {
}
