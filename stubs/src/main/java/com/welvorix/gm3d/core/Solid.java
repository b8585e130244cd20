// Stand-in for the maker's geometry library (not available): a shape of a product.
package com.welvorix.gm3d.core;

public abstract class Solid {
}
